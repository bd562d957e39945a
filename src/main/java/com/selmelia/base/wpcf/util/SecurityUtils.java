package com.selmelia.base.wpcf.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public final class SecurityUtils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private SecurityUtils() {
	}

	/**
	 * MD5 of the UTF-8 bytes, as 32 lower-case hex characters; null for null.
	 */
	public static String encodeByMD5(String str) {
		if (str == null) {
			return null;
		}
		return encodeByMD5(StringUtils.getBytes(str, "UTF-8"));
	}

	/**
	 * MD5 of the bytes, as 32 lower-case hex characters; null for null.
	 */
	public static String encodeByMD5(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The platform's own encoding of a password before it is sent: MD5 of the MD5 of it.
	 */
	public static String encodeBySelf(String str) {
		return encodeByMD5(encodeByMD5(str));
	}
}
