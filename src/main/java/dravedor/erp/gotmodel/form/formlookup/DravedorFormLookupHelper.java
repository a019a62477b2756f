package dravedor.erp.gotmodel.form.formlookup;

import dravedor.erp.framework.core.DravedorEnvironment;
import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.framework.exception.ERPExceptionType;
import dravedor.erp.gotmodel.core.Relation1N;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupArg;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.services.GOTService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Lookups of a field in the table its 1:N relation refers to (the 1 side), in the ERP database.
 */
public class DravedorFormLookupHelper {
	/**
	 * Rows where filterFieldName LIKE queryObject (a prefix match when fromFirst, else anywhere) and
	 * baseFilter, ordered by the key field; with dataPaging only pageSize rows from startIndex.
	 */
	public static FormDataSourceGroupResult doLookup(String fieldName, String filterFieldName, String baseFilter, Object queryObject,
			boolean dataPaging, int startIndex, int pageSize, boolean fromFirst) {
		Relation1N relation = getRelation(fieldName);
		StringBuilder where = new StringBuilder(" WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		if (queryObject != null && !"".equals(queryObject.toString())) {
			where.append(" AND ").append(filterFieldName).append(" LIKE ?");
			params.add(fromFirst ? queryObject + "%" : "%" + queryObject + "%");
		}
		if (StringUtils.isNotBlank(baseFilter)) {
			where.append(" AND (").append(baseFilter).append(")");
		}
		Object count = queryRows("SELECT COUNT(*) FROM " + relation.getOneTable() + where, params.toArray()).get(0).values().iterator().next();
		String sql = "SELECT * FROM " + relation.getOneTable() + where + " ORDER BY " + relation.getOneField();
		if (dataPaging) {
			sql += " LIMIT ? OFFSET ?";
			params.add(pageSize);
			params.add(startIndex);
		}
		return new FormDataSourceGroupResult(queryRows(sql, params.toArray()), ((Number) count).intValue());
	}

	/**
	 * The row of the 1-side table whose key equals the key value stored in the field.
	 */
	public static FormDataSourceGroupResult doRecordRestore(FormDataSourceGroupArg arg) {
		Relation1N relation = getRelation(arg.getFieldName());
		List<Map<String, Object>> rows = queryRows(
				"SELECT * FROM " + relation.getOneTable() + " WHERE " + relation.getOneField() + " = ?", arg.getKeyValue());
		return new FormDataSourceGroupResult(rows, rows.size());
	}

	/**
	 * The relation whose N side is fieldName ("Table.Field").
	 */
	private static Relation1N getRelation(String fieldName) {
		// GOTManager puts the relations into the cache when it is built
		ObjectContainer.getInstance(GOTManager.class);
		for (Relation1N relation : ObjectContainer.getInstance(GOTService.class).getAllRelations()) {
			if ((relation.getNTable() + "." + relation.getNField()).equals(fieldName)) {
				return relation;
			}
		}
		throw new ERPException(ERPExceptionType.WARN, String.format("字段%s没有关联表", fieldName));
	}

	/**
	 * Runs sql with params on the ERP database; each row maps its column labels to values.
	 */
	public static List<Map<String, Object>> queryRows(String sql, Object... params) {
		try (Connection conn = DriverManager.getConnection(ObjectContainer.getInstance(DravedorEnvironment.class).getJdbcUrl());
				PreparedStatement statement = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				statement.setObject(i + 1, params[i]);
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			try (ResultSet resultSet = statement.executeQuery()) {
				ResultSetMetaData metaData = resultSet.getMetaData();
				while (resultSet.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int column = 1; column <= metaData.getColumnCount(); column++) {
						row.put(metaData.getColumnLabel(column), resultSet.getObject(column));
					}
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw new ERPException(String.format("执行SQL错误：%s", sql), e);
		}
	}
}
