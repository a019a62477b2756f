/*
 * Tests the form item definition builders and the helpers in FormItemUtils against the example's
 * form classes. Each builder takes a form class and an item name, and getDefinition gives the
 * definition that later setter calls keep changing. The button group test nests a button menu
 * inside a group and checks that each child points back to the builder that holds it. Other tests
 * cover the DataSource and SubForm properties, registering a definition under its form id, and
 * building the radio refresh argument from an enum entity.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import dravedor.erp.example.Example.CustomerMenuItem;
import dravedor.erp.example.Example.CustomerPickerForm;
import dravedor.erp.example.Example.SalesOrderForm;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.form.plugins.radio.RadioRefreshArg;
import dravedor.erp.gotmodel.gotnode.FormItemDefinitionRegistry;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Enum;
import dravedor.erp.gotmodel.util.FormItemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Builds items for the example's form classes, on the example's Dravedor home.
 */
public class FormItemDefinitionBuilderTest {
	/**
	 * Renders a property as name, value, inner id and referenced entity id; String.valueOf turns a
	 * missing value into the text "null", which is why expected lists hold "null".
	 */
	private static List<String> describe(FormItemProperty property) {
		return List.of(property.getName(), String.valueOf(property.getValue()), String.valueOf(property.getInnerId()),
				String.valueOf(property.getRefEntitytId()));
	}

	@Test
	public void buttonGroupHoldsButtonsMenuItemButtonsAndButtonMenus() {
		// horizontalLayout returns the same builder, so the group can be made and laid out in one
		// chained expression.
		ButtonGroupDefinitionBuilder group = new ButtonGroupDefinitionBuilder(SalesOrderForm.class, "Toolbar").horizontalLayout();
		group.obtainButtonDefinitionBuilder("Save");
		group.obtainMenuItemButtonDefinitionBuilder("Customers", CustomerMenuItem.class);
		ButtonMenuDefinitionBuilder menu = group.obtainButtonMenuDefinitionBuilder("More");
		menu.obtainButtonDefinitionBuilder("Print");
		menu.obtainMenuItemButtonDefinitionBuilder("Open", CustomerMenuItem.class);
		ButtonGroupDefinition definition = group.getDefinition();
		// The form id comes from the form class handed to the builder, so SalesOrderForm gives
		// "4003".
		assertEquals(List.of("4003", "horizontal"), List.of(definition.getFormId(), definition.getProperty("Layout").getValue()));
		List<String> children = new ArrayList<String>();
		for (FormItemDefinition child : definition.getChildFormItemDefinitions()) {
			// Direct children of the group all point back to the group's item id.
			assertEquals(group.getFormItemId(), child.getParentFormItemId());
			children.add(child.getFormItemType() + " " + child.getFormItemName());
		}
		// Children keep the order they were added in, so index 1 is the Customers menu item
		// button; its MenuItem property holds the menu item's name with reference id 3001 and no
		// inner id.
		assertEquals(List.of("MenuItem", "OpenCustomer", "null", "3001"),
				describe(definition.getChildFormItemDefinitions().get(1).getProperty("MenuItem")));
		for (FormItemDefinition child : menu.getDefinition().getChildFormItemDefinitions()) {
			// Buttons added through the menu belong to the menu, not to the group, so they point
			// to the menu's item id.
			assertEquals(menu.getFormItemId(), child.getParentFormItemId());
			children.add(child.getFormItemType() + " " + child.getFormItemName());
		}
		// The group yields three children and the menu two, each listed as type then name.
		assertEquals(List.of("Button Save", "MenuItemButton Customers", "ButtonMenu More", "Button Print", "MenuItemButton Open"), children);
		// verticalLayout overwrites the Layout property on the definition the builder already
		// holds.
		assertEquals("vertical", group.verticalLayout().getDefinition().getProperty("Layout").getValue());
	}

	@Test
	public void setDataSourceStoresTheFormsDataSource() {
		List<FormItemDefinition> definitions = List.of(
				new ButtonDefinitionBuilder(SalesOrderForm.class, "Save").setDataSource("SalesOrderLine").getDefinition(),
				new ButtonMenuDefinitionBuilder(SalesOrderForm.class, "More").setDataSource("SalesOrderLine").getDefinition(),
				new SubFormButtonDefinitionBuilder(SalesOrderForm.class, "Pick").setDataSource("SalesOrderLine").getDefinition());
		for (FormItemDefinition definition : definitions) {
			// All three builder types store the data source the same way, with inner id 5004 and
			// no referenced entity.
			assertEquals(List.of("DataSource", "SalesOrderLine", "5004", "null"), describe(definition.getProperty("DataSource")));
		}
	}

	@Test
	public void setSubFormTakesOnlySubForms() {
		SubFormButtonDefinitionBuilder builder = new SubFormButtonDefinitionBuilder(SalesOrderForm.class, "Pick").setSubForm(CustomerPickerForm.class);
		// The SubForm property stores the form's name, with the form's id 4002 as the reference.
		assertEquals(List.of("SubForm", "CustomerPicker", "null", "4002"), describe(builder.getDefinition().getProperty("SubForm")));
		try {
			// SalesOrderForm is not a SubForm form, so the setter must throw before changing
			// anything.
			builder.setSubForm(SalesOrderForm.class);
			fail();
		} catch (IllegalArgumentException e) {
			// The message names the rejected class's full name.
			assertEquals(String.format("FormClass【%s】对应Form类型非SubForm", SalesOrderForm.class.getName()), e.getMessage());
		}
	}

	@Test
	public void registerFormItemDefinitionKeepsItUnderItsForm() {
		ButtonDefinition button = new ButtonDefinitionBuilder(CustomerPickerForm.class, "Pick").getDefinition();
		FormItemUtils.registerFormItemDefinition(button);
		// The registry hands back the very same instance, filed under the form id of the class the
		// builder got.
		assertSame(button, ObjectContainer.getInstance(FormItemDefinitionRegistry.class).getFormItemDefinitions("4002").get(0));
	}

	@Test
	public void buildRadioRefreshArgListsTheEnumsItemsThenAll() {
		GOT_Enum status = ObjectContainer.getInstance(GOTManager.class).getEntityByName(GOT_Enum.class, "OrderStatus");
		RadioRefreshArg arg = FormItemUtils.buildRadioRefreshArg(status, true);
		// A refresh argument with operation SET_DATA and horizontal layout is built from the enum.
		assertEquals(List.of("SET_DATA", "horizontal"), List.of(arg.opr, arg.arg.getLayout().name()));
		// Each enum item becomes an id and label map in the enum's order; passing true appends one
		// more entry with id "00000".
		assertEquals(List.of(Map.of("id", "01", "label", "新建"), Map.of("id", "02", "label", "已审核"), Map.of("id", "00000", "label", "全部")),
				arg.arg.getItems());
		// With false the appended entry is left out, so only the enum's two items remain.
		assertEquals(2, FormItemUtils.buildRadioRefreshArg(status, false).arg.getItems().size());
	}
}
