/*
 * Receives callbacks from the Getui push SDK. Transparent messages are decoded as UTF-8 and routed
 * by their content: payloads mentioning pushNoticeParamJson become a local notification through
 * NotificationUtils, and all others go to GetuiPusher.handleMessage. A newly assigned client id is
 * reported to the current AbstractPusher as a registration tagged with the Getui push type. The
 * remaining callbacks only log what they receive.
 */
package com.selmelia.jyt.sdk.getui;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

public class GetuiIntentService extends GTIntentService {


    private static final String TAG = GetuiIntentService.class.getSimpleName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.debug(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage transmitMessage) {
        LogUtils.debug(TAG, "透传消息onReceiveMessageData -> " + JSON.toJSONString(transmitMessage));
        // Starts empty so that a failed decode falls through to the empty check below.
        String payload = "";
        try {
            // A null payload makes the String constructor throw, which the catch absorbs, leaving
            // payload empty.
            payload = new String(transmitMessage.getPayload(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Validators.isEmpty(payload)) {
            LogUtils.debug(TAG, "消息为空");
            return;
        }

        // A plain substring test, not a JSON parse: a payload containing this text anywhere takes
        // the notification path and is not forwarded.
        if(payload.contains("pushNoticeParamJson")){
            LogUtils.debug(TAG, "sdk自己的业务，自己模拟一条通知栏通知");
            NotificationUtils.createPushNotification(context, payload);
            return;
        }
        LogUtils.debug(TAG, "外部ap的业务");

        // Passes the raw message rather than the decoded string; GetuiPusher decodes the payload
        // again itself.
        GetuiPusher.handleMessage(transmitMessage);


    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        LogUtils.debug(TAG, "onReceiveClientId -> " + "clientid = " + cid);

        // Null when no pusher has been set up; the client id is then dropped.
        AbstractPusher pusher = AbstractPusher.get();
        if (pusher == null) {
            return;
        }
        // Reports the client id to the pusher together with the numeric code of the Getui push
        // type.
        pusher.handleRegister(true, "", cid, PushTypeEnum.GETUI.getValue());
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.debug(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.debug(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Reads msg fields directly, so a null msg would throw here.
        LogUtils.debug(TAG, "onNotificationMessageArrived -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = "
                + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        LogUtils.debug(TAG, "onNotificationMessageClicked -> " + "appid = " + msg.getAppid() + "\ntaskid = " + msg.getTaskId() + "\nmessageid = " + msg.getMessageId() + "\npkg = "
                + msg.getPkgName() + "\ncid = " + msg.getClientId() + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
    }

}
