/*
 * HttpTypeRequest with a string body whose only own rule is its command code, 4355, the decimal
 * form of 0x1103.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * @ 消息  【0x1103】
 *
 */
public class GroupAtMessage extends HttpTypeRequest {

    public GroupAtMessage() {
        super();
    }

    public GroupAtMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 4355;
    }

}
