/*
 * Adds nothing to HttpTypeResponse except a fixed command code; the separator constructor simply
 * passes its argument up to the superclass.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//聊天状态
public class ChatStatusRespMessage extends HttpTypeResponse {
	public ChatStatusRespMessage(){}
	public ChatStatusRespMessage(String seperator) {
		super(seperator);
	}
	@Override
	public int getCommand() {
		return -2147478270;
	}

}
