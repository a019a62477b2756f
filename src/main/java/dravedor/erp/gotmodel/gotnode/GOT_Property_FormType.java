package dravedor.erp.gotmodel.gotnode;

/**
 * A form's formType attribute; a form without one is Normal.
 */
public enum GOT_Property_FormType {
	Normal, SubForm
}
