package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.FormItemType;

/**
 * A button that opens a menu item, named by its MenuItem property.
 */
public class MenuItemButtonDefinition extends BaseFormItemDefinition {
    MenuItemButtonDefinition(String formId, String formItemId, String formItemName) {
        super(formId, formItemId, formItemName);
        addProperty("MenuItem", null);
    }

    @Override
    public FormItemType getFormItemType() {
        return FormItemType.MenuItemButton;
    }
}
