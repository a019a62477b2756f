/*
 * Kinds of form item that a definition reports through getFormItemType.
 */
package dravedor.erp.gotmodel.gotnode;

public enum FormItemType {
	Button, ButtonGroup, ButtonMenu, MenuItemButton, SubFormButton
}
