/*
 * A thin HttpTypeResponse subclass: both constructors defer to the superclass, and getCommand
 * returns the constant that identifies this reply.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

// 最新动态消息未读消息总数
public class CircleUnReadRespMessage extends HttpTypeResponse {

    public CircleUnReadRespMessage() {
    }

    public CircleUnReadRespMessage(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147446780;
    }

}
