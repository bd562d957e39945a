/*
 * Encodes and decodes a chat message sent by a client as a big-endian binary record. The fields,
 * in order, are: target type, a 32-byte target id, message type, an int-prefixed content block,
 * store type, an optional short-prefixed file format, and an int-prefixed UTF-8 ext string. The
 * format field is present only when the message type is not TEXT and the store type is LOCAL.
 * getBytes and valueOf test that same condition, so both sides must change together. The
 * constructor fills every field except ext, which is set only through setExt so that extLength
 * stays in step with it.
 */
package net.quatenex.weixinserver.message;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.StoreTypeEnum;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

import org.apache.commons.lang.StringUtils;

public class FromClientMsgMessage extends AbstractMessage {
	private String ext;
	private int extLength;
	private int toType;
	private String toId;	//发送给谁
	private int msgType;	//支持多种媒体消息
	private int contentLength;	//消息内容总长度
	private byte[] content;  //消息内容
	private String fileFormat;  //非文本且本地存储的消息时存在此值
	private short fileFormatLength; 
	private int storeType;

	/**
	 * A null content is kept as null but counted as length 0, so getBytes writes a zero prefix and
	 * skips the content. A null or empty fileFormat becomes "".
	 */
	public FromClientMsgMessage(ToType toType,String toId,MsgType msgType,byte[] content,String fileFormat, int storeType){
		this.toType = toType.getValue();
		this.toId = toId;
		this.msgType = msgType.getValue();
		if(content==null){
			this.contentLength = 0;
		}else{
			this.contentLength = content.length;
		}
		this.content = content;
		this.fileFormat = StringUtils.defaultIfEmpty(fileFormat, "");
		this.fileFormatLength = (short)this.fileFormat.length();
		
		this.storeType = storeType;
	}
	public FromClientMsgMessage(){};
	
	@Override
	public byte[] getBytes() {
		byte[] fileFormatBytes = new byte[0];
		// Format bytes are taken only for non-text, locally stored messages. For any other message
		// they stay empty, and neither the prefix nor the bytes are written.
		if(msgType!=MsgType.TEXT.getValue() && storeType == StoreTypeEnum.LOCAL.getValue()){
			fileFormatBytes = com.selmelia.base.wpcf.util.StringUtils.getBytes(fileFormat, "UTF-8");
		}
		// The fixed fields take 4 + 32 + 4 + 4 + 4 + 4 = 52 bytes, plus 2 for the format prefix
		// when it is present. A text message with 5 content bytes and no ext comes to 57 bytes,
		// and flip trims the spare capacity.
		ByteBuffer buffer = ByteBuffer.allocate(64 + contentLength + extLength + fileFormatBytes.length);
		buffer.putInt(toType);
		buffer.put(com.selmelia.base.wpcf.util.StringUtils.getBytes(toId, "UTF-8"));
		buffer.putInt(msgType);
		
		buffer.putInt(contentLength);
		if(contentLength > 0){
			buffer.put(content);
		}
		buffer.putInt(storeType);
		
		if(msgType!=MsgType.TEXT.getValue() && storeType == StoreTypeEnum.LOCAL.getValue()){
			buffer.putShort((short)fileFormatBytes.length);
			buffer.put(fileFormatBytes);
		}
		
		// extLength is written even when it is zero, so valueOf can always read this int.
		buffer.putInt(extLength);
		if(extLength > 0){
			buffer.put(CommonUtils.getBytes(ext, "UTF-8"));
		}
		
		buffer.flip();
		
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		
		return b;
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		toType = buffer.getInt();
		
		byte[] tmp = new byte[32];
		buffer.get(tmp);
		toId = com.selmelia.base.wpcf.util.StringUtils.newString(tmp, "UTF-8");
		
		msgType = buffer.getInt();
		
		contentLength = buffer.getInt();
		// Unlike the ext check below, this check applies even to zero, which allocates an empty
		// array and reads nothing.
		if(contentLength > buffer.remaining()){
			throw new BufferUnderflowException();
		}
		tmp = new byte[contentLength];
		
		buffer.get(tmp);
		content = tmp;
		

		storeType = buffer.getInt();
		// The condition must match the one in getBytes, or the reader would treat the short prefix
		// as part of the ext length.
		if(msgType!=MsgType.TEXT.getValue() && storeType == StoreTypeEnum.LOCAL.getValue()){
			fileFormatLength = buffer.getShort();
			tmp = new byte[fileFormatLength];
			
			buffer.get(tmp);
			fileFormat = com.selmelia.base.wpcf.util.StringUtils.newString(tmp, "UTF-8");
		}
		
		
		extLength = buffer.getInt();
		if(extLength>0){
			if(extLength > buffer.remaining()){
				throw new BufferUnderflowException();
			}
			tmp = new byte[extLength];
			
			buffer.get(tmp);
			ext = CommonUtils.newString(tmp, "UTF-8");
		}
		
		
		return this;
	}

	@Override
	public int getCommand() {
		return 0x1100;
	}

	public MsgType getMsgType() {
		// The raw int is converted through MsgType.valueOf on each call. The same applies to
		// getToType with ToType.
		return MsgType.valueOf(msgType);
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
		this.content = content;
	}

	public ToType getToType() {
		return ToType.valueOf(toType);
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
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
	}
	public String getExt() {
		return ext;
	}
	/**
	 * Recomputes extLength in UTF-8 bytes so that getBytes allocates and prefixes the right size.
	 * If encoding fails, the old extLength is kept and the stack trace is printed. A null ext
	 * resets the length to 0.
	 */
	public void setExt(String ext){
		this.ext = ext;
		if(ext!=null){
			try {
				extLength = ext.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			extLength = 0;
		}
	}
	public int getStoreType() {
		return storeType;
	}
	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}
	
	

}
