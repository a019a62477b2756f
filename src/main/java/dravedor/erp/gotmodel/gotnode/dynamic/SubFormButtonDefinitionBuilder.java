/*
 * Fluent builder that fills the DataSource and SubForm properties of a SubFormButtonDefinition by
 * resolving them against form entities held by the GOTManager taken from ObjectContainer. Each
 * setter first stores the entity's display name through setProperty and then attaches the entity
 * id to that same property object, so the name and id stay paired. Both setters return the builder
 * so calls can be chained.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;
import dravedor.erp.gotmodel.gotnode.GOT_Property_FormType;

public class SubFormButtonDefinitionBuilder extends FormItemDefinitionBuilder<SubFormButtonDefinition, SubFormButtonDefinitionBuilder> {

	protected SubFormButtonDefinitionBuilder(Class<? extends DravedorForm> formClass, String formItemName) {
		super(formClass, formItemName);
	}

	/**
	 * Set the form data source name.
	 */
	public SubFormButtonDefinitionBuilder setDataSource(String dataSourceName) {
		// The data source is looked up on the form that owns this button, found by the
		// definition's form id, not on the target sub-form.
		GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formItemDefinition.getFormId());
		GOT_Form.FormDataSource formDataSource = formEntity.getFormDataSourceByName(dataSourceName);
		this.setProperty("DataSource", formDataSource.getName());
		// The data source id is stored as the property's inner id, while setSubForm stores the
		// sub-form id as a reference entity id instead.
		formItemDefinition.getProperty("DataSource").setInnerId(formDataSource.getId());
		return this;
	}

	/**
	 * Set the SubForm property.
	 */
	public SubFormButtonDefinitionBuilder setSubForm(Class<? extends DravedorForm> subFormClass) {
		String formEntityId = GOTHelper.getEntityId(subFormClass);
		GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formEntityId);
		// Only forms whose type is SubForm can be attached; any other form class is rejected with
		// IllegalArgumentException before either property is changed.
		if (formEntity.getFormType() != GOT_Property_FormType.SubForm) {
			throw new IllegalArgumentException(String.format("FormClass【%s】对应Form类型非SubForm", subFormClass.getName()));
		}
		this.setProperty("SubForm", formEntity.getName());
		formItemDefinition.getProperty("SubForm").setRefEntitytId(formEntity.getId());
		return this;
	}

}
