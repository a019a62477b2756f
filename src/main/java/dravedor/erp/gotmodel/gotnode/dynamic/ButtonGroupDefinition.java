/*
 * Defines a button group: a container item whose children can be buttons, menu item buttons or
 * button menus. Its Layout property defaults to vertical.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.FormItemType;

public class ButtonGroupDefinition extends BaseFormItemDefinition {
    ButtonGroupDefinition(String formId, String formItemId, String formItemName) {
        super(formId, formItemId, formItemName);
        addProperty("DataSource", null);
        addProperty("Layout", "vertical");
    }

    @Override
    public FormItemType getFormItemType() {
        return FormItemType.ButtonGroup;
    }

    /**
     * Each add method goes through addChildFormItemDefinition, so the child records this group as
     * its parent and gets a null previous sibling. Each returns this, so additions can be chained.
     */
    public ButtonGroupDefinition addButtonDefinition(ButtonDefinition buttonDefinition) {
        addChildFormItemDefinition(buttonDefinition);
        return this;
    }

    public ButtonGroupDefinition addMenuItemButtonDefinition(MenuItemButtonDefinition menuItemButtonDefinition) {
        addChildFormItemDefinition(menuItemButtonDefinition);
        return this;
    }

    public ButtonGroupDefinition addButtonMenuDefinition(ButtonMenuDefinition buttonMenuDefinition) {
        addChildFormItemDefinition(buttonMenuDefinition);
        return this;
    }
}
