/*
 * Callbacks for a service group, each tagged with the service alias and action.
 */
package com.evtania.app.service;

import android.os.Message;

/**
 * 服务组监听接口：收到的消息及连接状态变化，均带有服务别名和action
 */
public interface ServiceListener {

	void handleMessage(String component, String action, Message message);

	void onStatusChanged(String component, String action, BasicServiceConnector.Status status);
}
