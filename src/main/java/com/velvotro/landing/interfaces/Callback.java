/*
 * Callback with one no-argument method, so a lambda can implement it.
 */
package com.velvotro.landing.interfaces;

public interface Callback {
	/**
	 * 回調
	 */
	void callback();
}
