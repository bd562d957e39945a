/*
 * Handles vivo push client callbacks: a notification click is only written to the debug log with
 * its message id and custom content, while a received registration id is forwarded to
 * VivoPusher.sendRegIdToServer for reporting.
 */
package com.selmelia.jyt.sdk.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.selmelia.jyt.tool.utils.LogUtils;

public class PushMessageReceiver extends OpenClientPushMessageReceiver {
    public static final String TAG = "PushMessageReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String customContentString = msg.getContent();
        String msgId = msg.getMsgId();
        String contentText = "通知点击 msgId " + msgId + " ;customContent=" + customContentString;
        LogUtils.debug(TAG, contentText);

    }

    /**
     * 获取RegID
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        // This is a static call, so no VivoPusher instance is needed here.
        VivoPusher.sendRegIdToServer(context, regId);
    }
}
