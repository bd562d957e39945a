/*
 * HttpTypeResponse subclass with no state of its own; only the fixed value getCommand returns sets
 * it apart from its sibling response types.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

// 最新动态评论消息
public class CircleInfoRespMessage extends HttpTypeResponse {

    public CircleInfoRespMessage() {
    }

    public CircleInfoRespMessage(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147446778;
    }

}
