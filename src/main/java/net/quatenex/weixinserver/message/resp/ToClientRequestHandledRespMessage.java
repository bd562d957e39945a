/*
 * An acknowledgement sent under command 0x80004034, with everything else inherited from
 * AbstractAcceptMessage.
 */
package net.quatenex.weixinserver.message.resp;

import net.quatenex.weixinserver.message.common.AbstractAcceptMessage;

/**
 * 收到好友请求已处理通知的确认 (no payload).
 */
public class ToClientRequestHandledRespMessage extends AbstractAcceptMessage {

	@Override
	public int getCommand() {
		return 0x80004034;
	}
}
