/*
 * Maps any value that Validators.isEmpty reports as empty to the empty string.
 */
package com.velvotro.landing.utils;

import com.selmelia.andframe.bigapple.utils.Validators;

public class JsonUtils {

	/**
	 * 空值转为""
	 */
	public static String getStringValue(String value) {
		return Validators.isEmpty(value) ? "" : value;
	}
}
