/*
 * Defines a button menu item that adds seven properties to the base seven and sets AuthorityLevel
 * to Query, where a button uses Edit. It accepts plain buttons and menu item buttons as children,
 * and each child is linked to this menu through addChildFormItemDefinition.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.FormItemType;

public class ButtonMenuDefinition extends BaseFormItemDefinition {
    ButtonMenuDefinition(String formId, String formItemId, String formItemName) {
        super(formId, formItemId, formItemName);
        addProperty("ShortCut", null);
        addProperty("AutoSaveRecord", "true");
        addProperty("AllowMultiSelect", "true");
        addProperty("DataSource", null);
        addProperty("AuthorityLevel", "Query");
        addProperty("HasIcon", "false");
        addProperty("DisplayStyle", null);
    }

    @Override
    public FormItemType getFormItemType() {
        return FormItemType.ButtonMenu;
    }

    /**
     * Children stay in the order they are added, and each call returns this so several can be
     * chained.
     */
    public ButtonMenuDefinition addButtonDefinition(ButtonDefinition buttonDefinition) {
        addChildFormItemDefinition(buttonDefinition);
        return this;
    }

    public ButtonMenuDefinition addMenuItemButtonDefinition(MenuItemButtonDefinition menuItemButtonDefinition) {
        addChildFormItemDefinition(menuItemButtonDefinition);
        return this;
    }
}
