/*
 * Empty extension of HttpTypeResponse apart from its constant command code and a constructor
 * passing the separator up to the superclass.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//公众号消息详情
public class PublicMsgDetailsRespMessage extends HttpTypeResponse {
    public PublicMsgDetailsRespMessage() {
    }

    public PublicMsgDetailsRespMessage(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147446781;
    }

}
