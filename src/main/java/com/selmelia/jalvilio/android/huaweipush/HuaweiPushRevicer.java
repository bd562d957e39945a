/*
 * Receives Huawei push callbacks and forwards the results to the app and its server. When a token
 * arrives, it stores the token in preferences, sends a bind request using the last logged-in
 * user's ticket, and broadcasts ACTION_UPDATEUI with type 1. A change in connection state is
 * broadcast on the same action with type 2. Opening a notification, or clicking one of its
 * buttons, cancels that notification. Pass-through messages are only decoded and logged. The
 * loginedUser field is refreshed on every onToken call and is read only within that call.
 */
package com.selmelia.jalvilio.android.huaweipush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.enums.PushModuleEnum;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 华为push接收器
 */
public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";

    // 自定义广播
    public static final String ACTION_UPDATEUI = "action.updateUI";

    // 当前登录用户信息
    public LoginedUser loginedUser;

    /**
     * 获取token时保存token，并调用服务器接口进行绑定，然后广播通知界面
     *
     * @param context
     * @param token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {

        // The ticket, base URL and user id used for the bind request all come from this user
        // object, so it is re-read on each token callback.
        loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();

        // belongId is only logged; nothing else in this method uses it.
        String belongId = extras.getString("belongId");// push服务下分配获得的用户身份标识（设备归属）。
        LogUtils.debug(TAG, "belongId为:" + belongId);
        LogUtils.debug(TAG, "Token为:" + token);

        // The token is saved as a string property under "huawei_token" before the HTTP task
        // starts, so it is stored whether or not the bind succeeds.
        PreferenceModel preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
        preferenceModel.saveSystemProperties("huawei_token", token, Types.STRING);
        LogUtils.debug(TAG, "preferenceModel发送:" + token);

        // The task receives three Params in a fixed order: the ticket, then the endpoint URL, then
        // the form map.
        BaseHttpTask task = new BaseHttpTask(context, false);
        Params p = new Params(loginedUser.getTicket());
        // The endpoint is the user's configured base URL plus "/push/bind.htm".
        String actionUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/push/bind.htm";
        Params url = new Params(actionUrl);

        Map<String, String> paramsmap = new HashMap<String, String>();
        // The same token is sent as both puserId and channelId, and pushType is the numeric value
        // of PushModuleEnum.HUAWEI.
        paramsmap.put("deviceType", "1");
        paramsmap.put("puserId", token);
        paramsmap.put("channelId", token);
        paramsmap.put("pversion", AreaPackageConfig.getAppGetuiPversion());
        paramsmap.put("pushType", String.valueOf(PushModuleEnum.HUAWEI.getValue()));
        paramsmap.put("userId", loginedUser.getUserId());
        Params params = new Params(paramsmap);
        task.execute(p, url, params);

        // Type 1 marks a token update carrying "token", which lets a single receiver of
        // ACTION_UPDATEUI tell it apart from the type 2 state broadcasts.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 1);
        intent.putExtra("token", token);

        context.sendBroadcast(intent);

    }

    /**
     * Decodes the payload as UTF-8 and logs it; false is returned both on success and when
     * decoding throws.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        try {
            String content = new String(msg, "UTF-8");

            LogUtils.debug(TAG, "收到PUSH透传消息,消息内容为:" + content);

            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only open and button-click events cancel a notification. A missing "pushNotifyId"
        // defaults to 0, which is treated as "no id", so nothing is cancelled.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);

            LogUtils.debug(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
        }
        // The returned value is discarded.
        extras.getString("pushMsg");

        // The superclass is called for every event, whether or not it was handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtils.debug("TAG", "Push连接状态为:" + pushState);
        // Type 2 carries the boolean "pushState" on the same action as the token broadcast.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("type", 2);
        intent.putExtra("pushState", pushState);
        context.sendBroadcast(intent);
    }

}
