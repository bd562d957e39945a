/*
 * Carries one user id as a fixed 32-byte field under command 0x80001900, written by getBytes and
 * read back by valueOf.
 */
package net.quatenex.weixinserver.message.resp;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * 收到好友请求的确认: the user whose request was received.
 */
public class ToRequestFriendRespMessage extends AbstractMessage {
	private String fromUserId;

	public ToRequestFriendRespMessage() {
	}

	public ToRequestFriendRespMessage(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	@Override
	public byte[] getBytes() {
		// The field is always 32 bytes: a shorter id is followed by the zero bytes of the new
		// buffer.
		ByteBuffer buffer = ByteBuffer.allocate(32);
		byte[] idBytes = StringUtils.getBytes(fromUserId, "UTF-8");
		// An id longer than 32 bytes is cut to its first 32.
		buffer.put(idBytes, 0, Math.min(idBytes.length, buffer.capacity()));
		((Buffer) buffer).clear();
		byte[] dst = new byte[buffer.remaining()];
		buffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		byte[] bs = new byte[32];
		buffer.get(bs);
		fromUserId = StringUtils.newString(bs, "UTF-8");
		return this;
	}

	@Override
	public int getCommand() {
		return 0x80001900;
	}
}
