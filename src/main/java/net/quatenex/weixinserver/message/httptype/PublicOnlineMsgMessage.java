/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 36871, which equals the
 * 0x9007 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 公共消息 线上发布消息 【0x9007】
 *
 */
public class PublicOnlineMsgMessage extends HttpTypeRequest {

    public PublicOnlineMsgMessage() {
        super();
    }

    public PublicOnlineMsgMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 36871;
    }


}
