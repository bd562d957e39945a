/*
 * Callback that reports a service connection's new BasicServiceConnector.Status.
 */
package com.evtania.app.service;

/**
 * 服务连接状态回调
 */
public interface ServiceStatusCallback {

	void onStatusChanged(BasicServiceConnector.Status status);
}
