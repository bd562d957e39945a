/*
 * Asks for a user's friend data as a fixed 64-byte record: a 32-byte user id followed by a 32-byte
 * hash of the current friend id set. With no constructor arguments, both fields are set through
 * setters before getBytes. valueOf reads the two blocks in the same order and returns this
 * instance.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

public class FromQueryFriendMessage extends AbstractMessage {
	
	private String userId;	//查询用户的id
	private String friendHash;  //当前用户的好友id集合hash值
	
	@Override
	public byte[] getBytes() {
		// 64 bytes hold the two 32-byte fields, so each must encode to at most 32 bytes or the put
		// overflows.
		ByteBuffer buffer = ByteBuffer.allocate(64);
		buffer.put(StringUtils.getBytes(userId, "UTF-8"));
		buffer.put(StringUtils.getBytes(friendHash, "UTF-8"));
		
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
		userId = StringUtils.newString(tmp, "UTF-8");
		
		// The same 32-byte array is refilled for the second field after the first has already been
		// turned into a string.
		buffer.get(tmp);
		friendHash = StringUtils.newString(tmp, "UTF-8");
		
		return this;
	}
	
	@Override
	public int getCommand() {
		return 0x2100;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFriendHash() {
		return friendHash;
	}

	public void setFriendHash(String friendHash) {
		this.friendHash = friendHash;
	}

}
