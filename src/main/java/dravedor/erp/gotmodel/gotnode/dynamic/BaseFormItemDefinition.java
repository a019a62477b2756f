/*
 * Holds the state shared by every form item definition: its ids, an ordered property list, child
 * definitions, methods and a solution name. The constructor seeds seven common properties, and
 * subclasses then call addProperty to add or override their own. Children are attached through
 * addChildFormItemDefinition, which also sets the child's parent and previous-sibling ids. The
 * getters return read-only list views.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

abstract class BaseFormItemDefinition implements FormItemDefinition {
    private String formItemId;
    private String formItemName;
    /**
     * Kept in insertion order, and each name appears at most once, because addProperty removes any
     * earlier entry with the same name before appending.
     */
    private List<FormItemProperty> properties = new ArrayList<>();
    /**
     * 此FormItem所属的Form
     */
    private String formId;
    /**
     * 此FormItem的父FormItem的引用ID
     */
    private String parentFormItemId;
    /**
     * 此FormItem同一父FormItem下的前一兄弟FormItem的引用ID
     */
    private String prevSiblingFormItemId;
    /**
     * 子FormItemDefinition
     */
    protected List<FormItemDefinition> childFormItemDefinitions = new ArrayList<>();

    /**
     * 保存formItem关联的方法，用于描述此FormItem的各种行为
     */
    private List<FormItemMethod> formItemMethods = new ArrayList<>();
    /**
     * 此FormItem对应的方案名称
     */
    private String solutionName;

    /**
     * Every subclass starts with these seven entries before adding its own; for example,
     * ButtonGroupDefinition adds two more and ends with nine.
     */
    protected BaseFormItemDefinition(String formId, String formItemId, String formItemName) {
        this.formId = formId;
        this.formItemId = formItemId;
        this.formItemName = formItemName;
        addProperty("Width", null);
        addProperty("Height", null);
        addProperty("Label", null);
        addProperty("AllowEdit", "true");
        addProperty("Visible", "true");
        addProperty("PlaceHolder", "false");
        addProperty("SkipTab", "false");
    }

    @Override
    public String getFormItemId() {
        return formItemId;
    }

    @Override
    public String getFormItemName() {
        return formItemName;
    }

    @Override
    public List<FormItemProperty> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    @Override
    public List<FormItemDefinition> getChildFormItemDefinitions() {
        return Collections.unmodifiableList(childFormItemDefinitions);
    }

    @Override
    public String getFormId() {
        return formId;
    }

    @Override
    public String getParentFormItemId() {
        return parentFormItemId;
    }

    void setParentFormItemId(String parentFormItemId) {
        this.parentFormItemId = parentFormItemId;
    }

    @Override
    public String getPrevSiblingFormItemId() {
        return prevSiblingFormItemId;
    }

    void setPrevSiblingFormItemId(String prevSiblingFormItemId) {
        this.prevSiblingFormItemId = prevSiblingFormItemId;
    }

    /**
     * Finds any existing entry through getProperty's linear name scan and removes it, then appends
     * a new FormItemProperty. A re-added name therefore moves to the end of the list, and state
     * set on the old object is not carried over.
     */
    protected FormItemProperty addProperty(String name, String value) {
        FormItemProperty property = getProperty(name);
        if (property != null) {
            properties.remove(property);
        }
        property = new FormItemProperty(name, value);
        properties.add(property);
        return property;
    }

    /**
     * A null child throws NullPointerException, and nothing stops the same child from being added
     * twice. The child's previous-sibling id is always reset to null, however many children come
     * before it.
     */
    protected void addChildFormItemDefinition(BaseFormItemDefinition formItemDefinition) {
        Objects.requireNonNull(formItemDefinition, "Child FormItemDefinition不允许为空");
        childFormItemDefinitions.add(formItemDefinition);
        formItemDefinition.setParentFormItemId(getFormItemId());
        formItemDefinition.setPrevSiblingFormItemId(null);
    }

    @Override
    public List<FormItemMethod> getFormItemMethods() {
        return Collections.unmodifiableList(formItemMethods);
    }

    void addFormItemMethod(FormItemMethod formItemMethod) {
        formItemMethods.add(formItemMethod);
    }

    @Override
    public final String getSolutionName() {
        return solutionName;
    }

    void setSolutionName(String solutionName) {
        this.solutionName = solutionName;
    }
}
