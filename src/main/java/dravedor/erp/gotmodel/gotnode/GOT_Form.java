/*
 * Read-only view of a form entity element: its id, name and formType attributes, its serialized
 * XML, and lookup among its dataSource children.
 */
package dravedor.erp.gotmodel.gotnode;

import org.dom4j.Element;

public class GOT_Form {
	private Element entity;

	public GOT_Form(Element entity) {
		this.entity = entity;
	}

	public String getId() {
		return entity.attributeValue("id");
	}

	public String getName() {
		return entity.attributeValue("name");
	}

	public String getEntityXml() {
		// asXML serializes the element with its whole subtree. FormWholeObject hashes this string
		// with MD5, so any change in it changes the hash clients compare.
		return entity.asXML();
	}

	public GOT_Property_FormType getFormType() {
		String formType = entity.attributeValue("formType");
		// A formType value that is not a constant name makes valueOf throw
		// IllegalArgumentException.
		return formType == null ? GOT_Property_FormType.Normal : GOT_Property_FormType.valueOf(formType);
	}

	/**
	 * 根据名称返回画面的数据源，不存在时返回null
	 */
	public FormDataSource getFormDataSourceByName(String dataSourceName) {
		// The first dataSource with a matching name wins. A dataSource without a name attribute
		// throws NullPointerException here.
		for (Element dataSource : entity.elements("dataSource")) {
			if (dataSource.attributeValue("name").equals(dataSourceName)) {
				return new FormDataSource(dataSource.attributeValue("id"), dataSourceName);
			}
		}
		return null;
	}

	public static class FormDataSource {
		private String id;
		private String name;

		public FormDataSource(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
