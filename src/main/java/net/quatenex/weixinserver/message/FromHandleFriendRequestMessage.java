/*
 * A friend-request answer frame made of two 32-byte id slots followed by a big-endian int, 68
 * bytes in all.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * 处理好友请求: the user answering, the user who asked, and the answer (FriendRequestStateType value).
 */
public class FromHandleFriendRequestMessage extends AbstractMessage {
	private String userId;
	private String fromUserId;
	private int handleCode;

	/**
	 * The fields start as null and 0; the setters must fill them before getBytes is called.
	 */
	public FromHandleFriendRequestMessage() {
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(32 + 32 + 4);
		// The ids are written at their encoded length, but valueOf reads fixed 32-byte slots, so
		// the two layouts line up only when each id encodes to exactly 32 bytes.
		buffer.put(StringUtils.getBytes(userId, "UTF-8"));
		buffer.put(StringUtils.getBytes(fromUserId, "UTF-8"));
		buffer.putInt(handleCode);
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
		userId = StringUtils.newString(bs, "UTF-8");
		buffer.get(bs);
		fromUserId = StringUtils.newString(bs, "UTF-8");
		// handleCode is read from bytes 64 to 67.
		handleCode = buffer.getInt();
		return this;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setHandleCode(int handleCode) {
		this.handleCode = handleCode;
	}

	@Override
	public int getCommand() {
		return 0x2000;
	}
}
