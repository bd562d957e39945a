/*
 * Reports connectivity changes to one optional listener: on each broadcast it asks ContextUtils
 * whether a network is available, logs the result and passes true or false to the callback given
 * at construction.
 */
package com.velvotro.landing.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.LogUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private NetworkCallback networkCallback;

    public NetworkBroadcastReceiver(NetworkCallback networkCallback){
        this.networkCallback = networkCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts as connected and is cleared only when the availability check fails.
        boolean hasNet = true;

        if(!ContextUtils.isNetworkAvailable(context)){
            LogUtils.debug("test", "检测到网络断开");
            hasNet = false;
        }else {
            LogUtils.debug("test", "检测到网络连接上了");
        }

        if(networkCallback != null){
            networkCallback.callback(hasNet);
        }
    }

    public interface NetworkCallback{
        public void callback(boolean hasNet);
    }
}
