/*
 * Integer command codes and client type names for the socket protocol. Each request code has a
 * response twin that differs only in the top bit, e.g. 0x00021001 and 0x80021001. Each *_MAX
 * constant pairs with its base code to bound a range.
 */
package net.quatenex.socketserver.util;

public class CommandConstants {

	public static final int TOK_HTTP_TYPE_REQUEST = 0x00010001;
	public static final int TOK_HTTP_TYPE_REQUEST_MAX = 0x0001ffff;

	/**
	 * With the top bit set these values are negative as Java ints, so range checks against them
	 * compare negative numbers.
	 */
	public static final int TOK_HTTP_TYPE_RESPONSE = 0x80010001;
	public static final int TOK_HTTP_TYPE_RESPONSE_MAX = 0x8001ffff;

	public static final int TOK_LOGIN_READY = 0x00001401;

	public static final int TOK_SOCKET_TYPE_READY_REQUEST = 0x00021001;
	public static final int TOK_SOCKET_TYPE_READY_RESPONSE = 0x80021001;

	public static final int TOK_SOCKET_TYPE_SYNC_REQUEST = 0x00030001;
	public static final int TOK_SOCKET_TYPE_SYNC_RESPONSE = 0x80030001;

	public static final int TOK_SOCKET_TYPE_SYNC_OTHER_REQUEST = 0x00030011;
	public static final int TOK_SOCKET_TYPE_SYNC_OTHER_RESPONSE = 0x80030011;

	public static final int TOK_SOCKET_TYPE_REQUEST = 0x00020001;
	/**
	 * Socket request codes from 0x00020001 to 0x0002ffff fall in this range.
	 */
	public static final int TOK_SOCKET_TYPE_REQUEST_MAX = 0x0002ffff;

	public static final int TOK_SOCKET_TYPE_RESPONSE = 0x80020001;
	public static final int TOK_SOCKET_TYPE_RESPONSE_MAX = 0x8002ffff;

	public static final int TOK_MSG_NO_RESPONSE = 0x0003ffff;

	public static final int TOK_SPLITED = 0x00005000;

	public static final String TYPE_PC = "pc";
	public static final String TYPE_APP = "app";

	/**
	 * The private constructor keeps the class from being instantiated; it only holds constants.
	 */
	private CommandConstants() {
	}
}
