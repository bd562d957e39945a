/*
 * HttpTypeRequest carrying a string body; its one rule is the command code 36867, the decimal form
 * of the header's 0x9003.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 查询公共号消息列表  【0x9003】
 *
 */
public class PublicMsgDetailsMessage extends HttpTypeRequest {

    public PublicMsgDetailsMessage() {
        super();
    }

    public PublicMsgDetailsMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 36867;
    }

}
