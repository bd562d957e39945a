/*
 * Serializes a friend-verification record: a record id, the target user id and the requesting user
 * id as 32-byte fields, the creation time as epoch milliseconds, then a length-prefixed UTF-8
 * verification text. The constructor and setVerifyMessage derive content and verifyMessageLength
 * from verifyMessage. getBytes recomputes them from the text before writing, and valueOf fills
 * every field from a byte array and returns this instance.
 */
package net.quatenex.weixinserver.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Date;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class ToRequestFriendMessage extends AbstractMessage{
	// 待验证记录id
	private String id;
	private String userId; // 用户id
	private String fromUserId; //请求用户的id
	private Date creationTime; //创建时间
	private String verifyMessage; //验证信息
	/**
	 * UTF-8 bytes of verifyMessage; setContent changes only this array, not the text or the
	 * length.
	 */
	private byte[] content; //验证信息
	/**
	 * Byte count of the verification text, written as the length prefix.
	 */
	private int verifyMessageLength;

	public ToRequestFriendMessage() {
		super();
	}

	public ToRequestFriendMessage(String id, String userId, String fromUserId, Date creationTime, String verifyMessage) {
		super();
		this.id = id;
		this.userId = userId;
		this.fromUserId = fromUserId;
		this.creationTime = creationTime;
		this.verifyMessage = verifyMessage;
		if(verifyMessage!=null) {
			content = CommonUtils.getBytes(verifyMessage, "UTF-8");
		}
        if(content == null) {
        	this.verifyMessageLength = 0;
        } else {
        	this.verifyMessageLength = content.length;
        }
	}

	@Override
	public int getCommand() {
		return 6400;
	}

	@Override
	public byte[] getBytes() {
        try {
            byte[] content = null;
            if(verifyMessage!=null) {
            	content = verifyMessage.getBytes("UTF-8");
            	// Recomputing here keeps the prefix equal to the bytes written, even if the length
            	// field was set separately through setVerifyMessageLength.
            	this.verifyMessageLength = content.length;
            }
            // The capacity covers the fixed header plus the text, and flip trims the result to the
            // bytes actually written.
            ByteBuffer buff = ByteBuffer.allocate(this.verifyMessageLength + 110);
            buff.put(CommonUtils.getBytes(id, "UTF-8"));
            buff.put(CommonUtils.getBytes(userId, "UTF-8"));
            buff.put(CommonUtils.getBytes(fromUserId, "UTF-8"));
            // creationTime must be set, because a null value throws NullPointerException here,
            // which the catch turns into a null return.
            buff.putLong(creationTime.getTime());// 创建时间
            buff.putInt(verifyMessageLength);
            if(verifyMessageLength>0) {
            	buff.put(content);
            }
            buff.flip();
            byte[] bytes = new byte[buff.remaining()];
            buff.get(bytes);
            return bytes;
        } catch (Exception e) {
            // Failures print a stack trace and return null rather than propagating.
            e.printStackTrace();
            return null;
        }
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
        ByteBuffer buff = ByteBuffer.wrap(bytes);
        // One 32-byte scratch array is reused for all three ids; each id is decoded before the
        // next get overwrites the array.
        byte[] value = new byte[32];
        buff.get(value);
        this.id = CommonUtils.newString(value, "UTF-8");
        buff.get(value);
        this.userId = CommonUtils.newString(value, "UTF-8");
        buff.get(value);
        this.fromUserId = CommonUtils.newString(value, "UTF-8");
        long time = buff.getLong();
        this.creationTime = new Date(time);
        verifyMessageLength = buff.getInt();
        // A negative or oversized prefix fails before allocation, while a length of 0 is accepted
        // and allocates an empty array.
        if(verifyMessageLength < 0 || verifyMessageLength > buff.remaining()) {
        	throw new BufferUnderflowException();
        }
        content = new byte[verifyMessageLength];
        buff.get(content);
        if(content!=null) {
        	this.verifyMessage = CommonUtils.newString(content, "UTF-8");
        }
        return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public String getVerifyMessage() {
		return verifyMessage;
	}

	public void setVerifyMessage(String verifyMessage) {
		this.verifyMessage = verifyMessage;
		content = null;
		if(verifyMessage!=null) {
			content = CommonUtils.getBytes(verifyMessage, "UTF-8");
		}
        if(content == null) {
        	this.verifyMessageLength = 0;
        } else {
        	this.verifyMessageLength = content.length;
        }
	}


	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public int getVerifyMessageLength() {
		return verifyMessageLength;
	}

	public void setVerifyMessageLength(int verifyMessageLength) {
		this.verifyMessageLength = verifyMessageLength;
	}



}
