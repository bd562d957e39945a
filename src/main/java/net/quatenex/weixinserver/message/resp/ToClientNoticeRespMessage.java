/*
 * An acknowledgement sent under command 0x80009001, with everything else inherited from
 * AbstractAcceptMessage.
 */
package net.quatenex.weixinserver.message.resp;

import net.quatenex.weixinserver.message.common.AbstractAcceptMessage;

/**
 * 收到通知的确认 (no payload).
 */
public class ToClientNoticeRespMessage extends AbstractAcceptMessage {

	@Override
	public int getCommand() {
		return 0x80009001;
	}
}
