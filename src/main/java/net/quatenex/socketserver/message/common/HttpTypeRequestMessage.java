/*
 * Request message whose body is one JSON string, framed as a 4-byte big-endian length then its
 * UTF-8 bytes. The command defaults to 65537; fromBytes replaces it through setCommand when it
 * routes an unregistered command here.
 */
package net.quatenex.socketserver.message.common;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

/**
 * @Description Http类型消息－请求
 */
public class HttpTypeRequestMessage extends BaseJsonMessage {

	/**
	 * Not written by getBytes; only getCommand exposes it.
	 */
	private int command = 65537;

	private String paramsJson;

	private int paramsJsonLen;

	public HttpTypeRequestMessage() {
	}

	public HttpTypeRequestMessage(String paramsJson) {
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

	@Override
	public AbstractMessage valueOf(byte[] data) {
		// Unlike LoginReadyMessage there is no null or empty check: null data throws
		// NullPointerException and fewer than four bytes fail in getInt.
		ByteBuffer b = ByteBuffer.wrap(data);
		this.paramsJsonLen = Math.max(0, b.getInt());
		// A negative prefix was clamped to 0 above, so no body is read and paramsJson keeps its
		// previous value.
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
