/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 5633, which equals the
 * 0x1601 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 显示群聊信息V2  【0x1601】
 *
 */
public class GroupDetailVersionII extends HttpTypeRequest {
    public GroupDetailVersionII(String body) {
        super(body);
    }
    public GroupDetailVersionII(){
        super();
    }
    @Override
    public int getCommand() {
        return 5633;
    }
}
