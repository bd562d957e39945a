/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 4354, which equals the
 * 0x1102 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 设置消息状态 【0x1102】
 *
 */
public class ToClientMsgStatusMessage extends HttpTypeRequest {

    public ToClientMsgStatusMessage() {
        super();
    }

    public ToClientMsgStatusMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 4354;
    }

}
