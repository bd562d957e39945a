/*
 * Converts WpcfFrame objects to and from length-prefixed byte frames for a MINA filter chain. The
 * encoder turns each outgoing message into one buffer built by the static encode. The decoder is a
 * CumulativeProtocolDecoder: it keeps unread bytes between reads and calls the static decode,
 * which returns a frame only once all of that frame's bytes are present. Both getters return the
 * same encoder and decoder instances for every session.
 */
package com.selmelia.base.wpcf.codec;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * The WPCF frame codec, the same on server and client (layout in WpcfFrame).
 */
public class WpcfCodecFactory implements ProtocolCodecFactory {

	/**
	 * The same charset is used for both string fields, so the byte counts in encode match what
	 * putString writes.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Largest frame length decode accepts. */
	private static final int MAX_FRAME_LENGTH = 1024 * 1024;

	/**
	 * Each message is cast to WpcfFrame, so writing any other object type throws
	 * ClassCastException.
	 */
	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
			out.write(WpcfCodecFactory.encode((WpcfFrame) message));
		}
	};

	/**
	 * CumulativeProtocolDecoder calls doDecode again while it returns true and bytes remain, so
	 * several frames from one read are all delivered.
	 */
	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
			WpcfFrame frame = WpcfCodecFactory.decode(in);
			// On null, decode has already rewound the position, so the partial frame stays
			// buffered for the next read.
			if (frame == null) {
				return false;
			}
			out.write(frame);
			return true;
		}
	};

	public static IoBuffer encode(WpcfFrame frame) {
		byte[] loginId = frame.getLoginId().getBytes(UTF8);
		byte[] messageId = frame.getMessageId().getBytes(UTF8);
		// The length counts everything after its own 4 bytes. For example, loginId "ab", messageId
		// "" and a 3-byte body give 1+4+2+2+2+0+3 = 14, and the buffer is 18 bytes.
		int length = 1 + 4 + 2 + loginId.length + 2 + messageId.length + frame.getBody().length;
		IoBuffer buffer = IoBuffer.allocate(4 + length);
		buffer.putInt(length);
		buffer.put(frame.getVersion());
		buffer.putInt(frame.getCommand());
		putString(buffer, frame.getLoginId());
		putString(buffer, frame.getMessageId());
		buffer.put(frame.getBody());
		// The flip makes the buffer readable from 0 up to the bytes written.
		buffer.flip();
		return buffer;
	}

	/**
	 * The next whole frame in the buffer, or null (buffer position unchanged) while it has not all
	 * arrived. A length that is negative or over MAX_FRAME_LENGTH throws BufferDataException.
	 */
	public static WpcfFrame decode(IoBuffer in) {
		// With fewer than 4 bytes not even the length can be read, and nothing is consumed.
		if (in.remaining() < 4) {
			return null;
		}
		int start = in.position();
		int length = in.getInt();
		if (length < 0 || length > MAX_FRAME_LENGTH) {
			throw new BufferDataException("frame length: " + length);
		}
		// This compares the bytes left after the prefix with the frame length; rewinding to start
		// keeps the prefix for the next try.
		if (in.remaining() < length) {
			in.position(start);
			return null;
		}
		// The body is whatever lies between the two strings and end, i.e. the length minus 9 and
		// minus both string byte counts.
		int end = in.position() + length;
		byte version = in.get();
		int command = in.getInt();
		String loginId = getString(in);
		String messageId = getString(in);
		byte[] body = new byte[end - in.position()];
		in.get(body);
		return new WpcfFrame(version, command, loginId, messageId, body);
	}

	/**
	 * i16 length + UTF-8 (null is written as "").
	 */
	public static void putString(IoBuffer out, String value) {
		byte[] bytes = (value == null ? "" : value).getBytes(UTF8);
		out.putShort((short) bytes.length);
		out.put(bytes);
	}

	public static String getString(IoBuffer in) {
		// The & 0xffff mask reads the length as unsigned, so a stored 0x8000 gives 32768 rather
		// than a negative size.
		byte[] bytes = new byte[in.getShort() & 0xffff];
		in.get(bytes);
		return new String(bytes, UTF8);
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}
