/*
 * Frames one piece of a larger body with what is needed to rebuild it: the piece's index, the
 * piece count, the whole length, the original command and an MD5 text of the whole body. getBytes
 * and valueOf write and read the same big-endian layout, and valueOf refills this instance and
 * returns it.
 */
package net.quatenex.weixinserver.message.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.util.CommandConstants;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * One piece of a split message: i32 sequence, i32 piece count, i32 original length, i32 original
 * command, 32-byte MD5 of the whole body, i32 length and the piece's bytes.
 */
public class SplitedMessage extends AbstractMessage {

	private int sequence;
	private int splitedNum;
	private int originalLength;
	private int originalCommand;
	private String md5;
	private byte[] body;

	public SplitedMessage() {
	}

	public SplitedMessage(int sequence, int splitedNum, int originalLength, int originalCommand, String md5,
			byte[] body) {
		this.sequence = sequence;
		this.splitedNum = splitedNum;
		this.originalLength = originalLength;
		this.originalCommand = originalCommand;
		this.md5 = md5;
		this.body = body;
	}

	@Override
	public byte[] getBytes() {
		// 52 = four i32 fields (16) + 32 MD5 bytes + the i32 body length (4). The MD5 text must
		// encode to exactly 32 UTF-8 bytes to keep this layout, and more than 32 overflows the
		// buffer.
		ByteBuffer out = ByteBuffer.allocate(52 + body.length);
		out.putInt(sequence);
		out.putInt(splitedNum);
		out.putInt(originalLength);
		out.putInt(originalCommand);
		out.put(CommonUtils.getBytes(md5, "UTF-8"));
		out.putInt(body.length);
		out.put(body);
		((Buffer) out).flip();
		byte[] des = new byte[out.remaining()];
		out.get(des);
		return des;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer in = ByteBuffer.wrap(bytes);
		sequence = in.getInt();
		splitedNum = in.getInt();
		originalLength = in.getInt();
		originalCommand = in.getInt();
		// The MD5 is read as a fixed 32 bytes with no length field, matching what getBytes writes.
		byte[] tmp = new byte[32];
		in.get(tmp);
		md5 = CommonUtils.newString(tmp, "UTF-8");
		// The body is sized from its length field, and fewer bytes left than that makes the get
		// throw BufferUnderflowException.
		body = new byte[in.getInt()];
		in.get(body);
		return this;
	}

	@Override
	public int getCommand() {
		return CommandConstants.TOK_SPLITED;
	}

	public int getSequence() {
		return sequence;
	}

	public int getSplitedNum() {
		return splitedNum;
	}

	public int getOriginalLength() {
		return originalLength;
	}

	public int getOriginalCommand() {
		return originalCommand;
	}

	public String getMd5() {
		return md5;
	}

	public byte[] getBody() {
		return body;
	}
}
