/*
 * Describes a sub-form button on a form: the constructor registers the button's property set with
 * default values through the base class, and getFormItemType reports the item as SubFormButton.
 * DataSource and SubForm start as null and can be filled through SubFormButtonDefinitionBuilder.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.FormItemType;

public class SubFormButtonDefinition extends BaseFormItemDefinition {

	protected SubFormButtonDefinition(String formId, String formItemId, String formItemName) {
		super(formId, formItemId, formItemName);
		// Each addProperty call registers a property name with its default value; flags are stored
		// as the strings "true" or "false", and null marks a property that has no default.
		this.addProperty("ShortCut", null);
		// ShortCut－SubFormButton是否显示热键
		this.addProperty("AutoSaveRecord", "true");
		// AutoSaveRecord－单击子窗体按钮是否自动保存当前记录
		this.addProperty("AllowMultiSelect", "true");
		// AllowMultiSelect＝SubFormButton是否可多选
		this.addProperty("DataSource", null);
		// DataSource－SubFormButton关联主窗体的某个数据源的当前行
		this.addProperty("AuthorityLevel", null);
		// AuthorityLevel－SubFormButton权限级别
		this.addProperty("HasIcon", "false");
		// HasIcon－SubFormButton是否显示图标
		this.addProperty("DisplayStyle", "");
		// DisplayStyle－SubFormButton显示类型（文本/图像/文本和图像）
		this.addProperty("SubForm", null);
		// SubForm－SubFormButton加载的子窗体
	}

	@Override
	public FormItemType getFormItemType() {
		return FormItemType.SubFormButton;
	}
}
