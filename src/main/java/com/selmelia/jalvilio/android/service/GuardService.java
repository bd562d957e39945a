/*
 * Started service whose only work is logging. On creation it logs the process, thread and user ids
 * and the current thread's Java and OS priorities, and each lifecycle callback logs its own name.
 */
package com.selmelia.jalvilio.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 守护服务, 记录进程与线程优先级信息
 */
public class GuardService extends Service {

    @Override
    public void onCreate() {
        Log.d("GuardService", "onCreate");
        super.onCreate();
        Log.d("GuardService", "pid:" + android.os.Process.myPid() + ",tid:" + android.os.Process.myTid() + ",uid:" + android.os.Process.myUid());
        Log.d("GuardService", "java priority:" + Thread.currentThread().getPriority());
        Log.d("GuardService", "priority:" + android.os.Process.getThreadPriority(android.os.Process.myTid()));
        Log.d("GuardService", "java priority:" + Thread.currentThread().getPriority());
        Log.d("GuardService", "priority:" + android.os.Process.getThreadPriority(android.os.Process.myTid()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("GuardService", "onStartCommand");

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent if no start request is pending.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("GuardService", "onBind");
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("GuardService", "onDestroy");
        super.onDestroy();
    }
}
