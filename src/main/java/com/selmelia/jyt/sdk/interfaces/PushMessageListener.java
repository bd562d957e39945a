/*
 * Single-method listener that receives a push message as a type string and a content string.
 */
package com.selmelia.jyt.sdk.interfaces;

public interface PushMessageListener {

    // 推送消息统一处理
    void message(String type, String content);
}
