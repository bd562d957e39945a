package com.selmelia.base.wpcf;

import org.apache.mina.core.session.IoSession;

/**
 * What a WpcfServer asks of its application.
 */
public interface WpcfServerHandler {

	/**
	 * The password a client logging in without a token must give.
	 */
	String getUserPassword(String loginId, byte[] extInfo);

	/**
	 * Whether a client logging in with a token is accepted.
	 */
	boolean verifyToken(String loginId, String token, byte[] extInfo);

	/**
	 * The current session of a logged-in user has closed.
	 */
	void onUserSessionClosed(String loginId);

	/**
	 * A request or push (command >= 0) from a logged-in user.
	 */
	void receivedMessage(IoSession session, String loginId, String messageId, int command, byte[] body, byte version);

	/**
	 * A response (command < 0) from a logged-in user.
	 */
	void messageResponsed(String loginId, String messageId, int command, byte[] body, byte version);
}
