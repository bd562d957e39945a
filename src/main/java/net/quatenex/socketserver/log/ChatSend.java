/*
 * A bean for one sent chat message, holding the sender, receiver, message id and both the send and
 * receive times; log() writes it as one info line.
 */
package net.quatenex.socketserver.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送消息日志Bean
 */
public class ChatSend extends LogBase {

	private static final Logger log = LoggerFactory.getLogger(ChatSend.class);

	private String fromUserId;
	private String toUserId;
	private String msgId;
	/**
	 * Both times are plain longs, with no unit or clock fixed here; the caller chooses the values.
	 */
	private long sendTime;
	private long receiveTime;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * Writes one info line from getLogString under the ChatSend logger.
	 */
	public void log() {
		log.info(getLogString());
	}
}
