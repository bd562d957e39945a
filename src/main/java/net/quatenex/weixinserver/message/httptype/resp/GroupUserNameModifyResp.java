/*
 * Another fieldless HttpTypeResponse subclass; it differs from its siblings only in the constant
 * getCommand returns for it.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class GroupUserNameModifyResp extends HttpTypeResponse {
	public GroupUserNameModifyResp() {
	}

	public GroupUserNameModifyResp(String seperator) {
		super(seperator);
	}

	public int getCommand() {
		return -2147467196;
	}
}
