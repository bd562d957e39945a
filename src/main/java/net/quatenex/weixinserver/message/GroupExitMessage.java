/*
 * A group-exit frame of two 32-byte slots, the group id followed by the user id, 64 bytes in all.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * 退出群组: the group id and the user who leaves.
 */
public class GroupExitMessage extends AbstractMessage {
	private String groupId;
	private String userId;

	public GroupExitMessage() {
	}

	public GroupExitMessage(String groupId, String userId) {
		this.groupId = groupId;
		this.userId = userId;
	}

	@Override
	public byte[] getBytes() {
		// Each id must encode to exactly 32 bytes for the getBytes output to match the fixed slots
		// that valueOf reads; a longer id overflows the buffer.
		ByteBuffer buffer = ByteBuffer.allocate(32 + 32);
		buffer.put(StringUtils.getBytes(groupId, "UTF-8"));
		buffer.put(StringUtils.getBytes(userId, "UTF-8"));
		((Buffer) buffer).flip();
		byte[] dst = new byte[buffer.remaining()];
		buffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		byte[] bs = new byte[32];
		buffer.get(bs);
		groupId = StringUtils.newString(bs, "UTF-8");
		buffer.get(bs);
		userId = StringUtils.newString(bs, "UTF-8");
		return this;
	}

	@Override
	public int getCommand() {
		// The key under which AbstractMessage's registry maps incoming data to this class.
		return 0x1501;
	}
}
