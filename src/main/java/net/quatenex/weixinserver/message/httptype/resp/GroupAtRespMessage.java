/*
 * On top of HttpTypeResponse it adds only a fixed command code and a constructor that forwards the
 * separator to the superclass.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//群@提醒的回复
public class GroupAtRespMessage extends HttpTypeResponse {

	public GroupAtRespMessage() {
	}

	public GroupAtRespMessage(String seperator) {
		super(seperator);
	}

	@Override
	public int getCommand() {
		return -2147479293;
	}
}
