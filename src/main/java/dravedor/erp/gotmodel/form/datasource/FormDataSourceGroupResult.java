package dravedor.erp.gotmodel.form.datasource;

import java.util.List;
import java.util.Map;

/**
 * The rows (column to value) and the count of all matching rows.
 */
public class FormDataSourceGroupResult {
	private List<Map<String, Object>> rows;
	private int totalCount;

	public FormDataSourceGroupResult(List<Map<String, Object>> rows, int totalCount) {
		this.rows = rows;
		this.totalCount = totalCount;
	}

	public List<Map<String, Object>> getRows() {
		return rows;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
