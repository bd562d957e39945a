/*
 * Pairs a ChatCategory with an int event type taken from five codes: network error, new
 * notification, PC login, unread count and category data update. Both values can be replaced after
 * construction.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

public class ChatCategoryWrapper implements Serializable {
	public static final int NET = 0; //网络异常
	public static final int NOTIFICATION = 1; //新通知
	public static final int PC_LOGIN = 2; // pc是否登录
	public static final int DING_DANG = 3; //叮当未读数
	public static final int DATA = 4; //更新分类数据

	/**
	 * Any int is accepted, and nothing checks it against the constants.
	 */
	private int type;
	private ChatCategory chatCategory;

	public ChatCategoryWrapper(int type, ChatCategory chatCategory) {
		this.type = type;
		this.chatCategory = chatCategory;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ChatCategory getChatCategory() {
		return chatCategory;
	}

	public void setChatCategory(ChatCategory chatCategory) {
		this.chatCategory = chatCategory;
	}
}
