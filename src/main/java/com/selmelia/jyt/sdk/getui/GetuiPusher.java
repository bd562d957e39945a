/*
 * Implements AbstractPusher for the Getui SDK. create initializes PushManager with the application
 * context, while bind and unbind attach and detach the inherited curJytId as the push alias. The
 * static handleMessage lets GetuiIntentService reach the pusher instance returned by
 * AbstractPusher.get. Each instance method returns this, so calls can be chained.
 */
package com.selmelia.jyt.sdk.getui;

import android.app.Activity;
import android.app.Application;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.io.UnsupportedEncodingException;

public class GetuiPusher extends AbstractPusher {

    private static final String TAG = GetuiPusher.class.getSimpleName();

    public GetuiPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        LogUtils.debug(TAG, "--create--");
        PushManager.getInstance().initialize(application.getApplicationContext());
        return this;
    }

    /**
     * 将当前用户绑定为推送别名
     */
    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");
        // Uses curJytId as it stands when bind is called, so it must already hold the user to
        // bind.
        PushManager.getInstance().bindAlias(application.getApplicationContext(), curJytId);
        return this;
    }

    /**
     * 解绑当前用户的推送别名
     */
    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        PushManager.getInstance().unBindAlias(application.getApplicationContext(), curJytId, false);
        return this;
    }

    public static void handleMessage(GTTransmitMessage transmitMessage) {
        // The cast assumes the registered pusher is a GetuiPusher; any other subclass makes it
        // throw ClassCastException.
        GetuiPusher getuiPusher = (GetuiPusher) get();
        if (getuiPusher == null) {
            return;
        }

        try {
            // Decodes the payload as UTF-8 and hands it to the inherited handleMessage under the
            // label "push".
            getuiPusher.handleMessage("push", new String(transmitMessage.getPayload(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(TAG, e);
        }
    }

}
