/*
 * HttpTypeRequest with a string body whose only own rule is its command code, 65534, the decimal
 * form of 0xFFFE.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 同步请求  【0xFFFE】
 *
 */
public class SyncCPCMessage extends HttpTypeRequest {



    public SyncCPCMessage() {
        super();
    }

    public SyncCPCMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 65534;
    }

}
