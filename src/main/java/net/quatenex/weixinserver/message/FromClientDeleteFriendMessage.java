/*
 * A delete-friend message whose body is the friend's user id in a 32-byte slot, registered in
 * AbstractMessage's map under its command.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * 删除好友: the friend to delete.
 */
public class FromClientDeleteFriendMessage extends AbstractMessage {
	private String friendUserId;

	public FromClientDeleteFriendMessage() {
	}

	public FromClientDeleteFriendMessage(String friendUserId) {
		this.friendUserId = friendUserId;
	}

	@Override
	public byte[] getBytes() {
		// The id must encode to at most 32 bytes; flip then trims the result to the bytes actually
		// written.
		ByteBuffer buffer = ByteBuffer.allocate(32);
		buffer.put(StringUtils.getBytes(friendUserId, "UTF-8"));
		((Buffer) buffer).flip();
		byte[] dst = new byte[buffer.remaining()];
		buffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		// valueOf always reads 32 bytes, so a shorter array throws and fromBytes returns null.
		byte[] bs = new byte[32];
		buffer.get(bs);
		friendUserId = StringUtils.newString(bs, "UTF-8");
		return this;
	}

	@Override
	public int getCommand() {
		return 0x4032;
	}
}
