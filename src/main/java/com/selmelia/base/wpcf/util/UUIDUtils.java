package com.selmelia.base.wpcf.util;

import java.util.UUID;

/**
 * Ids of 32 hex characters (a random UUID without dashes), the width of the id fields in messages.
 */
public final class UUIDUtils {

	private UUIDUtils() {
	}

	public static String createId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
