/*
 * Static helpers for service lookup. One turns an action-only Intent into an explicit one by
 * asking the PackageManager which service matches; the other logs the running services the
 * ActivityManager reports. Both connector base classes call the first before binding.
 */
package com.evtania.app.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * 服务兼容性类
 */
final class ServiceCompat {

    public static final String TAG = "Service Compat";


    /**
     * 把隐式Intent转换为显式的Intent
     */
    public static Intent createExplicitFromImplicit(Context context, Intent implicitIntent) {

        // Flags 0 adds no extra matching filters; a null or empty result means no installed
        // service handles the action.
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);

        if (resolveInfo == null || resolveInfo.isEmpty()) {
            Log.e(TAG,"resolve explicit from implicit failed:"+implicitIntent.getAction());
            return null;
        }
        // With several matches, the first one the PackageManager lists is used; nothing else
        // decides between them.
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // Copies the original intent so its action and extras are kept, then pins both package and
        // component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setPackage(serviceInfo.serviceInfo.packageName);
        // Set the component to be explicit
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    public static void logRunningServices(Context mContext) {
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningService = myManager
                .getRunningServices(1000);
        Log.d(TAG, "所以注册的服务，共计 " + runningService.size() + " 个。");
        // j numbers services from 1 in the log and advances with the iterator in the for update.
        int j = 1;
        RunningServiceInfo si;
        for (Iterator<RunningServiceInfo> iterator = runningService.iterator(); iterator
                .hasNext(); j++) {
            si = iterator.next();
            Log.d(TAG, "----------- 第" + j + "个 ------------");
            Log.d(TAG, "所属进程: " + si.process);
            Log.d(TAG, "类名: " + si.service.getClassName());
            Log.d(TAG, "包名: " + si.service.getPackageName());
            Log.d(TAG, "名称: " + si.service.toShortString());
        }
    }
}
