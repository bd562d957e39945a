/*
 * Encodes and decodes a group-exit reply: a success byte, three 32-byte fields (group id, user id,
 * group hash), then an int length followed by that many UTF-8 bytes of icon. The constructor
 * computes iconLen from the icon so that getBytes can size its buffer. valueOf reads the icon part
 * only when the record is longer than its 97-byte fixed head, so records without the trailing
 * length still decode.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

@SuppressWarnings("unused")
public class GroupExitRespMessage extends AbstractMessage {

	private boolean success;

	private String groupId;

	private String userId;

	private String groupHash;

	// 班级图标
	private String icon;

	/**
	 * Byte length of the UTF-8 icon, left at 0 when the icon is empty; getBytes relies on it
	 * matching the icon set by the constructor.
	 */
	private int iconLen;

	public GroupExitRespMessage() {
		super();
	}

	public GroupExitRespMessage(boolean success, String groupId, String userId, String groupHash, String icon) {
		super();
		this.success = success;
		this.groupId = groupId;
		this.userId = userId;
		this.groupHash = groupHash;
		this.icon = icon;
		if (!CommonUtils.isEmpty(icon)) {
			this.iconLen = CommonUtils.getBytes(icon, "UTF-8").length;
		}

	}

	@Override
	public byte[] getBytes() {

		// One success byte, three 32-byte fields, a 4-byte length and the icon bytes; with no icon
		// the total is 101.
		ByteBuffer byteBuffer = ByteBuffer.allocate(1 + 32 + 32
				+ 32 + 4 + iconLen);
		byteBuffer.put(success ? (byte) 1 : (byte) 0);
		byteBuffer.put(CommonUtils.getBytes(groupId, "UTF-8"));
		byteBuffer.put(CommonUtils.getBytes(userId, "UTF-8"));
		byteBuffer.put(CommonUtils.getBytes(groupHash, "UTF-8"));
		// 图标
		byteBuffer.putInt(iconLen);
		if (iconLen > 0) {
			byteBuffer.put(CommonUtils.getBytes(icon, "UTF-8"));
		}
		((Buffer) byteBuffer).flip();
		byte[] dst = new byte[byteBuffer.remaining()];
		byteBuffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		success = byteBuffer.get() == 1;
		byte[] str = new byte[32];
		byteBuffer.get(str);
		groupId = CommonUtils.newString(str, "UTF-8");
		// A fresh array is used for userId, and the hash read below then reuses that array.
		str = new byte[32];
		byteBuffer.get(str);
		userId = CommonUtils.newString(str, "UTF-8");
		byteBuffer.get(str);
		groupHash = CommonUtils.newString(str, "UTF-8");
		// 97 = 1 + 3 × 32, the size of the fixed head; any bytes beyond it are taken to start with
		// the icon length.
		if (bytes.length > 97) {
			iconLen = byteBuffer.getInt();
			if (iconLen > 0) {
				// Checked up front, so a declared length larger than what remains fails as an
				// underflow before any array is allocated.
				if (iconLen > byteBuffer.remaining()) {
					throw new BufferUnderflowException();
				}
				byte[] classIconBytes = new byte[iconLen];
				byteBuffer.get(classIconBytes);
				this.icon = CommonUtils.newString(classIconBytes, "UTF-8");
			}
		}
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

	public String getGroupHash() {
		return groupHash;
	}

	public void setGroupHash(String groupHash) {
		this.groupHash = groupHash;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public int getCommand() {
		return -2147478271;
	}
}
