package dravedor.erp.gotmodel.form.plugins.radio;

/**
 * Tells a radio control what to do (opr) and with what (arg).
 */
public class RadioRefreshArg {
  public String opr;
  public RadioSetDataArg arg;
}
