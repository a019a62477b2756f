package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.form.DravedorForm;

import java.lang.reflect.ParameterizedType;
import java.util.UUID;

/**
 * Builds a definition D of an item on the form of formClass. D is made through its (formId,
 * formItemId, formItemName) constructor, formId being the id of the form whose class is formClass
 * and formItemId a fresh one.
 */
public abstract class FormItemDefinitionBuilder<D extends BaseFormItemDefinition, B extends FormItemDefinitionBuilder<D, B>> {
    protected Class<? extends DravedorForm> formClass;
    protected D formItemDefinition;

    @SuppressWarnings("unchecked")
    protected FormItemDefinitionBuilder(Class<? extends DravedorForm> formClass, String formItemName) {
        this.formClass = formClass;
        Class<?> builderClass = getClass();
        while (builderClass.getSuperclass() != FormItemDefinitionBuilder.class) {
            builderClass = builderClass.getSuperclass();
        }
        Class<?> definitionClass = (Class<?>) ((ParameterizedType) builderClass.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            formItemDefinition = (D) definitionClass.getDeclaredConstructor(String.class, String.class, String.class)
                    .newInstance(GOTHelper.getEntityId(formClass), UUID.randomUUID().toString(), formItemName);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(String.format("创建%s错误", definitionClass.getName()), e);
        }
    }

    /**
     * Replaces the property of that name.
     */
    @SuppressWarnings("unchecked")
    public B setProperty(String name, String value) {
        formItemDefinition.addProperty(name, value);
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setLocation(String parentFormItemId, String prevSiblingFormItemId) {
        formItemDefinition.setParentFormItemId(parentFormItemId);
        formItemDefinition.setPrevSiblingFormItemId(prevSiblingFormItemId);
        return (B) this;
    }

    public D getDefinition() {
        return formItemDefinition;
    }

    public String getFormItemId() {
        return formItemDefinition.getFormItemId();
    }
}
