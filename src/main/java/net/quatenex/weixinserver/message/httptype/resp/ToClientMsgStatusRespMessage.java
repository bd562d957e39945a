/*
 * Defines only a fixed command code on top of HttpTypeResponse, with a no-argument constructor and
 * one that forwards the separator.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class ToClientMsgStatusRespMessage extends HttpTypeResponse {
	public ToClientMsgStatusRespMessage(){}
	public ToClientMsgStatusRespMessage(String seperator) {
		super(seperator);
	}

	@Override
	public int getCommand() {
		return -2147479294;
	}

}
