/*
 * Connects the app to Xiaomi MiPush through the AbstractPusher lifecycle. create() registers with
 * the app id and key, and the result arrives later in XiaoMiPushReceiver.onReceiveRegisterResult.
 * bind() and unbind() set and unset the inherited curJytId as the push alias. The static
 * handleMessage is the entry point the receiver uses for incoming messages.
 */
package com.selmelia.jyt.sdk.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.helper.ApplicationConfigHelper;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

public class XiaoMiPusher extends AbstractPusher {
    private static final String TAG = "XiaoMiPusher";

    private String appId = "YOUR_XIAOMI_APP_ID";
    private String appKey = "YOUR_XIAOMI_APP_KEY";

    public XiaoMiPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public XiaoMiPusher create() {
        MiPushClient.registerPush(application, appId, appKey);
        // In dev mode the SDK's own log output is redirected to LogUtils debug under this class's
        // tag.
        if (ApplicationConfigHelper.isDevMode()) {
            LoggerInterface newLogger = new LoggerInterface() {
                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    LogUtils.debug(TAG, content, t);
                }

                @Override
                public void log(String content) {
                    LogUtils.debug(TAG, content);
                }
            };
            Logger.setLogger(application, newLogger);
        }
        return this;
    }

    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");

        // The alias is the inherited curJytId, and the null third argument is passed as the
        // category.
        MiPushClient.setAlias(application.getApplicationContext(), curJytId, null);
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");

        MiPushClient.unsetAlias(application.getApplicationContext(), curJytId, null);
        return this;
    }

    public static void handleMessage(Context context, MiPushMessage message) {

        // The cast assumes the registered pusher is a XiaoMiPusher; a pusher of another type makes
        // it throw ClassCastException. With no pusher, the content goes to launchActivity.
        // Otherwise it goes to the instance's handleMessage with the fixed source "push".
        XiaoMiPusher xiaoMiPusher = (XiaoMiPusher) XiaoMiPusher.get();
        if (xiaoMiPusher == null) {
            launchActivity(context, message.getContent());

        } else {
            xiaoMiPusher.handleMessage("push", message.getContent());
        }
    }
}
