/*
 * Severity of an ERPException: exactly WARN and ERROR.
 */
package dravedor.erp.framework.exception;

public enum ERPExceptionType {
	WARN, ERROR
}
