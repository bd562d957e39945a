/*
 * Builds and parses a notice sent to a client: a notice type, an optional target id, a prompt text
 * and an optional extension text. The constructor and setExt store the UTF-8 byte lengths that
 * getBytes uses both to size the buffer and as length prefixes, so the text fields should be set
 * through them before serializing. valueOf reads the same layout back into this instance and
 * returns it.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * <pre>
 * 	通用通知消息
 * </pre>
 *
 */
public class ToClientNoticeMessage extends AbstractMessage{

    // 通知类型
    private int noticeType;
    // 扩展字段
    private String ext;
    /**
     * UTF-8 byte length of ext, kept in step with ext by setExt; zero means no extension bytes are
     * written.
     */
    private int extlength;
    private String targetId;
    /**
     * Flag written on the wire: 1 when targetId is non-empty, else 0; the 32-byte id follows only
     * when the flag is set.
     */
    private short hasTargetId;
    private String promptMessage;
    private int promptMessageLength;

    public ToClientNoticeMessage() {
    }

    public ToClientNoticeMessage(int noticeType, String targetId, String promptMessage) {
        super();
        this.noticeType = noticeType;
        this.targetId = targetId;
        if(!CommonUtils.isEmpty(targetId)) {
        	hasTargetId = 1;
        } else {
        	hasTargetId = 0;
        }
        this.promptMessage = promptMessage;
        if(!CommonUtils.isEmpty(promptMessage)) {
        	// The length is counted in UTF-8 bytes, not characters, so a two-character Chinese
        	// prompt gives 6; an empty prompt leaves the field at 0.
        	promptMessageLength = CommonUtils.getBytes(promptMessage, "UTF-8").length;
        }
    }

    @Override
    public int getCommand() {
        return 36865;
    }

    @Override
    public byte[] getBytes() {
        try {
            // 长度 =
            // 通知类型4，用户是否为空short，用户32，消息内容长度4，消息内容，扩展字段长度4，扩展字段
            ByteBuffer buff = ByteBuffer.allocate(4 + 2 + 32 + 4 + promptMessageLength + 4 + extlength);
            buff.putInt(noticeType);
            buff.putShort(hasTargetId);
            if(hasTargetId != 0) {
            	buff.put(CommonUtils.getBytes(targetId, "UTF-8"));
            }
            buff.putInt(promptMessageLength);
            if(promptMessageLength > 0) {
            	buff.put(CommonUtils.getBytes(promptMessage, "UTF-8"));
            }
            buff.putInt(extlength);
            if(extlength > 0) {
	            buff.put(CommonUtils.getBytes(ext, "UTF-8"));
            }
            buff.flip();
            byte[] bytes = new byte[buff.remaining()];
            buff.get(bytes);
            return bytes;
        } catch (Exception e) {
            // Any failure is logged, and the method returns null instead of throwing.
            log.error("", e);
        }
        return null;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {
        ByteBuffer buff = ByteBuffer.wrap(bytes);

        noticeType = buff.getInt();
        hasTargetId = buff.getShort();
        byte[] targetIdBinary = new byte[32];
        // Only a flag of exactly 1 reads the id; any other value leaves targetId as it was.
        if(hasTargetId == (short)1) {
	        buff.get(targetIdBinary);
	        targetId = StringUtils.newString(targetIdBinary, "UTF-8");
        }
        promptMessageLength = buff.getInt();
        if(promptMessageLength > 0) {
	        // Checking the length against what remains before allocating makes a corrupt prefix
	        // fail with BufferUnderflowException.
	        if(promptMessageLength > buff.remaining()) {
	            throw new BufferUnderflowException();
	        }
	        byte[] promptMessageBytes = new byte[promptMessageLength];
	        buff.get(promptMessageBytes);
	        promptMessage = StringUtils.newString(promptMessageBytes, "UTF-8");
        }
        extlength = buff.getInt();
        if(extlength > 0) {
	        if(extlength > buff.remaining()) {
	            throw new BufferUnderflowException();
	        }
	        byte[] extBytes = new byte[extlength];
	        buff.get(extBytes);
	        ext = StringUtils.newString(extBytes, "UTF-8");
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

	public void setExt(String ext) {
		this.ext = ext;
		if(!CommonUtils.isEmpty(ext)) {
			extlength = CommonUtils.getBytes(ext, "UTF-8").length;
		} else {
			extlength = 0;
		}
	}


}
