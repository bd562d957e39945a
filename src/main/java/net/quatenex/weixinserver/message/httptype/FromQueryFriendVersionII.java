/*
 * HttpTypeRequest carrying a string body; its one rule is the command code 8449, the decimal form
 * of the header's 0x2101.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 根据好友用户名得到好友信息  【0x2101】
 *
 */
public class FromQueryFriendVersionII extends HttpTypeRequest {


    public FromQueryFriendVersionII() {
        super();
    }

    public FromQueryFriendVersionII(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 8449;
    }

}
