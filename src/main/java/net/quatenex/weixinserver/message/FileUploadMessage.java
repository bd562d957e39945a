/*
 * Encodes and decodes a file-upload payload as a big-endian binary record: an int file type, an
 * int-prefixed UTF-8 format string, then an int-prefixed block of raw file bytes. The
 * three-argument constructor caches both byte lengths so getBytes can size its buffer up front.
 * valueOf fills the same fields in place from received data and returns this instance. Both
 * directions must keep this field order, because only the length prefixes mark where one field
 * ends and the next begins.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUploadMessage extends AbstractMessage {
	private static final Logger log = LoggerFactory.getLogger(FileUploadMessage.class);
	private byte[] fileBytes;
	private int fileBytesLength;
	private int fileType;
	private String fileFormat;
	private int fileFormatLength;
	
	public FileUploadMessage(){
	    
	}
	
	/**
	 * fileBytes must be non-null because its length is read here. The format length is counted in
	 * UTF-8 bytes, not characters, to match what getBytes writes.
	 */
	public FileUploadMessage(byte[] fileBytes, int fileType, String fileFormat){
		this.fileBytes = fileBytes;
		this.fileBytesLength = fileBytes.length;
		this.fileType = fileType;
		this.fileFormat = fileFormat;
		this.fileFormatLength = StringUtils.getBytes(fileFormat, "UTF-8").length;
	}
	
	@Override
	public byte[] getBytes() {
		// The 12 covers the three int fields, so a 10-byte file with format "png" gives 12 + 10 +
		// 3 = 25 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(12 + fileBytesLength + fileFormatLength);
		buffer.putInt(fileType);
		buffer.putInt(fileFormatLength);
		if(fileFormatLength > 0){
			buffer.put(StringUtils.getBytes(fileFormat, "UTF-8"));
		}
		buffer.putInt(fileBytesLength);
		if(fileBytesLength > 0){
			buffer.put(fileBytes);
		}
		// Flipping sets the limit to the write position, so remaining() below is exactly the
		// number of bytes written.
		buffer.flip();
		
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		
		return b;
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		
		fileType = buffer.getInt();
		fileFormatLength = buffer.getInt();
		if(fileFormatLength>0){
			// A declared length larger than what is left is rejected before any array is
			// allocated. A zero or negative length skips the read and leaves fileFormat as it was.
			if(fileFormatLength > buffer.remaining()){
				throw new BufferUnderflowException();
			}
			byte[] tmp = new byte[fileFormatLength];
			buffer.get(tmp);
			fileFormat = StringUtils.newString(tmp, "UTF-8");
		}
		
		fileBytesLength = buffer.getInt();
		if(fileBytesLength>0){
			// The same bound check applies to the file block. When the length is zero, fileBytes
			// keeps its earlier value.
			if(fileBytesLength > buffer.remaining()){
				throw new BufferUnderflowException();
			}
			byte[] tmp = new byte[fileBytesLength];
			buffer.get(tmp);
			fileBytes = tmp;
		}
		
		return this;
	}

	@Override
	public int getCommand() {
		return 0X1700;
	}

    public int getFileBytesLength() {
        return fileBytesLength;
    }

    public void setFileBytesLength(int fileBytesLength) {
        this.fileBytesLength = fileBytesLength;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileFormatLength() {
        return fileFormatLength;
    }

    public void setFileFormatLength(int fileFormatLength) {
        this.fileFormatLength = fileFormatLength;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }
	
}
