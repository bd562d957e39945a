/*
 * Response type with no fields of its own; it relies on HttpTypeResponse for construction and
 * supplies only a fixed command code.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class FromClientMsgReadedResp extends HttpTypeResponse {
    public FromClientMsgReadedResp() {
    }

    public FromClientMsgReadedResp(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147479295;
    }

}
