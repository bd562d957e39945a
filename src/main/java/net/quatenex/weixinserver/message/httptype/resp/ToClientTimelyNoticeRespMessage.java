/*
 * HttpTypeResponse subclass with no fields of its own; getCommand returns the constant code that
 * marks this reply type.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//时通的详细通知内容
public class ToClientTimelyNoticeRespMessage extends HttpTypeResponse {

	public ToClientTimelyNoticeRespMessage(){}
	
	public ToClientTimelyNoticeRespMessage(String seperator) {
		super(seperator);
	}

	@Override
	public int getCommand() {
		return -2147444328;
	}

}
