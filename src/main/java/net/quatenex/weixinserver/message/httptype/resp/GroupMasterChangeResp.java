/*
 * Minimal HttpTypeResponse subclass whose only behaviour of its own is the constant returned from
 * getCommand and the separator-forwarding constructor.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class GroupMasterChangeResp extends HttpTypeResponse {

	public GroupMasterChangeResp() {
	}

	public GroupMasterChangeResp(String seperator) {
		super(seperator);
	}

	public int getCommand() {
		return -2147478014;
	}
}
