/*
 * Receives OPPO data messages through the SDK's compatible callback service and passes the
 * application context, not the incoming one, to the superclass for processing. It then logs the
 * message; no result is forwarded to the pusher layer.
 */
package com.selmelia.jyt.sdk.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.selmelia.jyt.tool.utils.LogUtils;

public class PushMessageService extends CompatibleDataMessageCallbackService {
    private static final String TAG = PushMessageService.class.getSimpleName();

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        dataMessage.getContent();
        LogUtils.debug(TAG, "processMessage  message：" + dataMessage);
    }
}
