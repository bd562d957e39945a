/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 39321, which equals the
 * 0x9999 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 即时通知消息  【0x9999】
 *
 */
public class TimelyOpenNoticeMessage extends HttpTypeRequest {

    public TimelyOpenNoticeMessage() {
        super();
    }

    public TimelyOpenNoticeMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 39321;
    }

}
