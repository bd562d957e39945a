/*
 * Holds one received socket request together with delivery data: message id, sender and receiver
 * ids, send time, receive time, a send counter and a PC flag. Each one-argument constructor sets
 * exactly one of the four request fields and none of them has a setter, so the wrapped type is
 * fixed at construction. getMessageParamJson parses the JSON of whichever request is present.
 */
package net.quatenex.socketserver.message.common;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 处理完成成功消息
 */
public class DealSocketMessageDto implements Serializable {

	private static final long serialVersionUID = 6107733565241132153L;

	private String messageId;

	private String fromUserId;

	private String receiveId;

	private Date sendTime;

	private long receiveTime;

	/**
	 * Starts at 0 and only changes through addSendCount, which adds one per call.
	 */
	private int sendCount;

	private SocketTypeReadyRequestMessage socketReadyMessage;

	private SocketTypeSyncRequestMessage socketSyncMessage;

	private SocketTypeRequestMessage socketMessage;

	private SocketTypeSyncOtherRequestMessage socketSyncOtherMessage;

	private String selfReceiveId;

	private boolean isPc;

	/**
	 * Leaves all four request fields null, so getMessageParamJson returns null.
	 */
	public DealSocketMessageDto() {
	}

	public DealSocketMessageDto(SocketTypeRequestMessage socketMessage) {
		this.socketMessage = socketMessage;
	}

	public DealSocketMessageDto(SocketTypeReadyRequestMessage socketReadyMessage) {
		this.socketReadyMessage = socketReadyMessage;
	}

	public DealSocketMessageDto(SocketTypeSyncRequestMessage socketSyncMessage) {
		this.socketSyncMessage = socketSyncMessage;
	}

	public DealSocketMessageDto(SocketTypeSyncOtherRequestMessage socketSyncOtherMessage) {
		this.socketSyncOtherMessage = socketSyncOtherMessage;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void addSendCount() {
		this.sendCount++;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getSelfReceiveId() {
		return selfReceiveId;
	}

	public void setSelfReceiveId(String selfReceiveId) {
		this.selfReceiveId = selfReceiveId;
	}

	public SocketTypeReadyRequestMessage getSocketReadyMessage() {
		return socketReadyMessage;
	}

	public SocketTypeSyncRequestMessage getSocketSyncMessage() {
		return socketSyncMessage;
	}

	public SocketTypeRequestMessage getSocketMessage() {
		return socketMessage;
	}

	public SocketTypeSyncOtherRequestMessage getSocketSyncOtherMessage() {
		return socketSyncOtherMessage;
	}

	public JSONObject getMessageParamJson() {
		// Checks the plain, ready, sync and sync-other requests in that order and parses the JSON
		// of the first non-null one with fastjson; with none set it returns null.
		if (this.socketMessage != null)
			return JSONObject.parseObject(this.socketMessage.getParamsJson());
		else if (this.socketReadyMessage != null)
			return JSONObject.parseObject(this.socketReadyMessage.getParamsJson());
		else if (this.socketSyncMessage != null)
			return JSONObject.parseObject(this.socketSyncMessage.getParamsJson());
		else if (this.socketSyncOtherMessage != null)
			return JSONObject.parseObject(this.socketSyncOtherMessage.getParamsJson());
		else
			return null;
	}

	public boolean isPc() {
		return isPc;
	}

	public void setPc(boolean isPc) {
		this.isPc = isPc;
	}

}
