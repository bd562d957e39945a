/*
 * Carries a request to change a friend's remark name as a binary record: a 32-byte user id, a
 * 32-byte friend id, an int-prefixed UTF-8 remark, then whatever extension data the VersionMessage
 * parent writes and reads. getBytes and valueOf must walk these fields in the same order, and the
 * parent's putInByte and getFromByte calls come last in each.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.VersionMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class FriendRemarkNameModifyMessage extends VersionMessage {
	private String userId;
	private String friendId;
	private String remarkName;
	private int remarkLength;

	public FriendRemarkNameModifyMessage(){
	    
	}
	
	/**
	 * remarkLength stays 0 for an empty remark, so getBytes then writes a zero prefix and no
	 * remark bytes.
	 */
	public FriendRemarkNameModifyMessage(String userId, String friendId, String remarkName){
		this.userId = userId;
		this.friendId = friendId;
		this.remarkName = remarkName;
		if(!CommonUtils.isEmpty(remarkName)){
			this.remarkLength = CommonUtils.getBytes(remarkName, "UTF-8").length;
		}
	}
	
	@Override
	public byte[] getBytes() {
		// 68 is two 32-byte ids plus the 4-byte remark prefix, which matches the fixed 32-byte
		// reads in valueOf. extByteLength() reserves room for the parent's trailing data.
		ByteBuffer buffer = ByteBuffer.allocate(68 + remarkLength + extByteLength());
		buffer.put(StringUtils.getBytes(userId, "UTF-8"));
		buffer.put(StringUtils.getBytes(friendId, "UTF-8"));
		buffer.putInt(remarkLength);
		if(remarkLength>0){
			buffer.put(StringUtils.getBytes(remarkName, "UTF-8"));
		}
		
		// The parent's extension bytes go after the remark, which is the same point where valueOf
		// hands the buffer to getFromByte.
		putInByte(buffer);
		buffer.flip();
		
		byte[] b = new byte[buffer.remaining()];
		
		buffer.get(b);
		
		return b;
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		
		// Both ids are read as fixed 32-byte blocks regardless of content, so a sender must pad or
		// fill each id to exactly that width.
		byte[] tmp = new byte[32];
		
		buffer.get(tmp);
		userId = StringUtils.newString(tmp, "UTF-8");
		
		tmp = new byte[32];
		buffer.get(tmp);
		friendId = StringUtils.newString(tmp, "UTF-8");
		
		remarkLength = buffer.getInt();
		if(remarkLength>0){
			if(remarkLength > buffer.remaining()){
				throw new BufferUnderflowException();
			}
			tmp = new byte[remarkLength];
			
			buffer.get(tmp);
			remarkName = StringUtils.newString(tmp, "UTF-8");
		}
		
		//构建超出byte长度的扩展属性
		getFromByte(buffer);
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	@Override
	public int getCommand() {
		return 0x4035;
	}
	

}
