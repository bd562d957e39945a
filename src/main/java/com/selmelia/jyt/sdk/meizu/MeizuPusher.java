/*
 * Meizu implementation of AbstractPusher. create registers the app with the Meizu PushManager, and
 * bind and unbind subscribe or unsubscribe the alias curJytId against the push id the SDK
 * currently holds. The static handlers are entry points for MeiZuPushMsgReceiver. They look up the
 * shared pusher via get() and pass the payload to the inherited handleMessage under the "push"
 * type. Registration results come back through the receiver's onRegisterStatus, not from create.
 */
package com.selmelia.jyt.sdk.meizu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.utils.LogUtils;

public class MeizuPusher extends AbstractPusher {
    private static final String TAG = MeizuPusher.class.getSimpleName();
    private String appId = "";
    private String appKey = "";     // 应用的appkey

    public MeizuPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        LogUtils.debug(TAG, "魅族执行注册，appId:" + appId + ",appKey:" + appKey + ",pushId:");
        PushManager.register(application, appId, appKey);
        return this;
    }

    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");
        // The alias is attached to whatever push id getPushId returns at call time, so this only
        // ties curJytId to a device after registration has produced an id.
        PushManager.subScribeAlias(application.getApplicationContext(), appId, appKey, PushManager.getPushId(application.getApplicationContext()), curJytId);
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        PushManager.unSubScribeAlias(application.getApplicationContext(), appId, appKey, PushManager.getPushId(application.getApplicationContext()), curJytId);
        return this;
    }

    public static void handleThroughMessage(String data) {
        // A missing pusher or an empty payload ends here without any handling.
        MeizuPusher pusher = (MeizuPusher) get();
        if (pusher == null) {
            return;
        }
        if (Validators.isEmpty(data)) {
            return;
        }
        pusher.handleMessage("push", data);
    }

    public static void handleMessage(final Context context, MzPushMessage message) {
        MeizuPusher pusher = (MeizuPusher) get();
        if (pusher == null) {
            // Without a pusher instance the self-defined content goes to launchActivity instead,
            // so a click is still acted on.
            launchActivity(context, message.getSelfDefineContentString());
            return;
        }
        pusher.handleMessage("push", message.getSelfDefineContentString());
    }
}
