/*
 * Encodes and decodes a type code with an optional text body as one big-endian frame: i32 type,
 * i32 byte count, then the UTF-8 body. getBytes builds the frame from the fields, and valueOf
 * fills the same fields from a frame and returns this.
 */
package net.quatenex.weixinserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.util.CommonUtils;

/**
 * A message of a type code and a text body: i32 type, i32 length and the UTF-8 body. Subclasses
 * give the command.
 */
public abstract class AbstractTypeMessage extends AbstractMessage {

	private int type;

	private String body;

	public AbstractTypeMessage() {
	}

	public AbstractTypeMessage(int type) {
		this.type = type;
	}

	public AbstractTypeMessage(int type, String body) {
		this.type = type;
		this.body = body;
	}

	@Override
	public byte[] getBytes() {
		byte[] bodyBytes = CommonUtils.isEmpty(body) ? new byte[0] : CommonUtils.getBytes(body, "UTF-8");
		// The 8 header bytes plus the body, so a body of "ok" gives a 10-byte frame whose length
		// field is 2.
		ByteBuffer out = ByteBuffer.allocate(8 + bodyBytes.length);
		out.putInt(type);
		out.putInt(bodyBytes.length);
		out.put(bodyBytes);
		((Buffer) out).flip();
		byte[] des = new byte[out.remaining()];
		out.get(des);
		return des;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer in = ByteBuffer.wrap(bytes);
		type = in.getInt();
		int len = in.getInt();
		// A length of zero or less leaves body as it was (null on a fresh instance), and a length
		// past the bytes left throws before any array is allocated.
		if (len > 0) {
			if (len > in.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] tmp = new byte[len];
			in.get(tmp);
			body = CommonUtils.newString(tmp, "UTF-8");
		}
		return this;
	}

	public int getType() {
		return type;
	}
}
