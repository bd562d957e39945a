/*
 * Decodes a frame whose length field announces 2 MiB and expects BufferDataException instead of a
 * message.
 */
package com.selmelia.base.wpcf.codec;

import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.buffer.IoBuffer;
import org.junit.Test;

/**
 * How frames are read off the wire.
 */
public class WpcfCodecFactoryTest {

	@Test(expected = BufferDataException.class)
	public void aFrameAnnouncingMoreThanTheMaximumIsRefused() {
		IoBuffer in = IoBuffer.allocate(16).putInt(2 * 1024 * 1024).put(WpcfFrame.VERSION).putInt(0x00020001);
		// Flips the buffer so decode reads from the length field at position 0.
		in.flip();

		WpcfCodecFactory.decode(in);
	}
}
