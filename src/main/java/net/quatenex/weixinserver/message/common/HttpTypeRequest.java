/*
 * Base for requests whose payload is one JSON parameter string, carried as a 4-byte big-endian
 * length followed by its UTF-8 bytes. The string constructor measures the length. getBytes writes
 * the prefix and bytes, and valueOf reads them back into this instance.
 */
package net.quatenex.weixinserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.util.CommonUtils;

public abstract class HttpTypeRequest extends AbstractMessage{
	/**
	 * 请求参数，JSON串
	 */
	private String paramsJson;
	/**
	 * paramsJson的长度
	 */
	private int paramsJsonLen;
	
	public HttpTypeRequest() {

	}
	
	public HttpTypeRequest(String paramsJson) {
		this.paramsJson = paramsJson;
		if(!CommonUtils.isEmpty(paramsJson))
			this.paramsJsonLen = CommonUtils.getBytes(paramsJson, "UTF-8").length; 
	}

	@Override
	public byte[] getBytes() {
		// A null or empty paramsJson leaves the length 0, so the result is just a 4-byte zero
		// prefix.
		ByteBuffer buffer = ByteBuffer.allocate(4 + paramsJsonLen);
		buffer.putInt(paramsJsonLen);
		if(paramsJsonLen > 0)
			buffer.put(CommonUtils.getBytes(paramsJson,"UTF-8"));
		
		((Buffer) buffer).flip();
		byte[] result = new byte[buffer.remaining()];
		buffer.get(result);
		return result;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		
		// A length above the remaining bytes throws before allocating; a zero or negative length
		// leaves paramsJson as it was.
		paramsJsonLen = buffer.getInt();
		if (paramsJsonLen > 0) {
			if (paramsJsonLen > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] bs = new byte[paramsJsonLen];
			buffer.get(bs);
			this.paramsJson = CommonUtils.newString(bs, "UTF-8");
		}
		
		return this;
	}

	/**
	 * @return the paramsJson
	 */
	public String getParamsJson() {
		return paramsJson;
	}

}
