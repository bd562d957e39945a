/*
 * Reports a proxy as set when the JVM property http.proxyHost is non-empty and http.proxyPort is
 * present.
 */
package com.velvotro.landing.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 网络工具
 */
public class NetWorkUtils {

    /**
     * 是否设置了wifi代理
     */
    public static boolean isWifiProxy(Context context) {
        String proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port property becomes -1, which counts as no proxy.
        int proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        return !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
    }
}
