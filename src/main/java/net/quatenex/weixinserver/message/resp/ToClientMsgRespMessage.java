/*
 * Encodes and decodes a message-delivery acknowledgement: an int target type, the message id and
 * the user id as 32-byte blocks, then an 8-byte send time. getBytes always writes the 76-byte
 * form, while valueOf also accepts a 68-byte form without the time.
 */
package net.quatenex.weixinserver.message.resp;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

@SuppressWarnings("unused")
public class ToClientMsgRespMessage extends AbstractMessage {

	/**
	 * Values for toType: 1 for a user target and 2 for a group target; nothing here checks that
	 * toType is one of them.
	 */
	public static final int TOTYPE_USER = 1;
	public static final int TOTYPE_GROUP = 2;

	private int toType;

	private String msgId;

	private String userId;

	private long sendTime;

	public ToClientMsgRespMessage() {
		super();
	}

	public ToClientMsgRespMessage(int toType, String msgId, String userId, long sendTime) {
		super();
		this.toType = toType;
		this.msgId = msgId;
		this.userId = userId;
		this.sendTime = sendTime;
	}

	@Override
	public byte[] getBytes() {
		// 4 + 32 + 32 + 8 = 76 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(4 + 32 + 32 + 8);
		byteBuffer.putInt(toType);
		byteBuffer.put(StringUtils.getBytes(msgId, "UTF-8"));
		byteBuffer.put(StringUtils.getBytes(userId, "UTF-8"));
		byteBuffer.putLong(sendTime);
		((Buffer) byteBuffer).flip();
		byte[] dst = new byte[byteBuffer.remaining()];
		byteBuffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		toType = byteBuffer.getInt();
		byte[] str = new byte[32];
		byteBuffer.get(str);
		msgId = StringUtils.newString(str, "UTF-8");
		str = new byte[32];
		byteBuffer.get(str);
		userId = StringUtils.newString(str, "UTF-8");
		// 68 = 4 + 2 × 32. A record of exactly that length has no send time, so sendTime keeps its
		// previous value, which is 0 on a new instance.
		if (bytes.length > 68) {
			sendTime = byteBuffer.getLong();
		}
		return this;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	@Override
	public int getCommand() {
		return -2147479040;
	}
}
