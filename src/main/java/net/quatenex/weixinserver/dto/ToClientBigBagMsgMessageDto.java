/*
 * Wraps an outgoing big-bag client message with its routing data (type, sender, group and
 * recipient ids) and its send bookkeeping (message id, attempt count, last send time, total
 * count). getUniqueKey turns the routing data into a string key.
 */
package net.quatenex.weixinserver.dto;

import java.util.Date;

import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;

public class ToClientBigBagMsgMessageDto {

	private String messageId;
	private int sendCount;
	private Date sendTime;
	private ToClientBigBagMsgMessage toClientBigBagMsgMessage;
	private int toType;
	private String fromUserId;
	private String groupId;
	private String toUserId;
	private int sumCount;

	/**
	 * Leaves messageId and sendTime null and sendCount at 0 until the setters or addSendCount
	 * change them.
	 */
	public ToClientBigBagMsgMessageDto(
			ToClientBigBagMsgMessage toClientBigBagMsgMessage, int toType,
			String fromUserId, String groupId, String toUserId, int sumCount) {
		this.toClientBigBagMsgMessage = toClientBigBagMsgMessage;
		this.toType = toType;
		this.fromUserId = fromUserId;
		this.groupId = groupId;
		this.toUserId = toUserId;
		this.sumCount = sumCount;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Raises the attempt count by one per call; only setSendCount lowers or resets it.
	 */
	public void addSendCount() {
		this.sendCount ++;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setToClientBigBagMsgMessage(
			ToClientBigBagMsgMessage toClientBigBagMsgMessage) {
		this.toClientBigBagMsgMessage = toClientBigBagMsgMessage;
	}

	public ToClientBigBagMsgMessage getToClientBigBagMsgMessage() {
		return toClientBigBagMsgMessage;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getSumCount() {
		return sumCount;
	}

	public void setSumCount(int sumCount) {
		this.sumCount = sumCount;
	}

	/**
	 * Group messages are keyed by toType, groupId and toUserId, and all others by toType,
	 * fromUserId and toUserId, joined with no separator. For example, a non-group toType of 3,
	 * fromUserId "a" and toUserId "b" give "3ab". A null id is concatenated as the text "null".
	 */
	public String getUniqueKey() {
		String key = String.valueOf(toType) + fromUserId + toUserId;
		if(toType == ToType.GROUP.getValue()) {
			key = String.valueOf(toType) + groupId + toUserId;
		}
		return key;
	}

}
