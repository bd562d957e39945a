/*
 * Callback that receives one raw Message from a service connection.
 */
package com.evtania.app.service;

import android.os.Message;

/**
 * 消息处理接口
 */
public interface ServiceMessageHandler {

	void handleMessage(Message msg);
}
