package com.selmelia.jyt.sdk.huaweipush;

import android.content.Context;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * Receives HMS callbacks for new tokens, token errors and data messages, and forwards them to the
 * shared pusher.
 */
public class HuaweiPushService extends HmsMessageService {
    public static final String TAG = HuaweiPushService.class.getSimpleName();

    /**
     * If need to refresh the token, this method will be called.
     *
     * @param token new token
     */
    @Override
    public void onNewToken(String token) {
        LogUtils.info(TAG, "onNewToken---token为:" + (Validators.isEmpty(token) ? "空" : "已获取"));
        if(!Validators.isEmpty(token)) {
            // send token to your app server.
            sendTokenToService(this, token);
        }
    }

    /**
     * Registers the token as a successful HUAWEI registration. Called from onNewToken and from
     * HuaWeiPusher's worker thread. Nothing happens without a context or before the pusher exists.
     */
    public static void sendTokenToService(Context context, String token){
        LogUtils.info(TAG, "sending token to server.");

        if(context == null){
            LogUtils.error(TAG, "sendTokenToService--context为空");
            return;
        }

        AbstractPusher pusher = AbstractPusher.get();
        if(pusher == null){
            LogUtils.error(TAG, "sendTokenToService--pusher对象为空");
            return;
        }

        pusher.handleRegister(true, "", token, PushTypeEnum.HUAWEI.getValue());
    }

    /**
     * This method is used to receive the exception happened in the process
     * of getting token
     *
     * @param e exception
     */
    @Override
    public void onTokenError(Exception e) {
        LogUtils.error(TAG, "onTokenError");
        LogUtils.error(TAG, e.getMessage());
        AbstractPusher pusher = AbstractPusher.get();
        if (pusher == null) {
            return;
        }
        // Failure is reported with the exception message and an empty token.
        pusher.handleRegister(false, e.getMessage(), "", PushTypeEnum.HUAWEI.getValue());
    }

    /**
     * This method is used to receive downstream data messages.
     *
     * @param message RemoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtils.info(TAG, "收到透传消息");
        if(message == null){
            LogUtils.error(TAG, "接收到的透传消息对象为空");
            return;
        }

        try {
            // The payload is passed on unchanged; handleThroughMessage drops it if empty.
            String data = message.getData();
            LogUtils.debug(TAG, "收到PUSH透传消息,消息内容为:" + data);
            HuaWeiPusher.handleThroughMessage(data);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
