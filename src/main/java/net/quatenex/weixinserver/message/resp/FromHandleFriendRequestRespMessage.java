/*
 * Reply to the handling of a friend request, sent under command 0x80002000 with the inherited
 * type-and-body frame.
 */
package net.quatenex.weixinserver.message.resp;

import net.quatenex.weixinserver.message.common.AbstractTypeMessage;

/**
 * 处理好友请求的响应消息: type 1 means success.
 */
public class FromHandleFriendRequestRespMessage extends AbstractTypeMessage {

	public FromHandleFriendRequestRespMessage() {
		super();
	}

	@Override
	public int getCommand() {
		return 0x80002000;
	}
}
