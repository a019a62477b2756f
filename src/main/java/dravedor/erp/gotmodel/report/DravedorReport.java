package dravedor.erp.gotmodel.report;

import com.alibaba.fastjson.JSON;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.core.EntityType;
import dravedor.erp.gotmodel.form.formlookup.DravedorFormLookupHelper;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.gotnode.GOTManager;

import org.apache.commons.lang.StringUtils;

public class DravedorReport {
	/**
	 * Runs the SQL of the report named by the command, with strCondition as the WHERE of its rows
	 * when not blank; the rows as a JSON array.
	 */
	public static String callReport(String strCondition, CommandArg arg) {
		String sql = ObjectContainer.getInstance(GOTManager.class).getEntity(EntityType.Report, arg.getCommandName()).elementTextTrim("sql");
		if (StringUtils.isNotBlank(strCondition)) {
			sql = String.format("SELECT * FROM (%s) r WHERE %s", sql, strCondition);
		}
		return JSON.toJSONString(DravedorFormLookupHelper.queryRows(sql));
	}
}
