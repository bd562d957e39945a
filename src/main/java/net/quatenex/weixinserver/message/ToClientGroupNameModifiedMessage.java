/*
 * Encodes a group ID and its new name as a 32-byte ID followed by the UTF-8 name behind a 4-byte
 * length; valueOf reads them back in the same order. getBytes recomputes the name length from
 * groupName each time, so setGroupName needs no separate length update.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.offline.TextOfflineMessageAdapter;

/**
 * 群组名称发生变化时，通知各在线客户端<br>
 * 
 */
public class ToClientGroupNameModifiedMessage extends TextOfflineMessageAdapter {

    private String groupId;
    private int groupNameLength;
    private String groupName;

    public ToClientGroupNameModifiedMessage() {
    }

    public ToClientGroupNameModifiedMessage(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public byte[] getBytes() {
        // Any failure while encoding is logged and gives a null result, so callers must check for
        // null rather than catch an exception.
        try {
            byte[] grooupNameBst = null;
            if (groupName != null) {
                grooupNameBst = groupName.getBytes("UTF-8");
                this.groupNameLength = grooupNameBst.length;
            }

            // A 6-byte UTF-8 name gives 32 + 4 + 6 = 42 bytes. When groupName is null, the length
            // field keeps its earlier value, 0 on a freshly built instance.
            ByteBuffer buffer = ByteBuffer.allocate(32 + 4 + this.groupNameLength);

            // The encoded groupId must be 32 bytes to match the fixed-size read in valueOf.
            buffer.put(StringUtils.getBytes(this.groupId, "UTF-8"));
            buffer.putInt(this.groupNameLength);
            if (groupNameLength > 0) {
                buffer.put(grooupNameBst);
            }

            buffer.flip();

            byte[] result = new byte[buffer.remaining()];
            buffer.get(result);
            return result;
        } catch (Exception e) {
            log.error("", e);
            return null;
        }
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        byte[] bst = new byte[32];
        buffer.get(bst);
        this.groupId = StringUtils.newString(bst, "UTF-8");

        groupNameLength = buffer.getInt();
        // A zero or negative length leaves groupName as it was; a length past the end of the input
        // throws.
        if (groupNameLength > 0) {
            if (groupNameLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            bst = new byte[groupNameLength];
            buffer.get(bst);
            this.groupName = StringUtils.newString(bst, "UTF-8");
        }

        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public int getCommand() {
        return 16451;
    }
}
