/*
 * Builder for button definitions; it adds only setDataSource.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

public class ButtonDefinitionBuilder extends FormItemDefinitionBuilder<ButtonDefinition, ButtonDefinitionBuilder> {
    public ButtonDefinitionBuilder(Class<? extends DravedorForm> formClass, String buttonName) {
        super(formClass, buttonName);
    }

    /**
     * Finds the form through the GOTManager held by ObjectContainer, then finds the named data
     * source on it. Its name becomes the DataSource value, and the property is fetched again
     * afterwards so that the data source id is stored as its inner id.
     */
    public ButtonDefinitionBuilder setDataSource(String dataSourceName) {
        GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formItemDefinition.getFormId());
        GOT_Form.FormDataSource formDataSource = formEntity.getFormDataSourceByName(dataSourceName);
        setProperty("DataSource", formDataSource.getName());
        formItemDefinition.getProperty("DataSource").setInnerId(formDataSource.getId());
        return this;
    }
}
