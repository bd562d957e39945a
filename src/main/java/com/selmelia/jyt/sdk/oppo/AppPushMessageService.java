/*
 * Receives OPPO push data messages through the SDK's DataMessageCallbackService, lets the
 * superclass process each message first, then logs it; nothing here forwards the message to the
 * pusher layer.
 */
package com.selmelia.jyt.sdk.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.selmelia.jyt.tool.utils.LogUtils;

public class AppPushMessageService extends DataMessageCallbackService {
    private static final String TAG = AppPushMessageService.class.getSimpleName();

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        LogUtils.debug(TAG, "processMessage  message：" + dataMessage);
    }
}
