package dravedor.erp.gotmodel.form.datasource;

/**
 * A field ("Table.Field") and the key value stored in it.
 */
public class FormDataSourceGroupArg {
	private String fieldName;
	private Object keyValue;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Object getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(Object keyValue) {
		this.keyValue = keyValue;
	}
}
