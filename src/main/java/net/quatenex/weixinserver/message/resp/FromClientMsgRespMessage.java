/*
 * Encodes a message acknowledgement as a fixed record: a 32-byte messageId, an 8-byte receive time
 * in epoch milliseconds and a 2-byte cancelStatus, 42 bytes in all. valueOf accepts both a 40-byte
 * form without the status and the full form. For 40 bytes or fewer it leaves cancelStatus at its
 * prior value, which is 0 on a fresh instance.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class FromClientMsgRespMessage extends AbstractMessage {

    private String messageId;
    /**
     * Travels as milliseconds since the epoch, written with getTime and rebuilt with new
     * Date(long).
     */
    private Date receiveTime;
    //取消消息:状态码0-成功，1-失败,9-没取消成功但已发送到对方(小于十认为没发成功)
    private short cancelStatus;

    @Override
    public byte[] getBytes() {
        // messageId must encode to exactly 32 UTF-8 bytes, the width valueOf always reads back; a
        // longer value overflows this 42-byte buffer, and a shorter one shifts the time and
        // status.
        ByteBuffer buf = ByteBuffer.allocate(32 + 8 + 2);
        buf.put(CommonUtils.getBytes(messageId, "UTF-8"));
        // receiveTime must be set before encoding, since getTime is called on it directly.
        buf.putLong(receiveTime.getTime());
        buf.putShort(cancelStatus);
        ((Buffer) buf).flip();
        byte[] array = new byte[buf.remaining()];
        buf.get(array);
        return array;
    }

    @Override
    public AbstractMessage valueOf(byte[] in) {
        ByteBuffer buf = ByteBuffer.wrap(in);
        
        byte[] messageIdBytes = new byte[32];
        buf.get(messageIdBytes);
        this.messageId = CommonUtils.newString(messageIdBytes, "UTF-8");

        long receiveTime = buf.getLong();
        this.receiveTime = new Date(receiveTime);
        // For example, a 42-byte input consumes 32 + 8 bytes above and reads the last 2 as
        // cancelStatus, while a 40-byte input stops after the time.
        if(in.length>40){
        	this.cancelStatus = buf.getShort();
        }
        return this;
    }
    
    public FromClientMsgRespMessage(){}
    public FromClientMsgRespMessage(String messageId, Date receiveTime, short cancelStatus){
        this.messageId = messageId;
        this.receiveTime = receiveTime;
        this.cancelStatus=cancelStatus;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }
    
    public short getCancelStatus() {
		return cancelStatus;
	}
	public void setCancelStatus(short cancelStatus) {
		this.cancelStatus = cancelStatus;
	}

	public int getCommand() {
        return -2147479296;
    }

}
