/*
 * No-op implementation of both ServiceListener callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.evtania.app.service;

import android.os.Message;

/**
 * 空实现，子类只覆盖需要的回调
 */
public class ServiceListenerImpl implements ServiceListener {

	@Override
	public void handleMessage(String component, String action, Message message) {
	}

	@Override
	public void onStatusChanged(String component, String action, BasicServiceConnector.Status status) {
	}
}
