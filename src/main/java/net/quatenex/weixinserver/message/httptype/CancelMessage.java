/*
 * HttpTypeRequest with a string body whose only own rule is its command code, 4356, the decimal
 * form of 0x1104.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 撤消消息  【0x1104】
 *
 */
public class CancelMessage extends HttpTypeRequest {
    public CancelMessage(String body) {
        super(body);
    }

    public CancelMessage(){
        super();
    }

    @Override
    public int getCommand() {
        return 4356;
    }

}
