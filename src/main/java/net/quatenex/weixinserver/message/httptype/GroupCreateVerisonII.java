/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 5392, which equals the
 * 0x1510 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 创建群聊V2 【0x1510】
 *
 */
public class GroupCreateVerisonII extends HttpTypeRequest {

    public GroupCreateVerisonII() {
        super();
    }

    public GroupCreateVerisonII(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 5392;
    }

}
