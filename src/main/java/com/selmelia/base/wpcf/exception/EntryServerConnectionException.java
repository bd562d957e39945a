package com.selmelia.base.wpcf.exception;

/**
 * No entry server could be reached.
 */
public class EntryServerConnectionException extends Exception {

	private static final long serialVersionUID = -5064224164935400342L;

	public EntryServerConnectionException(String message) {
		super(message);
	}
}
