package dravedor.erp.gotmodel.form.load;

import dravedor.erp.framework.core.ObjectContainer;
import dravedor.erp.framework.exception.ERPException;
import dravedor.erp.gotmodel.gotnode.GOTManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * What a client needs to show a form: the form's standard definition (its entity XML) with that
 * XML's MD5. The definition is left out when md5Standard already equals that MD5, since the
 * caller's copy is current. The other MD5s are kept as given.
 */
public class FormWholeObject {
	private String menuItemId;
	private String formId;
	private String userId;
	private String standard;
	private String md5Standard;
	private String md5PrefetchCommandResult;
	private String md5UserSet;
	private Map<String, String> mapMd5Authority;

	public FormWholeObject(String menuItemId, String formId, String userId, String md5Standard, String md5PrefetchCommandResult,
			String md5UserSet, Map<String, String> mapMd5Authority) {
		this.menuItemId = menuItemId;
		this.formId = formId;
		this.userId = userId;
		String formXml = ObjectContainer.getInstance(GOTManager.class).getForm(formId).getEntityXml();
		try {
			this.md5Standard = String.format("%032x",
					new BigInteger(1, MessageDigest.getInstance("MD5").digest(formXml.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new ERPException("计算MD5错误", e);
		}
		this.standard = this.md5Standard.equals(md5Standard) ? null : formXml;
		this.md5PrefetchCommandResult = md5PrefetchCommandResult;
		this.md5UserSet = md5UserSet;
		this.mapMd5Authority = mapMd5Authority;
	}

	public String getMenuItemId() {
		return menuItemId;
	}

	public String getFormId() {
		return formId;
	}

	public String getUserId() {
		return userId;
	}

	public String getStandard() {
		return standard;
	}

	public String getMd5Standard() {
		return md5Standard;
	}

	public String getMd5PrefetchCommandResult() {
		return md5PrefetchCommandResult;
	}

	public String getMd5UserSet() {
		return md5UserSet;
	}

	public Map<String, String> getMapMd5Authority() {
		return mapMd5Authority;
	}
}
