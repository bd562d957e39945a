/*
 * Turns each broadcast it receives into one yes/no network-availability value and passes it to the
 * callback given at construction.
 */
package com.selmelia.jyt.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private NetworkCallback networkCallback;

    public NetworkBroadcastReceiver(NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean netWorkOn;
        // The answer comes only from ContextUtils.isNetworkAvailable; the intent's action and
        // extras are never read.
        if (!ContextUtils.isNetworkAvailable(context)) {
            LogUtils.debug("test","检测到网络断开");
            netWorkOn = false;
        } else {
            LogUtils.debug("test","检测到网络连接上了");
            netWorkOn = true;
        }

        // The callback may be null, and then the receiver only logs.
        if(networkCallback != null){
            networkCallback.callback(netWorkOn);
        }
    }

    public interface NetworkCallback{
        void callback(boolean netWorkOn);
    }
}
