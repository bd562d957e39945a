/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 5379, which equals the
 * 0x1503 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 解散群聊 【0x1503】
 *
 */
public class GroupReleasedMessage extends HttpTypeRequest {

    public GroupReleasedMessage() {
        super();
    }

    public GroupReleasedMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 5379;
    }

}
