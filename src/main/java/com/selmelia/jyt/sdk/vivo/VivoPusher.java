/*
 * Connects the app to the vivo push client through the AbstractPusher lifecycle. create()
 * initializes the PushClient, and unbind() turns push off. bind() turns push on and, once the
 * client reports success, reads the registration id and passes it to sendRegIdToServer.
 * PushMessageReceiver also calls sendRegIdToServer statically, so both paths end in the registered
 * AbstractPusher's handleRegister with the VIVO push type. PushClient.getInstance is looked up
 * with the application context on each call rather than kept in a field.
 */
package com.selmelia.jyt.sdk.vivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

public class VivoPusher extends AbstractPusher {
    private static final String TAG = "VivoPusher";

    public VivoPusher(Application application, Activity activity) {
        super(application, activity);
    }

    @Override
    public AbstractPusher create() {
        // An unsupported device is only logged, and initialization is still attempted below.
        if (!PushClient.getInstance(application.getApplicationContext()).isSupport()) {
            LogUtils.error(TAG, "系统不支持VIVO推送");
        }
        try {
            PushClient.getInstance(application.getApplicationContext()).initialize();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "vivo初始化失败");
        }
        return this;
    }

    @Override
    public AbstractPusher bind() {
        LogUtils.debug(TAG, "--bind--");

        try {
            PushClient.getInstance(application.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    // A state of 0 means push was turned on. Any other value is logged as an error
                    // code, and nothing is reported.
                    if (i != 0) {
                        LogUtils.debug(TAG, "vivo打开推送失败，错误码：" + i);
                    } else {
                        LogUtils.debug(TAG, "vivo打开推送成功");
                        String regId = PushClient.getInstance(application.getApplicationContext()).getRegId();
                        Context context = activityWeakReference != null ? activityWeakReference.get() : null;
                        // The weak reference may already be cleared. The application context
                        // is used in that case.
                        sendRegIdToServer(context != null ? context : application.getApplicationContext(), regId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");

        try {
            PushClient.getInstance(application.getApplicationContext()).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    if (i != 0) {
                        LogUtils.debug(TAG, "VIVO关闭推送失败，错误码：" + i);
                    } else {
                        LogUtils.debug(TAG, "VIVO关闭推送成功");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public static void sendRegIdToServer(final Context context, final String regId) {
        if (context == null) {
            return;
        }

        LogUtils.debug(TAG, "regId = " + regId);

        // Reporting goes through whatever AbstractPusher.get() returns, which need not be this
        // instance. When it returns null, the id is dropped.
        AbstractPusher abstractPusher = AbstractPusher.get();
        if (abstractPusher == null) {
            return;
        }
        // An empty or null regId counts as a failed registration and is reported with an empty id
        // and an error text. Otherwise success is reported with an empty message.
        if (!Validators.isEmpty(regId)) {
            abstractPusher.handleRegister(true, "", regId, PushTypeEnum.VIVO.getValue());
        } else {
            abstractPusher.handleRegister(false, "vivo注册失败", "", PushTypeEnum.VIVO.getValue());
        }
    }
}
