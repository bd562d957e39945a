/*
 * isNetworkAvailable scans every network the connectivity service reports and answers true at the
 * first one in the CONNECTED state. hasSdCard defers to the framework utility of the same name.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
                // A network still in the CONNECTING state counts as unavailable. CONNECTED means a
                // link exists, not that the internet can be reached through it.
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
}
