package net.quatenex.keel.util;

import java.util.Collection;

/**
 * 校验工具
 */
public final class Validators {

	private Validators() {
	}

	/**
	 * null or length 0.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null or no element.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
