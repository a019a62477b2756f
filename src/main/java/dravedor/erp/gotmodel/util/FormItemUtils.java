/*
 * Static helpers that build a SET_DATA radio refresh argument from an enum's items, and register a
 * form item definition with the registry fetched from the object container.
 */
package dravedor.erp.gotmodel.util;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.form.plugins.radio.RadioLayout;
import dravedor.erp.gotmodel.form.plugins.radio.RadioRefreshArg;
import dravedor.erp.gotmodel.form.plugins.radio.RadioSetDataArg;
import dravedor.erp.gotmodel.gotnode.FormItemDefinitionRegistry;
import dravedor.erp.gotmodel.gotnode.GOT_Enum;
import dravedor.erp.gotmodel.gotnode.dynamic.FormItemDefinition;

import java.util.List;

public abstract class FormItemUtils {

  /**
   * Items keep the order returned by getEnumItems; an empty enum with hasAllItem false yields an
   * argument holding no items.
   */
  public static RadioRefreshArg buildRadioRefreshArg(GOT_Enum enumObj, boolean hasAllItem) {
    List<GOT_Enum.GOT_EnumItem> itemList = enumObj.getEnumItems();
    RadioRefreshArg radioRefreshArg = new RadioRefreshArg();

    RadioSetDataArg arg = new RadioSetDataArg();
    arg.setLayout(RadioLayout.horizontal);
    for (GOT_Enum.GOT_EnumItem item : itemList) {
      arg.addItem(item.getId(), item.getLabel());
    }

    if (hasAllItem) {
      // This fixed id and label go after every enum item.
      arg.addItem("00000", "全部");
    }

    radioRefreshArg.opr = "SET_DATA";
    radioRefreshArg.arg = arg;

    return radioRefreshArg;
  }

  public static void registerFormItemDefinition(FormItemDefinition definition) {
    // The registry is looked up on every call, not cached.
    FormItemDefinitionRegistry registry = ObjectContainer.getInstance(FormItemDefinitionRegistry.class);
    registry.registerFormItemDefinition(definition);
  }

}
