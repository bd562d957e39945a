/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 36870, which equals the
 * 0x9006 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 查询朋友圈信息  【0x9006】
 *
 */
public class CircleInfoMessage extends HttpTypeRequest {

    public CircleInfoMessage() {
        super();
    }

    public CircleInfoMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 36870;
    }

}
