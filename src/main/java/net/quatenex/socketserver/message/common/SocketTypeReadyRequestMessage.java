/*
 * Ready request carrying one JSON string in the usual framing, a 4-byte big-endian length and then
 * UTF-8 bytes, with command 135169 unless setCommand changes it. Decoding also pulls the receiver
 * id out of the JSON so callers can read it directly through getReceiveId.
 */
package net.quatenex.socketserver.message.common;

import com.alibaba.fastjson.JSON;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;
import net.quatenex.socketserver.util.JsonKeyConstants;

/**
 * @Description 准备消息－请求
 */
public class SocketTypeReadyRequestMessage extends BaseJsonMessage {

	/**
	 * Set only by valueOf; an instance built from a String keeps it null.
	 */
	private String receiveId;

	private int command = 135169;

	private String paramsJson;

	private int paramsJsonLen;

	public SocketTypeReadyRequestMessage() {
	}

	public SocketTypeReadyRequestMessage(String paramsJson) {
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
		ByteBuffer b = ByteBuffer.wrap(data);
		this.paramsJsonLen = Math.max(0, b.getInt());
		if (paramsJsonLen > 0) {
			if (paramsJsonLen > b.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] paramsJsonArr = new byte[paramsJsonLen];
			b.get(paramsJsonArr);
			this.paramsJson = CommonUtils.newString(paramsJsonArr, AbstractMessage.UTF8);
			// A missing key gives null; text that is not a JSON object makes parseObject throw,
			// which fromBytes catches and turns into a null message.
			this.receiveId = JSON.parseObject(paramsJson).getString(JsonKeyConstants.KEY_RECEIVER_ID);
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

	public String getReceiveId() {
		return receiveId;
	}

}
