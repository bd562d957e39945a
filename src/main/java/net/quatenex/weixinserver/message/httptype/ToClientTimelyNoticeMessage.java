/*
 * HttpTypeRequest carrying a string body; its one rule is the command code 39320, the decimal form
 * of the header's 0x9998.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 发给客户端的即时通知消息   【0x9998】
 *
 */
public class ToClientTimelyNoticeMessage extends HttpTypeRequest {

    public ToClientTimelyNoticeMessage() {
        super();
    }

    public ToClientTimelyNoticeMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 39320;
    }

}
