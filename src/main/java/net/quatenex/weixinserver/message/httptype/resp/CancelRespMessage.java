/*
 * Adds no fields to HttpTypeResponse; the one-argument constructor forwards the separator string,
 * and getCommand returns a fixed code.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

public class CancelRespMessage extends HttpTypeResponse {
    public CancelRespMessage() {
    }

    public CancelRespMessage(String seperator) {
        super(seperator);
    }

    @Override
    public int getCommand() {
        return -2147479292;
    }
}
