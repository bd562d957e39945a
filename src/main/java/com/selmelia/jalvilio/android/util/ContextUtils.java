/*
 * Android environment checks and helpers that go through the Context's system services and the
 * PackageManager: network connectivity, SIM readiness, SD card presence, app restart and
 * installed-package lookup.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ContextUtils {
	/**
	 * Only the active network counts, and it must be both available and connected. The first
	 * failing check is logged with its reason.
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			LogUtils.debug("NetWork", "NetworkInfo对象为空");
			return false;
		} else if (!info.isAvailable()){
			LogUtils.debug("NetWork", "NetworkInfo对象不可用");
			return false;
		} else if (!info.isConnected()){
			LogUtils.debug("NetWork", "NetworkInfo对象未连接");
			return false;
		} else{
			return true;
		}
		
	}

    /**
     * 检测网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Unlike hasNetwork, any network in the CONNECTED state counts, not only the active one.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] netWorkInfoArr = connectivityManager.getAllNetworkInfo();
            if (netWorkInfoArr != null) {
                for (NetworkInfo netWorkInfo : netWorkInfoArr) {
                    if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }

        }

        return false;
    }

	public static boolean hasSdCard() {
		return com.selmelia.andframe.bigapple.utils.ContextUtils.hasSdCard();
	}
	
	/**
	 * Only SIM_STATE_READY counts. Absent, PIN-locked, PUK-locked, network-locked and unknown
	 * states all return false.
	 */
	public static boolean hasSimCard(Context context){
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		switch (manager.getSimState()) 
		{ 
            case TelephonyManager.SIM_STATE_READY:  
                return true; 
            case TelephonyManager.SIM_STATE_ABSENT:  
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:  
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:  
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:  
            case TelephonyManager.SIM_STATE_UNKNOWN:  
            default:
            	return false;
        } 
	}
	
	/**
	 * Shows a toast, then relaunches the app's own launch intent with FLAG_ACTIVITY_CLEAR_TOP so
	 * activities above the launcher one are cleared.
	 */
	public static void reStartApp(Context context) {
		ToastUtils.displayTextShort2Ui(context, AreaPackageConfig.getAppShortName() + "君有点乏，需要重启一下，给你带来不便，请谅解哦");
        Intent intent = context.getPackageManager().
                getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
	}
	
	/**
	 * Makes a linear check against every installed package name, fetched again on each call.
	 */
	public static boolean isAvilible(Context context, String packageName){
		return getAllAvilibles(context).contains(packageName);
	}
	
	/**
	 * Returns null when no installed package has that name.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName){
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
        if(pinfo != null){  
            for(int i = 0; i < pinfo.size(); i++){  
            	PackageInfo info = pinfo.get(i);
            	if(info.packageName.equals(packageName)){
            		return info;
            	}
            }  
        }  
		return null;
	}
	
	public static List<String> getAllAvilibles(Context context){
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名  
        if(pinfo != null){  
            for(int i = 0; i < pinfo.size(); i++){  
            	pName.add(pinfo.get(i).packageName);  
            }  
        }  
		return pName;
	}
	
}
