/*
 * Stand-in for the Meizu push SDK's receiver base (com.meizu.cloud.pushsdk.MzPushMessageReceiver).
 * It turns the stand-in PushManager's feedback into onRegister/onRegisterStatus and
 * onSubAliasStatus. The manifest must declare the app's subclass with an intent filter for
 * com.meizu.flyme.push.intent.REGISTER.FEEDBACK.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    static final String METHOD_REGISTER = "register";
    static final String METHOD_SUB_ALIAS = "subAlias";
    static final String METHOD_UNSUB_ALIAS = "unSubAlias";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only register and alias feedback is dispatched; the message, notification, unregister,
        // tag and switch callbacks are never called here, while the Meizu SDK's receiver delivers
        // pushed messages and notification events through them.
        String method = intent.getStringExtra("method");
        String pushId = intent.getStringExtra("pushId");
        if (METHOD_REGISTER.equals(method)) {
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(pushId));
        } else if (METHOD_SUB_ALIAS.equals(method) || METHOD_UNSUB_ALIAS.equals(method)) {
            String alias = METHOD_SUB_ALIAS.equals(method) ? intent.getStringExtra("alias") : "";
            onSubAliasStatus(context, new SubAliasStatus(pushId, alias));
        }
    }

    @Deprecated
    public void onRegister(Context context, String pushid) {
    }

    @Deprecated
    public void onUnRegister(Context context, boolean unRegistered) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
    }

    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
    }
}
