/*
 * Serializable message record holding sender, recipient, type, content, send and notify flags, a
 * send-attempt counter, last send time, storage type, extension text, a cancel flag and push text.
 * The three int constants are status codes 0, 1 and 2, but nothing in this class ties them to a
 * field or checks ranges.
 */
package net.quatenex.weixinserver.entity;

import java.io.Serializable;
import java.util.Date;

public class MpMessage implements Serializable{
	private static final long serialVersionUID = 5681497408586799104L;

	/**
	 * 0：未发送
	 */
	public static final int NOT_SEND = 0;
	/**
	 * 1：已通知
	 */
	public static final int NOTIFY = 1;
	/**
	 * 2：已发送
	 */
	public static final int SENDED = 2;
	
	private String id;
	/**
	 * Neither constructor sets this, so it stays null until setCreationTime is called.
	 */
	private Date creationTime;
	private String fromUserId;
	private String toUserId;
	private int msgType;
	private String content;
	
	/**
	 * Two separate int flags that are stored exactly as given; nothing here keeps them consistent
	 * with each other or with the status constants.
	 */
	private int isSent;
	private int isNotified;
	private String smallImageName;
	
	/**
	 * 消息发送尝试次数
	 */
	private int sendCount;
	
	/**
	 * 消息发送时间
	 */
	private Date sendTime;
	
	/**
	 * 存储类型
	 */
	private int storeType;
	
	/**
	 * 扩展字段
	 */
	private String msgExt;
	
	/**
	 * 是否取消
	 */
	private boolean isCancel = false;
	
	/**
	 * 附加推送内容
	 */
	private String pushMsg;

	/**
	 * Leaves every field at its default: null strings and dates, zero ints, and isCancel false.
	 */
	public MpMessage(){
		
	}
	
	/**
	 * Sets only the routing, type, content and the two flags; id, creationTime, sendCount,
	 * sendTime and the later fields keep their defaults.
	 */
	public MpMessage(String fromUserId, String toUserId, int msgType, String content, int isSent, int isNotified){
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.msgType = msgType;
		this.content = content;
		this.isSent = isSent;
		this.isNotified = isNotified;
	}
	
	public String getId() {
		return id;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getIsSent() {
		return isSent;
	}

	public void setIsSent(int isSent) {
		this.isSent = isSent;
	}

	public int getIsNotified() {
		return isNotified;
	}

	public void setIsNotified(int isNotified) {
		this.isNotified = isNotified;
	}

	public String getSmallImageName() {
		return smallImageName;
	}

	public void setSmallImageName(String smallImageName) {
		this.smallImageName = smallImageName;
	}

	public int getSendCount() {
		return sendCount;
	}

	/**
	 * sendCount has no setter, so after construction this is the only way to change it. Each call
	 * adds exactly one, and past Integer.MAX_VALUE it wraps to a negative number.
	 */
	public void addSendCount() {
		this.sendCount ++;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public int getStoreType() {
		return storeType;
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	public String getMsgExt() {
		return msgExt;
	}

	public void setMsgExt(String msgExt) {
		this.msgExt = msgExt;
	}

	/**
	 * The bean-style accessors expose this flag as the property "cancel", not "isCancel".
	 */
	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public String getPushMsg() {
		return pushMsg;
	}

	public void setPushMsg(String pushMsg) {
		this.pushMsg = pushMsg;
	}
}
