/*
 * HttpTypeResponse subclass that contributes nothing but a constant from getCommand; the separator
 * constructor forwards its argument to the superclass.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class FromQueryFriendVersionIIResp extends HttpTypeResponse {
    public FromQueryFriendVersionIIResp() {
    }

    public FromQueryFriendVersionIIResp(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147475199;
    }

}
