/*
 * Reads connection details from system services. getNetType classifies the active network into a
 * NetTypeEnums value and returns it as a string. getIp scans the network interfaces, and the Wi-Fi
 * helpers share getWifiInfo.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.selmelia.jalvilio.android.enums.NetTypeEnums;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息：类型（NetTypeEnums的值）、IP、MAC、SSID、代理
 */
public abstract class NetWorkUtils {

    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network leaves the result UNKNOWN, as does a connected
        // type that is neither Wi-Fi nor mobile.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        NetTypeEnums type = NetTypeEnums.UNKNOWN;
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NetTypeEnums.WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only LTE counts as 4G and the five listed subtypes as 2G; every other mobile
                // subtype, unknown ones included, falls to 3G.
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
                    default:
                        type = NetTypeEnums.THREEG;
                }
            }
        }
        // The enum's value is returned as text rather than the enum itself.
        return String.valueOf(type.getValue());
    }

    public static String getIp(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, which may belong
            // to Wi-Fi or mobile data. IPv6 addresses are skipped; the result is empty when
            // nothing matches or an error occurs.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("NetWorkUtils", e);
        }
        return "";
    }

    private static WifiInfo getWifiInfo(Context context) {
        // The application context is used for the Wi-Fi service, so any context may be passed in.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        // A missing WifiInfo or MAC gives an empty string instead of null.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Android wraps UTF-8 SSIDs in double quotes; they are stripped here.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    /**
     * 系统是否设置了网络代理
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Only JVM proxy properties are read: a non-empty host plus a port other than -1 counts as
        // a proxy.
        return host != null && host.length() > 0 && port != null && Integer.parseInt(port) != -1;
    }
}
