/*
 * Reply to a friend request, carrying the inherited type-and-body frame under command 0x80001800.
 */
package net.quatenex.weixinserver.message.resp;

import net.quatenex.weixinserver.message.common.AbstractTypeMessage;

/**
 * 好友请求的响应消息: type 1 means success.
 */
public class FromRequestFriendRespMessage extends AbstractTypeMessage {

	public FromRequestFriendRespMessage() {
		super();
	}

	@Override
	public int getCommand() {
		return 0x80001800;
	}
}
