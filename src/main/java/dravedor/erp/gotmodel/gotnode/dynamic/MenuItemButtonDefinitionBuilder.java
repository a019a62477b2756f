/*
 * Builder for menu item buttons. The base constructor creates the definition reflectively, and
 * setMenuItem fills its MenuItem property.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.core.GOTHelper;
import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.gotnode.GOTManager;

public class MenuItemButtonDefinitionBuilder extends FormItemDefinitionBuilder<MenuItemButtonDefinition, MenuItemButtonDefinitionBuilder> {
    public MenuItemButtonDefinitionBuilder(Class<? extends DravedorForm> formClass, String menuItemButtonName) {
        super(formClass, menuItemButtonName);
    }

    /**
     * Stores the menu item's name, with its id as the ref entity id, as setSubForm does for a form.
     */
    public MenuItemButtonDefinitionBuilder setMenuItem(Class<?> menuItemClass) {
        // The menu item class is resolved to an entity id, then to the name attribute of the
        // MenuItem entity with that id. If GOTManager holds no such entity, getEntityById returns
        // null and the next line throws NullPointerException.
        String menuItemId = GOTHelper.getEntityId(menuItemClass);
        setProperty("MenuItem", ObjectContainer.getInstance(GOTManager.class).getEntityById(EntityType.MenuItem, menuItemId).attributeValue("name"));
        // The property is fetched after setProperty because setProperty puts a new property in
        // place of the old one; fetching it earlier would set the id on the replaced property.
        formItemDefinition.getProperty("MenuItem").setRefEntitytId(menuItemId);
        return this;
    }
}
