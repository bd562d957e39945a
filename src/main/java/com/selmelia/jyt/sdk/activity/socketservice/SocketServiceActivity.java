/*
 * Base activity that binds to MsgClientService when the socket is connected, and gives subclasses
 * helpers that send messages through the service's message client. onCreate returns early when
 * SocketHelper.isSocketConnected is false, so no binding happens and every send helper takes its
 * error branch. Binding is asynchronous: msgClientService is set only in onServiceConnected, so a
 * send made before that callback fails. onDestroy unbinds only when onCreate created a connection.
 */
package com.selmelia.jyt.sdk.activity.socketservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.concurrent.TimeoutException;

import net.quatenex.socketserver.message.common.AbstractMessage;

/**
 * socket service可以继承当前类
 */
public class SocketServiceActivity extends BaseActivity {
    private MsgClientService msgClientService;
    private ServiceConnection serviceConnection;
    private static final String TAG = "SocketServiceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this returns early, serviceConnection stays null, which keeps onDestroy from
        // calling unbindService on a connection that was never bound.
        if (!SocketHelper.isSocketConnected) {
            return;
        }
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so the send helpers log an error instead of using a service that is
                // gone.
                msgClientService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to MsgClientService.MBinder, so the bound service must return
                // that binder type.
                msgClientService = ((MsgClientService.MBinder) service).getService();
            }
        };
        bindService(new Intent(this, MsgClientService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 发送消息,子类使用,不需要等待响应消息
     * @param fromUserName
     * @param toUserName
     * @param message
     */
    protected boolean sendMessage(String fromUserName, String toUserName, AbstractMessage message) {
        // The result is the client's own return value, and any exception is printed and reported
        // as false.
        if (msgClientService != null && message != null) {
            try {
                return msgClientService.getMsgClient().sendMessage(fromUserName, toUserName,
                        message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // super.getClass() still gives the runtime subclass. The two flags show which check
            // failed, for example ":true:false" means the service is not bound yet.
            LogUtils.error(TAG, super.getClass().getSimpleName() + ":sendMessage:"
                    + (msgClientService == null) + ":" + (message == null));
        }

        return false;
    }

    /**
     * 发送分包消息,子类使用,不需要等待响应消息
     * @param fromUserName
     * @param toUserName
     * @param message
     */
    protected boolean sendSplitedMessages(String fromUserName, String toUserName,
            AbstractMessage message) {
        if (msgClientService != null && message != null) {
            try {
                // The message is split into parts first, and the whole array goes to the client in
                // one call.
                AbstractMessage[] messages = AbstractMessage.splitBigMessage(message);
                return msgClientService.getMsgClient().sendSplitedMessages(fromUserName, toUserName,
                        messages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.error(TAG, super.getClass().getSimpleName() + ":sendSplitedMessages:"
                    + (msgClientService == null) + ":" + (message == null));
        }

        return false;
    }

    /**
     * 发送消息，等待响应的消息
     * @param fromUserName
     * @param toUserName
     * @param messageToSend
     * @param timeout 超时时间
     * @throws TimeoutException 返回消息超时异常
     */
    protected AbstractMessage sendForResp(String fromUserName, String toUserName,
            AbstractMessage messageToSend, long timeout) throws TimeoutException {
        // Logs the id and name of the calling thread.
        LogUtils.debug("ThreadId:" + TAG,
                "sendForResp :" + Thread.currentThread().getId() + ":"
                        + Thread.currentThread().getName());

        if (msgClientService != null && messageToSend != null) {
            try {
                return msgClientService.getMsgClient().sendMessage2WaitResponse(fromUserName,
                        toUserName, messageToSend, timeout);
            } catch (TimeoutException e) {
                throw new TimeoutException();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.error(TAG, super.getClass().getSimpleName() + ":sendForResp:"
                    + (msgClientService == null) + ":" + (messageToSend == null));
        }

        // Null means either failed check or a non-timeout exception.
        return null;
    }

    @Override
    protected void onDestroy() {
        // The check is needed because the connection is null when onCreate returned early.
        if (serviceConnection != null) {
            SocketServiceActivity.this.unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
