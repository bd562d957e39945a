/*
 * Carries a relayed chat message as a 4-byte msgCommand, a 32-byte toId, a 4-byte body length and
 * the raw body bytes. The constructor derives bodyLength from the body array, and getBytes sizes
 * its buffer from that field. The body is written verbatim, with no character encoding applied,
 * and valueOf restores all four fields in the same order.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

//接收到的web聊天消息
public class FromWebChatRespMsg extends AbstractMessage{
	private int msgCommand;//消息类型{0:文本，1:语音，2:图片，}
	private String toId; //toId
	private byte[] messageBody; 
	private int bodyLength;
	public FromWebChatRespMsg(){}
	public FromWebChatRespMsg(int msgCommand, String toId, byte[] messageBody) {
		super();
		this.msgCommand = msgCommand;
		this.toId = toId;
		this.messageBody = messageBody;
		// A null body leaves bodyLength at 0, so getBytes writes only the header and a zero
		// length.
		if(messageBody != null) {
			this.bodyLength=messageBody.length;
		}
	}

	@Override
	public byte[] getBytes() {
		// For example, a 10-byte body gives 4 + 32 + 4 + 10 = 50 bytes; toId must encode to
		// exactly 32 UTF-8 bytes for this size and the decoder's fixed read to hold.
		ByteBuffer buf = ByteBuffer.allocate(4+32+4+bodyLength);
		buf.putInt(msgCommand);
		buf.put(CommonUtils.getBytes(toId,"UTF-8"));
		buf.putInt(bodyLength);
		if (bodyLength > 0) {
			buf.put(messageBody);
		}
		((Buffer) buf).flip();
		byte[] array = new byte[buf.remaining()];
		buf.get(array);
		return array;
	}

	@Override
	public AbstractMessage valueOf(byte[] messageData) {
		//buf是有body的，buf.limit是buf的长度
		ByteBuffer buf = ByteBuffer.wrap(messageData);
		//消息类型
		this.msgCommand = buf.getInt();
		//toId
		byte[] fromIdBytes=new byte[32];
		buf.get(fromIdBytes);
		this.toId = CommonUtils.newString(fromIdBytes, "UTF-8");
		
		// A zero or negative length leaves messageBody unchanged; a length beyond the remaining
		// bytes throws before the array is allocated.
		bodyLength=buf.getInt();
        if (bodyLength > 0) {
            if (bodyLength > buf.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] bodyBytes = new byte[bodyLength];
            buf.get(bodyBytes);
            this.messageBody = bodyBytes;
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

	public int getCommand() {
		return -2147422482;
	}

}
