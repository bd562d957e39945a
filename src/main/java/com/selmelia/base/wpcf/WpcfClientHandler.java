package com.selmelia.base.wpcf;

import org.apache.mina.core.session.IoSession;

/**
 * What a WpcfClient tells its application.
 */
public interface WpcfClientHandler {

	/**
	 * A request or push (command >= 0) from the server.
	 */
	void receivedMessage(IoSession session, String fromId, String messageId, int command, byte[] data);

	/**
	 * A response (command < 0) from the server.
	 */
	void messageResponsed(String fromId, String messageId, int command, byte[] data);

	/**
	 * The server closed this login because the same login id logged in elsewhere.
	 */
	void kickedOutByServer();
}
