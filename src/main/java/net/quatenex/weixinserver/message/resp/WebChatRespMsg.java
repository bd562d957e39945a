/*
 * Carries an inner message for forwarding: the inner command code, a 32-byte target id, then an
 * int length and the raw body bytes. The body stays as bytes and is never decoded. The constructor
 * derives bodyLength from the body, and valueOf leaves messageBody unset when the length is zero
 * or negative.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class WebChatRespMsg extends AbstractMessage {

	private int msgCommand;

	private String toId;

	private byte[] messageBody;

	private int bodyLength;

	public WebChatRespMsg() {
		super();
	}

	public WebChatRespMsg(int msgCommand, String toId, byte[] messageBody) {
		super();
		this.msgCommand = msgCommand;
		this.toId = toId;
		this.messageBody = messageBody;
		if (messageBody != null) {
			this.bodyLength = messageBody.length;
		}
	}

	@Override
	public byte[] getBytes() {
		// A 4-byte command, a 32-byte id, the body and a 4-byte length; a 10-byte body gives 50.
		ByteBuffer byteBuffer = ByteBuffer.allocate(4 + 32 + bodyLength + 4);
		byteBuffer.putInt(msgCommand);
		byteBuffer.put(CommonUtils.getBytes(toId, "UTF-8"));
		byteBuffer.putInt(bodyLength);
		if (bodyLength > 0) {
			// The constructor keeps the caller's array reference, so changes made to that array
			// before getBytes appear in the output.
			byteBuffer.put(messageBody);
		}
		((Buffer) byteBuffer).flip();
		byte[] dst = new byte[byteBuffer.remaining()];
		byteBuffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		msgCommand = byteBuffer.getInt();
		byte[] str = new byte[32];
		byteBuffer.get(str);
		toId = CommonUtils.newString(str, "UTF-8");
		bodyLength = byteBuffer.getInt();
		if (bodyLength > 0) {
			// A declared length larger than the bytes left fails as an underflow before the array
			// is allocated.
			if (bodyLength > byteBuffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] arr = new byte[bodyLength];
			byteBuffer.get(arr);
			messageBody = arr;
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

	@Override
	public int getCommand() {
		return -2147418113;
	}
}
