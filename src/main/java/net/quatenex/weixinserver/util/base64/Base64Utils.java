/*
 * Converts bytes to Base64 text and back with the standard alphabet. encode turns each group of up
 * to three bytes into four characters, padding with '='. decode streams characters through a bit
 * accumulator and needs no padding or line structure.
 */
package net.quatenex.weixinserver.util.base64;

import java.io.ByteArrayOutputStream;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding), written out so that it runs on every Java and
 * Android level the messages are used on.
 */
public final class Base64Utils {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	private Base64Utils() {
	}

	public static String encode(byte[] data) {
		// The output length is 4 characters per 3 input bytes, rounded up: 4 bytes give (6 / 3) *
		// 4 = 8.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			// Packs up to three bytes into the low 24 bits of n, and missing bytes stay zero.
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			sb.append(ALPHABET[(n >> 18) & 0x3f]).append(ALPHABET[(n >> 12) & 0x3f]);
			// A short last group is padded. For example, the single byte 0x4D gives n = 0x4D0000,
			// whose 6-bit groups 19 and 16 give "TQ" and then "==".
			sb.append(i + 1 < data.length ? ALPHABET[(n >> 6) & 0x3f] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[n & 0x3f] : '=');
		}
		return sb.toString();
	}

	/**
	 * Characters outside the alphabet (line breaks, padding) are skipped.
	 */
	public static byte[] decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < text.length(); i++) {
			int v = indexOf(text.charAt(i));
			if (v < 0) {
				continue;
			}
			// Each character adds 6 bits, and a byte is written whenever 8 or more are held. Older
			// bits shift out of the int unused. For "TQ==": 19 and then 16 give 12 bits, so (1232
			// >> 4) & 0xff = 0x4D is written, and the 4 bits left over are dropped.
			buffer = (buffer << 6) | v;
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		return out.toByteArray();
	}

	private static int indexOf(char c) {
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}
		if (c >= '0' && c <= '9') {
			return c - '0' + 52;
		}
		// -1 marks a character that decode skips.
		return c == '+' ? 62 : c == '/' ? 63 : -1;
	}
}
