package dravedor.erp.gotmodel.core;

/**
 * A 1:N relation: the N side's field refers to the key field of the 1 side's table.
 */
public class Relation1N {
	private String oneTable;
	private String oneField;
	private String nTable;
	private String nField;

	public Relation1N(String oneTable, String oneField, String nTable, String nField) {
		this.oneTable = oneTable;
		this.oneField = oneField;
		this.nTable = nTable;
		this.nField = nField;
	}

	public String getOneTable() {
		return oneTable;
	}

	public String getOneField() {
		return oneField;
	}

	public String getNTable() {
		return nTable;
	}

	public String getNField() {
		return nField;
	}
}
