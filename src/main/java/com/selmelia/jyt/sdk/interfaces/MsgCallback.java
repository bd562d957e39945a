/*
 * Callback with two URL hooks for messages, one of which takes an inner flag.
 */
package com.selmelia.jyt.sdk.interfaces;

/**
 * 消息回调
 */
public interface MsgCallback {
    // 打开消息
    void openWebUrl(String url, boolean isInner);

    void clickByOutApp(String url);
}
