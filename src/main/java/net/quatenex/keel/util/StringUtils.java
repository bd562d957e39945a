/*
 * A static helper that maps a null string to the empty string and returns any other string
 * unchanged.
 */
package net.quatenex.keel.util;

/**
 * 字符串工具
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * null becomes "".
	 */
	public static String ignoreNull(String str) {
		return str == null ? "" : str;
	}
}
