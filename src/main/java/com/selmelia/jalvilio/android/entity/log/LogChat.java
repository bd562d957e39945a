/*
 * Records one chat message send and appends it as a single $-separated line to a per-user log
 * file. The constructor captures the send-side values, and respTime, isSuccess and costTime are
 * filled through setters afterwards. If log() runs before those setters, they are written as 0.
 */
package com.selmelia.jalvilio.android.entity.log;

import android.content.Context;

import com.selmelia.jalvilio.android.util.FileUtils;

/**
 * 聊天记录日志
 * 
 */
public class LogChat extends LogBase {
	private static final String FILE_NAME = "/chat.log";

	private Context context;
	private String userId;
	private String msgId;
	private int toType;
	private long sendTime;
	private long respTime;
	private int isSuccess;
	private long costTime;
	private String netState;



	/**
	 * 记录日志
	 * 
	 * @param context
	 * @param userId
	 * @param msgId
	 * @param toType
	 * @param sendTime
	 * @param netState
	 */
	public LogChat(Context context,String userId,String msgId,int toType,long sendTime,String netState) {
		// The context is kept only so that the log directory can be resolved when log() runs.
		this.context = context;
		this.userId = userId;
		this.msgId = msgId;
		this.toType = toType;
		this.sendTime = sendTime;
		this.netState = netState;
	}
	
	public void setRespTime(long respTime) {
		this.respTime = respTime;
	}
	
	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}
	
	public int getIsSuccess(){
		return isSuccess;
	}
	
	/**
	 * Narrows the stored long to int, so costs beyond the int range wrap around.
	 */
	public int getCostTime(){
		return (int)costTime;
	}

	/**
	 * Joins the log directory string, the userId and "/chat.log", so each user's log sits under a
	 * path segment named by their id.
	 */
	private String getFullFilePath(String userId) {
		return FileUtils.getLogDir(context) + userId + FILE_NAME;
	}

	@Override
	public void log() {
		// Field order is msgId, toType, sendTime, respTime, isSuccess, costTime, netState. For
		// example, 'm1', 1, 1000, 1200, 1, 200 and 'wifi' give m1$1$1000$1200$1$200$wifi. A null
		// msgId or netState is written as the text null.
		FileUtils.logToFile(msgId + "$"
				+ toType + "$" 
				+ sendTime + "$" 
				+ respTime + "$" 
				+ isSuccess + "$" 
				+ costTime + "$"
				+ netState,
				getFullFilePath(userId));
	}

	

}
