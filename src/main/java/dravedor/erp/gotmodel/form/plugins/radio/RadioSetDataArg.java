package dravedor.erp.gotmodel.form.plugins.radio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout and the items (id, label) of a radio control, items in the order added.
 */
public class RadioSetDataArg {
  private RadioLayout layout;
  private List<Map<String, String>> items = new ArrayList<Map<String, String>>();

  public RadioLayout getLayout() {
    return layout;
  }

  public void setLayout(RadioLayout layout) {
    this.layout = layout;
  }

  public List<Map<String, String>> getItems() {
    return items;
  }

  public void addItem(String id, String label) {
    Map<String, String> item = new LinkedHashMap<String, String>();
    item.put("id", id);
    item.put("label", label);
    items.add(item);
  }
}
