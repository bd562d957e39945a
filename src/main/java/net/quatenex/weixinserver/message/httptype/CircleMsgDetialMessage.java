/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 36869, which equals the
 * 0x9005 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 查询朋友圈消息详情  【0x9005】
 *
 */
public class CircleMsgDetialMessage extends HttpTypeRequest {

    public CircleMsgDetialMessage() {
        super();
    }

    public CircleMsgDetialMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 36869;
    }


}
