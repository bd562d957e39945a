/*
 * Forwards Messenger messages to a ServiceMessageHandler on the main thread.
 */
package com.evtania.app.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messenger的Handler，收到的消息转交给ServiceMessageHandler（在主线程处理）
 */
public class IncomingHandler extends Handler {

	private final ServiceMessageHandler handler;

	public IncomingHandler(ServiceMessageHandler handler) {
		// Binding to the main looper makes handleMessage run on the main thread no matter which
		// thread created the handler.
		super(Looper.getMainLooper());
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Passes each message on unchanged.
		handler.handleMessage(msg);
	}
}
