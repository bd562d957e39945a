/*
 * Message for command 5121 carrying one JSON string, encoded as a 4-byte big-endian length
 * followed by that many UTF-8 bytes. The String constructor caches the byte length that getBytes
 * relies on; valueOf decodes received bytes into this instance and returns it.
 */
package net.quatenex.socketserver.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.message.common.AbstractMessage;
import net.quatenex.socketserver.util.CommonUtils;

/**
 * @Description 准备完成消息
 */
public class LoginReadyMessage extends AbstractMessage {

	private String paramsJson;

	private int paramsJsonLen;

	public LoginReadyMessage() {
	}

	public LoginReadyMessage(String paramsJson) {
		this.paramsJson = paramsJson;
		if (!CommonUtils.isEmpty(paramsJson)) {
			paramsJsonLen = CommonUtils.getBytes(paramsJson, AbstractMessage.UTF8).length;
		}

	}

	@Override
	public byte[] getBytes() {
		// Example: a 10-byte JSON gives a 14-byte array; a null or empty string leaves the length
		// 0 and yields only four zero bytes.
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
		// Null or empty input returns this unchanged without reading anything.
		if (data != null && data.length > 0) {

			ByteBuffer b = ByteBuffer.wrap(data);
			// A negative prefix is clamped to 0, so no body is read and paramsJson keeps its
			// previous value.
			this.paramsJsonLen = Math.max(0, b.getInt());
			if (paramsJsonLen > 0) {
				if (paramsJsonLen > b.remaining()) {
					throw new BufferUnderflowException();
				}
				byte[] paramsJsonArr = new byte[paramsJsonLen];
				b.get(paramsJsonArr);
				this.paramsJson = CommonUtils.newString(paramsJsonArr, AbstractMessage.UTF8);
			}
		}
		return this;
	}

	public String getParamsJson() {
		return paramsJson;
	}

	@Override
	public int getCommand() {
		return 5121;
	}

}
