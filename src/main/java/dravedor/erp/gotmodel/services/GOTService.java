/*
 * Declares the service operations on the GOT model: fetching or rebuilding the model,
 * reinitializing solutions and single forms, listing relations and client layer assets, loading
 * forms and data-set forms together with MD5 values for their cached parts, running lookups and
 * record restores, and producing menus and reports. GOTServiceImpl implements each operation
 * mostly by delegating to GOTManager and helper classes.
 */
package dravedor.erp.gotmodel.services;

import dravedor.erp.gotmodel.core.Relation1N;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupArg;
import dravedor.erp.gotmodel.form.datasource.FormDataSourceGroupResult;
import dravedor.erp.gotmodel.form.load.FormWholeObject;
import dravedor.erp.gotmodel.form.remote.CommandArg;

import java.util.List;
import java.util.Map;

public interface GOTService {
	byte[] getGOT();

	byte[] reInitGOT(boolean resetHibernate);

	List<String> getInitSolutions();

	void reInitSolution(String solutionName);

	boolean reInitForm(String formId);

	List<Relation1N> getAllRelations();

	String getClientDevConfigure();

	String getFormByName(String formName);

	/**
	 * The md5 arguments describe the cached parts the caller sends along; mapMd5Authority is keyed
	 * by user group id.
	 */
	FormWholeObject loadFormWhole(String menuItemId, String formId, String userId, String md5Standard, String md5PrefetchCommandResult,
			String md5UserSet, Map<String, String> mapMd5Authority);

	dravedor.erp.gotmodel.form.load.dataset.FormWholeObject loadDataSetFormWhole(String dataSetName, String userId, String md5Standard,
			String md5PrefetchCommandResult);

	FormDataSourceGroupResult doLookup(String fieldName, String filterFieldName, String baseFilter, Object queryObject, boolean dataPaging,
			int startIndex, int pageSize, boolean fromFirst);

	FormDataSourceGroupResult doLookupRecordRestore(FormDataSourceGroupArg arg);

	String getMainMenu(String solutionName);

	String callReport(String strCondition, CommandArg arg);
}
