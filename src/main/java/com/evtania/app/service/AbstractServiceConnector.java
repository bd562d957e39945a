/*
 * Client side of Messenger binding: connect() binds to a service found from the action, and on
 * connection the returned binder is wrapped in mServiceMessenger. sendMessage() sends Messages
 * through it with replyTo set to this connector's own Messenger, so the service's replies come
 * back through an IncomingHandler given this connector. Status changes go to the abstract
 * onStatusChanged, and mIsBound, taken from bindService's result, gates disconnect().
 */
package com.evtania.app.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * 服务链接抽象类
 */
public abstract class AbstractServiceConnector implements ServiceConnector,ServiceMessageHandler {
	public final String TAG = "Service Connector";
	private final String packageName,action;
	private final Class<? extends Service> serviceClass;
	private boolean mIsBound;
	private final Messenger mMessenger = new Messenger(new IncomingHandler(this));
	/**
	 * Non-null only between onServiceConnected and a disconnect or loss of the service;
	 * sendMessage uses it to choose between sending and reconnecting.
	 */
	private Messenger mServiceMessenger = null;
	private final Context context;

	public AbstractServiceConnector(Context context, String packageName, String action,
									Class<? extends Service> service) {
		this.context = context;
		this.packageName = packageName;
		this.action = action;
		this.serviceClass = service;
	}
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mServiceMessenger = new Messenger(service);
			onStatusChanged(Status.ATTACHED);
			onConnectionEstablished(className, service);
		}

		public void onServiceDisconnected(ComponentName className) {
			mServiceMessenger = null;
			onStatusChanged(Status.DISCONNECTED);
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
		// Resolution can return null, so beforeConnect may receive null; the fallback below then
		// names serviceClass directly.
		Intent intent = ServiceCompat.createExplicitFromImplicit(context.getApplicationContext(), new Intent(action));
		this.beforeConnect(intent);
		intent = intent == null ? new Intent(context, serviceClass) : intent;
		mIsBound = context.getApplicationContext().bindService(intent, mConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	public void disconnect() {
		if (mIsBound) {
			// Cleared before UNBINDING is reported, so a disconnect() called again from the status
			// callback does nothing.
			mIsBound = false;
			onStatusChanged(Status.UNBINDING);
			if (mConnection != null) {
				context.getApplicationContext().unbindService(mConnection);
				mServiceMessenger = null;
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

	public void sendMessage(int what, Bundle extra) {
		if (mServiceMessenger != null) {
			Message reqMsg = Message.obtain(null, what);
			reqMsg.setData(extra);
			reqMsg.replyTo = mMessenger;
			try {
				mServiceMessenger.send(reqMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// Without a service Messenger the message is dropped, not queued, and a new bind is
			// started; a later call can succeed once ATTACHED is reported.
			Log.e(TAG, "Service ["+getAlisa()+"] status: Unknown.");
			this.connect();
		}
	}

	public abstract String getAlisa();
	
	public void onConnectionClosed() {
		
	}

	@Override
	public void onConnectionCrashed() {
		
	} 

	public void onConnectionEstablished(ComponentName className, IBinder service) {
		
	}

	public abstract void onStatusChanged(Status status);
}
