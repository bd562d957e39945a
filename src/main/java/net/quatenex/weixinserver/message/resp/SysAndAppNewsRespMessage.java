/*
 * Wraps a UTF-8 JSON string as a length-prefixed record: a 4-byte length followed by that many
 * bytes. The constructor records the encoded length, getBytes writes the length and the body, and
 * valueOf reads them back. valueOf leaves jsonString unset when the length is zero or negative.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 消息
 * 
 */
public class SysAndAppNewsRespMessage extends AbstractMessage {
	private String jsonString;

	/**
	 * A count of bytes, not characters: "é" is one char but two UTF-8 bytes.
	 */
	private int jsonStringLength;

	public SysAndAppNewsRespMessage() {
		super();
	}

	public SysAndAppNewsRespMessage(String json) {
		this.jsonString = json;
		if (!CommonUtils.isEmpty(json)) {
			this.jsonStringLength = CommonUtils.getBytes(json, "UTF-8").length;
		}
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer byteBuffer = ByteBuffer.allocate(4 + jsonStringLength);
		byteBuffer.putInt(jsonStringLength);
		if (jsonStringLength > 0) {
			byteBuffer.put(CommonUtils.getBytes(jsonString, "UTF-8"));
		}
		((Buffer) byteBuffer).flip();
		byte[] dst = new byte[byteBuffer.remaining()];
		byteBuffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		jsonStringLength = byteBuffer.getInt();
		if (jsonStringLength > 0) {
			// Rejects a declared length larger than the bytes left, before allocating the array.
			if (jsonStringLength > byteBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] dst = new byte[jsonStringLength];
			byteBuffer.get(dst);
			this.jsonString = CommonUtils.newString(dst, "UTF-8");
		}
		return this;
	}

	public String getJsonString() {
		return jsonString;
	}

	@Override
	public int getCommand() {
		return -2147474688;
	}
}
