/*
 * Makes a bound service return the binder a subclass supplies.
 */
package com.evtania.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 以Binder对外提供服务的抽象服务类
 */
public abstract class AbstractBinderService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// The intent is ignored, so every client gets whatever getBinder() returns at bind time.
		return getBinder();
	}

	protected abstract Binder getBinder();
}
