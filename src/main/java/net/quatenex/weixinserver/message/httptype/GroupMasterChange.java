/*
 * HttpTypeRequest with a string body whose only own rule is its command code, 5634, the decimal
 * form of 0x1602.
 */
package net.quatenex.weixinserver.message.httptype;

import net.quatenex.weixinserver.message.common.HttpTypeRequest;

/**
 *  转让群聊 【0x1602】
 *
 */
public class GroupMasterChange extends HttpTypeRequest {
    public GroupMasterChange() {
        super();
    }

    public GroupMasterChange(String body) {
        super(body);
    }

    @Override
    public int getCommand() {
        return 5634;
    }

}
