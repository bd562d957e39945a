/*
 * Receives push-service callbacks: it logs registration, unregistration, tag, alias and
 * notification events, and shows a toast for the deprecated push-ID registration callback. Each
 * override works on its own; the only shared piece is print, which moves the toast onto the main
 * thread. The switch-status, notification-builder, pass-through message and deprecated unregister
 * callbacks have empty bodies.
 */
package com.selmelia.jalvilio.android.meizu;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MyPushMsgReceiver extends MzPushMessageReceiver {

    @Override
    @Deprecated
    public void onRegister(Context context, String pushid) {
        // The received push ID is shown to the user as a long toast. It goes through print, so the
        // toast is posted to the main looper whichever thread delivers the callback.
        print(context, "receive pushID " + pushid);
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean unRegistered) {

    }

    /**
     * 注册状态的反馈
     *
     * @param context
     * @param registerStatus
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.i("MzPushMessageReceiver", "onRegisterStatus " + registerStatus);
    }

    /**
     * 通知反注册服务端的反馈
     *
     * @param context
     * @param unRegisterStatus
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Log.i("MzPushMessageReceiver", "onUnRegisterStatus " + unRegisterStatus);
    }

    /**
     * 设置 Tag 的反馈结果
     *
     * @param context
     * @param subTagsStatus
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Log.i("MzPushMessageReceiver", "onSubTagsStatus " + subTagsStatus);
    }

    /**
     * 设置别名后返回的反馈结果
     *
     * @param context
     * @param subAliasStatus
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Log.i("MzPushMessageReceiver", "onSubAliasStatus " + subAliasStatus);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        //查询push通知状态的回调
    }

    /**
     * Empty override, so the notification builder handed in is left unchanged here.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }

    /**
     * Pass-through messages from the server arrive here but are not processed.
     */
    @Override
    public void onMessage(Context context, String s) {
        //接受服务器推送的透传消息

    }

    /**
     * 到达通知回调
     *
     * @param context
     * @param title
     * @param content
     * @param selfDefineContentString
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String content, String selfDefineContentString) {

        // Arrival, click and deletion of notifications are only logged through DebugLogger, with
        // title, content and the custom payload string joined into one message. Nothing is opened
        // on click.
        DebugLogger.i("MzPushMessageReceiver", "onNotificationArrived " + "title " +
                title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String content, String selfDefineContentString) {

        DebugLogger.i("MzPushMessageReceiver", "onNotificationClicked " + "title " +
                title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    /**
     * 通知删除回调
     *
     * @param context
     * @param title
     * @param content
     * @param selfDefineContentString
     */
    @Override
    public void onNotificationDeleted(Context context, String title,
                                      String content, String selfDefineContentString) {
        DebugLogger.i("MzPushMessageReceiver", "onNotificationDeleted " + "title " +
                title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    /**
     * Builds a Handler on the context's main looper and posts the toast to it, so the Toast is
     * created and shown on the UI thread even when print runs on another thread.
     */
    private void print(final Context ctx, final String s) {
        Handler handler = new Handler(ctx.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, s, Toast.LENGTH_LONG).show();
            }
        });
    }
}
