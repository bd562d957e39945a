/*
 * No state beyond HttpTypeResponse: the separator goes to the superclass, and getCommand yields a
 * fixed code identifying this reply.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class GroupDetailVersionIIResp extends HttpTypeResponse {

	public GroupDetailVersionIIResp() {
	}

	public GroupDetailVersionIIResp(String seperator) {
		super(seperator);
	}

	public int getCommand() {
		return -2147478015;
	}

}
