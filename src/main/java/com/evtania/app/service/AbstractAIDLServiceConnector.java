/*
 * Binds to an AIDL service through the application context and reports each step as a Status to
 * the abstract onStatusChanged. connect() builds the intent, either pinned to the given package or
 * resolved from the action alone, calls beforeConnect, then binds with the shared mConnection,
 * whose callbacks the system invokes later. mIsBound records whether bindService accepted the
 * request and gates disconnect(). Messaging is not offered: sendMessage only logs an error.
 */
package com.evtania.app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

/**
 * AIDL抽象服务链接类
 */
abstract class AbstractAIDLServiceConnector implements AIDLServiceConnector{
	
	private final Class<?> serviceClass;
	private final String action,packageName;
	/**
	 * Set from bindService's return value, not from a completed connection, and left false when
	 * the action cannot be resolved.
	 */
	private boolean mIsBound;

	private final Context context;
	
	public AbstractAIDLServiceConnector(Context context,String action,
			Class<?> serviceClass,String packageName) {
		this.context = context;
		this.action = action;
		this.serviceClass = serviceClass;
		this.packageName = packageName;
	}
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			onConnectionEstablished(name, service);
			onStatusChanged(Status.ATTACHED);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			//此方法只会在服务崩溃时调用，正常情况下用unbindService解绑不会调用到
			onStatusChanged(Status.CRASHED);
		}

	};
	
	public boolean isBound(){
		return mIsBound;
	}
	
	public String getAction(){
		return action;
	}
	
	public void connect() {
		onStatusChanged(Status.BINDING);
		Intent intent;
		if(packageName != null){
			intent = new Intent(action);
			intent.setPackage(packageName);
		}else{
			// With no package, the action is resolved to the first matching installed service; if
			// none matches, BINDING has already been reported and no further status follows.
			intent = ServiceCompat.createExplicitFromImplicit(context.getApplicationContext(), new Intent(action));
			if(intent == null){
				mIsBound = false;
				return;
			}
		}
		this.beforeConnect(intent);
		mIsBound = context.getApplicationContext().bindService(intent, mConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	public void disconnect() {
		if (mIsBound) {
			onStatusChanged(Status.UNBINDING);
			if (mConnection != null) {
				context.getApplicationContext().unbindService(mConnection);
				mIsBound = false;
			}
			onConnectionClosed();
		}
	}

	public void beforeConnect(Intent intent) {
	}

	@Override
	public ServiceConnection getServiceConnection() {
		return mConnection;
	}

	public void sendMessage(int msgId, Bundle args) {
		Log.e("AIDL Service Connector","Not Supported On AIDL Service.");
	}
	public void onConnectionClosed() {
		
	}

	@Override
	public void onConnectionCrashed() {
	}

	public void onConnectionEstablished(ComponentName name, IBinder binder) {
		
	}

	public abstract void onStatusChanged(Status status);
	
}
