package dravedor.erp.gotmodel.form;

/**
 * Base of the form classes; a form entity's class attribute names its class.
 */
public abstract class DravedorForm {
}
