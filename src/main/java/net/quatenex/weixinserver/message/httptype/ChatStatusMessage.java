/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 5378, which equals the
 * 0x1502 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 本地用户聊天状态变化  【0x1502】
 *
 */
public class ChatStatusMessage extends HttpTypeRequest {

    public ChatStatusMessage() {
        super();
    }

    public ChatStatusMessage(String body) {
        super(body);
    }


    @Override
    public int getCommand() {
        return 5378;
    }
}
