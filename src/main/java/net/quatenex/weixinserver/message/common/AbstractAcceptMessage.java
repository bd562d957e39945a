/*
 * Base for messages with no payload: it serializes to an empty array and parses by returning
 * itself unchanged.
 */
package net.quatenex.weixinserver.message.common;

public abstract class AbstractAcceptMessage extends AbstractMessage{
	@Override
	public byte[] getBytes() {
		return new byte[0];
	}
	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		return this;
	}
}
