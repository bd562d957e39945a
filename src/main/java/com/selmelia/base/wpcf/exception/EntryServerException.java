package com.selmelia.base.wpcf.exception;

/**
 * The entry server was reached but named no server to connect to.
 */
public class EntryServerException extends Exception {

	private static final long serialVersionUID = 4630911985146290707L;

	public EntryServerException(String message) {
		super(message);
	}
}
