/*
 * OPPO implementation of AbstractPusher built on HeytapPushManager. The constructor initializes
 * the SDK with the activity. create checks device support and registers with a callback that
 * reports the result to the current pusher's handleRegister. unbind unregisters from the SDK, and
 * bind does nothing. Notification clicks arrive as an activity intent; handleMessage converts its
 * data URI with dealMsgJson and hands the result to the shared handleMessage on the handler. The
 * remaining callbacks only log status.
 */
package com.selmelia.jyt.sdk.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

public class OppoPusher extends AbstractPusher {
    private static final String TAG = OppoPusher.class.getSimpleName();

    private String appKey = "YOUR_OPPO_APP_KEY";
    private String appSecret = "YOUR_OPPO_APP_SECRET";

    public OppoPusher(Application application, Activity activity) {
        super(application, activity);
        // Initialization runs at construction, before create calls isSupportPush or register.
        HeytapPushManager.init(activity, true);
    }

    @Override
    public AbstractPusher create() {
        // On unsupported devices create returns without registering, so no registration result is
        // ever reported through handleRegister.
        if (!HeytapPushManager.isSupportPush(application)) {
            LogUtils.debug(TAG, "当前手机不支持oppo消息推送");
            return this;
        }
        try {
            // Exceptions thrown by register are only logged, and create returns this either way.
            HeytapPushManager.register(application, appKey, appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    // The pusher is looked up when the callback fires rather than captured, so the
                    // result goes to whichever instance AbstractPusher.get returns then, and is
                    // dropped if there is none.
                    AbstractPusher pusher = AbstractPusher.get();
                    if (pusher == null) {
                        return;
                    }
                    // A response code of 0 counts as success, with registerID holding the id; any
                    // other code is a failure, and registerID is forwarded as the error message
                    // with a blank id.
                    if (responseCode == 0) {
                        // 注册成功
                        LogUtils.debug(TAG, "OPPO推送注册成功, registerId:" + registerID);
                        pusher.handleRegister(true, "", registerID, PushTypeEnum.OPPO.getValue());
                    } else {
                        // 注册失败
                        LogUtils.debug(TAG, "OPPO推送注册失败, responseCode=" + responseCode + ",msg=" + registerID);
                        pusher.handleRegister(false, registerID, "", PushTypeEnum.OPPO.getValue());
                    }
                }
                @Override
                public void onUnRegister(int responseCode) {
                    if (responseCode == 0) {
                        LogUtils.debug(TAG, "OPPO推送注销成功, responseCode=" + responseCode);
                    } else {
                        LogUtils.debug(TAG, "OPPO推送注销失败, responseCode=" + responseCode);
                    }
                }
                @Override
                public void onSetPushTime(int responseCode, String pushTime) {
                    LogUtils.debug(TAG, "SetOPushTime, responseCode=" + responseCode + ",pushTime:" + pushTime);
                }
                @Override
                public void onGetPushStatus(final int responseCode, int status) {
                    // Status is logged as normal only when both responseCode and status are 0; a
                    // nonzero value in either one logs the error branch.
                    if (responseCode == 0 && status == 0) {
                        LogUtils.debug(TAG, "OPush状态正常, responseCode=" + responseCode + ",status=" +status);
                    } else {
                        LogUtils.debug(TAG, "OPush状态错误, responseCode=" + responseCode + ",status=" +status);
                    }
                }
                @Override
                public void onGetNotificationStatus(final int responseCode, final int status) {
                    if (responseCode == 0 && status == 0) {
                        LogUtils.debug(TAG, "OPPO推送通知状态正常, responseCode=" + responseCode + ",status=" + status);
                    } else {
                        LogUtils.debug(TAG, "OPPO推送通知状态错误, responseCode=" + responseCode+ ",status=" + status);
                    }
                }
                @Override
                public void onError(final int responseCode, final String s) {
                    LogUtils.error(TAG, "oppo推送onError，code：" + responseCode + "，msg：" + s);
                }
            });
        } catch (Exception e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return this;
    }

    @Override
    public AbstractPusher bind() {
        return this;
    }

    @Override
    public AbstractPusher unbind() {
        LogUtils.debug(TAG, "--unbind--");
        try {
            // Failures while unregistering are logged with a stack trace and swallowed, so unbind
            // always returns this.
            HeytapPushManager.unRegister();
        } catch (Exception e) {
            LogUtils.error(TAG, "OPPO推送解绑失败");
            e.printStackTrace();
        }
        return this;
    }

    public static void handleMessage(final Activity activity, final Intent intent) {
        final OppoPusher oppoPusher = (OppoPusher) get();
        if (oppoPusher == null) {
            return;
        }
        // Only intents carrying a data URI are handled; without one the activity is left open.
        final Uri uri = intent.getData();
        if (null == uri) {
            return;
        }else {
            try {
                // Posting keeps handling and finishing the activity in that order on the handler's
                // thread; a failure to post is logged and the activity stays open.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        oppoPusher.handleMessage("push", dealMsgJson(uri));
                        activity.finish();
                    }
                });
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
    }
}
