/*
 * Wraps another message's command number, a 32-byte sender id and that message's encoded body in
 * one record with its own command. getBytes writes the command as an int, then the id block, then
 * an int-prefixed body. valueOf reads them back in that order into this instance, so a receiver
 * can recover the inner command and body for separate decoding.
 */
package net.quatenex.weixinserver.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 封装另一条消息的命令号、发送者id和消息体
 *
 */
public class FromWebChatMsg extends AbstractMessage {
	private int msgCommand;
	private String fromId;
	private byte[] messageBody;
	private int bodyLength;

	public FromWebChatMsg(){
	    
	}
	
	/**
	 * A null body leaves bodyLength at 0, so only the zero prefix is sent.
	 */
	public FromWebChatMsg(int msgCommand, String fromId, byte[] messageBody){
		this.msgCommand = msgCommand;
		this.fromId = fromId;
		this.messageBody = messageBody;
		if(messageBody != null){
			bodyLength = messageBody.length;
		}
	}
	
	@Override
	public byte[] getBytes() {
		// 36 is the int command plus the 32-byte id, and the extra 4 is the body length prefix.
		ByteBuffer buffer = ByteBuffer.allocate(36 + bodyLength + 4);
		buffer.putInt(msgCommand);
		buffer.put(CommonUtils.getBytes(fromId, "UTF-8"));
		buffer.putInt(bodyLength);
		if(bodyLength > 0){
			buffer.put(messageBody);
		}
		
		buffer.flip();
		byte[] tmp = new byte[buffer.remaining()];
		buffer.get(tmp);
		return tmp;
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		msgCommand = buffer.getInt();
		
		byte[] tmp = new byte[32];
		buffer.get(tmp);
		fromId = CommonUtils.newString(tmp, "UTF-8");
		
		bodyLength = buffer.getInt();
		// A zero or negative length leaves messageBody at its earlier value. A length larger than
		// the remaining bytes is rejected before allocation.
		if(bodyLength > 0){
			if(bodyLength > buffer.remaining()){
				throw new BufferUnderflowException();
			}
			tmp = new byte[bodyLength];
			buffer.get(tmp);
			
			messageBody = tmp;
		}
		
		return this;
	}

	@Override
	public int getCommand() {
		return 0xEEEE;
	}
	
	public int getMsgCommand() {
		return msgCommand;
	}

	public String getFromId() {
		return fromId;
	}

	public byte[] getMessageBody() {
		return messageBody;
	}

}
