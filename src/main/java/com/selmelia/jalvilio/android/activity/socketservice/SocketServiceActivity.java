/*
 * Binds to MsgClientService when the activity is created and unbinds when it is destroyed, keeping
 * the bound service in a field that subclasses reach through protected helpers. The helpers cover
 * a group-detail request, a send that does not wait for a reply, a send that splits a large
 * message into parts, and a send that waits for a response. Binding finishes asynchronously, so
 * every helper first checks that the service field is set and returns null or false while it is
 * not. Client exceptions are printed and turned into null or false, except a timeout in
 * sendForResp, which reaches the caller.
 */
package com.selmelia.jalvilio.android.activity.socketservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.chat.GroupDetailResponse;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.message.common.AbstractMessage;

public class SocketServiceActivity extends BaseActivity {
    private static final String TAG = "SocketServiceActivity";

    // 长连接服务
    private MsgClientService msgClientService;
    // 绑定connect
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绑定长连接服务
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the field on disconnect makes the helpers report failure again until
                // the service connects once more.
                msgClientService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast expects MsgClientService to hand back its MBinder from binding;
                // getService then gives the instance every helper calls into.
                MsgClientService.MBinder binder = (MsgClientService.MBinder) service;
                msgClientService = binder.getService();
            }
        };
        // BIND_AUTO_CREATE starts the service if needed, but onServiceConnected arrives later on
        // the main thread, so msgClientService is still null when onCreate returns.
        bindService(new Intent(this, MsgClientService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 请求群组详细信息
     *
     * @param userId
     * @param group
     * @param isAlwaysRequest
     * @return
     */
    protected GroupDetailResponse requestGroupDetailInfo(String userId, MsgGroup group, boolean isAlwaysRequest) {
        GroupDetailResponse response = null;

        // A call made before the connection callback lands here and gets null.
        if (msgClientService == null) {
            LogUtils.debug(TAG, "msgClientService为空");
            return response;
        }

        if (msgClientService.getMsgClient() == null) {
            LogUtils.debug(TAG, "msgClientService.getMsgClient()为空");
            return response;
        }

        LogUtils.debug(TAG, "SocketServiceActivity请求群组信息");
        try {
            // Any exception from the client is printed and swallowed, so callers see null both for
            // a failure and for a missing service.
            response = msgClientService.getMsgClient().updateGroupInfoFull(userId, group, isAlwaysRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 发送消息,无需等回复
     *
     * @param from
     * @param to
     * @param msg
     * @return
     */
    protected boolean sendMessage(String from, String to, AbstractMessage msg) {

        if (msgClientService == null || msg == null) {
            LogUtils.error(TAG, getClass().getSimpleName() + ":sendMessage:" + (msgClientService == null) + ":"
                    + (msg == null));
            return false;
        }

        try {
            // getMsgClient() is not checked here; a null client throws inside the try and is
            // returned as false.
            return msgClientService.getMsgClient().sendMessage(from, to, msg);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    protected boolean sendSplitedMessages(String from, String to, final AbstractMessage msg) {
        if (msgClientService == null || msg == null) {
            LogUtils.error(TAG, getClass().getSimpleName() + ":sendSplitedMessages:" + (msgClientService == null)
                    + ":" + (msg == null));
            return false;
        }

        try {
            // splitBigMessage turns the message into an array of parts, and the whole array goes
            // to the client in one call.
            AbstractMessage[] msgArray = AbstractMessage.splitBigMessage(msg);
            return msgClientService.getMsgClient().sendSplitedMessages(from, to, msgArray);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送消息,请求消息,等待回复
     *
     * @param from
     * @param to
     * @param msg
     * @param timeout
     * @return
     * @throws TimeoutException
     */
    protected AbstractMessage sendForResp(String from, String to, AbstractMessage msg, long timeout)
            throws TimeoutException {
        // Logs the id and name of the calling thread.
        LogUtils.debug("ThreadId:SocketServiceActivity", "sendForResp :" + Thread.currentThread().getId() + ":"
                + Thread.currentThread().getName());
        if (msgClientService == null || msg == null) {
            LogUtils.error(TAG, getClass().getSimpleName() + ":sendForResp:" + (msgClientService == null) + ":"
                    + (msg == null));
            return null;
        }

        try {
            // A TimeoutException from the client is rethrown as a new instance without the
            // original message or stack; any other exception becomes null.
            return msgClientService.getMsgClient().sendMessage2WaitResponse(from, to, msg, timeout);
        } catch (TimeoutException e) {
            // 等待返回消息超时,抛出超时异常
            throw new TimeoutException();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in onCreate before the base class tears down;
        // onServiceDisconnected does not run for a deliberate unbind, so the field keeps its last
        // value.
        unbindService(serviceConnection);
        super.onDestroy();
    }

}
