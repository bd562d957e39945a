/*
 * Ready response carrying one JSON string as a 4-byte big-endian length and UTF-8 bytes, with
 * command -2147348479 unless setCommand replaces it. commonGetBytes builds the same bytes directly
 * from a string so a response can be encoded without an instance.
 */
package net.quatenex.socketserver.message.common;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

/**
 * @Description 准备消息－响应
 */
public class SocketTypeReadyResponseMessage extends BaseJsonMessage {

	private int command = -2147348479;

	private String paramsJson;

	private int paramsJsonLen;

	public SocketTypeReadyResponseMessage() {
	}

	public SocketTypeReadyResponseMessage(String paramsJson) {
		this.paramsJson = paramsJson;
		if (!CommonUtils.isEmpty(paramsJson)) {
			paramsJsonLen = CommonUtils.getBytes(paramsJson, AbstractMessage.UTF8).length;
		}
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer b = ByteBuffer.allocate(4 + paramsJsonLen);
		b.putInt(paramsJsonLen);
		if (paramsJsonLen > 0) {
			b.put(CommonUtils.getBytes(paramsJson, AbstractMessage.UTF8));
		}
		b.flip();
		byte[] data = new byte[b.remaining()];
		b.get(data);
		return data;
	}

	/**
	 * Example: a null or empty string gives the four bytes 00 00 00 00; a 5-byte JSON gives 9
	 * bytes with prefix 00 00 00 05.
	 */
	public static byte[] commonGetBytes(String paramsJson) {
		ByteBuffer b;
		if (CommonUtils.isEmpty(paramsJson)) {
			b = ByteBuffer.allocate(4);
			b.putInt(0);
		} else {
			byte[] j = CommonUtils.getBytes(paramsJson, AbstractMessage.UTF8);

			b = ByteBuffer.allocate(4 + j.length);
			b.putInt(j.length);
			b.put(j);
		}
		b.flip();
		byte[] data = new byte[b.remaining()];
		b.get(data);
		return data;
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer b = ByteBuffer.wrap(data);
		// getInt on fewer than four bytes throws BufferUnderflowException; a negative prefix
		// becomes 0 and leaves paramsJson unchanged.
		this.paramsJsonLen = Math.max(0, b.getInt());
		if (paramsJsonLen > 0) {
			// Rejects a prefix larger than what remains, before allocating an array of that size.
			if (paramsJsonLen > b.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] paramsJsonArr = new byte[paramsJsonLen];
			b.get(paramsJsonArr);
			this.paramsJson = CommonUtils.newString(paramsJsonArr, AbstractMessage.UTF8);
		}
		return this;
	}

	public String getParamsJson() {
		return paramsJson;
	}

	@Override
	public int getCommand() {
		return command;
	}

	@Override
	public void setCommand(int command) {
		this.command = command;
	}
}
