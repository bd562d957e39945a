/*
 * Common contract for both connector kinds used by the service group: connecting, disconnecting
 * and bound state, hooks around binding, and the Status values that implementations report as a
 * binding moves from BINDING to ATTACHED and later to UNBINDING, DISCONNECTED or CRASHED.
 */
package com.evtania.app.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 服务连接基础接口
 */
public interface BasicServiceConnector {
	
	void beforeConnect(Intent intent);

	void connect();
	
	void connectionFailed(Intent intent);
	
	void disconnect();
	
	String getAction();

	ServiceConnection getServiceConnection();
	
	boolean isBound();

	void onConnectionClosed();

	void onConnectionCrashed();

	void onConnectionEstablished(ComponentName name, IBinder service);

	enum Status {
		/**
		 * 绑定中
		 */
		BINDING,
		
		/**
		 * 绑定完成
		 */
		ATTACHED,
		
		/**
		 * 已绑定（忽略再次绑定）
		 */
		BOUND_IGNORE,
		
		/**
		 * 正在解除绑定
		 */
		UNBINDING,
		
		/**
		 * 已断开
		 */
		DISCONNECTED,
        
		/**
		 * 已崩溃
		 */
		CRASHED;
		
		/**
		 * Maps each constant to a Chinese display label; no current constant reaches the default
		 * branch.
		 */
		public static String asString(Status status){
			switch(status){
			case BINDING:
				return "绑定中";
			case ATTACHED:
				return "绑定完成";
			case BOUND_IGNORE:
				return "已绑定";
			case UNBINDING:
				return "正在解除绑定";
			case DISCONNECTED:
				return "已断开";
			case CRASHED:
				return "已崩溃";
			default:
				return "未知";
			}
		}
	}
}
