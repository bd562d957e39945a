/*
 * Wraps a single int type through AbstractTypeMessage; this class defines 1 and 2 as its success
 * and failure values and supplies a fixed command code.
 */
package net.quatenex.weixinserver.message.resp;

import net.quatenex.weixinserver.message.common.AbstractTypeMessage;

/**
 * 删除好友的响应消息
 */
public class FromClientDeleteFriendRespMessage extends AbstractTypeMessage {

	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_FAIL = 2;

	public FromClientDeleteFriendRespMessage() {
		super();
	}

	public FromClientDeleteFriendRespMessage(int type) {
		super(type);
	}

	@Override
	public int getCommand() {
		return -2147467214;
	}

}
