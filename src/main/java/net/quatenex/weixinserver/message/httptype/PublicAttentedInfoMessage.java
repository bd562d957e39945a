/*
 * HttpTypeRequest carrying a string body; its one rule is the command code 36866, the decimal form
 * of the header's 0x9002.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 查询已关注公共号信息  【0x9002】
 *
 */
public class PublicAttentedInfoMessage extends HttpTypeRequest {

    public PublicAttentedInfoMessage() {
        super();
    }

    public PublicAttentedInfoMessage(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 36866;
    }


}
