/*
 * Builds a button menu definition. setDataSource ties the menu to one of its form's data sources
 * by name and id. The obtain methods create child builders for the same form class, locate them
 * under this menu with a null sibling, and attach their definitions as children before returning
 * the child builder.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

public class ButtonMenuDefinitionBuilder extends FormItemDefinitionBuilder<ButtonMenuDefinition, ButtonMenuDefinitionBuilder> {
    public ButtonMenuDefinitionBuilder(Class<? extends DravedorForm> formClass, String buttonMenuName) {
        super(formClass, buttonMenuName);
    }

    /**
     * Looks up the form through GOTManager, then finds the data source by name. It sets the
     * DataSource value to that name, then re-fetches the property to record the data source id as
     * its inner id.
     */
    public ButtonMenuDefinitionBuilder setDataSource(String dataSourceName) {
        GOT_Form formEntity = ObjectContainer.getInstance(GOTManager.class).getForm(formItemDefinition.getFormId());
        GOT_Form.FormDataSource formDataSource = formEntity.getFormDataSourceByName(dataSourceName);
        setProperty("DataSource", formDataSource.getName());
        formItemDefinition.getProperty("DataSource").setInnerId(formDataSource.getId());
        return this;
    }

    /**
     * Returns the new child builder, not this, so further chained calls configure the button.
     */
    public ButtonDefinitionBuilder obtainButtonDefinitionBuilder(String buttonName) {
        ButtonDefinitionBuilder buttonDefinitionBuilder = new ButtonDefinitionBuilder(formClass, buttonName);
        buttonDefinitionBuilder.setLocation(getFormItemId(), null);
        formItemDefinition.addChildFormItemDefinition(buttonDefinitionBuilder.getDefinition());
        return buttonDefinitionBuilder;
    }

    /**
     * The menu item class is set on the child builder first; the child is then located under this
     * menu and attached to its children.
     */
    public MenuItemButtonDefinitionBuilder obtainMenuItemButtonDefinitionBuilder(String menuItemButtonName, Class<?> menuItemClass) {
        MenuItemButtonDefinitionBuilder menuItemButtonDefinitionBuilder = new MenuItemButtonDefinitionBuilder(formClass, menuItemButtonName);
        menuItemButtonDefinitionBuilder.setMenuItem(menuItemClass);
        menuItemButtonDefinitionBuilder.setLocation(getFormItemId(), null);
        formItemDefinition.addChildFormItemDefinition(menuItemButtonDefinitionBuilder.getDefinition());
        return menuItemButtonDefinitionBuilder;
    }
}
