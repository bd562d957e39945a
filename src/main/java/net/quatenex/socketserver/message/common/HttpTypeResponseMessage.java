/*
 * Response message with the same framing, a 4-byte big-endian length followed by UTF-8 JSON bytes,
 * with command defaulting to -2147418111 and replaceable through setCommand. commonGetBytes
 * produces those bytes straight from a string without building a message.
 */
package net.quatenex.socketserver.message.common;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

/**
 * @Description Http类型消息－响应
 */
public class HttpTypeResponseMessage extends BaseJsonMessage {

	private int command = -2147418111;

	private String paramsJson;

	private int paramsJsonLen;

	public HttpTypeResponseMessage() {
	}

	public HttpTypeResponseMessage(String paramsJson) {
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
	 * Null or empty input gives four zero bytes; otherwise the prefix is the UTF-8 byte count, so
	 * "{}" encodes as 00 00 00 02 followed by its two bytes.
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
		// A negative prefix is clamped to 0 and no body is read; a prefix above the remaining
		// bytes throws before any array is allocated.
		this.paramsJsonLen = Math.max(0, b.getInt());
		if (paramsJsonLen > 0) {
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
