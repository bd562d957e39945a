/*
 * HttpTypeRequest carrying a string body; it only fixes the command code, 16452, which equals the
 * 0x4044 in its header.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 * 群聊修改昵称 【0x4044】
 *
 */
public class GroupUserNameModify extends HttpTypeRequest {

    public GroupUserNameModify() {
        super();
    }

    public GroupUserNameModify(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 16452;
    }

}
