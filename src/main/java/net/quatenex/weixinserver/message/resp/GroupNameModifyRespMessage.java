/*
 * Encodes and decodes the reply to a group-name change as a record of one success byte (1 for
 * true, 0 for false) followed by the group id and the user id. getBytes and valueOf use the same
 * field order, and valueOf fills this instance and returns it.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

@SuppressWarnings("unused")
public class GroupNameModifyRespMessage extends AbstractMessage {

	/**
	 * TYPE_SUCCESS and TYPE_FAIL play no part in this class's encoding, which carries success as a
	 * boolean byte.
	 */
	public static final int TYPE_SUCCESS = 1;
	public static final int TYPE_FAIL = 2;

	private boolean success;

	private String groupId;

	private String userId;

	public GroupNameModifyRespMessage() {
		super();
	}

	public GroupNameModifyRespMessage(boolean success, String groupId, String userId) {
		super();
		this.success = success;
		this.groupId = groupId;
		this.userId = userId;
	}

	@Override
	public byte[] getBytes() {

		// The capacity is fixed at 65 bytes. If the encoded ids together exceed 64 bytes, put
		// throws BufferOverflowException; shorter ids give a shorter array after the flip.
		ByteBuffer byteBuffer = ByteBuffer.allocate(1 + 32 + 32);
		byteBuffer.put(success ? (byte) 1 : (byte) 0);
		byteBuffer.put(CommonUtils.getBytes(groupId, "UTF-8"));
		byteBuffer.put(CommonUtils.getBytes(userId, "UTF-8"));
		((Buffer) byteBuffer).flip();
		byte[] dst = new byte[byteBuffer.remaining()];
		byteBuffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		// Any byte other than 1 decodes as failure.
		success = byteBuffer.get() == 1;
		byte[] str = new byte[32];
		byteBuffer.get(str);
		groupId = CommonUtils.newString(str, "UTF-8");
		str = new byte[32];
		byteBuffer.get(str);
		userId = CommonUtils.newString(str, "UTF-8");
		return this;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int getCommand() {
		return -2147467198;
	}
}
