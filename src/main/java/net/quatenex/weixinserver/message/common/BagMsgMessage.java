/*
 * Encodes one message packet into a big-endian byte layout and decodes it back. The layout is a
 * 32-byte sender ID, message type, int-length-prefixed content, store type, short-length-prefixed
 * file format, send time in milliseconds, a 32-byte message ID and an int-length-prefixed
 * extension. The full constructor, setContent and setFileFormat derive the length fields from
 * their values. getMsgLength sizes the buffer that getBytes fills, and valueOf reads the same
 * field order back into the current instance.
 */
package net.quatenex.weixinserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

import net.quatenex.weixinserver.util.CommonUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 单个消息包
 *
 */
public class BagMsgMessage {
	/**
	 * Charset name used for every string encode and decode in this class.
	 */
	public final static String UTF8 = "UTF-8";
	/**
	 * 消息类型
	 */
	private int msgType;
	/**
	 * 消息内容
	 */
	private byte[] content;
	/**
	 * 源用户ID
	 */
	private String fromUserId;
	/**
	 * 内容长度
	 */
	private int contentLength;
	/**
	 * 存储类型
	 */
	private int storeType;
	/**
	 * 存储文件的文件格式， 比如jpg、png、mp3
	 */
	private String fileFormat;
	/**
	 * 文件格式的长度
	 */
	private short fileFormatLength;
	/**
	 * 发送时间
	 */
	private Date sendTime;
	/**
	 * 消息的唯一标记
	 */
	private String msgId;
	/**
	 * 扩展字段
	 */
	private String ext;
	/**
	 * 扩展字段长度
	 */
	private int extLength;

	public BagMsgMessage() {
	}

	public BagMsgMessage(int msgType, byte[] content) {
		this.msgType = msgType;
		// A null content counts as length 0, so getBytes writes a zero length and no content
		// bytes.
		this.contentLength = content == null ? 0 : content.length;
		this.content = content;
	}

	public BagMsgMessage(String fromId, int msgType,byte[] content,int storeType,String fileFormat,Date sendTime,String msgId,String ext) {
		this.fromUserId = fromId;
		this.msgType = msgType; 
		if (content == null) {
			this.contentLength = 0;
		} else {
			this.contentLength = content.length;
		}
		this.content = content;
		this.storeType = storeType;
		// A null or empty format becomes "", so the length below and the later encode never see
		// null.
		this.fileFormat = StringUtils.defaultIfEmpty(fileFormat,"");
		// The length is the UTF-8 byte count, not the character count, narrowed to the 2-byte wire
		// field; for example "jpg" gives 3.
		this.fileFormatLength = (short) CommonUtils.getBytes(this.fileFormat, UTF8).length;
		this.sendTime = sendTime;
		this.msgId = msgId;
		this.ext = ext;
		// extLength stays 0 for an empty ext, which matches a length prefix followed by no bytes.
		if(!CommonUtils.isEmpty(ext)){
			this.extLength = CommonUtils.getBytes(ext, UTF8).length;
		}
	}

	public byte[] getBytes() {
		// The buffer is sized by getMsgLength, so the length fields must agree with what is
		// written here, or put throws BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(getMsgLength());
		// The sender ID is written as its UTF-8 bytes with no padding, while getMsgLength and
		// valueOf count exactly 32 bytes, so the ID must encode to 32 bytes.
		buffer.put(CommonUtils.getBytes(this.fromUserId, UTF8));
		buffer.putInt(this.msgType);
		// The stored contentLength is written rather than the array length, and the content is
		// skipped when it is 0.
		buffer.putInt(this.contentLength);
		if (this.contentLength > 0)
			buffer.put(this.content);
		buffer.putInt(this.storeType);
		byte[] fileFormatBytes = CommonUtils.getBytes(this.fileFormat, UTF8);
		buffer.putShort((short) fileFormatBytes.length);
		buffer.put(fileFormatBytes);
		// sendTime must be set; it goes out as epoch milliseconds in 8 bytes.
		buffer.putLong(this.sendTime.getTime());
		// Like the sender ID, msgId must encode to exactly 32 bytes to match the reader.
		buffer.put(CommonUtils.getBytes(this.msgId, UTF8));
		// A null ext is written as a bare zero length.
		if(ext == null){
			buffer.putInt(0);
		}else{
			byte[] extArr = CommonUtils.getBytes(this.ext, UTF8);
			buffer.putInt(extArr.length);
			buffer.put(extArr);
		}
		
		((Buffer) buffer).flip();
		// After flip the remaining bytes are exactly those put, copied into a new array.
		byte[] result = new byte[buffer.remaining()];
		buffer.get(result);
		return result;
	}

	/**
	 * Fills this instance instead of creating one and returns it. An array shorter than the fields
	 * it declares throws BufferUnderflowException.
	 */
	public BagMsgMessage valueOf(final byte[] bytes) { 
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		byte[] bs = new byte[32];
		buffer.get(bs);
		this.fromUserId = CommonUtils.newString(bs, UTF8);
		this.msgType = buffer.getInt();
		this.contentLength = buffer.getInt();
		if (this.contentLength > 0) {
			bs = readBytes(buffer, this.contentLength);
			this.content = bs;
		}
		this.storeType = buffer.getInt();
		// The 2-byte length is signed, so a value above 32767 reads as negative and readBytes
		// rejects it.
		this.fileFormatLength = buffer.getShort();
		bs = readBytes(buffer, this.fileFormatLength);
		this.fileFormat = CommonUtils.newString(bs, UTF8);
		long time = buffer.getLong();
		this.sendTime = new Date(time);
		bs = new byte[32];
		buffer.get(bs);
		this.msgId = CommonUtils.newString(bs, UTF8);
		this.extLength = buffer.getInt();
		if(this.extLength > 0){
			bs = readBytes(buffer, this.extLength);
			this.ext = CommonUtils.newString(bs, UTF8);
		}
		return this;
	}

	/**
	 * Checks the declared length before allocating, so a negative or oversized length fails with
	 * BufferUnderflowException; for example, length 1000 with 20 bytes left throws.
	 */
	private static byte[] readBytes(ByteBuffer buffer, int length) {
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] bs = new byte[length];
		buffer.get(bs);
		return bs;
	}

	/**
	 * 报文总长度：fromUserId和msgId各占32字节，其余为定长字段和变长内容
	 */
	public int getMsgLength() {
		// For example, 10 content bytes, format "jpg" and no ext give 32+4+4+10+4+2+3+8+32+0+4 =
		// 103.
		return 32 + 4 + 4 + this.contentLength + 4 + 2 + this.fileFormatLength + 8 + 32 + this.extLength + 4;
	}

	/**
	 * @return the fromUserId
	 */
	public String getFromUserId() {
		return fromUserId;
	}

	/**
	 * @param fromUserId the fromUserId to set
	 */
	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		if (content == null) {
			this.contentLength = 0;
		} else {
			this.contentLength = content.length;
		}
		this.content = content;
	}

	public int getStoreType() {
		return storeType;
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	public short getFileFormatLength() {
		return fileFormatLength;
	}

	public void setFileFormatLength(short fileFormatLength) {
		this.fileFormatLength = fileFormatLength;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
		// Keeps the 2-byte length in step with the new format's UTF-8 bytes.
		this.fileFormatLength = (short) CommonUtils.getBytes(fileFormat, UTF8).length;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * @return the extLength
	 */
	public int getExtLength() {
		return extLength;
	}

	/**
	 * @param extLength the extLength to set
	 */
	public void setExtLength(int extLength) {
		this.extLength = extLength;
	}

	@Override
	public String toString() {
		return "BagMsgMessage [fromUserId=" + fromUserId + ", msgType=" + msgType + ", contentLength=" + contentLength + ", content=" + Arrays.toString(content)
				+ ", storeType=" + storeType + ", fileFormatLength=" + fileFormatLength + ", fileFormat=" + fileFormat + ", sendTime=" + sendTime + ", msgId=" + msgId
				+ ", ext=" + ext + ", extLength=" + extLength + "]";
	}

}
