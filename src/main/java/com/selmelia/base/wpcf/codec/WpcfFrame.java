package com.selmelia.base.wpcf.codec;

/**
 * One WPCF frame. On the wire (big-endian): i32 length of the rest, byte version, i32 command,
 * i16 length + UTF-8 loginId, i16 length + UTF-8 messageId, then the body to the end.
 * loginId is the login name in a login, the addressee when a client sends (empty: the server
 * itself), and the sender when a server sends.
 */
public class WpcfFrame {

	public static final byte VERSION = 1;

	/** client -> server: str app, str password, str token, i32 length + extended information */
	public static final int LOGIN = 0x7F000001;
	/** server -> client: byte 1 accepted, 0 refused */
	public static final int LOGIN_RESP = 0xFF000001;
	/** server -> client: the login id logged in elsewhere; the server closes the session */
	public static final int KICK = 0x7F000002;
	/** client -> server when the client has written nothing for a while */
	public static final int HEARTBEAT = 0x7F000003;
	/** client -> entry server: str app */
	public static final int ENTRY = 0x7F000004;
	/** entry server -> client: str host:port of the server to use (empty: none) */
	public static final int ENTRY_RESP = 0xFF000004;

	private final byte version;
	private final int command;
	private final String loginId;
	private final String messageId;
	private final byte[] body;

	public WpcfFrame(byte version, int command, String loginId, String messageId, byte[] body) {
		this.version = version;
		this.command = command;
		this.loginId = loginId == null ? "" : loginId;
		this.messageId = messageId == null ? "" : messageId;
		this.body = body == null ? new byte[0] : body;
	}

	public byte getVersion() {
		return version;
	}

	public int getCommand() {
		return command;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getMessageId() {
		return messageId;
	}

	public byte[] getBody() {
		return body;
	}
}
