/*
 * A form item property as a name/value pair, with two optional ids for what the value points to.
 * MenuItemButtonDefinitionBuilder, for example, sets refEntitytId to the menu item id next to the
 * menu item's name.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

public class FormItemProperty {
    private String name;
    private String value;
    /**
     * 属性值在画面内所指对象的id，如数据源的id
     */
    private String innerId;
    /**
     * 属性值所指实体的id，如子画面的id
     */
    private String refEntitytId;

    /**
     * innerId and refEntitytId start as null and change only through their setters.
     */
    public FormItemProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getInnerId() {
        return innerId;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    public String getRefEntitytId() {
        return refEntitytId;
    }

    public void setRefEntitytId(String refEntitytId) {
        this.refEntitytId = refEntitytId;
    }
}
