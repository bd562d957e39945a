/*
 * Turns each received broadcast into a connected or disconnected flag, checked through
 * ContextUtils.hasNetwork. It hands the flag to the NetworkCallback given at construction. Only
 * the current connectivity is checked, not the intent's contents.
 */
package com.selmelia.jalvilio.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private NetworkCallback networkCallback;

    public NetworkBroadcastReceiver(NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean hasNetworkConnection;
        if (!ContextUtils.hasNetwork(context)) {
            LogUtils.debug("test", "检测到网络断开");
            hasNetworkConnection = false;
        } else {
            LogUtils.debug("test", "检测到网络连接上了");
            hasNetworkConnection = true;
        }

        // A null callback is allowed; the result is then only logged.
        if (networkCallback != null) {
            networkCallback.callback(hasNetworkConnection);
        }
    }

    public static interface NetworkCallback {
        void callback(boolean isNetworkConnected);
    };
}
