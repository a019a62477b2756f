package dravedor.erp.gotmodel.gotnode.dynamic;

/**
 * A method attached to a form item, describing its behaviour.
 */
public class FormItemMethod {
}
