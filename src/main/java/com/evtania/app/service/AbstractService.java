/*
 * Base service that answers every bind with a Messenger built on an IncomingHandler given this
 * service; handleMessage passes each Message to the subclass's onReceiveMessage and prints any
 * RemoteException instead of rethrowing it. START_STICKY asks the system to restart the service if
 * it is killed.
 */
package com.evtania.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * 抽象服务类
 */
public abstract class AbstractService extends Service implements ServiceArgs,ServiceMessageHandler{
    protected Messenger mMessenger;
    
    @Override
    public void onCreate() {
        mMessenger = new Messenger(new IncomingHandler(this));
    };
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	return START_STICKY;
    };
    
    @Override
    public IBinder onBind(Intent intent){
       // mMessenger is created in onCreate, which the system runs before onBind.
       return mMessenger.getBinder();
    };
    
    @Override
    public void handleMessage(Message msg) {
        try {
			this.onReceiveMessage(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    /**
     * 收到服务端消息时，调用此方法
     * @param msg
     * @throws RemoteException
     */
	protected abstract void onReceiveMessage(Message msg) throws RemoteException;
}
