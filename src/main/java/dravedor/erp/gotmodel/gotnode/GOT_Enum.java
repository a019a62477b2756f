/*
 * Wraps an enum entity element and turns its item children into id/label pairs each time they are
 * asked for.
 */
package dravedor.erp.gotmodel.gotnode;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class GOT_Enum {
	/**
	 * Holds the element it was given, so a later reload that replaces the element in GOTManager is
	 * not seen through this wrapper.
	 */
	private Element entity;

	public GOT_Enum(Element entity) {
		this.entity = entity;
	}

	/**
	 * The enum's items in the order of its file.
	 */
	public List<GOT_EnumItem> getEnumItems() {
		List<GOT_EnumItem> items = new ArrayList<GOT_EnumItem>();
		// Only direct item children are read; a missing id or label attribute comes through as
		// null.
		for (Element item : entity.elements("item")) {
			items.add(new GOT_EnumItem(item.attributeValue("id"), item.attributeValue("label")));
		}
		return items;
	}

	public static class GOT_EnumItem {
		private String id;
		private String label;

		public GOT_EnumItem(String id, String label) {
			this.id = id;
			this.label = label;
		}

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}
	}
}
