/*
 * Holds no fields beyond HttpTypeResponse; construction passes any separator to the superclass,
 * and getCommand identifies the message by a constant.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

// 最新动态消息详情消息
public class CircleMsgDetialRespMessage extends HttpTypeResponse {

    public CircleMsgDetialRespMessage() {
    }

    public CircleMsgDetialRespMessage(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147446779;
    }

}
