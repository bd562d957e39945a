/*
 * Passes the separator to HttpTypeResponse and otherwise adds only the command code that
 * getCommand returns for this reply type.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//群删除的回复
public class GroupReleasedRespMessage extends HttpTypeResponse {
	public GroupReleasedRespMessage() {
	}

	public GroupReleasedRespMessage(String seperator) {
		super(seperator);

	}

	@Override
	public int getCommand() {
		return -2147478269;
	}
}
