package com.velvotro.landing.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public abstract class ContextUtils {

    /**
     * 检测网络是否可用：任一网络处于已连接状态
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] netWorkInfoArr = connectivityManager.getAllNetworkInfo();
        if (netWorkInfoArr != null) {
            for (NetworkInfo netWorkInfo : netWorkInfoArr) {
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasSdCard() {
        return com.selmelia.andframe.bigapple.utils.ContextUtils.hasSdCard();
    }

    /**
     * 已安装应用的包信息，没有安装时返回null
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (PackageInfo info : pinfo) {
                if (info.packageName.equals(packageName)) {
                    return info;
                }
            }
        }
        return null;
    }
}
