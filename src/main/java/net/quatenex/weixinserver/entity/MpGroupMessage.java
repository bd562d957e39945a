/*
 * A group message that adds no fields to MpMessage and declares only its own serialVersionUID.
 */
package net.quatenex.weixinserver.entity;

/**
 * 群组消息
 */
public class MpGroupMessage extends MpMessage {

	private static final long serialVersionUID = -3172845013297361728L;

}
