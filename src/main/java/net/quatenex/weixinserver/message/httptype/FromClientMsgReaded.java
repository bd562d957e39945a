/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 4353, which equals the
 * 0x1101 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 设置聊天消息状态为已读  【0x1101】
 *
 */
public class FromClientMsgReaded extends HttpTypeRequest {

    public FromClientMsgReaded() {
        super();
    }

    public FromClientMsgReaded(String body) {
        super(body);
    }


    @Override
    public int getCommand() {
        return 4353;
    }
}
