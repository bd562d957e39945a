/*
 * Like its sibling replies, this HttpTypeResponse subclass keeps no fields and reports a single
 * fixed value from getCommand.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//已关注的公众号消息
public class PublicOnlineMsgRespMessage extends HttpTypeResponse {
    public PublicOnlineMsgRespMessage() {
    }

    public PublicOnlineMsgRespMessage(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147446777;
    }

}
