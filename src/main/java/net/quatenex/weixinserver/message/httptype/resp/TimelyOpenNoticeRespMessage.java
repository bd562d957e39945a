/*
 * Adds no fields to HttpTypeResponse; both constructors go straight to the superclass, and
 * getCommand returns a constant code.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//时通消息未读消息总数
public class TimelyOpenNoticeRespMessage extends HttpTypeResponse {
	public TimelyOpenNoticeRespMessage() {
	}

	public TimelyOpenNoticeRespMessage(String seperator) {
		super(seperator);
	}

	@Override
	public int getCommand() {
		return -2147444327;
	}

}
