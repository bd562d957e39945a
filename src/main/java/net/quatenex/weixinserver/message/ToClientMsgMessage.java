/*
 * Encodes one message forwarded to a user, with its content carried inline. The layout starts with
 * a 32-byte sender ID and the recipient type; group recipients add a 32-byte group ID, a 32-byte
 * member hash and a length-prefixed name. Then come the message type, the length-prefixed content
 * and the store type, and every non-TEXT type adds a short-prefixed file format. The send time in
 * milliseconds, a 32-byte message ID and a length-prefixed ext end the layout. getBytes and
 * valueOf follow the same order and test the same two conditions, so the group and format sections
 * appear on both sides or on neither.
 */
package net.quatenex.weixinserver.message;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Date;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 转发给用户的消息，在一个消息后面直接带上要消息内容<br>
 * 
 */
public class ToClientMsgMessage extends AbstractMessage {

    private String fromUserId;
    private int toType;// ToType
    // 群ID
    private String groupId;
    // 群成员列表hash
    private String groupMemberHash;
    private int groupNameLength;
    private String groupName;
    // 消息类型 MsgType
    private int msgType;
    /**
     * Set from content by the constructor; setContent does not update it, so both setters must be
     * called together.
     */
    private int contentLength;
    /**
     * Raw content bytes, written as given; valueOf replaces them only when the read length is
     * positive.
     */
    private byte[] content;
    private String fileFormat;
    /**
     * Holds the format's character count from the constructor or its byte count from valueOf;
     * getBytes writes a freshly computed byte count instead of this field.
     */
    private short fileFormatLength;
    // 自己定义id
    private String msgId;
    /**
     * Must be non-null before getBytes, which writes its epoch milliseconds.
     */
    private Date sendTime;
    // StoreType
    private int storeType;
    /**
     * In getBytes this only sizes the buffer; setExt sets it for non-empty strings, and the ext
     * bytes themselves decide the length that is written.
     */
    private int extLength;
    private String ext;

    /**
     * contentLength follows content and is 0 when it is null; extLength stays 0 because ext is
     * only set through setExt.
     */
    public ToClientMsgMessage(String fromUserId, int toType, String groupId, String groupMemberHash, String groupName, int msgType,
            byte[] content, String fileFormat, int storeType, Date sendTime, String msgId) {
        this.fromUserId = fromUserId;
        this.toType = toType;
        this.groupId = groupId;
        this.groupMemberHash = groupMemberHash;
        this.groupName = groupName;
        this.msgType = msgType;
        if (content == null) {
            this.contentLength = 0;
        } else {
            this.contentLength = content.length;
        }
        this.content = content;
        // A null or empty format becomes "", so the non-TEXT branch of getBytes has a string to
        // encode for instances built here.
        this.fileFormat = StringUtils.defaultIfEmpty(fileFormat, "");
        this.fileFormatLength = (short) this.fileFormat.length();
        this.storeType = storeType;
        this.sendTime = sendTime;
        this.msgId = msgId;
    }

    public ToClientMsgMessage() {
    }

    @Override
    public byte[] getBytes() {
        try {
            if (groupName != null) {
                // Recomputed so the allocation and the written name length reflect the current
                // groupName.
                groupNameLength = groupName.getBytes("UTF-8").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The fixed fields take 162 bytes: 32 fromUserId, 4 toType, 32 groupId, 32 hash, 4 name
        // length, 4 msgType, 4 content length, 4 storeType, 2 format length, 8 sendTime, 32 msgId,
        // 4 ext length. The other 26 of 188 are spare; the fileFormat bytes are added separately.
        // 100 bytes of content, a 6-byte group name and no ext or format allocate 294.
        int fileFormatBytesLength = 0;
        // Format bytes are counted only for non-TEXT types, the same condition under which they
        // are written below.
        if (this.msgType != MsgType.TEXT.getValue()) {
            fileFormatBytesLength = CommonUtils.getBytes(fileFormat, "UTF-8").length;
        }
        int size = contentLength + groupNameLength + extLength + fileFormatBytesLength + 188;

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.put(CommonUtils.getBytes(this.fromUserId, "UTF-8"));
        buffer.putInt(this.toType);
        // The group block is present only for the group type; for other types its 68 fixed bytes
        // stay spare in the allocation.
        if (this.toType == ToType.GROUP.getValue()) {
            buffer.put(CommonUtils.getBytes(this.groupId, "UTF-8"));
            buffer.put(CommonUtils.getBytes(groupMemberHash, "UTF-8"));
            buffer.putInt(this.groupNameLength);
            buffer.put(CommonUtils.getBytes(this.groupName, "UTF-8"));
        }
        buffer.putInt(this.msgType);
        buffer.putInt(this.contentLength);

        if (this.contentLength > 0) {
            buffer.put(content);
        }
        buffer.putInt(storeType);

        if (this.msgType != MsgType.TEXT.getValue()) {
            byte[] bst = CommonUtils.getBytes(fileFormat, "UTF-8");
            buffer.putShort((short) bst.length);
            buffer.put(bst);
        }
        // Written as a big-endian long of epoch milliseconds, from which valueOf rebuilds the
        // Date.
        buffer.putLong(this.sendTime.getTime());
        buffer.put(CommonUtils.getBytes(msgId, "UTF-8"));

        // With no ext a zero length is written; otherwise the length is the UTF-8 byte count of
        // ext itself.
        if (ext == null) {
            buffer.putInt(0);
        } else {
            byte[] extbytes = CommonUtils.getBytes(ext, "UTF-8");
            buffer.putInt(extbytes.length);
            buffer.put(extbytes);
        }
        // The flip and copy return only the written bytes, so spare space in the allocation never
        // reaches the caller.
        buffer.flip();

        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {

        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        byte[] bst = new byte[32];
        buffer.get(bst);
        this.fromUserId = CommonUtils.newString(bst, "UTF-8");

        this.toType = buffer.getInt();
        // Fields outside the branches taken, such as groupId for a non-group message, keep
        // whatever value this instance already held.
        if (this.toType == ToType.GROUP.getValue()) {
            bst = new byte[32];
            buffer.get(bst);
            this.groupId = CommonUtils.newString(bst, "UTF-8");
            bst = new byte[32];
            buffer.get(bst);
            this.groupMemberHash = CommonUtils.newString(bst, "UTF-8");
            groupNameLength = buffer.getInt();
            if (groupNameLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            bst = new byte[groupNameLength];
            buffer.get(bst);
            this.groupName = CommonUtils.newString(bst, "UTF-8");
        }
        this.msgType = buffer.getInt();
        this.contentLength = buffer.getInt();

        // Each length read from the input is checked against the remaining bytes before copying,
        // so a bad length throws BufferUnderflowException.
        if (contentLength > 0) {
            if (contentLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            bst = new byte[contentLength];
            buffer.get(bst);
            this.content = bst;
        }

        this.storeType = buffer.getInt();
        // The format section is read only for non-TEXT types, mirroring getBytes, so a TEXT
        // message goes straight to the send time.
        if (this.msgType != MsgType.TEXT.getValue()) {
            fileFormatLength = buffer.getShort();
            if (fileFormatLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            bst = new byte[fileFormatLength];
            buffer.get(bst);
            this.fileFormat = CommonUtils.newString(bst, "UTF-8");
        }

        long sendTimelong = buffer.getLong();
        this.sendTime = new Date(sendTimelong);

        // msgId takes a fixed 32 bytes, so the msgId encoded in getBytes must be that size for the
        // ext length to be found.
        bst = new byte[32];
        buffer.get(bst);
        this.msgId = CommonUtils.newString(bst, "UTF-8");

        this.extLength = buffer.getInt();
        if (extLength > 0) {
            if (extLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] bb = new byte[extLength];
            buffer.get(bb);
            this.ext = CommonUtils.newString(bb, "UTF-8");
        }
        return this;
    }

    public String getGroupMemberHash() {
        return groupMemberHash;
    }

    public void setGroupMemberHash(String groupMemberHash) {
        this.groupMemberHash = groupMemberHash;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getContentLength() {
        return contentLength;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public short getFileFormatLength() {
        return fileFormatLength;
    }

    public void setFileFormatLength(short fileFormatLength) {
        this.fileFormatLength = fileFormatLength;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupNameLength() {
        return groupNameLength;
    }

    public void setGroupNameLength(int groupNameLength) {
        this.groupNameLength = groupNameLength;
    }

    public String getExt() {
        return ext;
    }

    /**
     * A null or empty ext leaves extLength unchanged.
     */
    public void setExt(String ext) {
        this.ext = ext;
        if (!CommonUtils.isEmpty(ext)) {
            this.extLength = CommonUtils.getBytes(ext, "UTF-8").length;
        }
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    @Override
    public int getCommand() {
        return 4608;
    }

}
