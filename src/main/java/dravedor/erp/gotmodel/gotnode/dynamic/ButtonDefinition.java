/*
 * Defines a button item by adding eight distinct button-specific properties to the base seven,
 * fifteen in all, and reporting the Button type.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.FormItemType;

public class ButtonDefinition extends BaseFormItemDefinition {
    ButtonDefinition(String formId, String formItemId, String formItemName) {
        super(formId, formItemId, formItemName);
        addProperty("ShortCut", null);
        addProperty("AutoSaveRecord", "true");
        addProperty("AllowMultiSelect", "true");
        addProperty("DataSource", null);
        addProperty("AuthorityLevel", null);
        addProperty("HasIcon", "false");
        addProperty("DisplayStyle", "");
        addProperty("ButtonType", "");
        // AuthorityLevel was already added above, so this call replaces that null entry and leaves
        // Edit as its value, at the end of the list.
        addProperty("AuthorityLevel", "Edit");
    }

    @Override
    public FormItemType getFormItemType() {
        return FormItemType.Button;
    }
}
