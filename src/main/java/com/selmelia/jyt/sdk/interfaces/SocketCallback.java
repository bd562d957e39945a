/*
 * Callback for socket events: the connect result, disconnect, being kicked out, unbinding, and
 * changes to the user's data or state that need a refresh.
 */
package com.selmelia.jyt.sdk.interfaces;

/**
 * socket回调
 */
public interface SocketCallback {
    // 连接回调接口
    void connected(boolean isSuccess, String msg);

    // 断开连接接口
    void disconnect();

    // 用户被挤下线
    void kickedOut();

    void userIconChanged(String tag); // 个人头像变化

    void otherDeptChanged(String tag); // 需要多班情况下其他班级信息变化

    void unbind();

    void userStateRefresh();
}
