/*
 * Callback that takes any number of untyped arguments as an Object array, which is empty when none
 * are passed.
 */
package com.velvotro.landing.interfaces;

public interface Callback2 {	
	void callback(Object... args);
}
