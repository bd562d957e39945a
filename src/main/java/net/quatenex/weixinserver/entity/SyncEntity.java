/*
 * A mutable bean with a getter and setter for each of its ten fields and no other logic, so a JSON
 * mapper working through bean properties reads and fills all of them.
 */
package net.quatenex.weixinserver.entity;

/**
 * 同步消息: a chat message sent from another device of the same user, as JSON.
 */
public class SyncEntity {

	/**
	 * Nothing is checked or defaulted: strings stay null and numbers stay 0 until they are set.
	 */
	private String msgId;
	private String fromUserId;
	private String toId;
	/**
	 * toType and msgType are raw ints; this class gives them no named values or range.
	 */
	private int toType;
	private int msgType;
	private String content;
	private String ext;
	private String groupMemberHash;
	private String groupName;
	/**
	 * sendTime is a long, with no unit fixed here.
	 */
	private long sendTime;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getGroupMemberHash() {
		return groupMemberHash;
	}

	public void setGroupMemberHash(String groupMemberHash) {
		this.groupMemberHash = groupMemberHash;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}
