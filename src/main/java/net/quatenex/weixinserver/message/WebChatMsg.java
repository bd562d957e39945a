/*
 * Wraps an inner message for forwarding to one user: the inner command number, a 32-byte recipient
 * id, then a length-prefixed body of raw bytes. getBytes writes this layout and valueOf reads it
 * back into the same instance, while getCommand reports one fixed number for the wrapper itself.
 */
package net.quatenex.weixinserver.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class WebChatMsg extends AbstractMessage{
	// 消息命令号
	private int msgCommand;
	// 用户id
	private String toId;
	private byte[] messageBody;
	private int bodyLength;

	public WebChatMsg() {
		super();
	}

	public WebChatMsg(int msgCommand, String toId, byte[] messageBody) {
		super();
		this.msgCommand = msgCommand;
		this.toId = toId;
		this.messageBody = messageBody;
		if(messageBody!=null) {
			this.bodyLength = messageBody.length;
		}
	}

	@Override
	public int getCommand() {
		return 65535;
	}

	@Override
	public byte[] getBytes() {
		// A 10-byte body gives 4+32+4+10 = 50 bytes, and a null body counts as length 0.
		ByteBuffer buff = ByteBuffer.allocate(4 + 32 + bodyLength + 4);
		buff.putInt(msgCommand);
		buff.put(CommonUtils.getBytes(toId, "UTF-8"));
		buff.putInt(bodyLength);
		if(bodyLength > 0) {
			buff.put(messageBody);
		}
		buff.flip();
		byte[] bytes = new byte[buff.remaining()];
		buff.get(bytes);
		return bytes;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer buff = ByteBuffer.wrap(bytes);
		msgCommand = buff.getInt();
		byte[] id = new byte[32];
		buff.get(id);
		this.toId = CommonUtils.newString(id, "UTF-8");
		bodyLength = buff.getInt();
		// A body length of 0 or less reads no body and leaves messageBody unchanged.
		if(bodyLength > 0) {
			if(bodyLength > buff.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] body = new byte[bodyLength];
			buff.get(body);
			this.messageBody = body;
		}
		return this;
	}

	public int getMsgCommand() {
		return msgCommand;
	}

	public String getToId() {
		return toId;
	}

	public byte[] getMessageBody() {
		return messageBody;
	}

}
