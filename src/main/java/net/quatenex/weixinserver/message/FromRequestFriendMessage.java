/*
 * Carries a friend request as a binary record: a 32-byte target user id, a 32-byte requesting user
 * id, then an int-prefixed UTF-8 verification message. verifyMessage and its encoded bytes in
 * content are kept in step by the constructor, setVerifyMessage and valueOf. setContent updates
 * only the length, and getBytes writes content, not verifyMessage. valueOf parses in the same
 * order as getBytes and returns this instance.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class FromRequestFriendMessage extends AbstractMessage {

	private String toUserId;
	private String fromUserId;
	private String verifyMessage;
	private byte[] content;
	private int contentLength;  //邀请理由长度
	
	public FromRequestFriendMessage(){
	    
	}
	
	/**
	 * A null verifyMessage leaves content null and contentLength 0. A message "hi" gives 2 bytes,
	 * so getBytes produces a 68 + 2 = 70-byte record.
	 */
	public FromRequestFriendMessage(String toUserId, String fromUserId, String verifyMessage){
		this.toUserId = toUserId;
		this.fromUserId = fromUserId;
		this.verifyMessage = verifyMessage;
		if(verifyMessage!=null){
			this.content = StringUtils.getBytes(verifyMessage, "UTF-8");
		}
		if(content==null){
			contentLength = 0;
		}else{
			contentLength = content.length;
		}
	}
	
	@Override
	public byte[] getBytes() {
		// 68 covers the two 32-byte ids and the 4-byte length prefix.
		ByteBuffer buffer = ByteBuffer.allocate(68 + contentLength);
		buffer.put(CommonUtils.getBytes(toUserId, "UTF-8"));
		buffer.put(CommonUtils.getBytes(fromUserId, "UTF-8"));
		
		buffer.putInt(contentLength);
		if(contentLength > 0){
			buffer.put(content);
		}
		
		buffer.flip();
		
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		
		return b;
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		
		byte[] tmp = new byte[32];
		buffer.get(tmp);
		toUserId = CommonUtils.newString(tmp, "UTF-8");
		
		buffer.get(tmp);
		fromUserId = CommonUtils.newString(tmp, "UTF-8");
		
		contentLength = buffer.getInt();
		// A zero length passes this check and yields an empty content array. content is never null
		// after this point, so verifyMessage is always reassigned from it.
		if(contentLength > buffer.remaining()){
			throw new BufferUnderflowException();
		}
		content = new byte[contentLength];
		
		buffer.get(content);
		if(content!=null){
			verifyMessage = CommonUtils.newString(content, "UTF-8");
		}
		
		return this;
	}

	public String getToUserId() {
		return toUserId;
	}
	
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    /**
     * content is cleared first so that a null message cannot leave stale bytes behind, and
     * contentLength is then derived from the new bytes.
     */
    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
        this.content = null;
        if(verifyMessage!=null){
            this.content = CommonUtils.getBytes(verifyMessage, "UTF-8");
        }
        if(content==null){
            contentLength = 0;
        }else{
            contentLength = content.length;
        }
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        // Only the raw bytes and their length change here. verifyMessage keeps its old text.
        this.content = content;
        this.contentLength = content == null ? 0 : content.length;
    }

	@Override
	public int getCommand() {
		return 0x1800;
	}
	
}
