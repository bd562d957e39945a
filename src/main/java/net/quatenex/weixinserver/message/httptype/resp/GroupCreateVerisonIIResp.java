/*
 * Both constructors defer entirely to HttpTypeResponse, and getCommand returns this reply's own
 * constant command code, which is all the class adds.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class GroupCreateVerisonIIResp extends HttpTypeResponse {

	public GroupCreateVerisonIIResp() {
	}

	public GroupCreateVerisonIIResp(String seperator) {
		super(seperator);

	}

	public int getCommand() {
		return -2147478256;
	}

}
