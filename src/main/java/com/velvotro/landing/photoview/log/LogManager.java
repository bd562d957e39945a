/*
 * Holds one process-wide Logger, starting as a LoggerDefault, which callers can read or replace.
 */
package com.velvotro.landing.photoview.log;

public final class LogManager {
	private static Logger logger = new LoggerDefault();

	public static void setLogger(final Logger logger) {
		LogManager.logger = logger;
	}

	public static Logger getLogger() {
		return logger;
	}
}
