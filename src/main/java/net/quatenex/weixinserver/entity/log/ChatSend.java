/*
 * Holds the log record for one sent chat message: the message id, recipient type and send time
 * given at construction, plus a response time set later. log() works out the elapsed time and
 * writes the record at info level, so setRespTime must be called before log().
 */
package net.quatenex.weixinserver.entity.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发送消息日志Bean
 */
public class ChatSend extends LogBase {

	private static final Logger log = LoggerFactory.getLogger(ChatSend.class);

	private String msgId;
	private int toType;
	private long sendTime;

	private long respTime;
	private long timeCost;

	/**
	 * ChatSend 构造函数
	 * @param msgId 消息Id
	 * @param toType 接受者用户
	 * @param sendTime 发送时间
	 */
	public ChatSend(String msgId, int toType, long sendTime) {
		super();
		this.msgId = msgId;
		this.toType = toType;
		this.sendTime = sendTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public long getRespTime() {
		return respTime;
	}

	public void setRespTime(long respTime) {
		this.respTime = respTime;
	}

	public long getTimeCost() {
		return timeCost;
	}

	public void setTimeCost(long timeCost) {
		this.timeCost = timeCost;
	}

    public void log() {
        // Overwrites any timeCost set earlier. With sendTime 1000 and respTime 1250 the cost is
        // 250; if respTime was never set it stays 0, giving -1000.
        this.timeCost = this.respTime - this.sendTime;
        log.info(getLogString());
    }

}
