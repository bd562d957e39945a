package com.selmelia.jyt.sdk.interfaces;

/**
 * 推送回调
 */
public interface PushCallback {
    // 获取推送token
    void getPushToken(boolean isSuccess, String registerCode, int clientType, String pushType);

    // 用户token绑定通知
    void bind(boolean isSuccess, String msg);

    // 用户token解绑通知
    void unbind(boolean isSuccess, String msg);

    // 推送消息统一处理
    void handleMessage(String type, String content);
}
