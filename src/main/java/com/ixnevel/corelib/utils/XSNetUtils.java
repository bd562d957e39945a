/*
 * Answers whether the device has an active network, using the ConnectivityManager of the
 * application that BuildConfigs holds. The last answer is cached in a static flag for a quick
 * read. For reachability, ping resolves a URL's host, opens a TCP socket to its port, and times
 * both steps into a Ping result; isReachable and reachEngineHost reduce that result to a boolean.
 * netCheck runs the system ping command once and only logs its exit status.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.galnerex.mrouter.core.BuildConfigs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

public class XSNetUtils {

    /**
     * Filled when the class is initialized. Each isNetAvailable call and each changeNetAvailable
     * call overwrites it.
     */
    private static boolean sNetAvailable = isNetAvailable();

    public static boolean isNetAvailable() {
        NetworkInfo networkInfo = getNetworkInfo();
        sNetAvailable = networkInfo != null && networkInfo.isAvailable();
        return sNetAvailable;
    }

    /**
     * 不需要遍历判断网络是否连接
     * @return
     */
    public static boolean isNetAvailableFast(){
        // No system query is made here, so the value can be stale until isNetAvailable or
        // changeNetAvailable runs again.
        return sNetAvailable;
    }

    public static boolean isWifiState() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            // Only the active network is checked. With no active network the answer is false.
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }
    @Nullable
    public static String getNetworkType() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.getTypeName();
        }
        return null;
    }

    @Nullable
    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    @Nullable
    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) BuildConfigs.getInstance()
                .getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Ping host address
     */
    public static void netCheck(){
        String ip = " www.baidu.com";
        Runtime runtime = Runtime.getRuntime();
        try {
            // waitFor blocks until the process exits. -c 1 sends one packet and -w 1 limits the
            // run to one second, and an exit status of 0 means a reply came back.
            Process p = runtime.exec(String.format("ping -c 1 -w 1 %s", ip));
            int result = p.waitFor();
            Log.i("Avalible","Process:" + result);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Result of ping(URL). net is the network type name, dns and cnt are the lookup and connect
     * times in milliseconds, and isRealConnect tells whether the socket connected. Any field the
     * ping did not reach keeps its default: the no-connection label, an empty host or ip, or
     * Integer.MAX_VALUE for a time.
     */
    public static class Ping {
        public String net = "NO_CONNECTION";
        public String host = "";
        public String ip = "";
        public int dns = Integer.MAX_VALUE;
        public int cnt = Integer.MAX_VALUE;
        public boolean isRealConnect;
    }

    /**
     * 判断当前环境是否能访问引擎
     * @return
     */
    public static boolean reachEngineHost() {
       return isReachable(BuildConfigs.getInstance().getAppInfoUrl());
    }

    /**
     * 判断检测地址是否连通
     * @param reachable
     * @return true:连通
    */
    @WorkerThread
    public static boolean isReachable(String reachable) {
        // Blocks for the DNS lookup plus up to one second of connect time, so it is meant for a
        // worker thread. A malformed address gives a null Ping and thus false.
        Ping ping = isAddressAvailable(reachable);
        return ping != null && ping.isRealConnect;
    }

    @Nullable
    private static Ping isAddressAvailable(String address) {
        try {
            Ping ping = ping(new URL(address));
            Log.e("ping ", "isAddressAvailable: " + ping.host  +"  "+ ping.ip +"  "+ping.net +"  "
                    +ping.cnt +"  " + ping.dns +"   "+ping.isRealConnect );
            return ping;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Pings the given url
     * This is achieved by connecting to the target host and
     * retrieves it status (available / unavailable), the NetworkType and
     * the resolved IP Address
     *
     * @param url url to pinged
     * @return Ping object with relevant information, if any
     */
    public static Ping ping(URL url) {

        Ping returnVal = new Ping();

        // Without an active network no socket is tried, and the default Ping is returned with
        // isRealConnect false.
        if (isNetAvailable()) {
            returnVal.net = getNetworkType();
            Socket socket = new Socket();
            try {
                long startTs = System.currentTimeMillis();
                String ipAddr = InetAddress.getByName(url.getHost()).getHostAddress();
                long endDnsTs = System.currentTimeMillis();
                int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                // When the URL names no port, the scheme's default port is used, or 80 if it has none.
                port = port == -1 ? 80 : port;
                // The timeout is 1000 ms. A refused or timed-out connect throws and lands in the
                // catch with isRealConnect still false.
                socket.connect(new InetSocketAddress(ipAddr, port), 1000);
                returnVal.isRealConnect = socket.isConnected();
                long endTs = System.currentTimeMillis();
                // Example: a lookup from 1000 ms to 1040 ms and a connect finished at 1100 ms give
                // dns 40 and cnt 60.
                returnVal.dns = Long.valueOf(endDnsTs - startTs).intValue();
                returnVal.cnt = Long.valueOf(endTs - endDnsTs).intValue();
                returnVal.host = url.getHost();
                returnVal.ip = ipAddr;
            } catch (Exception e) {
                Log.e("Net", "Unable to ping");
                // The finally block still runs before this return, so the socket is closed on
                // every path.
                return returnVal;
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnVal;
    }

    /**
     * Although this is an instance method, it writes the shared static flag that
     * isNetAvailableFast reads.
     */
    public void changeNetAvailable(boolean sNetAvailable) {
        XSNetUtils.sNetAvailable = sNetAvailable;
    }
}
