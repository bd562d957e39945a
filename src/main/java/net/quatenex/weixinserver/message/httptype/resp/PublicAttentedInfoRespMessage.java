/*
 * Carries no data of its own; HttpTypeResponse handles construction with or without a separator,
 * and getCommand returns a fixed code.
 */
package net.quatenex.weixinserver.message.httptype.resp;

import net.quatenex.weixinserver.message.common.HttpTypeResponse;

//没有关注的公众号信息
public class PublicAttentedInfoRespMessage extends HttpTypeResponse {
    public PublicAttentedInfoRespMessage() {
    }

    public PublicAttentedInfoRespMessage(String seperator) {
        super(seperator);
    }

    public int getCommand() {
        return -2147446782;
    }

}
