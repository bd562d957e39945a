/*
 * Encodes a notice addressed to a list of users, with an optional target ID, an optional prompt
 * and an optional extension string. getBytes writes the notice type and the user count, then a
 * 32-byte slot per user ID. Next come a 2-byte flag, with a 32-byte target when it is set, and
 * then the prompt and ext, each behind a 4-byte length; valueOf reads the same sequence back. The
 * constructor, setToUserIds and setExt derive the count and length fields from the strings, so use
 * them to change those fields.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 客户端打开了应用通知后发送消息给微信服务器<br>
 * 
 */
public class OpenNoticeMessage extends AbstractMessage {

    private int noticeType;
    /**
     * Each ID is expected to encode to exactly 32 bytes, since valueOf slices the list back out in
     * fixed 32-byte steps.
     */
    private List<String> toUserIds;
    private int userNum;
    private String targetId;
    /**
     * 1 when targetId is non-empty, else 0; the constructor sets only these two values.
     */
    private short hasTargetId; // 是否有targetId
    private String promptMessage; // 提示消息内容
    private int promptMessageLength; // 提示消息内容长度
    private String ext;
    private int extlength = 0;

    public OpenNoticeMessage() {
    }

    public OpenNoticeMessage(int noticeType, List<String> toUserIds, String targetId, String promptMessage) {
        this.noticeType = noticeType;
        this.toUserIds = toUserIds;
        if (toUserIds != null) {
            this.userNum = toUserIds.size();
        }
        this.targetId = targetId;
        if (!CommonUtils.isEmpty(this.targetId)) {
            this.hasTargetId = 1;
        } else {
            this.hasTargetId = 0;
        }

        this.promptMessage = promptMessage;
        if (!CommonUtils.isEmpty(this.promptMessage)) {
            this.promptMessageLength = CommonUtils.getBytes(this.promptMessage, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // Reserves the 32 target bytes even when there is no target; the flip and copy below
        // return only what was written. With 2 users, a 10-byte prompt, no target and no ext, this
        // allocates 124 bytes and returns 92.
        ByteBuffer byteBuffer = ByteBuffer.allocate(8 + 32 * userNum + 2 + 32 + 4
                + promptMessageLength + 4 + extlength);
        byteBuffer.putInt(noticeType);
        byteBuffer.putInt(userNum);
        if (userNum > 0) {
            for (String toUserId : toUserIds) {
                byte[] ids = CommonUtils.getBytes(toUserId, "UTF-8");
                byteBuffer.put(ids);
            }
        }

        byteBuffer.putShort(hasTargetId);
        // Any non-zero flag writes the target, while valueOf reads it only when the flag is
        // exactly 1; the two agree for the values the constructor sets.
        if (hasTargetId != 0) {
            byte[] bst = CommonUtils.getBytes(targetId, "UTF-8");
            byteBuffer.put(bst);
        }

        byteBuffer.putInt(promptMessageLength);
        if (promptMessageLength > 0) {
            byte[] bst = CommonUtils.getBytes(promptMessage, "UTF-8");
            byteBuffer.put(bst);
        }

        byteBuffer.putInt(extlength);
        if (extlength > 0) {
            byteBuffer.put(CommonUtils.getBytes(ext, "UTF-8"));
        }

        byteBuffer.flip();

        byte[] result = new byte[byteBuffer.remaining()];
        byteBuffer.get(result);
        return result;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {

        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        noticeType = buffer.getInt();
        userNum = buffer.getInt();

        if (userNum > 0) {
            // When the count is 0 or less, toUserIds keeps whatever value it had, null on a fresh
            // instance.
            toUserIds = new ArrayList<String>();

            byte[] bst = new byte[32];
            for (int i = 0; i < userNum; i++) {
                buffer.get(bst);
                toUserIds.add(StringUtils.newString(bst, "UTF-8"));
            }
        }

        hasTargetId = buffer.getShort();

        // Reading the 32 target bytes only under the flag keeps the prompt length in the right
        // place whether or not a target was sent.
        byte[] bst = new byte[32];
        if (hasTargetId == 1) {

            buffer.get(bst);
            this.targetId = StringUtils.newString(bst, "UTF-8");
        }

        promptMessageLength = buffer.getInt();
        if (promptMessageLength > 0) {
            // The prompt and ext lengths are checked against the remaining input, so a bad length
            // throws instead of reading past the end.
            if (promptMessageLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            bst = new byte[promptMessageLength];
            buffer.get(bst);
            this.promptMessage = StringUtils.newString(bst, "UTF-8");
        }

        extlength = buffer.getInt();
        if (extlength > 0) {
            if (extlength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] extbst = new byte[extlength];
            buffer.get(extbst);
            this.ext = StringUtils.newString(extbst, "UTF-8");
        }

        return this;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public String getExt() {
        return ext;
    }

    public List<String> getToUserIds() {
        return toUserIds;
    }

    public void setToUserIds(List<String> toUserIds) {
        this.toUserIds = toUserIds;
        this.userNum = toUserIds != null ? toUserIds.size() : 0;
    }

    public void setExt(String ext) {
        this.ext = ext;
        if (!CommonUtils.isEmpty(ext)) {
            this.extlength = CommonUtils.getBytes(ext, "UTF-8").length;
        } else {
            this.extlength = 0;
        }
    }

    @Override
    public int getCommand() {
        return 36864;
    }

}
