/*
 * Classifies the active connection as Wi-Fi, 2G, 3G, 4G or unknown and returns the matching
 * NetTypeEnums value as a string.
 */
package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.selmelia.jyt.tool.enums.NetTypeEnums;

/**
 * 网络信息：类型（NetTypeEnums的值）
 */
public abstract class NetWorkUtils {

    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // yield UNKNOWN.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        NetTypeEnums type = NetTypeEnums.UNKNOWN;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetTypeEnums.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = NetTypeEnums.TWOG;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = NetTypeEnums.FOURG;
                        break;
                    // Every mobile subtype not listed, including unknown ones and any newer than
                    // LTE, is reported as 3G.
                    default:
                        type = NetTypeEnums.THREEG;
                }
            }
        }
        // The caller receives the string form of the enum's value, not its constant name.
        return String.valueOf(type.getValue());
    }
}
