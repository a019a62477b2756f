/*
 * Read-only contract for a form item definition: its identity, type, position in the item tree,
 * properties, methods and solution name. getProperty is the one shared lookup, scanning
 * getProperties by exact name.
 */
package dravedor.erp.gotmodel.gotnode.dynamic;

import dravedor.erp.gotmodel.gotnode.FormItemType;

import java.util.List;

public interface FormItemDefinition {
    /**
     * 返回FormItem id
     */
    String getFormItemId();

    /**
     * 返回FormItem名称
     */
    String getFormItemName();

    /**
     * 返回FormItem类型
     */
    FormItemType getFormItemType();

    /**
     * 返回FormItem的属性
     */
    List<FormItemProperty> getProperties();

    /**
     * 根据名称返回对应的属性，不存在时返回null
     */
    default FormItemProperty getProperty(String name) {
        // Linear scan in list order, returning the first match. Comparison is case-sensitive, so
        // "label" does not match "Label", and a property with a null name would throw here.
        for (FormItemProperty property : getProperties()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /**
     * 返回此FormItem所属Form的id
     */
    String getFormId();

    /**
     * 返回父FormItem的id
     */
    String getParentFormItemId();

    /**
     * 返回前一兄弟FormItem的id
     */
    String getPrevSiblingFormItemId();

    /**
     * 返回所有child FormItem
     */
    List<FormItemDefinition> getChildFormItemDefinitions();

    List<FormItemMethod> getFormItemMethods();

    /**
     * 获取此FormItem对应的方案名称
     */
    String getSolutionName();
}
