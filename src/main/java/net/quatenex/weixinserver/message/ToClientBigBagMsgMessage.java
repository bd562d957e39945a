/*
 * Packs several BagMsgMessage entries into one payload for a single recipient or group. getBytes
 * writes the recipient type and a 32-byte ID; a group also gets a 32-byte member hash and a
 * length-prefixed name. Then come the entry count, each entry behind its own 4-byte length, and
 * finally the count of messages still unsent. valueOf walks the same layout and rebuilds each
 * entry by passing its slice to a new BagMsgMessage. The constructor and valueOf both keep
 * bagMsgLengths index-aligned with bagMsgs.
 */
package net.quatenex.weixinserver.message;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.BagMsgMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 消息jar包<br>
 * 把多条消息打成一个包发给用户<br>
 * 
 */
public class ToClientBigBagMsgMessage extends AbstractMessage {

    private int toType;
    private String toId;
    private int groupNameLength;
    private String groupName;
    private String groupMemberHash;
    private int msgInBagCount;
    private List<BagMsgMessage> bagMsgs;
    /**
     * Lengths written ahead of each entry, taken from getMsgLength at build time; each entry's
     * getBytes must return that many bytes, or the receiver will split the bag at the wrong
     * points.
     */
    private List<Integer> bagMsgLengths;
    private int msgUnSendCount;

    public ToClientBigBagMsgMessage() {

    }

    /**
     * bagMsgs must not be null, since its size and each entry's length are read here.
     */
    public ToClientBigBagMsgMessage(int toType, String toId, String groupName, String groupMemberHash, List<BagMsgMessage> bagMsgs,
            int msgUnSendCount) {
        this.toType = toType;
        this.toId = toId;
        this.groupName = groupName;
        if (!CommonUtils.isEmpty(groupName)) {
            this.groupNameLength = CommonUtils.getBytes(groupName, "UTF-8").length;
        }
        this.groupMemberHash = groupMemberHash;
        this.bagMsgs = bagMsgs;
        this.msgInBagCount = bagMsgs.size();
        this.bagMsgLengths = new ArrayList<Integer>();
        for (BagMsgMessage msg : bagMsgs) {
            this.bagMsgLengths.add(msg.getMsgLength());
        }
        this.msgUnSendCount = msgUnSendCount;
    }

    @Override
    public String toString() {
        return "ToClientBigBagMsgMessage [toType=" + toType + ", toId=" + toId + ", groupName=" + groupName + ", groupNameLength="
                + groupNameLength + ", groupMemberHash=" + groupMemberHash + ", msgInBagCount=" + msgInBagCount + ", bagMsgs="
                + bagMsgs + ", bagMsgLengths=" + bagMsgLengths + ", msgUnSendCount=" + msgUnSendCount + "]";
    }

    @Override
    public byte[] getBytes() {
        try {
            if (groupName != null) {
                // Recomputed from the current name so the written length matches the name bytes
                // put below.
                groupNameLength = groupName.getBytes("UTF-8").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int msgLength = 0;

        for (BagMsgMessage msgMessage : bagMsgs) {
            msgLength += msgMessage.getMsgLength();
        }

        // 64 covers toId and the member hash, and 16 covers the four int fields. Two entries of 50
        // and 70 bytes with a 6-byte group name give 6+120+8+64+16 = 214. For a non-group
        // recipient the hash and name-length space goes unused, and the flip and copy return only
        // the written bytes.
        int allocate = groupNameLength + msgLength + 4 * bagMsgLengths.size() + 32 * 2 + 16;
        ByteBuffer byteBuffer = ByteBuffer.allocate(allocate);

        byteBuffer.putInt(this.toType);
        byteBuffer.put(CommonUtils.getBytes(toId, "UTF-8"));
        // Group fields are written only for the group type, and valueOf tests the same condition,
        // so both sides agree on where the entry count starts.
        if (this.toType == ToType.GROUP.getValue()) {
            byteBuffer.put(CommonUtils.getBytes(this.groupMemberHash, "UTF-8"));
            byteBuffer.putInt(this.groupNameLength);
            byteBuffer.put(CommonUtils.getBytes(this.groupName, "UTF-8"));
        }
        byteBuffer.putInt(this.msgInBagCount);

        for (int i = 0; i < bagMsgs.size(); i++) {
            byteBuffer.putInt(bagMsgLengths.get(i));
            byteBuffer.put(bagMsgs.get(i).getBytes());
        }

        byteBuffer.putInt(this.msgUnSendCount);

        byteBuffer.flip();
        byte[] result = new byte[byteBuffer.remaining()];
        byteBuffer.get(result);
        return result;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {

        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        this.toType = buffer.getInt();

        byte[] bs = new byte[32];
        buffer.get(bs);
        this.toId = CommonUtils.newString(bs, "UTF-8");
        if (this.toType == ToType.GROUP.getValue()) {

            bs = new byte[32];
            buffer.get(bs);
            this.groupMemberHash = CommonUtils.newString(bs, "UTF-8");

            groupNameLength = buffer.getInt();
            // Stops a name length larger than the remaining input from being read.
            if (groupNameLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            bs = new byte[groupNameLength];
            buffer.get(bs);
            this.groupName = CommonUtils.newString(bs, "UTF-8");
        }

        this.msgInBagCount = buffer.getInt();
        this.bagMsgs = new ArrayList<BagMsgMessage>();
        this.bagMsgLengths = new ArrayList<Integer>();
        // Each entry is read as a length and then that many bytes, so a bad length throws before
        // the following entries are misread.
        for (int i = 0; i < this.msgInBagCount; i++) {

            int length = buffer.getInt();
            if (length > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            this.bagMsgLengths.add(length);
            byte[] dd = new byte[length];
            buffer.get(dd);

            BagMsgMessage msgMessage = new BagMsgMessage();
            bagMsgs.add(msgMessage.valueOf(dd));
        }

        this.msgUnSendCount = buffer.getInt();

        return this;
    }

    public int getToType() {
        return toType;
    }

    public String getToId() {
        return toId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupMemberHash() {
        return groupMemberHash;
    }

    public int getMsgInBagCount() {
        return msgInBagCount;
    }

    public List<BagMsgMessage> getBagMsgs() {
        return bagMsgs;
    }

    public int getMsgUnSendCount() {
        return msgUnSendCount;
    }

    @Override
    public int getCommand() {
        return 4624;
    }
}
