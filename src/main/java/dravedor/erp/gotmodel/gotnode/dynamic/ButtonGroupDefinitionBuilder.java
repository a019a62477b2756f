/*
 * Builds a button group definition and creates builders for its children. The layout methods
 * overwrite the Layout property. Each obtain method creates a child builder for the same form
 * class, passes this group's id and null to the child's setLocation, and appends the child's
 * definition to this group's children. The child is therefore attached before the caller
 * configures it.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.form.DravedorForm;

public class ButtonGroupDefinitionBuilder extends FormItemDefinitionBuilder<ButtonGroupDefinition, ButtonGroupDefinitionBuilder> {
    public ButtonGroupDefinitionBuilder(Class<? extends DravedorForm> formClass, String formItemName) {
        super(formClass, formItemName);
    }

    /**
     * verticalLayout and horizontalLayout each replace the single Layout value, so the last one
     * called wins.
     */
    public ButtonGroupDefinitionBuilder verticalLayout() {
        setProperty("Layout", "vertical");
        return this;
    }

    public ButtonGroupDefinitionBuilder horizontalLayout() {
        setProperty("Layout", "horizontal");
        return this;
    }

    /**
     * Returns the child builder rather than this, so calls chained after it configure the button,
     * not the group.
     */
    public ButtonDefinitionBuilder obtainButtonDefinitionBuilder(String buttonName) {
        ButtonDefinitionBuilder buttonDefinitionBuilder = new ButtonDefinitionBuilder(formClass, buttonName);
        buttonDefinitionBuilder.setLocation(getFormItemId(), null);
        formItemDefinition.addChildFormItemDefinition(buttonDefinitionBuilder.getDefinition());
        return buttonDefinitionBuilder;
    }

    /**
     * The menu item class is applied to the child builder before it is located and its definition
     * attached to this group.
     */
    public MenuItemButtonDefinitionBuilder obtainMenuItemButtonDefinitionBuilder(String menuItemButtonName, Class<?> menuItemClass) {
        MenuItemButtonDefinitionBuilder menuItemButtonDefinitionBuilder = new MenuItemButtonDefinitionBuilder(formClass, menuItemButtonName);
        menuItemButtonDefinitionBuilder.setMenuItem(menuItemClass);
        menuItemButtonDefinitionBuilder.setLocation(getFormItemId(), null);
        formItemDefinition.addChildFormItemDefinition(menuItemButtonDefinitionBuilder.getDefinition());
        return menuItemButtonDefinitionBuilder;
    }

    public ButtonMenuDefinitionBuilder obtainButtonMenuDefinitionBuilder(String buttonMenuName) {
        ButtonMenuDefinitionBuilder buttonMenuDefinitionBuilder = new ButtonMenuDefinitionBuilder(formClass, buttonMenuName);
        buttonMenuDefinitionBuilder.setLocation(getFormItemId(), null);
        formItemDefinition.addChildFormItemDefinition(buttonMenuDefinitionBuilder.getDefinition());
        return buttonMenuDefinitionBuilder;
    }
}
