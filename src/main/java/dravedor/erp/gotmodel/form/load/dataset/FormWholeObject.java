/*
 * Resolves dataSetName to a form id before the superclass constructor runs, so the base class's
 * MD5 check and XML lookup apply to that form.
 */
package dravedor.erp.gotmodel.form.load.dataset;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.gotmodel.gotnode.GOTManager;
import dravedor.erp.gotmodel.gotnode.GOT_Form;

/**
 * The same for the form named dataSetName, without menu item, user set and authority.
 */
public class FormWholeObject extends dravedor.erp.gotmodel.form.load.FormWholeObject {
	private String dataSetName;

	public FormWholeObject(String dataSetName, String userId, String md5Standard, String md5PrefetchCommandResult) {
		// getEntityByName returns null for an unknown name, so getId() throws NullPointerException
		// here.
		super(null, ObjectContainer.getInstance(GOTManager.class).getEntityByName(GOT_Form.class, dataSetName).getId(), userId, md5Standard,
				md5PrefetchCommandResult, null, null);
		this.dataSetName = dataSetName;
	}

	public String getDataSetName() {
		return dataSetName;
	}
}
