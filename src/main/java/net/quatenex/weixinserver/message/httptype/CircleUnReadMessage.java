/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 36868, which equals the
 * 0x9004 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 查询未读朋友圈  【0x9004】
 *
 */
public class CircleUnReadMessage extends HttpTypeRequest {

    public CircleUnReadMessage() {
        super();
    }

    public CircleUnReadMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 36868;
    }

}
