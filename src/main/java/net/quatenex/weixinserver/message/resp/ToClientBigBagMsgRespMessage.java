/*
 * Encodes and decodes a fixed 70-byte reply: an int target type, the target id and the user id as
 * 32-byte blocks, and a two-byte history flag. getBytes and valueOf use the same order. The string
 * conversion here goes through StringUtils rather than CommonUtils.
 */
package net.quatenex.weixinserver.message.resp;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * 发送大礼包消息
 * 
 */
public class ToClientBigBagMsgRespMessage extends AbstractMessage {

	/**
	 * Values for toType: 1 addresses a user and 2 a group. The class writes toType as given and
	 * does not check it.
	 */
	public static final int TOTYPE_USER = 1;
	public static final int TOTYPE_GROUP = 2;

	private int toType;

	private String toId;

	private String userId;

	private short isHistory;

	public ToClientBigBagMsgRespMessage() {
		super();
	}

	public ToClientBigBagMsgRespMessage(int toType, String toId, String userId, short isHistory) {
		super();
		this.toType = toType;
		this.toId = toId;
		this.userId = userId;
		this.isHistory = isHistory;
	}

	@Override
	public byte[] getBytes() {
		// 4 + 32 + 32 + 2 = 70 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(4 + 32 + 32
				+ 2);
		byteBuffer.putInt(toType);
		byteBuffer.put(StringUtils.getBytes(toId, "UTF-8"));
		byteBuffer.put(StringUtils.getBytes(userId, "UTF-8"));
		byteBuffer.putShort(isHistory);
		((Buffer) byteBuffer).flip();
		byte[] dst = new byte[byteBuffer.remaining()];
		byteBuffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		toType = byteBuffer.getInt();
		// One array is reused for both ids; each string is built before the next read overwrites
		// it.
		byte[] bs = new byte[32];
		byteBuffer.get(bs);
		toId = StringUtils.newString(bs, "UTF-8");
		byteBuffer.get(bs);
		userId = StringUtils.newString(bs, "UTF-8");
		isHistory = byteBuffer.getShort();
		return this;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public short getIsHistory() {
		return isHistory;
	}

	public void setIsHistory(short isHistory) {
		this.isHistory = isHistory;
	}

	/**
	 * Only the value 1 counts as history; any other short returns false.
	 */
	public boolean isHistory() {
		return isHistory == 1;
	}

	@Override
	public int getCommand() {
		return -2147479024;
	}
}
