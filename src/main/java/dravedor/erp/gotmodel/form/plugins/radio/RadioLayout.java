/*
 * The two layouts a RadioSetDataArg can give a radio control.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

public enum RadioLayout {
  horizontal, vertical
}
