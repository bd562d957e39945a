/*
 * Adds sending a message id with a Bundle on top of BasicServiceConnector.
 */
package com.evtania.app.service;

import android.os.Bundle;

/**
 * 服务连接器接口
 */
public interface ServiceConnector extends BasicServiceConnector {

	void sendMessage(int what, Bundle extra);
}
