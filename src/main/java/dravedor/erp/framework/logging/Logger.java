/*
 * Thin wrapper over java.util.logging, making a new wrapper per call around the logger named after
 * the class.
 */
package dravedor.erp.framework.logging;

import java.util.logging.Level;

/**
 * 日志，写到java.util.logging
 */
public class Logger {
	private final java.util.logging.Logger logger;

	private Logger(Class<?> cls) {
		logger = java.util.logging.Logger.getLogger(cls.getName());
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(cls);
	}

	public void debug(String message) {
		// debug maps to FINE, which the default java.util.logging setup, at INFO level, does not
		// print.
		logger.fine(message);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warning(message);
	}

	public void warn(String message, Throwable e) {
		logger.log(Level.WARNING, message, e);
	}
}
