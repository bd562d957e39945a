/*
 * Serializes a friend-list reply. It starts with a 2-byte flag; only when the flag is 1 do a
 * 32-byte userId, a 4-byte friend count, one 32-byte id per friend and a 32-byte friendHash
 * follow. Any other flag value encodes and decodes as the bare 2-byte flag. setFriendUserIdList
 * keeps friendUserIdNum equal to the list size, and getBytes relies on that count matching the ids
 * it writes.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 获取服务器端好友列表消息
 */
public class FromQueryFriendRespMessage extends AbstractMessage {

    private short isNeedUpdateFriend;
    private String userId;
    private int friendUserIdNum;
    private List<String> friendUserIdList = new ArrayList<>();
    private String friendHash;

    @Override
    public byte[] getBytes() {
        // Capacity always covers the flag-1 layout; for example, 3 friends give 2 + 96 + 32 + 4 +
        // 32 = 166 bytes. With any other flag only 2 bytes are written, and the flip trims the
        // output to them.
        ByteBuffer buffer = ByteBuffer.allocate(2 + friendUserIdList.size() * 32 + 32 + 4 + 32);

        buffer.putShort(isNeedUpdateFriend);
        // userId, every friend id and friendHash must each encode to exactly 32 UTF-8 bytes;
        // longer values overflow the buffer, and shorter ones misalign the fixed-width fields the
        // decoder reads.
        if (isNeedUpdateFriend == 1) {
            buffer.put(CommonUtils.getBytes(userId, "UTF-8"));
            // The count is written as stored rather than taken from the list, so after
            // setFriendUserIdNum it must still equal friendUserIdList.size().
            buffer.putInt(friendUserIdNum);
            for (String uid : friendUserIdList) {
                buffer.put(CommonUtils.getBytes(uid, "UTF-8"));
            }
            buffer.put(CommonUtils.getBytes(friendHash, "UTF-8"));
        }
        ((Buffer) buffer).flip();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    @Override
    public AbstractMessage valueOf(byte[] in) {
        ByteBuffer buffer = ByteBuffer.wrap(in);
        isNeedUpdateFriend = buffer.getShort();
        if (isNeedUpdateFriend == 1) {
            // One 32-byte array is read into in turn for userId, each friend id and the hash.
            byte[] bs = new byte[32];
            buffer.get(bs);
            this.userId = CommonUtils.newString(bs, "UTF-8");
            friendUserIdNum = buffer.getInt();
            // The count comes from the input; if it exceeds the ids present, buffer.get throws
            // BufferUnderflowException. Ids are appended to the existing list, so decoding twice
            // into one instance accumulates them.
            for (int i = 0; i < friendUserIdNum; i++) {
                buffer.get(bs);
                friendUserIdList.add(CommonUtils.newString(bs, "UTF-8"));
            }
            buffer.get(bs);
            this.friendHash = CommonUtils.newString(bs, "UTF-8");
            return this;
        }
        return this;
    }
    public short getIsNeedUpdateFriend() {
        return isNeedUpdateFriend;
    }

    public void setIsNeedUpdateFriend(short isNeedUpdateFriend) {
        this.isNeedUpdateFriend = isNeedUpdateFriend;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFriendUserIdNum() {
        return friendUserIdNum;
    }

    public void setFriendUserIdNum(int friendUserIdNum) {
        this.friendUserIdNum = friendUserIdNum;
    }

    public List<String> getFriendUserIdList() {
        return friendUserIdList;
    }

    public void setFriendUserIdList(List<String> friendUserIdList) {
        // A null or empty list is ignored, leaving the old list and count in place; otherwise the
        // count is set to the new list's size.
        if (friendUserIdList == null || friendUserIdList.isEmpty()) {
            return;
        }
        this.friendUserIdNum = friendUserIdList.size();
        this.friendUserIdList = friendUserIdList;
    }

    public int getCommand() {
        return -2147475200;
    }

    public String getFriendHash() {
        return friendHash;
    }

    public void setFriendHash(String friendHash) {
        this.friendHash = friendHash;
    }

}
