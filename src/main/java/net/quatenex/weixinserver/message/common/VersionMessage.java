package net.quatenex.weixinserver.message.common;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.util.CommonUtils;

/**
 * A message that ends in an extension tail (i32 length and UTF-8 JSON of extension attributes),
 * written after the subclass's fixed fields. A body sent without the tail still reads.
 */
public abstract class VersionMessage extends AbstractMessage {

	private String ext;

	private byte[] extBytes() {
		return CommonUtils.isEmpty(ext) ? new byte[0] : CommonUtils.getBytes(ext, "UTF-8");
	}

	/**
	 * Bytes the tail takes.
	 */
	protected int extByteLength() {
		return 4 + extBytes().length;
	}

	protected void putInByte(ByteBuffer buffer) {
		byte[] bytes = extBytes();
		buffer.putInt(bytes.length);
		buffer.put(bytes);
	}

	protected void getFromByte(ByteBuffer buffer) {
		if (buffer.remaining() < 4) {
			return;
		}
		int len = buffer.getInt();
		if (len > 0) {
			if (len > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] tmp = new byte[len];
			buffer.get(tmp);
			ext = CommonUtils.newString(tmp, "UTF-8");
		}
	}
}
