package com.selmelia.base.wpcf.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * The bytes of value in charset; null for a null value or an unknown charset.
	 */
	public static byte[] getBytes(String value, String charset) {
		if (value == null) {
			return null;
		}
		try {
			return value.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * The string of bytes in charset; null for null bytes or an unknown charset.
	 */
	public static String newString(byte[] bytes, String charset) {
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, charset);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * null becomes "".
	 */
	public static String ignoreNull(String str) {
		return str == null ? "" : str;
	}
}
