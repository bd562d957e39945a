package com.selmelia.base.wpcf;

/**
 * A WPCF connection could not be made or logged in.
 */
public class WpcfException extends Exception {

	private static final long serialVersionUID = -2561707434207377451L;

	public WpcfException(String message) {
		super(message);
	}

	public WpcfException(String message, Throwable cause) {
		super(message, cause);
	}
}
