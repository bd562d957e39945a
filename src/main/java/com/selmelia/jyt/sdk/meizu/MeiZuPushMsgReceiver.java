/*
 * Receives callbacks from the Meizu push SDK and forwards only the ones that matter to the pusher
 * layer. Pass-through messages go to MeizuPusher.handleThroughMessage and notification clicks go
 * to MeizuPusher.handleMessage. Registration results are reported through the current
 * AbstractPusher's handleRegister, tagged with the MEIZU push type. Unregister, tag, alias,
 * arrival and delete callbacks are only logged, and the notification-builder and push-switch
 * callbacks do nothing. Registration forwarding depends on AbstractPusher.get() returning an
 * instance.
 */
package com.selmelia.jyt.sdk.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

public class MeiZuPushMsgReceiver extends MzPushMessageReceiver {
    private static final String TAG = MeiZuPushMsgReceiver.class.getSimpleName();

    /**
     * 透传消息回调
     */
    @Override
    public void onMessage(Context context, String message) {
        LogUtils.debug(TAG, "透传消息onMessage:" + message);
        // Empty payloads and a missing pusher are filtered inside handleThroughMessage, so the
        // call is made unconditionally.
        MeizuPusher.handleThroughMessage(message);
    }

    /**
     * 注册结果回调，成功时返回当前推送id
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        LogUtils.debug(TAG, "onRegisterStatus " + registerStatus);
        // With no current pusher there is nowhere to report the result, so it is discarded after
        // being logged.
        AbstractPusher pusher = AbstractPusher.get();
        if (pusher == null) {
            return;
        }
        // A non-empty push id is the only success signal checked; on failure the whole status
        // object's text becomes the error message and the id passed on is blank.
        if (!Validators.isEmpty(registerStatus.getPushId())) {
            // 注册成功pushId
            pusher.handleRegister(true, "", registerStatus.getPushId(), PushTypeEnum.MEIZU.getValue());
        } else {
            // 注册失败
            pusher.handleRegister(false, registerStatus.toString(), "", PushTypeEnum.MEIZU.getValue());
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        LogUtils.debug(TAG, "onUnRegisterStatus " + unRegisterStatus);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        LogUtils.debug(TAG, "onSubTagsStatus " + subTagsStatus);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        LogUtils.debug(TAG, "onSubAliasStatus " + subAliasStatus);
    }

    /**
     * 当通知栏消息到达客户端时回调此方法
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        LogUtils.debug(TAG, "onNotificationArrived, message：" + message);
    }

    /**
     * 点击通知栏消息后，处理其中的自定义内容
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        LogUtils.debug(TAG, "onNotificationClicked, message：" + message);
        // Unlike pass-through messages, clicks are still handled when no pusher exists, because
        // handleMessage then falls back to launchActivity with the notification's self-defined
        // content.
        MeizuPusher.handleMessage(context, message);
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage message) {
        LogUtils.debug(TAG, "onNotificationDeleted, message：" + message);
    }
}
