/*
 * Runs the client side of a socket messaging session over a WpcfClient. init connects and logs in,
 * and a DisconnectedListener schedules new connect attempts with a growing delay. sendMessage
 * pushes frames, while sendMessage2WaitResponse blocks first on loginStateLock and then on a
 * per-request wrapper until WeixinClientHandler.messageResponsed fills it. Incoming pushes reach
 * WeixinClientHandler.receivedMessage, which rebuilds split frames and dispatches on the message
 * class. The handlers write chats, groups, circles and notices through DBManager, send receipts
 * back to the server, and raise broadcasts and system notifications. Split-frame state lives in
 * concurrent maps pruned by a background thread, a 500 ms timer turns queued markers into one
 * home-page broadcast, and setContext and setLoginedUser must run before init because the connect
 * path and the handlers read both.
 */
package com.selmelia.jalvilio.android.socket;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClient;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.WpcfException;
import com.selmelia.base.wpcf.exception.EntryServerConnectionException;
import com.selmelia.base.wpcf.exception.EntryServerException;
import com.selmelia.base.wpcf.listener.DisconnectedListener;
import com.selmelia.base.wpcf.util.DateUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.NoticeCategoryActivity;
import com.selmelia.jalvilio.android.activity.ScoreManageActivity;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.activity.mycircle.MyCircleActivity;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionMsgListActivity;
import com.selmelia.jalvilio.android.activity.unitnotice.UnitNoticeActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.chat.MsgDetailSubDaoAdapter;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.entity.FriendRequest;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.GroupDetailResponse;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgDetailSub;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAt;
import com.selmelia.jalvilio.android.entity.notice.Notice;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.helper.LocalizationHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.GlobalMediaPlayerModel;
import com.selmelia.jalvilio.android.model.user.UserModel;
import com.selmelia.jalvilio.android.model.weixin.MsgDetailModel;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BadgeUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DeviceUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsonRespHandleUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NewTypeSocketUtil;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import net.quatenex.weixinserver.entity.SyncEntity;
import net.quatenex.weixinserver.enums.FriendRequestStateType;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.GroupExitMessage;
import net.quatenex.weixinserver.message.LoginReadyMessage;
import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;
import net.quatenex.weixinserver.message.ToClientMsgMessage;
import net.quatenex.weixinserver.message.ToClientNoticeMessage;
import net.quatenex.weixinserver.message.ToClientRequestHandledMessage;
import net.quatenex.weixinserver.message.ToRequestFriendMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.BagMsgMessage;
import net.quatenex.weixinserver.message.common.SplitedMessage;
import net.quatenex.weixinserver.message.httptype.CancelMessage;
import net.quatenex.weixinserver.message.httptype.CircleInfoMessage;
import net.quatenex.weixinserver.message.httptype.CircleUnReadMessage;
import net.quatenex.weixinserver.message.httptype.FromClientMsgReaded;
import net.quatenex.weixinserver.message.httptype.GroupAtMessage;
import net.quatenex.weixinserver.message.httptype.GroupCreateVerisonII;
import net.quatenex.weixinserver.message.httptype.GroupDetailVersionII;
import net.quatenex.weixinserver.message.httptype.PublicMsgDetailsMessage;
import net.quatenex.weixinserver.message.httptype.PublicOnlineMsgMessage;
import net.quatenex.weixinserver.message.httptype.SyncCPCMessage;
import net.quatenex.weixinserver.message.httptype.ToClientMsgStatusMessage;
import net.quatenex.weixinserver.message.httptype.resp.CancelRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.CircleUnReadRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupAtRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupCreateVerisonIIResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupDetailVersionIIResp;
import net.quatenex.weixinserver.message.httptype.resp.PublicMsgDetailsRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.PublicOnlineMsgRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.ToClientMsgStatusRespMessage;
import net.quatenex.weixinserver.message.resp.FileUploadRespMessage;
import net.quatenex.weixinserver.message.resp.GroupExitRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientBigBagMsgRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientMsgRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientNoticeRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientRequestHandledRespMessage;
import net.quatenex.weixinserver.message.resp.ToRequestFriendRespMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

/**
 * Holds at most one WpcfClient at a time; init replaces the previous one and destroys it on a
 * separate thread. The inner handler class reads the outer fields directly, so loginedUser,
 * context, noticeDB and queue are shared by the socket callbacks, the timer thread and the
 * scheduled reconnect task.
 */
public class MsgClient {

    private static final String TAG = "MsgClient";

    /**
     * Marked volatile because the socket callbacks, the timer thread and the reconnect task read
     * fields that init and the setters write from other threads.
     */
    private volatile Context context;
    private volatile WpcfClient client;

    /**
     * Supplies the user id, school id, ticket and site URL to readyString and to the handlers; it
     * must be set before init, since the first connect already builds the ready payload from it.
     */
    private volatile LoginedUser loginedUser;
    /**
     * Holds markers only. A handled chat message offers a 0 while the chat screen is not on top,
     * and the timer drains the queue into one broadcast. The capacity is 100, so once the queue is
     * full offer returns false and the marker is dropped until the next tick clears it.
     */
    private volatile Queue<Integer> queue;
    /**
     * Scheduled once in the constructor and kept running until closeTimer cancels the Timer.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Called after each successful connect: once from init and again after every reconnect made by
     * the disconnect listener.
     */
    private OnLoginSuccessListener onLoginSuccessListener;
    /**
     * Thread that shows toasts from background threads and starts the circle-list request in
     * refreshCircleList.
     */
    private Handler handler;

    /**
     * Also invoked from sendMessage2WaitResponse when a login wait times out, so a reconnect can
     * be queued from there as well as from the client.
     */
    private DisconnectedListener disconnectedListener;

    private Runnable runnable;

    /**
     * Per-login store keyed by the login name and created in init; it holds conversation counters,
     * mute timestamps, drafts and the per-conversation notification switches.
     */
    private NoticeDB noticeDB;

    /**
     * Started by init or by the first successful reconnect when it is null; close interrupts it
     * and sets it back to null so a later init starts a fresh one.
     */
    private Thread cleanSplitedMessageMapThread;

    // 重连等待秒数
    private int waitSeconds = 3;

    /**
     * Epoch milliseconds of the last vibration; doVibration allows one vibration per 120 s window
     * counted from this value.
     */
    private long lastVibratTime = 0L;

    /**
     * Rendezvous box for one request. sendMessage2WaitResponse registers it under the message id
     * before sending and waits on it; messageResponsed sets message and calls notifyAll while
     * holding the same monitor.
     */
    private class AbstractMessageWrap {
        AbstractMessage message;
    }

    // messageId=>(index=>message)
    private final ConcurrentMap<String, ConcurrentMap<Integer, SplitedMessage>> splitedMessageMap = new ConcurrentHashMap<String, ConcurrentMap<Integer, SplitedMessage>>();

    // messageId=>time
    private final ConcurrentMap<String, Date> splitedMessageHelpMap = new ConcurrentHashMap<String, Date>();

    // messageId=>AbstractMessage
    private final ConcurrentMap<String, AbstractMessageWrap> messageId2RespMsgMap = new ConcurrentHashMap<String, AbstractMessageWrap>();

    // messageId=>进度百分比
    private final ConcurrentMap<String, Integer> messageId2PercentMap = new ConcurrentHashMap<String, Integer>();

    // 回调接口
    public interface OnLoginSuccessListener {
        /**
         * Runs on the connecting thread right after the LoginReadyMessage is sent, so a slow
         * implementation delays the rest of the connect path, including the first connect inside
         * init.
         */
        void doSomething();
    }

    /**
     * Only sets up the refresh timer; no connection is made until init. Because one tick handles
     * every marker queued since the previous one, ten chat messages arriving within 300 ms leave
     * ten markers and produce a single new-message broadcast on the next tick.
     */
    public MsgClient() {
        queue = new ArrayBlockingQueue<Integer>(100);
        LogUtils.debug(TAG, "new MsgClient");
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Ticks that find an empty queue send nothing, so an idle client produces no
                // broadcasts.
                if (!queue.isEmpty()) {
                    noticeToHomePageForChatMsg();
                    queue.clear();
                }
            }
        };
        // The first run comes after 1 s, then one run every 500 ms on the Timer's own thread.
        timer.schedule(timerTask, 1000, 500);

    }

    /**
     * Passes a network-up state to the current client; before init has created a client this does
     * nothing.
     */
    public void notifyNetworkEnabled() {
        if (client != null) {
            client.setSystemNetworkStatus(true);
        }
    }

    /**
     * Synchronized so two concurrent calls cannot both build clients. Returns at once while the
     * current client is logged in, keeping it together with its listener and handler. Otherwise it
     * replaces the client, builds the login extension bytes, installs the reconnect listener,
     * tries one connect on the calling thread and finally starts the cleanup thread if none is
     * running. A failed first connect only shows a toast; init does not itself schedule a retry.
     */
    public synchronized void init(String host, int port, String loginName, String token,
            Handler handler, OnLoginSuccessListener onLoginSuccessListener) {
        LogUtils.debug(TAG, "init msgClient........................................" + host);
        if (isLogined()) {
            return;
        }
        this.onLoginSuccessListener = onLoginSuccessListener;
        this.handler = handler;

        this.runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE);
                context.sendBroadcast(intent);
            }
        };

        // The previous client is torn down on its own thread so a slow destroy does not hold this
        // synchronized method; the field is replaced right below, so later calls never reach the
        // old instance.
        if (client != null) {
            final WpcfClient oldClient = client;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    if (oldClient != null) {
                        try {
                            oldClient.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.setName("");
            thread.start();
        }

        // The last argument is host and port joined by a colon: host h and port 9000 give
        // "h:9000".
        client = new WpcfClient("weixinserver", host, port, loginName, "",
                new WeixinClientHandler(), 9, 20,
                new StringBuilder().append(host).append(":").append(port).toString());

        // First use of context in init, so setContext must already have run.
        noticeDB = new NoticeDB(context, loginName);
        client.setToken(token);
        String uniqueKey = ACMForSocketProcess.getString("00000000000000000000000000000000", "unique_key");
        // The stored unique key is wrapped in vertical bars before it is packed into the extension
        // bytes.
        String wrappedKey = new StringBuilder().append("|").append(uniqueKey).append("|").toString();

        // The extension layout is a zero byte, the login name in UTF-8, the wrapped key in UTF-8
        // and a closing zero byte. The capacity is 35 plus the key length, which leaves room for
        // at most 33 bytes of name. Example: a 5-byte name and a 12-byte wrapped key fill 1 + 5 +
        // 12 + 1 = 19 of 47 bytes; flip then makes exactly those 19 bytes readable, and they are
        // copied into extendedInfo.
        IoBuffer ioBuffer = org.apache.mina.core.buffer.IoBuffer.allocate(35
                + wrappedKey.getBytes().length);
        ioBuffer.put((byte) 0);
        ioBuffer.put(StringUtil.getBytes(loginName, "UTF-8"));
        ioBuffer.put(StringUtil.getBytes(wrappedKey, "UTF-8"));
        ioBuffer.put((byte) 0);
        ioBuffer.flip();
        byte[] extendedInfo = new byte[ioBuffer.remaining()];
        ioBuffer.get(extendedInfo);
        LogUtils.debug(TAG, "----" + new StringBuilder().append(loginName).append(":")
                .append(uniqueKey).toString());
        client.setExtendedInformation(extendedInfo);

        // 断线重连
        disconnectedListener = new DisconnectedListener() {

            @Override
            public void onDisconnected() {
                // 如果断开的时候处于重连状态，则不重连
                LogUtils.error(TAG + ":dis", "onDisconnected()---是否正在连接：" + isReconnecting);
                if (isReconnecting) {
                    return;
                }
                // 设置正在连接状态，以阻止多重执行
                isReconnecting = true;

                doDisconnected();

            }

            private void doDisconnected() {

                // A server kick sends the login-elsewhere broadcast and returns without scheduling
                // anything. isReconnecting stays true, so later disconnect callbacks return early
                // until reconnect() clears it.
                if (client.isKickedOutByServer()) {
                    LogUtils.debug(TAG, "异地登陆被踢");

                    Intent intent = new Intent(Constants.ACTION_WEIXIN_LOGIN_IN_OTHER);
                    context.sendBroadcast(intent);
                    return;
                }

                // Tells the screens the socket is down so they show the connecting spinner.
                noticeToOthersSocket(false);

                LogUtils.error(TAG, new StringBuilder().append("断开连接，如果存在网络则").append(waitSeconds)
                        .append("S后重新连接").toString());

                // An interrupted callback thread skips the retry and releases the flag so that a
                // later disconnect can try again.
                if (Thread.currentThread().isInterrupted()) {
                    LogUtils.debug(TAG, "DisconnectedListener:Thread isInterrupted");
                    isReconnecting = false;
                    return;
                }

                // The attempt runs after waitSeconds seconds on the ThreadUtils scheduler. On
                // success it resets the delay to 3, wakes threads blocked on loginStateLock,
                // starts the cleanup thread if close removed it, sends the ready message and runs
                // the login callback. If the client already reports a login, the task only hides
                // the spinner. A false connect or an exception only logs, and this task schedules
                // no further attempt.
                ThreadUtils.schedule(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!client.isLogined()) {
                                LogUtils.error(TAG, "DisconnectedListener:begin to connect");
                                if (client.connect()) {
                                    waitSeconds = 3;
                                    synchronized (loginStateLock) {
                                        loginStateLock.notifyAll();
                                    }
                                    if (cleanSplitedMessageMapThread == null) {
                                        initAndStartSpliteMsgMap();
                                    }
                                    // 登录完成后发送一条消息
                                    sendMessage(null, null, new LoginReadyMessage(readyString()));

                                    if (onLoginSuccessListener != null) {
                                        LogUtils.error(TAG, "重连dosomething");
                                        onLoginSuccessListener.doSomething();
                                    }

                                    LogUtils.error(TAG, "DisconnectedListener:connect success");
                                }
                            } else {
                                LogUtils.error(TAG, "重连时发现已登录");
                                noticeToOthersSocket(true);
                                isReconnecting = false;
                            }
                        } catch (WpcfException e) {
                            LogUtils.error(TAG, e);
                        } catch (EntryServerException e) {
                            LogUtils.error(TAG, e);
                        } catch (EntryServerConnectionException e) {
                            LogUtils.error(TAG, e);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // 设置正在连接状态为false
                            isReconnecting = false;
                        }

                    }
                }, waitSeconds * 1000);

                // Grows the delay for the next disconnect by 3 s up to a cap of 9, so repeated
                // failures wait 3, 6, 9, 9 seconds. The delay used by the task above was fixed
                // when schedule was called, so this step only affects later attempts. reconnect()
                // sets the value to 0, so the next attempt runs at once and this step then raises
                // it to 3.
                if (waitSeconds < 9) {
                    waitSeconds = waitSeconds + 3;
                }
            }
        };

        // Installed before the first connect so that a drop during or right after it is handled.
        client.setDisconnectedListener(disconnectedListener);
        try {
            // On success the notifyAll releases any sendMessage2WaitResponse callers blocked on
            // loginStateLock. The ready message carrying school id and app version is sent before
            // the login callback runs.
            if (client.connect()) {
                synchronized (loginStateLock) {
                    loginStateLock.notifyAll();
                }
                // 登录完成后发送一条消息
                sendMessage(null, null, new LoginReadyMessage(readyString()));
                if (this.onLoginSuccessListener != null) {
                    LogUtils.error(TAG, "登陆dosomething");
                    this.onLoginSuccessListener.doSomething();
                }
            }
        } catch (WpcfException e) {
            ToastUtils.displayTextShort2Handler(context, "连接服务器失败，稍后重试...", handler);
            LogUtils.error(TAG, e);
        } catch (EntryServerException e) {
            LogUtils.error(TAG, e);
            ToastUtils.displayTextShort2Handler(context, "查找服务器失败，稍后重试...", handler);
        } catch (EntryServerConnectionException e) {
            LogUtils.error(TAG, e);
            ToastUtils.displayTextShort2Handler(context, "查找服务器失败，稍后重试...", handler);
        } catch (Exception e) {
            ToastUtils.displayTextShort2Handler(context, "连接失败，稍后重试...", handler);
            e.printStackTrace();
        }

        // 启动分段消息清理线程
        if (cleanSplitedMessageMapThread == null) {
            // Runs whether or not the connect succeeded, so partial split frames are also pruned
            // across later reconnects.
            initAndStartSpliteMsgMap();
        }
    }

    /**
     * Every 300 s, drops split-frame state for message ids whose last part arrived more than 6
     * minutes earlier, removing the parts, the timestamp and the progress percent together. A part
     * last seen at minute 0 survives the check at minute 5 and is removed at minute 10, so stale
     * state lives between 6 and about 11 minutes. The loop ends once an interrupt arrives, whether
     * during the sleep or between passes.
     */
    private void initAndStartSpliteMsgMap() {
        cleanSplitedMessageMapThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // 休息300秒
                        TimeUnit.SECONDS.sleep(300);
                    } catch (InterruptedException e) {
                        // Restores the flag that the exception cleared, so the check right below
                        // sees it and ends the loop.
                        Thread.currentThread().interrupt();
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    // ConcurrentHashMap iteration tolerates the removals made in this loop and
                    // concurrent puts from the receiving thread; a failure in one pass is logged
                    // and the next pass simply tries again.
                    try {
                        for (Map.Entry<String, Date> en : splitedMessageHelpMap.entrySet()) {
                            if (DateUtils.addMinute(en.getValue(), 6).before(new Date())) {
                                splitedMessageMap.remove(en.getKey());
                                splitedMessageHelpMap.remove(en.getKey());
                                messageId2PercentMap.remove(en.getKey());
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.error(TAG, e);
                    }
                }
            }
        };
        cleanSplitedMessageMapThread.start();
    }

    /**
     * Builds the ready payload as {"sId": school id, "ver": app version name}; loginedUser must
     * already be set or this throws.
     */
    private String readyString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sId", loginedUser.getSchoolId());
        jsonObject.put("ver", AppApplication.getApplication().getResources()
                .getString(R.string.appVerName));
        return jsonObject.toString();
    }

    /**
     * Tells an open chat screen about one new or changed message. isCancel marks a recall, and
     * groupKickOut tells the screen that the current user left the group.
     */
    private void noticeToChatPage(String id, String toId, String fromUserId,
            String fromUserName, boolean groupKickOut, boolean isCancel) {
        Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);
        intent.putExtra("id", id);
        intent.putExtra("toId", toId);
        intent.putExtra("fromUserId", fromUserId);
        intent.putExtra("fromUserName", fromUserName);
        intent.putExtra("GroupkickOut", groupKickOut);
        intent.putExtra("isCancel", isCancel);

        context.sendBroadcast(intent);
    }

    /**
     * Home-page broadcast for chat changes; the timer sends it in batches, while dissolution and
     * recall paths send it directly.
     */
    private void noticeToHomePageForChatMsg() {
        Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE);
        context.sendBroadcast(intent);
    }

    /**
     * Asks the home page to refresh from the local database by putting the LOCAL_REFRESH code in
     * the new_msg extra.
     */
    private void noticeToHomePageForLocalRefresh() {
        Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
        intent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
        context.sendBroadcast(intent);

    }

    /**
     * 通知各个页面头 socket转圈圈
     */
    private void noticeToOthersSocket(boolean noNetWork) {
        // Skips the broadcast before setContext, since the disconnect path can run before the
        // screens are ready.
        Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
        intent.putExtra("socket_no_network", noNetWork);
        if (context != null) {
            context.sendBroadcast(intent);
            LogUtils.debug(TAG, "通知首页顶部" + (noNetWork ? "隐藏" : "显示") + "socket转圈圈");
        }
    }

    /**
     * Reports the network as down to the client; the client is neither destroyed nor replaced, so
     * reconnect can reuse it.
     */
    public void disconnect() {
        LogUtils.debug(TAG, "msgClient disconnect");
        if (client != null) {
            client.setSystemNetworkStatus(false);
        }
    }

    /**
     * Needs init to have installed a listener. Clearing isReconnecting and setting the delay to 0
     * lets the next disconnect callback schedule an attempt immediately, even if an earlier kick
     * or pending attempt left the flag set.
     */
    public void reconnect() {
        LogUtils.debug(TAG, "msgClient reconnect");
        if (client != null && disconnectedListener != null) {
            isReconnecting = false;
            waitSeconds = 0;
            client.setSystemNetworkStatus(true);
        }
    }

    /**
     * Stops the split-frame cleanup thread and destroys the client but leaves the refresh timer,
     * which only closeTimer stops. The client field keeps the destroyed instance, so isLogined
     * then reports whatever that instance says.
     */
    public void close() {
        LogUtils.debug(TAG, "close msgClient");
        if (cleanSplitedMessageMapThread != null) {
            cleanSplitedMessageMapThread.interrupt();
            cleanSplitedMessageMapThread = null;
        }

        if (client != null) {
            try {
                client.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A cancelled Timer cannot be reused, and only the constructor schedules the task, so the
     * refresh ticks stay off for the rest of this instance's life.
     */
    public void closeTimer() {
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "close timer error");
        }
    }

    /**
     * False until init has created a client; after that it is the client's own login state.
     */
    public boolean isLogined() {
        if (client == null) {
            return false;
        }

        return client.isLogined();
    }

    // 是否正在重连的标识，防止多次重连
    private volatile boolean isReconnecting = false;

    /** 登录状态锁。Socket等待信息锁 */
    private final Object loginStateLock = new Object();

    /**
     * Request budget of 10 s. sendMessage2WaitResponse uses the caller's timeoutMillis as the
     * shared budget for both of its waits; elapsed time is always measured from that call's start.
     */
    private static long timeOut = 10000L;

    /**
     * Sends a request and blocks the caller for its response, spending at most timeoutMillis in
     * total across waiting for login and waiting for the reply. Returns null only when init has
     * not created a client yet. Each failure path, whether login timeout, interrupt or missing
     * response, appends a line to respLog.log and throws TimeoutException. Example: with
     * timeoutMillis 6000, a login that completes after 1500 ms leaves 4500 ms for the reply.
     */
    public AbstractMessage sendMessage2WaitResponse(String toId, String messageId, AbstractMessage message, long timeoutMillis)
            throws TimeoutException {
        LogUtils.debug("ThreadId:msgClient", Thread.currentThread().getThreadGroup().getName()
                + ":" + Thread.currentThread().getThreadGroup().toString() + ":"
                + Thread.currentThread().getThreadGroup().activeCount() + ":"
                + Thread.currentThread().getThreadGroup().activeGroupCount());
        LogUtils.debug("ThreadId:msgClient", "sendForResp : " + Thread.currentThread().getId()
                + ":" + Thread.currentThread().getName() + ":" + message.getClass().getSimpleName());
        if (client == null) {
            return null;
        }

        // Both waits measure from this single start time, so the budget is not reset between the
        // login phase and the reply phase.
        final long startTimeMillis = System.currentTimeMillis();
        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "startTimeMillis = " + startTimeMillis);

        // The login check and the wait happen under the same lock the connect paths hold for
        // notifyAll. A login finishing between the check and the wait therefore blocks on the lock
        // until this thread is waiting, and its notification cannot be missed.
        synchronized (loginStateLock) {
            // 如果未登录，则等待超时出来时，没收到登录成功的通知，则抛出超时异常
            if (!client.isLogined()) {
                try {
                    // Returns on the notifyAll after a successful connect or after timeoutMillis. Only
                    // the elapsed time tells the two apart. On timeout it triggers the disconnect
                    // handling so a reconnect gets scheduled.
                    loginStateLock.wait(timeoutMillis);

                    // 登陆状态超时
                    if (System.currentTimeMillis() - startTimeMillis >= timeoutMillis) {
                        if (disconnectedListener != null) {
                            disconnectedListener.onDisconnected();
                        }

                        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "loginStateLock wait timeout");
                        saveRespLog(context, new StringBuilder().append(message.getClass().getSimpleName()).append(":loginStateLock wait timeout")
                                .append("-clientLockState:").append(client.isLogined()).toString());
                        throw new TimeoutException("timeout");
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before turning the interrupt into the same
                    // TimeoutException that callers already handle.
                    Thread.currentThread().interrupt();
                    LogUtils.debug(TAG + ":sendMessage2WaitResponse", "loginStateLock InterruptedException");
                    saveRespLog(context,
                            new StringBuilder().append(message.getClass().getSimpleName()).append(
                                    ":loginStateLock InterruptedException").toString());

                    throw new TimeoutException("timeout");
                }
            }
        }

        // A generated id is used when the caller gives none; messageResponsed matches the reply
        // back to this wait by that id.
        if (StringUtils.isEmpty(messageId)) {
            messageId = UUIDUtils.createId();
        }

        AbstractMessageWrap wrap = new AbstractMessageWrap();
        // Registered before the send, so a reply arriving before this thread reaches wait still
        // finds the box and is kept in it.
        messageId2RespMsgMap.put(messageId, wrap);
        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "start to send Message");
        client.sendMessage(messageId, message.getCommand(), message.getBytes(), toId);

        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "wait for Resp");
        // 接收响应
        synchronized (wrap) {
            try {
                long remainingMillis = timeoutMillis - (System.currentTimeMillis() - startTimeMillis);
                while (wrap.message == null && remainingMillis > 0) {
                    wrap.wait(remainingMillis);
                    remainingMillis = timeoutMillis - (System.currentTimeMillis() - startTimeMillis);
                }
                LogUtils.debug(TAG + ":sendMessage2WaitResponse", "wait timeout or notify");

                // Past the deadline a reply that landed at the very end is still returned;
                // otherwise the entry is removed and TimeoutException is thrown. Before the
                // deadline the loop can only have ended with a message, which the final line
                // removes and returns.
                if (System.currentTimeMillis() - startTimeMillis >= timeoutMillis) {

                    AbstractMessage respMessage = messageId2RespMsgMap.remove(messageId).message;
                    if (respMessage == null) {
                        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "resp Null");
                        saveRespLog(context, new StringBuilder().append(message.getClass().getSimpleName()).append(":resp Null").toString());

                        throw new TimeoutException("timeout");
                    } else {
                        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "resp message");
                        return respMessage;
                    }
                }
            } catch (InterruptedException e) {
                // Drops the entry so a reply that arrives after the interrupt is no longer held
                // for this request.
                messageId2RespMsgMap.remove(messageId);
                LogUtils.debug(TAG + ":sendMessage2WaitResponse", "resp InterruptedException");
                saveRespLog(context,
                        new StringBuilder().append(message.getClass().getSimpleName()).append(":resp InterruptedException")
                                .toString());

                throw new TimeoutException("timeout");
            }
        }

        return messageId2RespMsgMap.remove(messageId).message;
    }

    /**
     * Sends without waiting for a reply, but still blocks until the write future completes.
     * Returns false when the client is not logged in, when the write did not finish, or when the
     * wait was interrupted. A missing network is only logged, and the write is still attempted.
     */
    public boolean sendMessage(String toId, String messageId, AbstractMessage message) {
        if (!isLogined()) {
            LogUtils.debug(TAG + ":sendMessage", "client closed");
            return false;
        }

        if (!ContextUtils.isNetworkAvailable(context)) {
            LogUtils.debug(TAG + ":sendMessage", "network none");
        }

        if (StringUtils.isEmpty(messageId)) {
            messageId = UUIDUtils.createId();
        }

        LogUtils.debug(TAG + ":sendMessage", "loginLock");
        // Second login check right before writing, because the state can change between the first
        // check and here.
        if (client.isLogined()) {
            LogUtils.debug(TAG + ":sendMessage", "begin send:" + message.getClass().getSimpleName());
            if (message instanceof LoginReadyMessage) {
                LogUtils.debug(TAG + ":sendMessage", message.getClass().getSimpleName() + ":"
                        + ((LoginReadyMessage) message).getParams());
            }

            WriteFuture writeFuture = client.sendMessage(messageId, message.getCommand(),
                    message.getBytes(), toId);

            try {
                // Blocks until the write finishes or fails; on interrupt the flag is restored and
                // the future may still be pending, in which case the check below returns false.
                writeFuture.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            if (writeFuture.isDone() && writeFuture.isWritten()) {
                LogUtils.debug(TAG + ":sendMessage", "send success");
                return true;
            } else {
                LogUtils.debug(TAG + ":sendMessage", "send failed");
                return false;
            }
        }

        return false;
    }

    /**
     * Sends the parts in order under one shared message id so the receiver can group them. Stops
     * at the first failed part and returns false; an interrupt between parts also returns false
     * without sending the rest. Unlike sendMessage, a missing network returns false before
     * anything is sent. With no parts the loop is skipped and the result is true.
     */
    public boolean sendSplitedMessages(String toId, String messageId, AbstractMessage... message) {
        if (!isLogined()) {
            return false;
        }

        if (!com.selmelia.andframe.bigapple.utils.ContextUtils
                .hasNetwork(context)) {
            return false;
        }

        LogUtils.debug("debug.out", "splitedMessageCount:" + message.length);

        if (StringUtils.isEmpty(messageId)) {
            messageId = UUIDUtils.createId();
        }

        boolean success = true;
        for (AbstractMessage msg : message) {
            success = this.sendMessage(toId, messageId, msg);
            if (!success) {
                break;
            }
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
        }
        return success;
    }

    /**
     * Must run before init; the connect path, notifications and broadcasts all use this context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Must run before init: readyString and the handlers read the user id, school id, ticket and
     * site URL from it.
     */
    public void setLoginedUser(LoginedUser loginedUser) {
        this.loginedUser = loginedUser;
    }

    /**
     * 处理扩展参数
     */
    private static Map<String, String> dealExtJson(MsgType msgType, String contentOri,
            String id, String extJson) {

        // Turns raw content plus the ext JSON into the seven column values used by MsgDetail:
        // content and contentExt through contentExtFive. Keys absent from ext, or an empty ext,
        // yield null columns. Image and voice types also start a download named by the message id,
        // and any unlisted type gets null content.
        String content = contentOri;
        String contentExt = null;
        String contentExtOne = null;
        String contentExtTwo = null;
        String contentExtThree = null;
        String contentExtFour = null;
        String contentExtFive = null;

        Map<String, String> map = new HashMap<String, String>();
        JSONObject contentExtJson;
        // An empty ext is replaced by an empty object, so the getString calls below return null
        // instead of failing.
        if (Validators.isEmpty(extJson)) {
            contentExtJson = new JSONObject();
        } else {
            contentExtJson = JSON.parseObject(extJson);
        }

        switch (msgType) {
            case TEXT:
            case NOTICE:
                break;

            // The full image is fetched into a folder named after the message id with the file
            // name m; content becomes the MD5 of the image URL, and the URL itself moves to
            // contentExt.
            case IMAGE:
                // 缓存图片大图
                FileUtils.loadVoiceUrl(contentOri, FileUtils.getChatImageDir(AppApplication
                        .getApplication()) + id + "/" + "m");
                content = SecurityUtils.encodeByMD5(contentOri);
                contentExt = contentOri;
                contentExtOne = contentExtJson.getString("picsTip");
                break;
            // The voice file is saved as <message id>.amr; content becomes that id, contentExt the
            // duration read from len, and contentExtOne the source URL.
            case VOICE:
                String imgPath = FileUtils.getVoiceDir(AppApplication.getApplication()) + id
                        + ".amr";
                FileUtils.loadVoiceUrl(contentOri, imgPath);
                // 文件名
                content = id;
                // 时长
                contentExt = contentExtJson.getString("len");
                contentExtOne = contentOri;
                break;
            case SHARE:
                contentExt = contentExtJson.getString("sIcon");
                contentExtOne = contentExtJson.getString("sTitle");
                contentExtTwo = contentExtJson.getString("pId");
                contentExtThree = contentExtJson.getString("sHead");
                contentExtFour = contentExtJson.getString("sName");
                contentExtFive = contentExtJson.getString("smark");
                break;
            case DOC:
                contentExt = contentExtJson.getString("docName");// 文件名
                contentExtOne = contentExtJson.getString("docType");// 文件类型
                contentExtTwo = contentExtJson.getString("docSize");// 文件大小
                contentExtThree = contentExtJson.getString("docId");// 文件ID
                break;
            case CIRCLE:
                contentExt = contentExtJson.getString("cName");// 圈子名称
                contentExtOne = contentExtJson.getString("cIcon");// 圈子照片
                contentExtTwo = contentExtJson.getString("cBrief");// 圈子介绍
                break;
            // Any other type stores null content, and since every other column is still null the
            // row carries no body.
            default:
                content = null;
                break;

        }

        map.put("content", content);
        map.put("contentExt", contentExt);
        map.put("contentExtOne", contentExtOne);
        map.put("contentExtTwo", contentExtTwo);
        map.put("contentExtThree", contentExtThree);
        map.put("contentExtFour", contentExtFour);
        map.put("contentExtFive", contentExtFive);

        return map;

    }

	/**
	 * Stores one batch of older messages fetched for a conversation and returns the new
	 * MsgDetailSub record, or null when none is needed. The record for msgDetailSub's message id
	 * is removed first, so an empty batch removes it and returns null. A new record is written at
	 * the batch's first message with the unfetched count reduced by the batch size and clamped at
	 * 0: 25 unfetched with a batch of 20 leaves 5, while 10 with 20 leaves 0.
	 */
	public static MsgDetailSub dealBagMsgMessageList(Context context, Handler handler,
			ToClientBigBagMsgMessage toClientBigBagMsgMessage, String ownerId, MsgDetailSub msgDetailSub) {
		String toId = toClientBigBagMsgMessage.getToId();
		int toType = toClientBigBagMsgMessage.getToType();
		List<BagMsgMessage> bagMsgs = toClientBigBagMsgMessage.getBagMsgs();

		MsgDetailSubDaoAdapter msgDetailSubDaoAdapter = DBManager.getMsgDetailSubDaoAdapter();
		msgDetailSubDaoAdapter.removeMsgDetailSub(ownerId, toType, toId, msgDetailSub.getMsgId());
		MsgDetailSub curMsgDetailSub = null;
		if (!Validators.isEmpty(bagMsgs)) {
			HashSet<String> needBackMsgIds = new HashSet<String>();
			BagMsgMessage firstBagMsgMessage = bagMsgs.get(0);
			boolean isCurrentFirstMsgTempDelete = false;
			MsgDetail firstMsgDetail = DBManager.getMsgDetailDaoAdapter().getMsgDetail(
					firstBagMsgMessage.getMsgId(), ownerId);
			if (firstMsgDetail != null) {
				isCurrentFirstMsgTempDelete = true;
			}

			// Both conditions are needed to skip the record: with 0 unfetched but a first message
			// not yet stored, a record with count 0 is still written.
			if (msgDetailSub.getMsgUnget() == 0 && isCurrentFirstMsgTempDelete) {
				curMsgDetailSub = null;
			} else {
				int msgUnget = msgDetailSub.getMsgUnget() - bagMsgs.size();
				msgUnget = msgUnget < 0 ? 0 : msgUnget;
				curMsgDetailSub = new MsgDetailSub(ownerId, toType, toId, firstBagMsgMessage.getMsgId(),
						firstBagMsgMessage.getSendTime(), msgUnget);

				msgDetailSubDaoAdapter.addDetailSubs(curMsgDetailSub);
			}

			for (BagMsgMessage bagMsgMessage : bagMsgs) {
				Date curMsgDetailSubSendTime = bagMsgMessage.getSendTime();
				int isCancel = 0;
				int needBack = 0;
				String extStr = bagMsgMessage.getExt();
				// isCancel is normalized to 0 or 1; needBack is kept as sent, and only exactly 1
				// counts below.
				if (!Validators.isEmpty(extStr)) {
					JSONObject dealExtJson = JSON.parseObject(extStr);
					if (dealExtJson != null) {
						isCancel = dealExtJson.getIntValue("isCancel") == 1 ? 1 : 0;
						needBack = dealExtJson.getIntValue("needBack");
					}
				}

				if (needBack == 1 && isCancel == 0) {
					needBackMsgIds.add(bagMsgMessage.getMsgId());
				}
				// 插入数据库
				if (isCancel == 1) {
					// A recalled message is stored through addDetailForCancelMsg with type -1,
					// empty content and no ext columns.
					MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), ownerId,
							bagMsgMessage.getFromUserId(), toType, toId, false, -1, "", bagMsgMessage.getSendTime(),
							VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, curMsgDetailSubSendTime);

					DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(msgDetail);
				} else {
					String contentStr = StringUtil.newString(bagMsgMessage.getContent(), "UTF-8");
					LogUtils.debug(TAG, "------" + contentStr);

					boolean isNotice = (bagMsgMessage.getMsgType() == MsgType.NOTICE.getValue());

					Map<String, String> map = dealExtJson(MsgType.valueOf(bagMsgMessage.getMsgType()), contentStr,
							bagMsgMessage.getMsgId(), extStr);
					String content = map.get("content");
					String contentExt = map.get("contentExt");
					String contentExtOne = map.get("contentExtOne");
					String contentExtTwo = map.get("contentExtTwo");
					String contentExtThree = map.get("contentExtThree");
					String contentExtFour = map.get("contentExtFour");
					String contentExtFive = map.get("contentExtFive");

					if (isNotice) {
						// A notice whose first #-separated field is 1 is shown as a toast from the
						// second field and not stored; such content needs at least one # after the
						// 1. Other notices are stored like ordinary messages.
						String tempArr[] = content.split("#");
						// 确认提示
						if (tempArr[0].equals("1")) {
							ToastUtils.displayTextShort2Handler(context, tempArr[1], handler);
							continue;
						}
					}
					MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), ownerId,
							bagMsgMessage.getFromUserId(), toType, toId, false, bagMsgMessage.getMsgType(),
							content, bagMsgMessage.getSendTime(), VoiceMsgType.UNREAD,
							ChatSendEnum.READED.getValue(), needBack, curMsgDetailSubSendTime);
					msgDetail.setContentExt(contentExt);
					msgDetail.setContentExtOne(contentExtOne);
					msgDetail.setContentExtTwo(contentExtTwo);
					msgDetail.setContentExtThree(contentExtThree);
					msgDetail.setContentExtFour(contentExtFour);
					msgDetail.setContentExtFive(contentExtFive);

					DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail);

				}
			}

			// 通知发送需要回执的消息
			if (!Validators.isEmpty(needBackMsgIds) && toType == ToType.USER.getValue()) {
				// Receipt ids go out only for one-to-one chats, as a broadcast of type 2 with
				// isRead 0 and the peer id. The set drops duplicate ids, and recalled messages
				// never enter it.
				ArrayList<String> list = new ArrayList<String>();
				list.addAll(needBackMsgIds);

				Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
				intent.putExtra("broadcast.type", 2);
				intent.putExtra("isRead", 0);
				intent.putStringArrayListExtra("msgIds", list);
				intent.putExtra("userId", toId);

				context.sendBroadcast(intent);
			}
		}
		return curMsgDetailSub;
	}

	/**
	 * Chooses how loudly to announce a message. In the background it always shows a notification
	 * with a badge, then vibrates and plays a sound. In the foreground it does nothing unless
	 * isShowNotice is true; then the notification appears only when the setting
	 * chat_notice:<messageType> is on, while vibration and sound still run. Each of the three
	 * steps still applies its own user settings and limits.
	 */
	private void notifyToWindow(final String from, String name, String messageType, boolean isShowNotice, Intent intent) {
		// CLEAR_TOP 如果该Activity在同一个栈当中已经运行，则当前Activity上面的所有Activity全部关闭，同时该Activity被销毁重建，获得该Intent。
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (DeviceUtils.isApplicationBroughtToBackground(context)) {
			// 出现提示，震动，声音
			LogUtils.debug(TAG, "程序在后台");
			showNoticeInTop(from, name, messageType, intent, true);
			// 震动
			doVibration();
			// 播放声音
			playVoice();
		} else if (isShowNotice) {
			// 在前台
			LogUtils.debug(TAG, "程序在前台");
			// 判断是不是在聊天界面
			if (ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "chat_notice:" + messageType)) {
				LogUtils.debug(TAG, "不在聊天界面");
				showNoticeInTop(from, name, messageType, intent, false);
			} else {
				LogUtils.debug(TAG, "在聊天界面");
			}
			doVibration();
			playVoice();
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param from
	 * @param name
	 * @param intent
	 */
	private void showNoticeInTop(String from, String name, String messageType, Intent intent, boolean isShowBadge) {
		// 获取设置信息
		if (!ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "new_msg"))
			return;

		// Reached only when the new_msg setting is on. Each PendingIntent gets a random request
		// code so a new notification does not reuse the extras of an older one, and FLAG_ONE_SHOT
		// lets it fire once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		String appName = LocalizationHelper.getAppName();
		// Falls back to the app name when no title is given; image tags are stripped from the text
		// before it is shown.
		if (Validators.isEmpty(name)) {
			name = appName;
		}
		from = StringUtil.filterImgTag(from);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;

		int logo = AreaPackageConfig.getLogo(context);

		// From Android O a channel id is required, so the builder gets msgNotice plus a large
		// icon. Before O, Lollipop and later switch to the dedicated notification icon, while
		// older releases keep the logo.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
					"msgNotice")
							.setContentIntent(pendingIntent)
							.setContentTitle(name)
							.setContentText(from)
							.setWhen(System.currentTimeMillis())
							.setSmallIcon(logo)
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), logo))
							.setTicker(from)
							.setAutoCancel(true)
							.setLights(0x00ff00, 1000, 300);
			notification = mBuilder.build();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				logo = AreaPackageConfig.getNotificationIcon(context);
			}
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
							.setContentIntent(pendingIntent)
							.setContentTitle(name)
							.setContentText(from)
							.setWhen(System.currentTimeMillis())
							.setSmallIcon(logo)
							.setTicker(from)
							.setAutoCancel(true)
							.setLights(0x00ff00, 1000, 300);
			notification = mBuilder.build();
		}
		// The fixed id combined with messageType as the tag keeps one notification per type: a
		// second message in the same group replaces the first, while two groups each keep their
		// own.
		notificationManager.notify(messageType, 1314312973, notification);

	    // 角标
	    if(isShowBadge && !(Build.MANUFACTURER.toLowerCase().contains("oppo") && messageType.equals("clazzMessage"))) {
            // The badge is skipped when isShowBadge is false and, for class messages, on devices
            // from one manufacturer; BadgeUtils receives the built notification together with its
            // type.
            BadgeUtils.setBadgeCountInBackground(context, notification, messageType);
        }
	}

	/**
	 * 震动
	 */
	public void doVibration() {
		// Allows a vibration only when more than 120 s have passed since the last one and
		// new_msg_shake is on. A message 90 s after a vibration stays silent, while one at 130 s
		// vibrates for 500 ms and restarts the window. The window only restarts when a vibration
		// actually happens.
		boolean canVibrate = System.currentTimeMillis() - lastVibratTime > 120000;
		// 获取设置信息
		if (ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "new_msg_shake")
				&& canVibrate) {
			lastVibratTime = System.currentTimeMillis();
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
	}

	/**
	 * 播放声音，用消息提示音
	 */
	public void playVoice() {
		// Uses the app-wide player, so a sound that is already playing is never interrupted.
		// Nothing plays while the notification stream volume is 0 or new_msg_sound is off.
		MediaPlayer player = GlobalMediaPlayerModel.getInstance().getPlayer();
		try {
			boolean canPlay = ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "new_msg_sound");
			if (!player.isPlaying() && canPlay) {
				//判断当前是否为静音模式
				AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					// reset clears any previous source so setDataSource is valid, and prepare runs
					// synchronously on this thread. The completion listener resets the player
					// again so the next call starts clean. Any failure, such as a missing ringtone
					// URI, is logged and swallowed.
					player.reset();
					Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
					player.setDataSource(context, uri);
					LogUtils.debug(TAG, uri.toString());
					player.prepare();
					player.start();
					LogUtils.debug(TAG, "play voice");
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.reset();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error(TAG, e.toString());
		}
	}

	/**
	 * 更新单聊对象的信息
	 * 
	 * @param userId
	 */
	private void updateEtohUserInfo(String userId) {
		// Fetches the user from the server only when there is no local record and stores the
		// result; an existing record is never refreshed here.
		EtohUser etohUser = DBManager.getEtohUserDaoAdapter().getEtohUser(userId);
		if (etohUser != null) {
			return;
		}
		List<EtohUser> etohUsers = SzxyHttpUtils.queryUsers(loginedUser, userId);
		DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(etohUsers);
	}

	/**
	 * Appends one line of the form SOCKET:<time>：<tab><text> to respLog.log in the log folder,
	 * creating the folder first if needed. Static so that code outside an instance can use it too.
	 */
	public static void saveRespLog(Context context, String line) {
		String dir = FileUtils.getLogDir(context);
		StringBuilder logMessage = new StringBuilder().append("SOCKET:")
				.append(DateUtils.date2StringBySecond(new Date())).append("：").append("\t").append(line);
		File log_dir = new File(dir);
		if (!log_dir.exists()) {
			log_dir.mkdirs();// 不存在，则创建
		}
		FileUtils.writeLogcat(logMessage.toString(), dir + "respLog.log", context);
	}

	public GroupDetailResponse updateGroupInfoFull(String groupId, MsgGroup localMsgGroup) {
		// Same as the three-argument form with isFromQrcode set to false.
		return this.updateGroupInfoFull(groupId, localMsgGroup, false);
	}

	/**
	 * 更新群信息 包括以下信息： <group><br>
	 * 群成员列表<br>
	 * 群关联用户信息<br>
	 * 群信息<br>
	 * 群头像<br>
	 * 
	 * @param groupId
	 * @param localMsgGroup
	 */
	public GroupDetailResponse updateGroupInfoFull(String groupId, MsgGroup localMsgGroup, boolean isFromQrcode) {
		// Fetches group details, then loads from the server only those member users missing from
		// the local user table. With no local group, a fixed member hash is sent in place of a
		// stored one. Returns the response from updateGroupInfo, whose state the callers read as 1
		// for a normal group and 2 for a dissolved one; it stays 0 when no matching reply arrives.
		Set<String> userIds = new HashSet<String>();

		String memberHash = localMsgGroup == null ? "00000000000000000000000000000000" : localMsgGroup
				.getMemberHash();

		GroupDetailResponse groupDetailResponse = updateGroupInfo(groupId, memberHash, userIds, isFromQrcode);

		userIds = groupDetailResponse.getUserIds();
		// Example: members a, b and c with b already stored leave a and c, which are queried in
		// one request; an empty remainder skips the request.
		Set<String> existUserIds = DBManager.getEtohUserDaoAdapter().getExistUserIds(userIds);
		userIds.removeAll(existUserIds);
		if (!userIds.isEmpty()) {
			List<EtohUser> etohUsers = SzxyHttpUtils.queryUsers(loginedUser,
					userIds.toArray(new String[userIds.size()]));
			DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(etohUsers);
		}

		return groupDetailResponse;
	}

	public GroupDetailResponse updateGroupInfo(String groupId, String memberHash, Set<String> userIds) {
		// Same as the four-argument form with isFromQrcode set to false.
		return this.updateGroupInfo(groupId, memberHash, userIds, false);
	}

	public GroupDetailResponse updateGroupInfo(String groupId, String memberHash, Set<String> userIds,
			boolean isFromQrcode) {
		// Requests group details with the member hash and the time stored under
		// group.nickname.updatetime plus the group id, waiting up to 6000 ms. The result code
		// comes from JsonRespHandleUtils.handleGroupDetailVersionIIResp, which also receives the
		// userIds set. A timeout or a reply of another type leaves the code at 0. The returned
		// response wraps the same set object the caller passed in.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("memberHash", memberHash);
		long time = ACMForSocketProcess.getLong(loginedUser.getUserId(),
				"group.nickname.updatetime" + groupId);
		LogUtils.debug(TAG, "请求群资料接口时间戳time：" + time + "，memberHash：" + memberHash);
		params.put("updateTime", time);
		params.put("isFromQrcode", isFromQrcode ? 1 : 0);
		String jsonStringParams = NewTypeSocketUtil.getJsonStringParams(params);

		GroupDetailVersionII request = new GroupDetailVersionII(jsonStringParams);
		String packetId = UUIDUtils.createId();
		GroupDetailVersionIIResp groupDetailResp;
		int result = 0;
		try {
			AbstractMessage resp = sendMessage2WaitResponse(null, packetId, request, 6000L);
			if (resp instanceof GroupDetailVersionIIResp) {
				groupDetailResp = (GroupDetailVersionIIResp) resp;
				result = JsonRespHandleUtils.handleGroupDetailVersionIIResp(context, groupDetailResp.getReturnJson(),
						groupId, userIds, loginedUser, isFromQrcode);
			}
		} catch (TimeoutException e) {
			LogUtils.error(TAG, "获取群组详情失败！");
		}
		return new GroupDetailResponse(userIds, result);
	}

	/**
	 * Asks the server to add users to an existing group (isNew 0, blank name and master) and
	 * reports the outcome by broadcast. Success carries the returned JSON and the user ids; a
	 * timeout sends failure with isTimeOut. A reply of another type broadcasts nothing.
	 */
	public void addGroupMember(ArrayList<String> userIdList, String groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("groupName", "");
		params.put("isNew", 0);
		params.put("masterId", "");
		params.put("memberIds", userIdList);
		String jsonStringParams = NewTypeSocketUtil.getJsonStringParams(params);

		GroupCreateVerisonII request = new GroupCreateVerisonII(jsonStringParams);
		GroupCreateVerisonIIResp groupCreateResp;
		try {
			LogUtils.debug("zhouf", "发送加人协议");
			AbstractMessage resp = sendMessage2WaitResponse(null, null, request, 6000L);
			if (resp instanceof GroupCreateVerisonIIResp) {
				LogUtils.debug("zhouf", "加人协议响应");
				groupCreateResp = (GroupCreateVerisonIIResp) resp;
				Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_ADD_UPLOAD);
				intent.putExtra("isSuccess", true);
				intent.putExtra("respJson", groupCreateResp.getReturnJson());
				intent.putExtra("memberUserIds", userIdList);
				context.sendBroadcast(intent);
			}
		} catch (TimeoutException e) {
			Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_ADD_UPLOAD);
			intent.putExtra("isSuccess", false);
			intent.putExtra("isTimeOut", true);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Sends a group exit for the given user and broadcasts the result. A reply carries the user,
	 * the server's success flag, the new group hash and the caller's local member hash under icon;
	 * a timeout sends only the failure and timeout flags. Other reply types broadcast nothing.
	 */
	public void removeGroupMember(String groupId, EtohUser etohUser, String localMemberHash) {
		GroupExitMessage request = new GroupExitMessage(groupId, etohUser.getUserId());
		GroupExitRespMessage groupExitRespMessage;
		try {
			LogUtils.debug("zhouf", "发送删人协议");
			AbstractMessage resp = sendMessage2WaitResponse(null, null, request, 6000L);
			if (resp instanceof GroupExitRespMessage) {
				LogUtils.debug("zhouf", "删人协议响应");
				groupExitRespMessage = (GroupExitRespMessage) resp;
				Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_DELETE_UPLOAD);
				intent.putExtra("isSuccess", true);
				intent.putExtra("etohUser", etohUser);
				intent.putExtra("responseSuccess", groupExitRespMessage.isSuccess());
				intent.putExtra("groupHash", groupExitRespMessage.getGroupHash());
				intent.putExtra("icon", localMemberHash);
				context.sendBroadcast(intent);
			}
		} catch (TimeoutException e) {
			Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_DELETE_UPLOAD);
			intent.putExtra("isSuccess", false);
			intent.putExtra("isTimeOut", true);
			context.sendBroadcast(intent);
		}

	}

	/**
	 * Writes received chat text to chatRec.log only in dev mode; in other builds it does nothing.
	 */
	private void logChatRec(String line) {
		if (ApplicationConfigHelper.isDevMode()) {
			StringBuilder sb = new StringBuilder();
			sb.append(com.selmelia.jalvilio.android.util.DateUtils.currentDate2String()).append("-------").append(line).append("\n");
			String dir = FileUtils.getLogDir(context) + "/chatRec.log";
			FileUtils.logToFile(sb.toString(), dir);
		}
	}

	/**
	 * Callback target passed to the WpcfClient. receivedMessage handles server pushes and
	 * messageResponsed handles replies to this side's requests. Both decode the frame and rebuild
	 * split frames first, then do their work, including database writes and blocking sends, on the
	 * calling thread.
	 */
	private class WeixinClientHandler implements WpcfClientHandler{
		/**
		 * Collects one split part and returns the rebuilt message once every part is in. It
		 * returns null while parts are missing, or when the result fails the length or MD5 check.
		 * Parts are keyed by sequence, so a repeated part replaces the old one instead of
		 * inflating the count. Part 0 carries the header (part count, original length, MD5 and
		 * command), so a message can only complete after part 0 has arrived.
		 */
		private AbstractMessage filterSplitedMessageToRealMessage(String messageId, SplitedMessage splited) {
			// Interning gives all copies of the same id one String instance, which the notifyAll
			// below uses as a shared monitor.
			String lockKey = messageId.intern();

			ConcurrentMap<Integer, SplitedMessage> map = splitedMessageMap.get(lockKey);
			// putIfAbsent settles a race between two threads creating the map for the same id; the
			// loser adopts the winner's map, so no part is lost.
			if (map == null) {
				map = new ConcurrentHashMap<Integer, SplitedMessage>();
				ConcurrentMap<Integer, SplitedMessage> oldMap = splitedMessageMap.putIfAbsent(lockKey, map);
				if (oldMap != null) {
					map = oldMap;
				}
			}
			splitedMessageHelpMap.put(lockKey, new Date());
			map.put(splited.getSequence(), splited);
			// Progress is the parts held over the count in this part, capped at 99 so that 100 is
			// never shown before assembly: 3 of 4 gives 75, and 4 of 4 gives 100, which is stored
			// as 99.
			int percent = (int) (map.size() * 100.0 / splited.getSplitedNum());
			percent = percent >= 100 ? 99 : percent;
			messageId2PercentMap.put(lockKey, percent);
			// Wakes threads, if any, waiting on this interned id, so that progress readers see the
			// new percent.
			synchronized (lockKey) {
				lockKey.notifyAll();
			}
			SplitedMessage splitedMessageFirst = map.get(0);
			// 还未获取到第一个分包
			if (splitedMessageFirst == null) {
				return null;
			}
			// The message is complete when the number of distinct parts equals the count in part
			// 0. State is removed before reassembly, so a bad length or MD5 discards every part
			// and a resend starts from an empty map.
			if (splitedMessageFirst.getSplitedNum() == map.size()) {
				splitedMessageMap.remove(lockKey);
				splitedMessageHelpMap.remove(lockKey);

				List<SplitedMessage> list = new ArrayList<SplitedMessage>(map.values());
				// 排序
				Collections.sort(list, new Comparator<SplitedMessage>() {
					@Override
					public int compare(SplitedMessage o1, SplitedMessage o2) {
						return o1.getSequence() - o2.getSequence();
					}
				});
				// The buffer is sized from the header length. Bodies adding up to more than that
				// overflow it and throw, while fewer leave a short array that the length check
				// below rejects.
				ByteBuffer buffer = ByteBuffer.allocate(splitedMessageFirst.getOriginalLength());
				for (SplitedMessage temp : list) {
					buffer.put(temp.getBody());
				}
				buffer.flip();
				byte[] bs = new byte[buffer.remaining()];
				buffer.get(bs);
				// 获取到的数据长度不匹配
				if (bs.length != splitedMessageFirst.getOriginalLength()) {
					return null;
				}
				String md5 = SecurityUtils.encodeByMD5(bs);
				// md5校验失败
				if (!md5.equals(splitedMessageFirst.getMd5())) {
					LogUtils.error(TAG, "md5不一致");
					return null;
				}
				LogUtils.debug(TAG, "bs.length:" + bs.length);
				// The rebuilt bytes are decoded with the original command from part 0, not with
				// the split frame's own command.
				AbstractMessage abstractMessage = AbstractMessage.fromBytes(splitedMessageFirst.getOriginalCommand(),
						bs);
				return abstractMessage;

			}
			return null;
		}

		/**
		 * Dispatch for server pushes. Where AreaPackageConfig.isGuanKong() is true, the online
		 * chat, offline chat, circle-unread and sync branches skip all work. The friend-request
		 * and request-handled branches still send their receipt before that check and only then
		 * return.
		 */
		@Override
		public void receivedMessage(IoSession session, String fromId, String rawMessageId, int command, byte[] data) {
			
			LogUtils.debug(TAG, "receivedMessage----command=" + command + ",byte[] size = " + data.length );
			LogUtils.debug(TAG + "mytime", "mytime:" + new Date().getTime());
			
			// A null decode result is dropped without any reply.
			AbstractMessage message = AbstractMessage.fromBytes(command, data);
			if (message == null) {
				return;
			}
			LogUtils.debug(TAG, "MessageType = " + message.getClass());
			
			// Interned so the handlers and the split-frame maps share one instance per id.
			final String messageId = rawMessageId.intern();
			
			if (message instanceof SplitedMessage) {
				LogUtils.debug(TAG, "\u6536\u5230\u5206\u5272\u7684\u6d88\u606f");
				// Returns here while parts are still missing; only a completed message continues
				// to the dispatch below.
				message = filterSplitedMessageToRealMessage(messageId, (SplitedMessage)message);
				if (message == null) {
					return;
				}
			}
			
			if (message instanceof ToClientMsgMessage) { // 在线消息
			    if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6\u5728\u7ebf\u6d88\u606f");
	                return;
                }
				dealToClientMsgMessage(message);
				
			} else if (message instanceof ToClientBigBagMsgMessage) { // 离线消息
			    if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6\u79bb\u7ebf\u6d88\u606f");
	                return;
                }
				dealToClientBigBagMsgMessage(message);
				
			} else if (message instanceof PublicOnlineMsgMessage) { // 公众号消息
				dealPublicOnlineMsgMessage(message,messageId);

			} else if (message instanceof PublicMsgDetailsMessage) {
				dealPublicMsgDetailsMessage(message,messageId);
				
			}else if (message instanceof CircleInfoMessage) {
				dealMyCircleList(message);
				
			}else if (message instanceof CircleUnReadMessage) {
			    if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6\u79bb\u7ebf\u6d88\u606f");
	                return;
                }
				dealCircleUnreadMessageOffLine(message,messageId);
				
			} else if (message instanceof ToRequestFriendMessage) {
				
				// The receipt goes out before any other work, under a fresh message id, so the
				// server gets it even when the request is then ignored.
				final ToRequestFriendMessage friendRequestMessage = (ToRequestFriendMessage)message;
				//回执
				sendMessage(null, UUIDUtils.createId(), new ToRequestFriendRespMessage(friendRequestMessage.getFromUserId()));
				
				if (AreaPackageConfig.isGuanKong()) {
	                return;
                }
                //将通信录中不存在的用户添加到通信录中
                final UserModel userModel = new UserModel(context);
                // Makes sure the sender exists in the contacts before the request row is written.
                userModel.addNotExistUserByUserIds(loginedUser, friendRequestMessage.getFromUserId());
                
                final FriendRequest friendRequest = new FriendRequest();
                friendRequest.setId(friendRequestMessage.getId());
                friendRequest.setUserId(friendRequestMessage.getUserId());
                friendRequest.setFromUserId(friendRequestMessage.getFromUserId());
                friendRequest.setState(FriendRequestStateType.WAIT4HANDLE.getValue());
                friendRequest.setVerifyMessage(friendRequestMessage.getVerifyMessage());
                friendRequest.setCreationTime(friendRequestMessage.getCreationTime());
                friendRequest.setIsRead(0);
                
                // isAdded decides whether the home page is told at the end; updateEtohUserInfo
                // runs either way.
                boolean isAdded = DBManager.getFriendRequestDaoAdapter().addOrModifyFriendRequset(friendRequest);
                updateEtohUserInfo(friendRequest.getFromUserId());
                
                // On the new home layout the request is listed under a fixed id; if the insert
                // reports an existing entry, only its modify time is moved.
                if (AreaPackageConfig.isShowNewHome()) {
                    String toId = "22222222222";
                    if(!DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(),NewMsgTypeEnum.NEW_FRIEND, toId, friendRequestMessage.getCreationTime()))){
                        DBManager.getHomePageMsgListDaoAdapter().modifyModifyTime(toId, NewMsgTypeEnum.NEW_FRIEND.getValue(), loginedUser.getUserId());
                    }
                }
                
                if (isAdded) {
                	Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE);
                	context.sendBroadcast(intent);
                }
				
			} else if (message instanceof ToClientNoticeMessage) {
				
				dealToClientNoticeMessage(message,messageId);
				
			} else if (message instanceof ToClientRequestHandledMessage) {
				// The receipt is sent first. Only handle code 3 then changes local state: the
				// request is marked agreed and read, and the sender becomes a friend unless
				// already one.
				ToClientRequestHandledRespMessage respMessage = new ToClientRequestHandledRespMessage();
				sendMessage(null, UUIDUtils.createId(), respMessage);
				if (AreaPackageConfig.isGuanKong()) {
                    return;
				}
				ToClientRequestHandledMessage handledMessage = (ToClientRequestHandledMessage) message;
				if (handledMessage.getHandleCode() == 3) {
					Intent intent = new Intent(Constants.ACTION_FRIEND_CHANGE);
					intent.putExtra("isForceUpdate", true);
					context.sendBroadcast(intent);
					DBManager.getNewFriendDao().updateState(loginedUser.getUserId(), handledMessage.getFromUserId(), FriendRequestStateType.AGREE.getValue());
					DBManager.getNewFriendDao().updateOneReaded(loginedUser.getUserId(), handledMessage.getFromUserId());

					FriendDaoAdapter friendDao = DBManager.getFriendDaoAdapter();
					// The existence check keeps a repeated push from adding the same friend twice.
					if (!friendDao.isFriendByUserIdAndFriendUserId(loginedUser.getUserId(), handledMessage.getFromUserId())) {
						friendDao.addFriend(new Friend(loginedUser.getUserId(), handledMessage.getFromUserId()));
					}
				}
			} else if (message instanceof ToClientMsgStatusMessage) { //发送端的消息的状态
				dealToClientMsgStatusMessage(message);
				
			} else if (message instanceof GroupAtMessage) {
				dealGroupAtMessage(message);
			} else if (message instanceof CancelMessage) { //撤回消息
				dealCancelMessage(message,messageId);
			}else if(message instanceof SyncCPCMessage){//PC同步消息
				if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6PC\u540c\u6b65\u6d88\u606f");
	                return;
                }				
				dealSyncMessage(message);
			}
		}
		
		/**
		 * Handles replies to this side's requests. After rebuilding split frames it hands the
		 * message to the waiter registered under the same id, if any, and leaves removing the
		 * entry to that waiter. Upload results are also broadcast with id, tip and URL, whether or
		 * not anyone was waiting.
		 */
		@Override
		public void messageResponsed(String source, String messageId, int command, byte[] data) {
			AbstractMessage message = AbstractMessage.fromBytes(command, data);
			
			if (message == null) {
				return;
			}
			
			if (message instanceof SplitedMessage) {
				LogUtils.debug(TAG, "\u6536\u5230\u5206\u5272\u7684\u6d88\u606f\u54cd\u5e94");
				message = filterSplitedMessageToRealMessage(messageId, (SplitedMessage)message);
				if (message == null) {
					return;
				}
			}
			
			LogUtils.debug(TAG, "messageResponsed:" + message.getClass().getSimpleName());
			AbstractMessageWrap amw = messageId2RespMsgMap.get(messageId);
			if (amw != null) {
				LogUtils.debug(TAG, "messageResponsed:amw = " + amw + ",message = " + message);
				// Set and notify under the wrapper's monitor, so the waiter's check-then-wait
				// cannot miss the reply.
				synchronized (amw) {
					amw.message = message;
					amw.notifyAll();
				}
			}

			if (message instanceof FileUploadRespMessage) {
				FileUploadRespMessage fileUploadMessage = (FileUploadRespMessage)message;
				Intent intent = new Intent("action.weixin.message.uploaded");
				intent.putExtra("messageId", messageId);
				intent.putExtra("tip", fileUploadMessage.getPicsTip());
				intent.putExtra("url", fileUploadMessage.getUrl());
				context.sendBroadcast(intent);
			}
		}
		
		/**
		 * Applies read states for messages this user sent in one-to-one chats. Only ids that also
		 * exist locally are updated, acknowledged and broadcast: a push for a, b and c with b, c
		 * and d stored locally updates b and c. isRead values 0 and 1 map to the local UNREAD and
		 * READED values; any other number is stored as it came.
		 */
		private void dealToClientMsgStatusMessage(AbstractMessage message){
			ToClientMsgStatusMessage tmsMessage = (ToClientMsgStatusMessage)message;
			List<String> msgIdList = new ArrayList<String>(); //存入服务器收到的消息id
			
			String jsonParam = tmsMessage.getParamsJson();
			LogUtils.debug(TAG , "\u670d\u52a1\u5668\u53d1\u9001\u7ed9\u53d1\u8d77\u8005\u5df2\u8bfb\u672a\u8bfb\u72b6\u6001\uff1a"+jsonParam);
			logChatRec("status"+jsonParam);
			int isRead = 0;
			if (!Validators.isEmpty(jsonParam)) {
				JSONObject jsonObj = JSON.parseObject(jsonParam);
				if (jsonObj != null) {
					isRead = jsonObj.getIntValue("isRead");
					JSONArray jsonArray = jsonObj.getJSONArray("msgIds");
					if (jsonArray != null) {
						msgIdList = JSON.parseArray(jsonArray.toJSONString(), String.class);
					}
				}
			}
			
			// 服务端的状态值转换为本地的发送状态
			int readState = isRead;
			if(isRead == 0){
				readState = ChatSendEnum.UNREAD.getValue();
			}else if(isRead==1){
				readState = ChatSendEnum.READED.getValue();
			}
			 
			List<MsgDetail> dbDetails =  DBManager.getMsgDetailDaoAdapter().getMsgs(loginedUser.getUserId(), ToType.USER.getValue());//从数据库中取出所有的好友消息
			// With no local one-to-one messages, or no overlap with the pushed ids, nothing is
			// updated and no acknowledgement is sent.
			if(Validators.isEmpty(dbDetails)){
				LogUtils.debug(TAG, "\u672c\u5730\u6ca1\u6709\u4e0d\u662f\u5df2\u8bfb\u72b6\u6001\u7684\u6d88\u606f");
				return;
			}
			List<String> dbMsgIds =  new ArrayList<String>(); 
			for(MsgDetail md:dbDetails){
				dbMsgIds.add(md.getId());
			}
			msgIdList.retainAll(dbMsgIds); //取交集 找出服务端中有的未读消息
			if(Validators.isEmpty(msgIdList)){return ;}
			DBManager.getMsgDetailDaoAdapter().modifyMsgSents(msgIdList, loginedUser.getUserId(), readState); // 更新状态
			// The acknowledgement lists only the intersected ids, not the full pushed list.
			JSONObject tmpObject = new JSONObject();
			tmpObject.put("isRead", isRead);
			tmpObject.put("msgIds", msgIdList);
			jsonParam = tmpObject.toJSONString();
			ToClientMsgStatusRespMessage respMessage = new ToClientMsgStatusRespMessage(jsonParam);
			sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), respMessage);//确认
			// 更新选中的聊天记录
			Intent intent = new Intent(Constants.ACTION_REFRESH_CHAT_ADAPTER);
			intent.putExtra("isRead",readState);
			intent.putStringArrayListExtra("msgIds", (ArrayList<String>)msgIdList);
			context.sendBroadcast(intent);
			noticeToHomePageForLocalRefresh();
		}
		
		/**
		 * Stores offline mentions and acknowledges them. Each item keeps group id, message id,
		 * text and time, while the acknowledgement echoes only gId and msgId per item. The store
		 * and the acknowledgement run even when nothing was parsed, using an empty array.
		 */
		private void dealGroupAtMessage(AbstractMessage message){
			LogUtils.debug(TAG, "\u79bb\u7ebf@\u6d88\u606f");
			String paramsJson = ((GroupAtMessage)message).getParamsJson();
			List<MsgGroupAt> groupAts = new ArrayList<MsgGroupAt>();
			
			JSONArray atMsgJSON = new JSONArray();
			if (!Validators.isEmpty(paramsJson)) {
				JSONObject jsonObj = JSON.parseObject(paramsJson);
				if (jsonObj != null  && jsonObj.containsKey("atMsg")) {
					JSONArray jsonArray = jsonObj.getJSONArray("atMsg");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							// Null entries are skipped; a missing key leaves the matching field
							// unset instead of failing.
							JSONObject item = jsonArray.getJSONObject(i);
							if(item!=null){
								JSONObject itemJSON = new  JSONObject();
								MsgGroupAt groupAt = new MsgGroupAt();
								if(item.containsKey("gId")){
									groupAt.setGroupId(item.getString("gId"));
									itemJSON.put("gId", item.getString("gId"));
								}
								if(item.containsKey("msgId")){
									groupAt.setMsgId(item.getString("msgId"));
									itemJSON.put("msgId", item.getString("msgId"));
								}
								if( item.containsKey("text")){
									groupAt.setContent(item.getString("text"));
								}
								if(item.containsKey("time")){
									groupAt.setReceiveTime(item.getLongValue("time"));
								}
								groupAt.setUserId(loginedUser.getUserId());
								groupAts.add(groupAt);
								atMsgJSON.add(itemJSON);
							}
						}
					}
				}
			}
			
			DBManager.getMsgGroupAtDao().addOrUpdateAtMessages(groupAts.toArray(new MsgGroupAt[groupAts.size()]));
			JSONObject dataJson = new JSONObject();
			dataJson.put("atMsg", atMsgJSON);
			GroupAtRespMessage respMessage = new GroupAtRespMessage(dataJson.toJSONString());
			sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), respMessage);//确认
			/*通知会话列表页面有@*/
			noticeToHomePageForLocalRefresh();
		}
		
		//撤回消息
		private void dealCancelMessage(AbstractMessage message, String messageId) {
			// Marks the listed messages as recalled and replies with the same params JSON under
			// the push's own message id. An empty params string is neither applied nor
			// acknowledged.
			String paramsJson = ((CancelMessage)message).getParamsJson();
			if (!Validators.isEmpty(paramsJson)) {
				JSONObject paramsJSON = JSON.parseObject(paramsJson);
				JSONArray cancelIdsJson = paramsJSON.getJSONArray("cancelIds");
				List<String> cancelIds = JSON.parseArray(cancelIdsJson.toJSONString(),String.class);
				DBManager.getMsgDetailDaoAdapter().batchUpdateCancel(cancelIds);
				CancelRespMessage respMessage = new CancelRespMessage(paramsJson);
				sendMessage(null, messageId, respMessage);//确认
			}
		}
		
		//PC同步消息处理
		private void dealSyncMessage(AbstractMessage message) {
			// Stores a message this user sent from another client. The steps mirror the online
			// path: group check, missing users, dissolution, recall, then storage. The differences
			// are the UNRECEIVE status, no receipt or notification, and a true result from
			// addDetails ending the method before the home list and chat page are touched.
			String paramsJson = ((SyncCPCMessage)message).getParamsJson();
            if (TextUtils.isEmpty(paramsJson)) {
                return;
            }
            SyncEntity syncEntity = JSON.parseObject(paramsJson,SyncEntity.class);
            String ext = syncEntity.getExt();
            
            String name="XXX";
            boolean isCancel=false;
            int needBack=0;
            
            JSONObject extJSON;
            // An empty ext or a null parse result keeps the defaults: name XXX, not recalled,
            // needBack 0.
            if(!Validators.isEmpty(ext) && (extJSON = JSON.parseObject(ext)) != null){
            	name=extJSON.getString("name");
            	isCancel = extJSON.getIntValue("isCancel")==1?true:false;
            	needBack = extJSON.getIntValue("needBack");
            }
            
            Date curDate = new Date(syncEntity.getSendTime());
            
            String groupId = syncEntity.getToId();
            boolean groupOk = true;
            int groupState = 1;
            Set<String> userIds = new HashSet<String>();
            userIds.add(syncEntity.getFromUserId());
            // For group messages the local group is trusted only when both member hash and name
            // match the push; otherwise the details are fetched and their state replaces the
            // default 1.
            if (ToType.GROUP.getValue() == syncEntity.getToType()) {//群组
                MsgGroup g = DBManager.getMsgGroupDaoAdapter().getGroup(syncEntity.getToId(), loginedUser.getUserId());
                if (g != null && StringUtils.equals(g.getMemberHash(), syncEntity.getGroupMemberHash()) 
                        && StringUtils.equals(g.getName(),syncEntity.getGroupName())) {                   
                    //群信息未变化,则不更新
                    
                }  else {                   
                    //群信息有变化,重新获取
                    GroupDetailResponse respMessage = updateGroupInfo(syncEntity.getToId(), g==null ? "00000000000000000000000000000000" : g.getMemberHash(), userIds);
                    userIds = respMessage.getUserIds();
                    groupState = respMessage.getState();
                    groupOk = groupState == 1;
                }
            }
            
            // groupOk false with a state other than 2, as after a timed-out fetch, skips the user
            // lookup and home-list update but still stores the message.
            if (groupOk) {
                //群解散不需更新
                userIds.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(userIds));//去掉通讯录中已存在的用户
                if (!userIds.isEmpty()) {
                    List<EtohUser> users = SzxyHttpUtils.queryUsers(loginedUser, userIds.toArray(new String[userIds.size()]));
                    DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(users);
                }                
            } else if (ToType.GROUP.getValue() == syncEntity.getToType() 
                    && groupState == 2) {//群解散
                groupDissolution(groupId);
                Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                intent.putExtra("param.group.dissolution", true);
                intent.putExtra("param.group.id", groupId);
                context.sendBroadcast(intent);
                noticeToHomePageForChatMsg();//更改会话列表中群解散状态
                return;
            }
            
			// A recalled message stores only the recall record, tells the chat page with isCancel
			// true and refreshes the home page, skipping every content step.
			if (isCancel) {//撤回的消息
				MsgDetail msgDetail = new MsgDetail(syncEntity.getMsgId(), loginedUser.getUserId(), syncEntity.getFromUserId(),
						syncEntity.getToType(), groupId, false, -1, 
						"", curDate, VoiceMsgType.UNREAD, ChatSendEnum.UNRECEIVE.getValue(), needBack, curDate);
				DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(msgDetail);
				noticeToChatPage(syncEntity.getMsgId(), groupId, "", "", false,true);
				noticeToHomePageForChatMsg();
				return;
			}
            String oldContent = syncEntity.getContent();
            LogUtils.debug(TAG, syncEntity.getMsgId()+"++++++"+oldContent);
            Map<String, String> extContent = dealExtJson(MsgType.valueOf(syncEntity.getMsgType()), oldContent, syncEntity.getMsgId(),ext);
            String content = extContent.get("content");
            String contentExt = extContent.get("contentExt");
            String contentExtOne = extContent.get("contentExtOne");
            String contentExtTwo = extContent.get("contentExtTwo");
            String contentExtThree = extContent.get("contentExtThree");
            String contentExtFour = extContent.get("contentExtFour");
            String contentExtFive = extContent.get("contentExtFive");
            
			MsgDetail msgDetail = new MsgDetail(syncEntity.getMsgId(), loginedUser.getUserId(), syncEntity.getFromUserId(),
                    syncEntity.getToType(), groupId, true, syncEntity.getMsgType(), content, curDate, 
                    VoiceMsgType.UNREAD, ChatSendEnum.UNRECEIVE.getValue(), needBack, curDate);
			msgDetail.setContentExt(contentExt);
			msgDetail.setContentExtOne(contentExtOne);
			msgDetail.setContentExtTwo(contentExtTwo);
			msgDetail.setContentExtThree(contentExtThree);
			msgDetail.setContentExtFour(contentExtFour);
			msgDetail.setContentExtFive(contentExtFive);
            // A true result ends here; the home list and chat page updates run only when
            // addDetails returns false.
            if (DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail)) {
                return;
            }
            if (groupOk) {//更新会话列表
                HomePageMsgListDaoAdapter daoAdapter = DBManager.getHomePageMsgListDaoAdapter();
                if(!daoAdapter.addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(),NewMsgTypeEnum.get(syncEntity.getToType()), groupId, curDate))){
                    daoAdapter.modifyModifyTime(groupId, syncEntity.getToType(), loginedUser.getUserId());
                }
            }

			noticeToChatPage(syncEntity.getMsgId(), groupId, syncEntity.getFromUserId(), name, false,false);
			// The marker feeds the batched home-page broadcast, and is skipped while the chat
			// screen is on top.
			if(!ActivityManager.isActivityTop("ChatActivity")){
				queue.offer(new Integer(0));
			}
		}
		


		/**
		 * 处理收到的聊天消息
		 */
		private void dealToClientMsgMessage(AbstractMessage message) {

			// Handles one live chat message. The order is acknowledge, parse ext, check the group
			// and fetch missing users, handle dissolution and recall, decode content and notices,
			// then store. Only a message for which addDetails returns false goes on to receipts,
			// mention handling, the home list, counters and notifications; a true result returns
			// without queuing a marker.
			LogUtils.debug(TAG, "收到微信息");

			ToClientMsgMessage msg = (ToClientMsgMessage) message;
			Date sentTime = msg.getSendTime();

			String fromId = msg.getFromUserId();
			// The acknowledgement is addressed to this user for one-to-one chats and to the sender
			// otherwise, and carries type, message id and send time.
			String responseRetId = fromId;
			if (msg.getToType() == ToType.USER.getValue()) {
				responseRetId = loginedUser.getUserId();
			}
			// 先回复服务器收到该消息
			ToClientMsgRespMessage readerMsg = new ToClientMsgRespMessage(msg.getToType(), msg.getMsgId(), loginedUser.getUserId(),
					msg.getSendTime().getTime());
			sendMessage(responseRetId, UUIDUtils.createId(), readerMsg);

			String extJson = msg.getExt();
			List<String> atIds = null;
			String uiName = "XXX";
			String shareTitle = "";
			String circleName = "";
			String docName = "";
			boolean isCancelMsg = false;
			int needBack = 0;
			// An absent ext keeps the defaults: display name XXX, no mention list, not recalled
			// and needBack 0.
			if (!Validators.isEmpty(extJson)) {
				JSONObject json = JSON.parseObject(extJson);
				if (json != null) {
					uiName = json.getString("name");
					int isCancel = json.getIntValue("isCancel");
					isCancelMsg = isCancel == 1 ? true : false;
					shareTitle = json.getString("sTitle");
					circleName = json.getString("cName");
					docName = json.getString("docName");
					needBack = json.getIntValue("needBack");
					if (json.containsKey("atIds")) {
						JSONArray jsonAIds = json.getJSONArray("atIds");
						if (jsonAIds != null) {
							atIds = JSON.parseArray(jsonAIds.toJSONString(), String.class);
						}
					}
				}
			}

			// A mention counts only when this user's id is in atIds.
			boolean isAtMessage = false;
			if (!Validators.isEmpty(atIds) && atIds.contains(loginedUser.getUserId())) {
				isAtMessage = true;
			}

			// groupId is the conversation key: the sender for one-to-one chats and the group for
			// group chats.
			String groupId = msg.getFromUserId();
			if (msg.getToType() == ToType.GROUP.getValue()) {
				groupId = msg.getGroupId();
			}

			Set<String> userIds = new HashSet<String>();
			userIds.add(msg.getFromUserId());
			boolean validServerGroup = false;
			// 1：群正常，2：群已解散
			int groupStatus = 1;
			if (msg.getToType() == ToType.GROUP.getValue()) {
				MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(msg.getGroupId(), loginedUser.getUserId());
				// A local group matching both hash and name skips the server fetch; otherwise the
				// fetch supplies the member set and the state. A timed-out fetch gives state 0,
				// which is neither valid nor dissolved, so the message is still stored but no
				// users are fetched and the home list is not updated.
				if (group != null && StringUtils.equals(group.getMemberHash(), msg.getGroupMemberHash())
						&& StringUtils.equals(group.getName(), msg.getGroupName())) {
					// 本地校验通过，不用去服务器获取了
				} else {
					GroupDetailResponse response = updateGroupInfo(msg.getGroupId(), group == null ? "00000000000000000000000000000000" : group.getMemberHash(),
							userIds);
					userIds = response.getUserIds();
					groupStatus = response.getState();
				}

				validServerGroup = groupStatus == 1;
			} else {
				validServerGroup = true;
			}

			if (validServerGroup) {
				userIds.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(userIds));
				if (!userIds.isEmpty()) {
					// 查询用户基本数据
					List<EtohUser> users = SzxyHttpUtils.queryUsers(loginedUser, userIds.toArray(new String[userIds.size()]));
					// 添加用户基本信息
					DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(users);
				}
			}

			// Dissolution removes every local trace of the group and stops; the message itself is
			// not stored.
			if (ToType.GROUP.getValue() == msg.getToType() && groupStatus == 2) {
				// 解散群
				groupDissolution(groupId);
				Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
				intent.putExtra("param.group.dissolution", true);
				intent.putExtra("param.group.id", groupId);
				context.sendBroadcast(intent);

				noticeToHomePageForChatMsg();
				return;
			}

			// A recall stores the recall record and informs the chat page; when the stored mention
			// for this group points at the same message, that mention is marked read.
			if (isCancelMsg) {
				// 撤回消息处理

				// 添加撤回消息
				MsgDetail detail = new MsgDetail(msg.getMsgId(), loginedUser.getUserId(), msg.getFromUserId(), msg.getToType(), groupId, false,
						-1, "", msg.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sentTime);
				DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(detail);
				noticeToChatPage(msg.getMsgId(), groupId, "", "", false, true);

				// 需要同时将群@消息中的时间一块撤回
				if (msg.getToType() == ToType.GROUP.getValue()) {
					MsgGroupAt atMsg = DBManager.getMsgGroupAtDao().findAtMessage(loginedUser.getUserId(), msg.getGroupId());
					if (atMsg != null && atMsg.getMsgId().equals(msg.getMsgId())) {
						DBManager.getMsgGroupAtDao().modifyIsRead(loginedUser.getUserId(), msg.getGroupId(), 1);
					}
				}

				noticeToHomePageForChatMsg();
				return;
			}

			String body = StringUtil.newString(msg.getContent(), "UTF-8");
			LogUtils.debug(TAG, msg.getMsgId() + "------" + body);
			logChatRec("online:" + body);

			Map<String, String> map = dealExtJson(MsgType.valueOf(msg.getMsgType()), body, msg.getMsgId(), extJson);
			String contentBody = map.get("content");
			String contentExt = map.get("contentExt");
			String contentExtOne = map.get("contentExtOne");
			String contentExtTwo = map.get("contentExtTwo");
			String contentExtThree = map.get("contentExtThree");
			String contentExtFour = map.get("contentExtFour");
			String contentExtFive = map.get("contentExtFive");
			boolean isLeftGroup = false;
			boolean isNotice = msg.getMsgType() == MsgType.NOTICE.getValue();

			// Notice content is a #-separated code followed by fields. Code 1 shows the second
			// field as a toast and stops; 0 with this user's id records that the user left the
			// group; 4 names the new admin in the last field; 5 carries a JSON object whose code
			// selects the mute action. Any other code falls through and is stored like an ordinary
			// notice.
			if (isNotice) {
				String[] str = contentBody.split("#");
				if (str[0].equals("1")) {
					ToastUtils.displayTextShort2Handler(context, str[1], handler);
					return;
				} else if (str[0].equals("0")) {
					if (str[1].equals(loginedUser.getUserId())) {
						// 自己被踢出群，更改群的加入状态
						DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), msg.getGroupId());
						isLeftGroup = true;
					}
				} else if (str[0].equals("4")) {

					// str[0] was already read, so the array has at least one element and the last
					// one is taken as the new admin id.
					int index = str.length - 1;
					if (index >= 0) {
						String creatorId = str[index];

						MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(msg.getGroupId(), loginedUser.getUserId());

						ContentValues updateValues = new ContentValues();
						updateValues.put("creator_id", creatorId);

						updateValues.put("member_hash", Validators.isEmpty(msg.getGroupMemberHash()) ? "" : msg.getGroupMemberHash());

                        // 新管理员赋予权限
						boolean changeTopicFlag = false;
						boolean isRemoveForbiden = false;
						// When this user becomes admin, topic posting is granted if the local
						// group lacks it, an existing mute on this user is lifted and the full
						// group details are refreshed; getOneMember must return a member row here.
						if (loginedUser.getUserId().equals(creatorId)) {

							// 变成管理员，获得群组话题权限
							if (group == null || (group != null && group.getAllowTopic() == 0)) {
								updateValues.put("allow_topic", 1);
								changeTopicFlag = true;
							}

							// 如果管理员被禁言，自己取消禁言
							if (DBManager.getMsgGroupMemberDaoAdapter().getOneMember(msg.getGroupId(), loginedUser.getUserId())
									.getChatForbidden() == 1) {
								DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(msg.getGroupId(), loginedUser.getUserId(), 0);
								isRemoveForbiden = true;
							}

							// 刷新群信息
							updateGroupInfoFull(msg.getGroupId(), null);
						}

						// Creator id and member hash are written after that refresh, so these
						// pushed values are the ones left stored.
						DBManager.getMsgGroupDaoAdapter().updateGroupInfo(msg.getGroupId(), loginedUser.getUserId(), updateValues);

						if (changeTopicFlag) {
							Intent intent = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
							intent.putExtra("param.group.id", msg.getGroupId());
							context.sendBroadcast(intent);
						}
						if (isRemoveForbiden) {
							Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
							intent.putExtra("param.chat.forbidden", true);
							intent.putExtra("param.group.id", msg.getGroupId());
							context.sendBroadcast(intent);
						}

						// ------ 群管理员变更 ------
						Intent intent = new Intent(Constants.CHAT_GROUP_CHANGE_ADMIN);
						intent.putExtra("param.group.id", msg.getGroupId());
						intent.putExtra("newAdminId", creatorId);
						context.sendBroadcast(intent);
						// Adds the group to the home list dated now, using the group row read
						// before the update; a new entry also sends the contact flag to the
						// server.
						addHomepageWithSaveGroup(groupId, group);
					}

				} else if (str[0].equals("5")) {
					// 禁言 解除禁言
					String content = str[1];
					// A code-5 notice with an empty payload returns without being stored.
					if (Validators.isEmpty(content)) {
						return;
					}
					JSONObject json = JSON.parseObject(content);
					String code = JsonEntityUtils.getNotNullString(json, "code");
					// P02 sets the mute flag to 1 and P03 clears it, and both record the message
					// time as the last mute change. P04 dissolves the group and returns. P01
					// changes nothing, and the notice is then stored.
					switch (code) {
					case "P01":
						break;
					case "P02":
					case "P03":
						int status = "P02".equals(code) ? 1 : 0;
						DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(groupId, loginedUser.getUserId(), status);
						Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
						intent.putExtra("param.chat.forbidden", true);
						intent.putExtra("param.group.id", groupId);
						context.sendBroadcast(intent);
						noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(groupId), msg.getSendTime().getTime());
						break;
					case "P04":
						// 解散群
						groupDissolution(groupId);
						intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
						intent.putExtra("param.group.dissolution", true);
						intent.putExtra("param.group.id", groupId);
						context.sendBroadcast(intent);

						noticeToHomePageForChatMsg();
						return;
					}
				}
			}

			// Stored with READED status, and the send time is passed both as the message time and
			// as the last MsgDetail argument.
			MsgDetail detail = new MsgDetail(msg.getMsgId(), loginedUser.getUserId(), msg.getFromUserId(), msg.getToType(), groupId, false,
					msg.getMsgType(), contentBody, msg.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sentTime);
			detail.setContentExt(contentExt);
			detail.setContentExtOne(contentExtOne);
			detail.setContentExtTwo(contentExtTwo);
			detail.setContentExtThree(contentExtThree);
			detail.setContentExtFour(contentExtFour);
			detail.setContentExtFive(contentExtFive);
			if (!DBManager.getMsgDetailDaoAdapter().addDetails(detail)) {

				// 一个人的消息，如果需要对方回执，发送回执给对方
				if (needBack == 1 && msg.getToType() == ToType.USER.getValue()) {
					List<String> ids = new ArrayList<String>();
					ids.add(msg.getMsgId());
					sendFromClientMsgReaded(0, ids, msg.getFromUserId());
				}

				LogUtils.debug(TAG, msg.getMsgId() + "------" + body + msg.toString());
				LogUtils.debug("ChatActivity", "MsgClient--msgId:" + msg.getMsgId() + "--------" + msg.toString());

				// A live mention is stored as unread and acknowledged at once with its group id
				// and message id.
				if (!isNotice && isAtMessage) {
					// 在线@消息处理
					LogUtils.debug(TAG, "在线@消息");
					// 存@消息对象
					MsgGroupAt groupAtMessage = new MsgGroupAt(msg.getMsgId(), loginedUser.getUserId(), msg.getGroupId(), body,
							sentTime.getTime(), 0, 0);
					DBManager.getMsgGroupAtDao().addOrUpdateAtMessages(groupAtMessage);

					// 回复在线@消息
					JSONObject jsonObj = new JSONObject();
					JSONArray jsonArr = new JSONArray();
					JSONObject jsonObjInner = new JSONObject();
					jsonObjInner.put("gId", msg.getGroupId());
					jsonObjInner.put("msgId", msg.getMsgId());
					jsonArr.add(jsonObjInner);
					jsonObj.put("atMsg", jsonArr);
					GroupAtRespMessage respMessage = new GroupAtRespMessage(jsonObj.toJSONString());
					sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), respMessage);
				}
				noticeToChatPage(msg.getMsgId(), groupId, msg.getFromUserId(), uiName, isLeftGroup, false);
				// Notices only update the chat page; ordinary messages also update the home list,
				// the conversation counter and possibly a notification.
				if (!isNotice) {
					if (validServerGroup) {
						HomePageMsgListDaoAdapter daoAdapter = DBManager.getHomePageMsgListDaoAdapter();
						HomePageMsg homePageMsg = new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(msg.getToType()), groupId, msg.getSendTime());

						// An existing home entry only has its modify time moved; a new entry for a
						// group whose isHigher is 1 also adds the group to the contacts on the
						// server.
						if (!daoAdapter.addHomePageMsgList(homePageMsg)) {
							daoAdapter.modifyModifyTime(groupId, msg.getToType(), loginedUser.getUserId());
						} else {
							if (NewMsgTypeEnum.get(msg.getToType()) == NewMsgTypeEnum.GROUP) {
								MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(groupId, loginedUser.getUserId());
								if (group != null && group.getIsHigher() == 1) {
									saveNewVerToContactChatGroups(group, true);
								}
							}
						}
					}

					// Adds 1 to this conversation's unread counter under conversation_count:<id>.
					noticeDB.addIntVal("conversation_count:" + groupId, 1);

					// istrue is the per-conversation notification switch, keyed by notice: plus
					// the conversation id and the type value. A mention notifies even when the
					// switch is off; other messages notify only when it is on.
					boolean istrue = noticeDB.getNoticeState("notice:" + groupId + msg.getToType());
					if (isAtMessage) {
						String title = uiName + "提到了你";
						Context con = MsgClient.this.context;
						Intent intent = new Intent(con, ChatActivity.class);
						intent.putExtra("toType", msg.getToType());
						intent.putExtra("toId", groupId);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						if (msg.getToType() == ToType.GROUP.getValue()) {
							notifyToWindow(title, msg.getGroupName(), groupId, true, intent);
						} else {
							notifyToWindow(title, uiName, groupId, true, intent);
						}
					} else if (istrue) {
						String title = "";
						// The title depends on the type: text shows the raw content, the others a
						// fixed phrase plus the share title, document name or circle name from
						// ext, and unlisted types leave it empty.
						if (msg.getMsgType() == MsgType.TEXT.getValue()) {
							title = uiName + ":" + StringUtil.newString(msg.getContent(), "UTF-8");
						} else if (msg.getMsgType() == MsgType.IMAGE.getValue()) {
							title = uiName + "发来一张图片";
						} else if (msg.getMsgType() == MsgType.VOICE.getValue()) {
							title = uiName + "发来一段语音";
						} else if (msg.getMsgType() == MsgType.SHARE.getValue()) {
							title = uiName + ":[链接]" + shareTitle;
						} else if (msg.getMsgType() == MsgType.DOC.getValue()) {
							title = uiName + ":[文档]" + docName;
						} else if (msg.getMsgType() == MsgType.CIRCLE.getValue()) {
							title = uiName + ":[圈子]" + circleName;
						}

						Context con = MsgClient.this.context;
						Intent intent = new Intent(con, ChatActivity.class);
						intent.putExtra("toType", msg.getToType());
						intent.putExtra("toId", groupId);
						intent.putExtra("isNotification", true);

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						if (msg.getToType() == ToType.GROUP.getValue()) {
							notifyToWindow(title, msg.getGroupName(), groupId, true, intent);
						} else {
							notifyToWindow(title, uiName, groupId, true, intent);
						}

					}
				}
			} else {
				return;
			}
			LogUtils.debug(TAG, msg.getMsgId() + "------" + body + msg.toString());

			// Reached only for messages stored just now; one marker is queued for the batched home
			// refresh unless the chat screen is on top.
			if (!ActivityManager.isActivityTop("ChatActivity")) {
				queue.offer(new Integer(0));
			}
		}

		@Override
		public String toString() {
			// Returns Object's default text; the handler adds no custom description.
			return super.toString();
		}


        /**
         * 处理离线消息
         */
        private void dealToClientBigBagMsgMessage(AbstractMessage msg) {
            // Stores one batch of offline messages for one conversation. It checks the group once,
            // fetches missing senders, then walks the batch: dissolution stops the walk, recalls
            // store recall records, notices update admin and mute state, and other messages are
            // stored. The home list is updated at most once per batch and the unread counter rises
            // by the server's total. The batch is always acknowledged and queued for a home
            // refresh, even with the chat screen on top.
            LogUtils.debug(TAG, "收到离线打包消息");
            ToClientBigBagMsgMessage bigBagMsgMessage = (ToClientBigBagMsgMessage) msg;

            String toId = bigBagMsgMessage.getToId();
            int toType = bigBagMsgMessage.getToType();
            Set<String> userIdSet = new HashSet<String>();

            //离线消息总数量
            int msgUnSendCount = bigBagMsgMessage.getMsgUnSendCount();
            //本次离线消息数目
            int bagMsgsSize = bigBagMsgMessage.getMsgInBagCount();
            //剩余的离线消息数目
            int syncLeftMsgUnSendCount = msgUnSendCount - bagMsgsSize;
            // Example: 45 unsent in total with 20 in this bag leaves 25 still on the server; a
            // negative remainder skips the MsgDetailSub record below.
            LogUtils.debug(TAG, "bigBagMsgMessage.getMsgUnSendCount()："+bigBagMsgMessage.getMsgUnSendCount()+"，bigBagMsgMessage.getMsgInBagCount()："+bigBagMsgMessage.getMsgInBagCount());
            
            StringBuilder sb = new StringBuilder();
            boolean isNeedUpdateHomepageList = false;
            //是否已处理过禁言、解禁消息
            boolean isDealedChatForbidden = false;
            Set<String> needBackIdSet = new HashSet<String>();

            //1、判断消息列表是否需要更新
            int state = 1;
            boolean needUpdateHomepageList = true;
            List<BagMsgMessage> bagMsgs = bigBagMsgMessage.getBagMsgs();
            for(BagMsgMessage bagMsgMessage : bagMsgs) {
                userIdSet.add(bagMsgMessage.getFromUserId());
            }
            // Same local check as the online path; only state 1 lets the batch fetch users and
            // touch the home list, so a timed-out fetch with state 0 stores messages without
            // either.
            if(toType == ToType.GROUP.getValue()) {
                //群聊，判断群组信息是否一致
                MsgGroup oMsgGroup = DBManager.getMsgGroupDaoAdapter().getGroup(bigBagMsgMessage.getToId(), loginedUser.getUserId());
                if(oMsgGroup != null && StringUtils.equals(oMsgGroup.getMemberHash(), bigBagMsgMessage.getGroupMemberHash()) &&
                        StringUtils.equals(oMsgGroup.getName(), bigBagMsgMessage.getGroupName())) {
                    state = 1;
                }
                else {
                    GroupDetailResponse groupDetailResponse = updateGroupInfo(bigBagMsgMessage.getToId(), oMsgGroup == null?"00000000000000000000000000000000":oMsgGroup.getMemberHash(), userIdSet);
                    userIdSet = groupDetailResponse.getUserIds();
                    state = groupDetailResponse.getState();
                }

                needUpdateHomepageList = state == 1;
            }

            //2、判断离线消息中所有的userId是否存在，不存在则同步
            if(needUpdateHomepageList) {
                userIdSet.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(userIdSet));
                if(!userIdSet.isEmpty()) {
                    List<EtohUser> users = SzxyHttpUtils.queryUsers(loginedUser, userIdSet.toArray(new String[userIdSet.size()]));
                    DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(users);
                }
            }

            boolean needUpdateGroupInfo = true;
            // needUpdateGroupInfo ends the walk after a dissolution: the state-2 branch and a P04
            // notice both clear it and continue, so the loop test stops before the next message.
            main:
            for(int i = 0; i < bagMsgs.size() && needUpdateGroupInfo; i++) {
                BagMsgMessage bagMsgMessage = bagMsgs.get(i);
                Date sendTime = bagMsgMessage.getSendTime();

                //保存最新离线消息信息条数
                if(i == bagMsgs.size() - 1 && syncLeftMsgUnSendCount >= 0 && msgUnSendCount >= 20) {
                    // Written at the last message of the bag only when at least 20 were unsent and
                    // the remainder is not negative: 45 unsent with 20 in the bag gives a record
                    // holding 25, while 15 unsent gives none.
                    MsgDetailSub msgDetailSub = new MsgDetailSub(loginedUser.getUserId(), toType, toId, bagMsgMessage.getMsgId(), sendTime, syncLeftMsgUnSendCount);
                    DBManager.getMsgDetailSubDaoAdapter().addDetailSubs(msgDetailSub);
                }

                boolean isCancel = false;
                int needBack = 0;

                String ext = bagMsgMessage.getExt();
                if(!Validators.isEmpty(ext)) {
                    JSONObject obj = JSON.parseObject(ext);
                    if(obj != null) {
                        isCancel = obj.getIntValue("isCancel") == 1 ? true : false;
                        needBack = obj.getIntValue("needBack");
                    }
                }

                // Only non-recalled messages asking for a receipt are collected, and the set
                // ignores repeats.
                if(needBack == 1 && !isCancel) {
                    needBackIdSet.add(bagMsgMessage.getMsgId());
                }

                // 群状态为2（群已解散）时，删除本地所有与该群相关的信息
                if (ToType.GROUP.getValue() == toType && state == 2) {
                    // With state 2 the first pass removes the group, broadcasts and ends the walk,
                    // so no message from the bag is stored; the steps after the loop still run.
                    groupDissolution(toId);

                    //广播群已解散
                    Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                    intent.putExtra("param.group.dissolution", true);
                    intent.putExtra("param.group.id", toId);
                    context.sendBroadcast(intent);

                    noticeToHomePageForChatMsg();
                    needUpdateGroupInfo = false;
                    continue;
                }

                if(isCancel) {
                    //离线撤回消息
                    MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), loginedUser.getUserId(), bagMsgMessage.getFromUserId(), toType, toId, false, -1, "", bagMsgMessage.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sendTime);
                    DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(msgDetail);
                }
                else {
                    String content = StringUtil.newString(bagMsgMessage.getContent(), "UTF-8");
                    LogUtils.debug(TAG, "离线------" + content);
                    // The raw text is collected for the dev-mode chat log before dealExtJson
                    // replaces content.
                    sb.append(content).append("\n\t");
                    Map<String, String> map = dealExtJson(MsgType.valueOf(bagMsgMessage.getMsgType()), content, bagMsgMessage.getMsgId(), ext);
                    content = map.get("content");
                    String contentExt = map.get("contentExt");
                    String contentExtOne = map.get("contentExtOne");
                    String contentExtTwo = map.get("contentExtTwo");
                    String contentExtThree = map.get("contentExtThree");
                    String contentExtFour = map.get("contentExtFour");
                    String contentExtFive = map.get("contentExtFive");

                    //通知类消息
                    boolean isNoticeMsgType = bagMsgMessage.getMsgType() == MsgType.NOTICE.getValue() ? true : false;
                    // Unlike the online path, code 1 is not turned into a toast here and is
                    // stored. Code 0 naming this user removes the group from the contacts, and
                    // codes 4 and 5 mirror the online handling.
                    if(isNoticeMsgType) {
                        String[] s = content.split("#");
                        if (s[0].equals("0")) {
                            if(s[1].equals(loginedUser.getUserId())){
                                DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), toId);
                            }
                        } else if (s[0].equals("4")) {/*群管理员改变*/
                            int index = s.length -1;
                            if(index >= 0){
                                String newAdminId = s[index];

                                //查询群组信息
                                MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(toId, loginedUser.getUserId());
                                boolean changedAllowTopic = false;
                                boolean changedChatForbidden = false;
                                ContentValues values = new ContentValues();
                                values.put("creator_id", newAdminId);
                                values.put("member_hash", Validators.isEmpty(bigBagMsgMessage.getGroupMemberHash()) ? "" : bigBagMsgMessage.getGroupMemberHash());

                                if (loginedUser.getUserId().equals(newAdminId)) {
                                    if ((group == null || group.getAllowTopic() == 0) && changedAllowTopic == false) {
                                        values.put("allow_topic", 1);
                                        changedAllowTopic = true;
                                    }

                                    if(DBManager.getMsgGroupMemberDaoAdapter().getOneMember(toId,loginedUser.getUserId()).getChatForbidden() == 1){
                                        DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(toId, loginedUser.getUserId(), 0);
                                        changedChatForbidden = true;
                                    }
                                    //更新群资料
                                    updateGroupInfoFull(toId, null);
                                }
                                DBManager.getMsgGroupDaoAdapter().updateGroupInfo(toId, loginedUser.getUserId(), values);

                                if (changedAllowTopic) {
                                    Intent intent = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                                    intent.putExtra("param.group.id", toId);
                                    context.sendBroadcast(intent);
                                }

                                //广播禁言状态变化
                                if(changedChatForbidden) {
                                    Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                                    intent.putExtra("param.chat.forbidden", true);
                                    intent.putExtra("param.group.id", toId);
                                    context.sendBroadcast(intent);
                                }

                                //广播群管理员变更
                                Intent intent = new Intent(Constants.CHAT_GROUP_CHANGE_ADMIN);
                                intent.putExtra("param.group.id", toId);
                                intent.putExtra("newAdminId", newAdminId);
                                context.sendBroadcast(intent);
                            }
                        } else if(s[0].equals("5")) {
                            //禁言信息
                            String chatForbidden = s[1];

                            // An empty payload moves on to the next message without storing this
                            // notice.
                            if(Validators.isEmpty(chatForbidden)) {
                                continue;
                            }

                            JSONObject object = JSON.parseObject(chatForbidden);
                            String state5 = JsonEntityUtils.getNotNullString(object, "code");
                            switch (state5) {
                                case "P01":
                                    break;
                                case "P02":
                                case "P03":
                                    // Only the first P02 or P03 in a bag changes the mute flag,
                                    // even if a later one says the opposite. The flag is written
                                    // regardless of time, but the stored timestamp only moves
                                    // forward: with 5000 stored, a message at 4000 keeps 5000 and
                                    // one at 6000 replaces it.
                                    if(!isDealedChatForbidden) {//多条同时达到只处理第一条
                                        isDealedChatForbidden = true;
                                        int oChatForbidden = "P02".equals(state5) ? 1 : 0;
                                        DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(toId, loginedUser.getUserId(), oChatForbidden);

                                        long onlineProcessTimestamp = noticeDB.getLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId));
                                        if(onlineProcessTimestamp == 0 || bagMsgMessage.getSendTime().getTime() > onlineProcessTimestamp) {
                                            noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId), bagMsgMessage.getSendTime().getTime());
                                        }

                                        //广播被禁言提醒
                                        Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                                        intent.putExtra("param.chat.forbidden", true);
                                        intent.putExtra("param.group.id", toId);
                                        context.sendBroadcast(intent);
                                    }
                                    break;
                                // P04 dissolves the group, ends the walk after this message and
                                // skips storing the notice.
                                case "P04": {
                                    //群解散
                                    groupDissolution(toId);
                                    needUpdateGroupInfo = false;
                                    continue main;
                                }
                            }
                        }
                    }

                    MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), loginedUser.getUserId(), bagMsgMessage.getFromUserId(), toType, toId, false, bagMsgMessage.getMsgType(), content, bagMsgMessage.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sendTime);

                    msgDetail.setContentExt(contentExt);
                    msgDetail.setContentExtOne(contentExtOne);
                    msgDetail.setContentExtTwo(contentExtTwo);
                    msgDetail.setContentExtThree(contentExtThree);
                    msgDetail.setContentExtFour(contentExtFour);
                    msgDetail.setContentExtFive(contentExtFive);

                    // When alreadyStored is false, the first such message in a batch with state 1
                    // adds or touches the home entry; later ones skip it because
                    // isNeedUpdateHomepageList is then set.
                    boolean alreadyStored = DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail);
                    if(!alreadyStored) {
                        if(!isNeedUpdateHomepageList && needUpdateHomepageList) {
                            HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();
                            if(!homePageMsgListDaoAdapter.addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(toType), toId, bagMsgMessage.getSendTime()))) {
                                homePageMsgListDaoAdapter.modifyModifyTime(toId, toType, loginedUser.getUserId());
                            }
                            else {
                                if(NewMsgTypeEnum.get(toType) == NewMsgTypeEnum.GROUP) {
                                    MsgGroup oMsgGroup = DBManager.getMsgGroupDaoAdapter().getGroup(toId, loginedUser.getUserId());
                                    if(oMsgGroup != null && oMsgGroup.getIsHigher() == 1) {
                                        saveNewVerToContactChatGroups(oMsgGroup, true);
                                    }
                                }
                            }
                            isNeedUpdateHomepageList = true;
                        }
                    }
                }
            }

            // This fallback runs only for a group chat whose bag held no P02/P03 notice and the server reports
            // more history (the same test as the sub-record step). The timestamp is cleared to 0
            // before the fetch, so a failed fetch leaves 0 and the next bag tries again. It is set
            // to the earliest offline time only when the fetch returns state 1.
            if(!isDealedChatForbidden && toType == ToType.GROUP.getValue()) {
                LogUtils.debug(TAG, "离线中没有禁言、解禁消息");
                //离线中无禁言、解禁消息，且还有历史消息时：
                //判断在线时是否处理过禁言、解禁，若没有，同步群资料
                if(syncLeftMsgUnSendCount >= 0 && msgUnSendCount >= 20) {
                    LogUtils.debug(TAG, "离线消息收到后，还有历史消息");
                    long onlineProcessTimestamp = noticeDB.getLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId));
                    long offlineFirstTimestamp = bagMsgs.get(bagMsgs.size() - 1).getSendTime().getTime();
                    LogUtils.debug(TAG, "禁言、解禁处理时间戳："+ onlineProcessTimestamp +"，离线最早时间戳：" + offlineFirstTimestamp);
                    // Example: a stored 0 or 3000 with an earliest offline time of 4000 triggers
                    // the fetch, while a stored 5000 skips it.
                    if(onlineProcessTimestamp == 0 || offlineFirstTimestamp > onlineProcessTimestamp) {
                        noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId), 0L);
                        GroupDetailResponse groupDetailResponse = updateGroupInfoFull(toId, null);
                        if(groupDetailResponse != null && groupDetailResponse.getState() == 1) {
                            LogUtils.debug(TAG, "----群资料获取成功");
                            noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId), offlineFirstTimestamp);
                            Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                            intent.putExtra("param.chat.forbidden", true);
                            intent.putExtra("param.group.id", toId);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }

            logChatRec("offline:"+sb.toString());

            //发送已读未读状态回传
            if(!Validators.isEmpty(needBackIdSet)) {
                // Receipts are only considered for one-to-one conversations and are addressed with
                // the peer id.
                if(toType == ToType.USER.getValue()) {  //个人
                    List<String> backList = new ArrayList<String>();
                    backList.addAll(needBackIdSet);
                    sendFromClientMsgReaded(0, backList, toId);
                }
            }

            // The counter rises by the server's total unsent count, not by the number stored; 45
            // unsent with 20 in the bag adds 45.
            noticeDB.addIntVal("conversation_count:" + toId, msgUnSendCount);

            // The acknowledgement names the conversation type and id with a trailing 0, and is
            // sent even after a dissolution or when nothing was stored.
            sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), new ToClientBigBagMsgRespMessage(toType, toId, loginedUser.getUserId(), (short) 0));
            queue.offer(new Integer(0));
        }

        /**
         * Removes every local trace of a group: group row, members, messages, MsgDetailSub
         * records, mentions, home entry, drafts and the mute timestamp. A group that was in the
         * contacts is removed there and the removal is sent to the server. group.added.version is
         * reset to 0 on every dissolution, not only when a contact entry existed.
         */
        private void groupDissolution(String groupId) {
            DBManager.getMsgGroupDaoAdapter().deleteGroup(groupId);
            DBManager.getMsgGroupMemberDaoAdapter().deleteMember(groupId);
            MsgDetailModel.instance(context).removeMsgsByToIdAndUserId(loginedUser.getUserId(), ToType.GROUP.getValue(), groupId);
            DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(loginedUser.getUserId(), ToType.GROUP.getValue(), groupId, "");
            DBManager.getMsgGroupAtDao().deleteAt(loginedUser.getUserId(), groupId);
            DBManager.getHomePageMsgListDaoAdapter().removeMsgListIfExists(groupId, ToType.GROUP.getValue(), loginedUser.getUserId());

            //删除通讯录里群聊
            if(DBManager.getMsgGroupAddedDaoAdapter().isInTel(loginedUser.getUserId(), groupId)) {
                DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), groupId );
                MsgGroup msgGroup1 = new MsgGroup();
                msgGroup1.setId(groupId);
                saveNewVerToContactChatGroups(msgGroup1, false);
            }
            noticeDB.setLongValue("group.added.version", 0L);

            //删除保存草稿箱
            noticeDB.removeKey("chat_draft" + ToType.GROUP.getValue() + groupId);
            noticeDB.removeKey("chat_draft_atIds" + ToType.GROUP.getValue() + groupId);
            noticeDB.removeKey("chat_draft_atSpans" + ToType.GROUP.getValue() + groupId);
            noticeDB.removeKey(PreferenceConstants.getChatForbiddenTimestamp(groupId));
        }

        /**
         * 添加消息列表
         * @param toId
         * @param msgGroup
         */
        private void addHomepageWithSaveGroup(String toId, MsgGroup msgGroup) {
            // Adds a group entry dated now to the home list; only a newly added entry triggers the
            // contact sync with the given group.
            if (DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum
                    .get(ToType.GROUP.getValue()), toId, new Date()))) {
                //通讯录里加入群聊
                saveNewVerToContactChatGroups(msgGroup, true);
            }
        }

        /**
         * 通讯录加入、移除群聊至服务器
         * @param msgGroup 群资料
         * @param isAdd    是否加入
         */
        private void saveNewVerToContactChatGroups(final MsgGroup msgGroup, final boolean isAdd) {
            // Reports the contact flag for a group to the server asynchronously with the user's
            // ticket. Only a success changes the local contact table, adding a row stamped with
            // the current time or deleting it. The failure callback is empty, so a failed call
            // leaves the local table unchanged.
            BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    if(isAdd) {
                        //添加群资料
                        MsgGroupAdded msgGroupAdded = new MsgGroupAdded(loginedUser.getUserId(),
                                msgGroup.getId(), msgGroup.getName(), msgGroup.getAvatarUrl(),
                                System.currentTimeMillis());
                        DBManager.getMsgGroupAddedDaoAdapter().addOrModify(msgGroupAdded);
                    }
                    else {
                        //删除群资料
                        DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), msgGroup.getId());
                    }
                }
            });

            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                }
            });

            Params inParams = new Params(loginedUser.getTicket());
            String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/chat/group/updateIsAddValue.htm";
            Params urlParams = new Params(url);

            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("userId", loginedUser.getUserId());
            httpParams.put("groupId", msgGroup.getId());
            httpParams.put("isAdd", isAdd?"1":"0");

            baseHttpTask.execute(inParams, urlParams, new Params(httpParams));
        }

        /**
         * 发送消息已读、未读状态
         *
         * @param isRead   0：未读，1：已读
         * @param msgIdList  消息Ids
         */

        private void sendFromClientMsgReaded(int isRead, List<String> msgIdList, String userId) {
            // Only a nonzero isRead is sent; a value of 0 returns at once.
            if(isRead == 0){//不发送
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isRead", isRead);
            jsonObject.put("msgIds", msgIdList);
            jsonObject.put("userId", userId);
            String content = jsonObject.toJSONString();

            if(isRead == 0) {
                LogUtils.debug("ChatActivity", "MsgClient上传未读状态" + msgIdList.size());
            }
            else {
                LogUtils.debug("ChatActivity", "MsgClient上传已读状态" + msgIdList.size());
            }

            // The body is {isRead, msgIds, userId}, sent under a fresh message id.
            FromClientMsgReaded fromClientMsgReaded = new FromClientMsgReaded(content);
            sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), fromClientMsgReaded);
        }


        /**
         * 接收通知
         */
        private void dealToClientNoticeMessage(AbstractMessage message, String uuid) {
            // 收到服务器消息后回复
            sendMessage(null, uuid, new ToClientNoticeRespMessage());

            // Handles a server notice; the acknowledgement goes out first under the notice's own
            // id. noticeType selects the work, from building a notification to updating circle,
            // category or group data. Types 1, 2 and 7 need jxhdEnable and return silently without
            // it, and type 3 returns at once. Every case that breaks rather than returns ends with
            // the NOTIFICATION_BROADCAST, whose new_msg extra defaults to the notice type.
            ToClientNoticeMessage noticeMessage = (ToClientNoticeMessage) message;

            String promptStr = noticeMessage.getPromptMessage();
            String targetId = noticeMessage.getTargetId();
            LogUtils.debug(TAG, "targetId:" + targetId);
            String extJson = noticeMessage.getExt();

            Intent nonitifyMsgIntent = new Intent(Constants.NOTIFICATION_BROADCAST);

            Intent intent = new Intent();

            boolean isNotifyAction = true;

            nonitifyMsgIntent.putExtra("new_msg", noticeMessage.getNoticeType());
            LogUtils.debug(TAG, "NEW_MSG." + noticeMessage.getNoticeType());
            LogUtils.debug(TAG, "MsgClient--jxhdEnable:" + loginedUser.isJxhdEnable());
            switch (noticeMessage.getNoticeType()) {
                case 1: // 班级消息
                    if (!loginedUser.isJxhdEnable()) {
                        return;
                    }
                    isNotifyAction = true;

                    // The class name goes into the notification title and the extras; an unknown
                    // class gives an empty name, and an empty target opens MainActivity on tap.
                    Clazz clazz = DBManager.getClazzDaoAdapter().getClazzInfo(loginedUser.getUserId(), targetId);
                    String value;
                    if (clazz == null) {
                        value = "";
                    } else {
                        value = clazz.getName();
                    }
                    if (Validators.isEmpty(targetId)) {
                        intent.setClass(context, MainActivity.class);
                    } else {
                        intent.setClass(context, ClassCircleActivity.class);
                    }
                    intent.putExtra("groupId", targetId);
                    intent.putExtra("groupName", value);

                    if (!Validators.isEmpty(promptStr)) {
                        notifyToWindow(promptStr, value, "clazzMessage", isNotifyAction, intent);
                    }
                    break;
                case 2: // 成绩单
                    if (!loginedUser.isJxhdEnable()) {
                        return;
                    }
                    isNotifyAction = true;
                    intent.setClass(context, ScoreManageActivity.class);
                    if (!Validators.isEmpty(targetId)) {
                        intent.putExtra("toId", targetId);
                    }
                    if (!Validators.isEmpty(promptStr)) {
                        notifyToWindow(promptStr, "成绩单", "scoreManager", isNotifyAction, intent);
                    }
                    break;
                case 3:
                    return;
                case 4: // 平安考勤
                    if (!Validators.isEmpty(promptStr)) {
                        isNotifyAction = true;
                        intent.setClass(context, MainActivity.class);
                        notifyToWindow(promptStr, "平安考勤", "attendance", isNotifyAction, intent);
                    }
                    break;
                case 7: // 学校通知
                    if (!loginedUser.isJxhdEnable()) {
                        return;
                    }
                    intent.setClass(context, UnitNoticeActivity.class);
                    if (!Validators.isEmpty(promptStr)) {
                        isNotifyAction = true;
                        intent.putExtra("param.current.tab", 0);
                        intent.putExtra("param.toId", loginedUser.getUserId());
                        notifyToWindow(promptStr, "学校通知", "schoolNotice", isNotifyAction, intent);
                    }
                    break;
                case 8: // 在线作业
                    isNotifyAction = true;
                    intent.setClass(context, MainActivity.class);

                    // Both homework types use fixed text and share the homework tag, so each
                    // replaces the other's notification.
                    notifyToWindow("你收到一份在线作业。", "在线作业", "homework", isNotifyAction, intent);
                    break;
                case 9: // 口语作业
                    isNotifyAction = true;
                    intent.setClass(context, MainActivity.class);

                    notifyToWindow("你收到一份口语作业。", "口语作业", "homework", isNotifyAction, intent);
                    break;
                case 11: // 圈子新消息
                    try {
                        // 通知处理
                        nonitifyMsgIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                        JSONObject extJSON2 = JSON.parseObject(extJson);
                        LogUtils.debug(TAG, "在线-圈子新消息提醒promptStr：" + promptStr);
                        LogUtils.debug(TAG, "在线-圈子新消息提醒targetId：" + targetId);
                        LogUtils.debug(TAG, "在线-圈子新消息提醒extJson：" + extJSON2.toString());
                        MyCircle circleTemp = DBManager.getCircleListDao().getSingleCircle(targetId,
                                loginedUser.getUserId());

                        int newsType = extJSON2.getIntValue("newsType");
                        long creationTime = 0L;
                        // newsType 0 is a new post: the circle row is updated or created with
                        // time, summary, name, logo and posting right. memberState 2 grants
                        // posting and 3 revokes it; on update any other value keeps the current
                        // right, while on insert it becomes 0. newsType 1 to 3 store a comment or
                        // praise through getCircleCommentOrPraise.
                        if (newsType == 0) {
                            creationTime = extJSON2.getLongValue("creationTime");
                            String circleName = extJSON2.getString("circleName");
                            String circleLogo = extJSON2.getString("logoPath");
                            int memberState = extJSON2.getIntValue("memberState");
                            String summary = "";
                            if (!Validators.isEmpty(promptStr)) {
                                summary = promptStr;
                            }
                            if (circleTemp != null) {
                                // 更新数据库
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("share_time", creationTime);
                                contentValues.put("summary", summary);
                                if (!Validators.isEmpty(circleName) && !circleName.equals(circleTemp.getName())) {
                                    contentValues.put("name", circleName);
                                }
                                if (!Validators.isEmpty(circleLogo) && !circleLogo.equals(circleTemp.getHeadIcon())) {
                                    contentValues.put("headIcon", circleLogo);
                                }

                                if (memberState == 2) {
                                    // 更新发言权限
                                    circleTemp.setAllowSendTopic(1);
                                } else if (memberState == 3) {
                                    // 更新发言权限
                                    circleTemp.setAllowSendTopic(0);
                                }
                                contentValues.put("allowSendTopic", circleTemp.getAllowSendTopic());
                                contentValues.put("unReadStatus", 1);
                                DBManager.getCircleListDao().updateCircle(contentValues, loginedUser.getUserId(),
                                        targetId);
                            } else {
                                circleTemp = new MyCircle();
                                circleTemp.setId(targetId);
                                circleTemp.setIsSpace(0);
                                circleTemp.setOwner_id(loginedUser.getUserId());
                                circleTemp.setUpdatestamp(0L);
                                circleTemp.setShareTime(creationTime);
                                circleTemp.setSummary(summary);
                                circleTemp.setName(circleName);
                                circleTemp.setHeadIcon(circleLogo);
                                if (memberState == 2) {
                                    circleTemp.setAllowSendTopic(1);
                                } else if (memberState == 3) {
                                    circleTemp.setAllowSendTopic(0);
                                } else {
                                    circleTemp.setAllowSendTopic(0);
                                }
                                circleTemp.setUnReadStatus(1);
                                DBManager.getCircleListDao().addCircle(circleTemp);
                            }
                        } else {
                            if (newsType == 1 || newsType == 2 || newsType == 3) {
                                creationTime = getCircleCommentOrPraise(extJSON2, newsType, targetId).getCreationTime();
                            }
                        }
                        // The acknowledgement carries the item time; when no time was found, as
                        // for another newsType or a missing field, nothing is acknowledged.
                        if (creationTime != 0) {
                            sendCircleUnReadRespMsg(targetId, creationTime, uuid);
                        }
                        String circleName = circleTemp == null ? "" : circleTemp.getName();
                        if (!Validators.isEmpty(targetId)) {
                            intent.setClass(context, MyCircleActivity.class);
                        } else {
                            intent.setClass(context, MainActivity.class);
                        }
                        intent.putExtra("circleId", targetId);
                        intent.putExtra("circleName", circleName);
                        intent.putExtra("messageNum", 1);

                        // The per-circle switch defaults to on, and newsType 1 and 2 notify even
                        // when it is off. The tag is shared with class notices, so circle and
                        // class notifications replace each other.
                        boolean circleNotifyEnabled = noticeDB.getBooleanValue("circle_new_msg" + targetId, true);
                        if (!Validators.isEmpty(promptStr)) {
                            if (circleNotifyEnabled || newsType == 2 || newsType == 1) {
                                notifyToWindow(promptStr, circleName, "clazzMessage", true, intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10: // 系统通知
                    String categoryId = "";
                    long creationTime = 0L;
                    int refreshType = 0;
                    // A missing ext leaves the category empty, time 0 and refreshType 0.
                    // refreshType 1 starts a circle-list reload that broadcasts nonitifyMsgIntent
                    // again on success, on top of the broadcast at the end; refreshType 2 switches
                    // new_msg to the class-circle code.
                    JSONObject extJSON3 = JSON.parseObject(extJson);
                    LogUtils.debug(TAG, "圈子、班级事物 extJson：" + (extJSON3 == null ? null : extJSON3.toJSONString()));
                    if (extJSON3 != null) {
                        categoryId = extJSON3.getString("categoryId");
                        creationTime = extJSON3.getLongValue("creationTime");
                        refreshType = extJSON3.getIntValue("refreshType");
                    }
                    // 刷新圈子列表
                    if (refreshType == 1) {
                        refreshCircleList(nonitifyMsgIntent);
                    } else if (refreshType == 2) {
                        nonitifyMsgIntent.putExtra("new_msg", NewMsgTypeEnum.BANJIQUAN.getValue());
                    }

                    String categoryName = "";
                    int superType = -1;
                    NoticeCategory nc = DBManager.getNoticeCategoryDaoAdapter().getNoticeCategory(categoryId,
                            loginedUser.getUserId());
                    // Only a known category updates its last message and count and puts its super
                    // type on the home list, keyed by that type as a string and dated by the
                    // notice time. For an unknown category superType stays -1 and only the
                    // notification is shown.
                    if (nc == null) {
                        if (Validators.isEmpty(categoryId)) {
                        }
                    } else {
                        categoryName = nc.getName();
                        // 更新本地数据库
                        nc.setLastMsg(promptStr);
                        nc.setLastMsgTime(new Date(creationTime));
                        DBManager.getNoticeCategoryDaoAdapter().updateNoticeCategoryAddOne(nc);
                        superType = nc.getSuperType();
                        // 添加到首页
                        NewMsgTypeEnum nmte = NewMsgTypeEnum.get(superType);
                        HomePageMsg msg = new HomePageMsg(loginedUser.getUserId(), nmte, superType + "", new Date());
                        msg.setTitle(nmte.getNameValue());
                        DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(msg);
                        DBManager.getHomePageMsgListDaoAdapter().modifyModifyTimeForSysNotice(superType + "", superType,
                                loginedUser.getUserId(), new Date(creationTime));
                    }
                    if (!Validators.isEmpty(targetId)) {
                        intent.setClass(context, NoticeCategoryActivity.class);
                    } else {
                        intent.setClass(context, MainActivity.class);
                    }
                    intent.putExtra("notice_super_type", superType);
                    if (!Validators.isEmpty(promptStr)) {
                        notifyToWindow(promptStr, categoryName, "", true, intent);
                    }
                    break;
                case 12: // 话题权限管理
                    LogUtils.debug(TAG, "圈子话题管理 promptStr:" + promptStr);
                    LogUtils.debug(TAG, "群空间话题权限提醒extJson：" + extJson);
                    // 1 群空间提醒，其他为圈子提醒
                    if (!TextUtils.isEmpty(extJson) && extJson.equals("1")) {
                        if (!Validators.isEmpty(promptStr) && !Validators.isEmpty(targetId)) {
                            MsgGroup g = DBManager.getMsgGroupDaoAdapter().getGroup(targetId, loginedUser.getUserId());
                            if (g == null) {
                                updateGroupInfoFull(targetId, null);
                                g = DBManager.getMsgGroupDaoAdapter().getGroup(targetId, loginedUser.getUserId());
                            }
                            int intPromptStr = Integer.parseInt(promptStr);
                            if (g.getAllowTopic() != intPromptStr) {
                                DBManager.getMsgGroupDaoAdapter().updateAllowTopic(intPromptStr, targetId,
                                        loginedUser.getUserId());
                            }
                            String toastMsg = "";
                            if (intPromptStr == 1) {
                                toastMsg = "2#群主已允许你在群空间发动态";
                            } else if (intPromptStr == 0) {
                                toastMsg = "2#群主已禁止你在群空间发动态";
                            }
                            if (!TextUtils.isEmpty(toastMsg)) {
                                // 构建消息
                                String id = com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils.createId();
                                // 将消息保存本地
                                DBManager.getMsgDetailDaoAdapter().addDetails(
                                        new MsgDetail(id, loginedUser.getUserId(), loginedUser.getUserId(),
                                                ToType.GROUP.getValue(), targetId, false, MsgType.NOTICE.getValue(),
                                                toastMsg, new Date(), VoiceMsgType.UNREAD,
                                                ChatSendEnum.READED.getValue(), 0, new Date()));
                                noticeToChatPage(id, targetId, loginedUser.getUserId(), loginedUser.getNickName(),
                                        false, false);
                                addHomepageWithSaveGroup(targetId, g);
                            }
                            Intent objIntentTag = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                            objIntentTag.putExtra("param.group.id", targetId);
                            context.sendBroadcast(objIntentTag);
                        }
                    } else {
                        // Otherwise it is a circle notice: a known circle gets its posting right
                        // from promptStr plus a broadcast, and unknown circles are ignored.
                        if (!Validators.isEmpty(promptStr) && !Validators.isEmpty(targetId)) {
                            MyCircle circle = DBManager.getCircleListDao().getSingleCircle(targetId,
                                    loginedUser.getUserId());
                            if (circle != null) {
                                int intPromptStr = Integer.parseInt(promptStr);
                                if (intPromptStr == 1) {
                                    // 更新发言权限
                                    circle.setAllowSendTopic(1);
                                } else if (intPromptStr == 0) {
                                    // 更新发言权限
                                    circle.setAllowSendTopic(0);
                                }
                                DBManager.getCircleListDao().updateAllowSendTopic(targetId, loginedUser.getUserId(), circle.getAllowSendTopic());

                                Intent objIntentTag = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                                context.sendBroadcast(objIntentTag);
                            }
                        }
                    }
                    break;
                case 13: // 最新公告
                    try {
                        // 通知处理
                        JSONObject extJSON1 = JSON.parseObject(extJson);
                        // Only notices for device type 1 or "1,2" are considered. When the id
                        // differs from the last saved one, the notice and advert closed flags are
                        // cleared and the new notice is saved.
                        Notice notice = JsonEntityUtils.getLatestNotice(extJSON1, loginedUser.getUserId());
                        if (notice != null) {
                            if (notice.getId() != null) {
                                String deviceType = notice.getDeviceType();
                                if ("1".equals(deviceType) || "1,2".equals(deviceType)) {
                                    // A separate NoticeDB keyed by the user id is used here, not
                                    // the field keyed by the login name.
                                    NoticeDB noticeDB = new NoticeDB(context, loginedUser.getUserId());
                                    Notice lastNoticeInfo = ApplicationConfigHelper.getLastNoticeInfo(noticeDB);
                                    if (lastNoticeInfo == null || !notice.getId().equals(lastNoticeInfo.getId())) {
                                        noticeDB.setNoticeClosed(loginedUser.getUserId(), false);
                                        noticeDB.setAdvertClosed(false);
                                        noticeDB.setNoticeId(loginedUser.getUserId(), notice.getId());
                                        ApplicationConfigHelper.setLastNoticeInfo(noticeDB, notice);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 14: // 群空间作业
                    if (AreaPackageConfig.isGuanKong()) {
                        LogUtils.debug(TAG, "管控不能收取在线消息");
                        return;
                    } else {
                        dealGroupSpaceWork(extJson, promptStr, targetId, uuid, nonitifyMsgIntent, intent);
                    }
                    break;
                default:
                    break;
            }

            // 通知处理
            if (isNotifyAction) {
                context.sendBroadcast(nonitifyMsgIntent);
            }
        }



        /**
         * Inserts a group space post into the group chat as a GROUPSPACE message whose id is the
         * share id, with contentExt 0, and adds 1 to the conversation count. Posts by this user
         * are skipped entirely.
         */
        private void addGroupSpaceChatMsg(String userId, String circleId, String content, long creationTime, String topId) {
            if (loginedUser.getUserId().equals(userId)) {
                return;
            }
            Date mCreationTime = new Date(creationTime);
            MsgDetail msgDetail = new MsgDetail(topId, loginedUser.getUserId(), userId, ToType.GROUP.getValue(), circleId, false,
                    MsgType.GROUPSPACE.getValue(), content, mCreationTime, VoiceMsgType.READED, ChatSendEnum.READED.getValue(),
                    0, mCreationTime);
            msgDetail.setContentExt(Integer.toString(0));
            DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail);

            // Increase the message count of the conversation
            noticeDB.addIntVal("conversation_count:" + circleId, 1);
        }

        /**
         * 存储动态信息
         *
         * @param json
         * @param type
         * @param circleId
         * @return 保存的动态信息，类型不符时为 null
         */
        private CircleMessage getCircleCommentOrPraise(JSONObject json, int type, String circleId) {
            // Types 1 and 2 become comments with the server id. Type 3 becomes a praise whose id
            // is the MD5 of share id plus user id, so one user praising one share always maps to
            // the same id. Other types store nothing.
            CircleMessage circleMessage = null;
            if (1 == type || 2 == type) {
                circleMessage = new CircleMessage();
                circleMessage.setId(json.getString("id"));
                circleMessage.setCircleId(circleId);
                circleMessage.setCreationTime(json.getLongValue("creationTime"));
                circleMessage.setHeadIconUrl(json.getString("avatarUrl"));
                circleMessage.setRealName(json.getString("realName"));
                circleMessage.setOwerUserId(loginedUser.getUserId());
                circleMessage.setShareType(ShareTypeEnum.COMMENT.getValue());
                circleMessage.setStatus(MessageStatusEnum.RECEIVED.getValue());
                circleMessage.setDocId("");
                circleMessage.setDocName("");
                circleMessage.setDocType(json.getIntValue("docType"));
                circleMessage.setSounds("");
                circleMessage.setTimeLength(json.getLong("timeLength"));
                circleMessage.setTitle(json.getString("shareTitle"));
                circleMessage.setTopId(json.getString("shareId"));
                circleMessage.setTopPics(json.getString("sharePics"));
                circleMessage.setTopShareType(json.getIntValue("shareType"));
                circleMessage.setTopSounds("");
                circleMessage.setTopWords(json.getString("shareWords"));
                circleMessage.setUserId(json.getString("userId"));
                circleMessage.setWords(json.getString("word"));
            } else if (3 == type) {
                String userId = json.getString("userId");
                String shareId = json.getString("shareId");
                long creationTime = json.getLongValue("creationTime");
                circleMessage = new CircleMessage();
                circleMessage.setId(SecurityUtils.encodeByMD5(shareId + userId));
                circleMessage.setCircleId(circleId);
                circleMessage.setCreationTime(creationTime);
                circleMessage.setHeadIconUrl(json.getString("avatarUrl"));
                circleMessage.setRealName(json.getString("realName"));
                circleMessage.setOwerUserId(loginedUser.getUserId());
                circleMessage.setShareType(ShareTypeEnum.PRAISE.getValue());
                circleMessage.setStatus(MessageStatusEnum.RECEIVED.getValue());
                circleMessage.setDocId("");
                circleMessage.setDocName("");
                circleMessage.setDocType(json.getIntValue("docType"));
                circleMessage.setSounds("");
                circleMessage.setTimeLength(json.getLongValue("timeLength"));
                circleMessage.setTitle(json.getString("shareTitle"));
                circleMessage.setTopId(shareId);
                circleMessage.setTopPics(json.getString("sharePics"));
                circleMessage.setTopShareType(json.getIntValue("shareType"));
                circleMessage.setTopSounds("");
                circleMessage.setTopWords(json.getString("shareWords"));
                circleMessage.setUserId(userId);
                circleMessage.setWords(json.getString("word"));
            }
            if (null != circleMessage) {
                DBManager.getCircleMessageDao().addCircleMessage(circleMessage);
            }
            return circleMessage;
        }

        /**
         * 在线收到圈子与群空间未读消息更新，交互处理
         */
        private void dealGroupSpaceWork(final String content, String promptStr, final String circleId, String unReadPushId, Intent updateIntent, Intent intent) {
            // Handles a live group space update. It first makes sure the group exists locally,
            // refreshing it when missing or renamed. newsType 0 is a new post: it sets the group's
            // topic right, updates or creates the circle row, inserts a chat line and informs the
            // chat page; 1 to 3 store a comment or praise. A nonzero time is acknowledged, the
            // home list gets an entry, and the notification follows the conversation switch. Any
            // exception, such as content that is not JSON, ends the method silently.
            long shareTime;
            String realName;
            try {
                updateIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                JSONObject extJson = JSON.parseObject(content);
                LogUtils.debug(TAG, "在线-群空间新消息提醒promptStr：" + promptStr);
                LogUtils.debug(TAG, "在线-群空间新消息提醒targetId：" + circleId);
                LogUtils.debug(TAG, "在线-群空间新消息提醒extJson：" + extJson.toString());
                int newsType = extJson.getIntValue("newsType");
                realName = extJson.getString("realName");
                String circleName = extJson.getString("circleName");

                MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId());
                if (group == null) {
                    MsgClient.this.updateGroupInfoFull(circleId, null);
                    group = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId());
                } else if (!Validators.isEmpty(circleName) && !circleName.equals(group.getName())) {
                    MsgClient.this.updateGroupInfoFull(circleId, group);
                    group = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId());
                    // Update Group Name and Broadcast for refreshing
                    DBManager.getMsgGroupDaoAdapter().updateGroupName(circleName, circleId);
                    Intent intentName = new Intent(Constants.CHAT_GROUP_NAME_UPDATE);
                    intentName.putExtra("name_update", circleName);
                    context.sendBroadcast(intentName);
                }

                if (newsType == 0) {
                    // The notification text is prefixed with the poster's name only for new posts.
                    promptStr = realName + promptStr;
                    shareTime = extJson.getLongValue("creationTime");
                    String topWords = extJson.getString("content");
                    String topId = extJson.getString("shareId");
                    String userId = extJson.getString("shareUserId");
                    if (TextUtils.isEmpty(topWords)) {
                        topWords = "";
                    }

                    // memberState 3 turns posting off for the group, and 2 or any other value
                    // turns it on. The circle row below treats other values differently: unchanged
                    // on update, 0 on insert.
                    int memberState = extJson.getIntValue("memberState");
                    int topFlag;
                    if (memberState == 2) {
                        topFlag = 1;
                    } else if (memberState == 3) {
                        topFlag = 0;
                    } else {
                        topFlag = 1;
                    }

                    if (group.getAllowTopic() != topFlag) {
                        DBManager.getMsgGroupDaoAdapter().updateAllowTopic(topFlag, circleId, loginedUser.getUserId());
                    }

                    MyCircle circle = DBManager.getCircleListDao().getSingleCircle(circleId, loginedUser.getUserId());
                    if (circle != null) {
                        LogUtils.debug(TAG, "群空间---圈子不为空");
                        // Update CircleList
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("share_time", shareTime);
                        contentValues.put("summary", topWords);

                        if (!Validators.isEmpty(circleName) && !circleName.equals(circle.getName())) {
                            contentValues.put("name", circleName);
                        }

                        //Update AllowSendTopic
                        if (memberState == 2) {
                            circle.setAllowSendTopic(1);
                        } else if (memberState == 3) {
                            circle.setAllowSendTopic(0);
                        }

                        contentValues.put("allowSendTopic", circle.getAllowSendTopic());
                        contentValues.put("unReadStatus", 1);
                        DBManager.getCircleListDao().updateCircle(contentValues, loginedUser.getUserId(), circleId);
                    } else {
                        LogUtils.debug(TAG, "群空间---圈子为空");
                        MyCircle tempCircle = new MyCircle();
                        tempCircle.setId(circleId);
                        tempCircle.setName(JsonEntityUtils.getNotNullString(extJson, "circleName"));
                        tempCircle.setOwner_id(loginedUser.getUserId());
                        tempCircle.setIsSpace(1);
                        //Update AllowSendTopic
                        if (memberState == 2) {
                            tempCircle.setAllowSendTopic(1);
                        } else if (memberState == 3) {
                            tempCircle.setAllowSendTopic(0);
                        } else {
                            tempCircle.setAllowSendTopic(0);
                        }
                        tempCircle.setHeadIcon("");
                        tempCircle.setShareTime(shareTime);
                        tempCircle.setSummary(topWords);
                        tempCircle.setUpdatestamp(0);
                        tempCircle.setUnReadStatus(1);
                        DBManager.getCircleListDao().addCircle(tempCircle);
                    }

                    addGroupSpaceChatMsg(userId, circleId, topWords, shareTime, topId);
                    // Notify the chat page
                    MsgClient.this.noticeToChatPage(topId, circleId, userId, realName, false, false);
                } else if (1 == newsType || 2 == newsType || 3 == newsType) {
                    CircleMessage circleMessage = getCircleCommentOrPraise(extJson, newsType, circleId);
                    shareTime = circleMessage.getCreationTime();
                } else {
                    shareTime = 0;
                }

                if (shareTime != 0) {
                    // 发送收到客户端确认消息
                    sendCircleUnReadRespMsg(circleId, shareTime, unReadPushId);
                }

                // 主页面的消息列表更新
                Date dt = new Date(shareTime);
                // Dated by shareTime, so a time of 0 gives the epoch date; a newly added entry
                // also adds the group to the contacts.
                HomePageMsg dto = new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(ToType.GROUP.getValue()), circleId, dt);
                boolean flag = DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(dto);
                if (flag) {
                    saveNewVerToContactChatGroups(group, true);
                }

                // 发送广播更新 首页
                Intent reviewIntent = new Intent(Constants.CHAT_SPACE_NOTICE_UPDATE);
                context.sendBroadcast(reviewIntent);

                if (Validators.isEmpty(circleId)) {
                    intent.setClass(context, MainActivity.class);
                } else {
                    intent.setClass(context, MyCircleActivity.class);
                }
                intent.putExtra("circleId", circleId);
                intent.putExtra("circleName", circleName);
                intent.putExtra("is_space", true);
                intent.putExtra("messageNum", 1);

                // Notifies only with a non-empty prompt and the conversation switch on; the tag is
                // the circle id, so each group space keeps one notification.
                boolean isDnd = noticeDB.getNoticeState("notice:" + circleId + ToType.GROUP.getValue());
                if (!Validators.isEmpty(promptStr) && isDnd) {
                    MsgClient.this.notifyToWindow(promptStr, circleName, circleId, true, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 更新接口时解析数据并入库
         *
         * @param message
         */
        public void dealMyCircleList(AbstractMessage message) {
            // Syncs the local list of non-space circles with the server list in the push. Circles
            // present on both sides get name, icon and posting right from the server. Local
            // circles missing from the server list are deleted, and server circles not held
            // locally are added; both removeAll steps match through MyCircle.equals. Example:
            // local A and B with server B and C, where only the B entries are equal, update B,
            // delete A and add C. A broadcast then tells screens to reload the posting right.
            CircleInfoMessage circleInfoMessage = (CircleInfoMessage) message;
            List<MyCircle> circleListDb = DBManager.getCircleListDao().getCircleListOnlySpaceOrNotByUserId(loginedUser.getUserId(), false);
            List<MyCircle> circleListServer = new ArrayList<MyCircle>();
            try {
                org.json.JSONObject data = new org.json.JSONObject(circleInfoMessage.getParamsJson());
                LogUtils.debug(TAG, "离线-个人已加入的圈子列表:" + data.toString());
                org.json.JSONArray circleList = JsonUtils.getJSONArray(data, "circleList");
                String version = JsonUtils.getString(data, "version");
                if (circleList != null) {
                    for (int i = 0; i < circleList.length(); i++) {
                        org.json.JSONObject circle = circleList.getJSONObject(i);
                        MyCircle circleTemp = new MyCircle();
                        String id = JsonUtils.getString(circle, "id");
                        circleTemp.setId(id);
                        circleTemp.setName(JsonUtils.getString(circle, "name"));
                        circleTemp.setHeadIcon(JsonUtils.getString(circle, "logoPath"));
                        // Every circle gets the list version as its update stamp, and an empty
                        // version gives 0.
                        if (Validators.isEmpty(version)) {
                            circleTemp.setUpdatestamp(0);
                        } else {
                            circleTemp.setUpdatestamp(Long.parseLong(version));
                        }
                        circleTemp.setOwner_id(loginedUser.getUserId());
                        circleTemp.setIsSpace(0);
                        circleTemp.setShareTime(0);
                        circleTemp.setSummary("");
                        circleTemp.setUnReadStatus(0);
                        int memberState = JsonUtils.getInt(circle, "memberState");
                        if (memberState == 2) {
                            circleTemp.setAllowSendTopic(1);
                        } else if (memberState == 3) {
                            circleTemp.setAllowSendTopic(0);
                        } else {
                            circleTemp.setAllowSendTopic(0);
                        }
                        circleListServer.add(circleTemp);
                    }
                }
                // arr keeps the full original local list, because circleListDb is trimmed below
                // and the additions must be computed against the untrimmed one.
                List<MyCircle> arr = new ArrayList<>(circleListDb);
                if (!Validators.isEmpty(circleListDb)) {
                    //update DB of name icon and allow_topic
                    for (MyCircle dbCir : circleListDb) {
                        for (MyCircle serverCir : circleListServer) {
                            if (dbCir.getId().equals(serverCir.getId())) {
                                DBManager.getCircleListDao().updateNameIconAndAllowTopic(dbCir.getId(),
                                        serverCir.getName(), serverCir.getHeadIcon(), serverCir.getAllowSendTopic(),
                                        loginedUser.getUserId());
                            }
                        }
                    }
                    circleListDb.removeAll(circleListServer);
                    DBManager.getCircleListDao().deleteBatch(loginedUser.getUserId(), circleListDb);
                }

                circleListServer.removeAll(arr);
                DBManager.getCircleListDao().addBatchCircle(circleListServer);
                Intent intent = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                context.sendBroadcast(intent);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 重新获取我的圈子列表
         * @param controlIntent
         */
        public void refreshCircleList(final Intent controlIntent) {
            // Reloads the circle list from the server on the handler's thread. A non-null empty
            // result removes all local non-space circles and their details. Each success then
            // broadcasts the control intent.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseHttpTask asyncTask = new BaseHttpTask(context, false);
                    asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @Override
                        public void successCallback(Results results) {
                            List<MyCircle> listCircles = ((List<MyCircle>) results.getObject());
                            if (listCircles != null && listCircles.size() == 0) {
                                // 服务端返回空列表时清理本地的非空间圈子
                                List<MyCircle> circleListDb = DBManager.getCircleListDao()
                                        .getCircleListOnlySpaceOrNotByUserId(loginedUser.getUserId(), false);
                                DBManager.getCircleListDao().removeAllNotSpaceCircle(loginedUser.getUserId());
                                // 清理这些圈子的详情数据
                                for (MyCircle c : circleListDb) {
                                    DBManager.getCircleInfoDao().removeDetailByOwnerId(loginedUser.getUserId(), c.getId());
                                }
                            }
                            context.sendBroadcast(controlIntent);
                        }
                    });
                    asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException {
                            return JsonEntityUtils.getCircleList(data, loginedUser.getUserId(), EventTypeEnum.PAGE_DOWN.getValue());
                        }

                    });
                    Params preParams = new Params(loginedUser.getTicket());
                    String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/circle/my_circle.json";
                    Params params = new Params(url);
                    Map<String, String> stringParams = new HashMap<String, String>();
                    stringParams.put("userId", loginedUser.getUserId());
                    stringParams.put("updatestamp", "0");
                    asyncTask.execute(preParams, params, new Params(stringParams));
                }
            });
        }

        //处理未读消息
        @SuppressWarnings("unused")
        public void dealCircleUnreadMessageOffLine(AbstractMessage message, String sendGuid) {
            // Routes an offline unread summary by isSpace: 1 goes to the group space handler and
            // any other value to the circle handler. Invalid JSON is printed and dropped without
            // an acknowledgement.
            CircleUnReadMessage unReadMessage = (CircleUnReadMessage) message;
            try {
                org.json.JSONObject data = new org.json.JSONObject(unReadMessage.getParamsJson());
                LogUtils.debug(TAG, "离线-未读消息：" + data.toString());
                int isSpace = JsonUtils.getInt(data, "isSpace");
                if (isSpace == 1) {
                    dealGroupSpaceOffLine(data, sendGuid);
                } else {
                    dealCircleOffLine(data, sendGuid);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理圈子离线消息
         * @param data
         * @param sendGuid
         * @throws org.json.JSONException
         */
        private void dealCircleOffLine(org.json.JSONObject data, String sendGuid) throws org.json.JSONException {
            // Updates one circle from an offline summary, stores its comments and praises, then
            // acknowledges with the newest time seen. The summary is applied only when name,
            // summary or time is present. For a known circle the first-entry flag forces the
            // update; otherwise a post by someone else is applied when it is newer than the latest
            // local share or when none exists, and this user's own posts are ignored. An unknown
            // circle is created with posting allowed and unread status 0.
            String circleId = JsonUtils.getString(data, "circleId");
            MyCircle circle = DBManager.getCircleListDao().getSingleCircle(circleId, loginedUser.getUserId());
            String shareUserId = JsonUtils.getString(data, "shareUserId");
            String realName = JsonUtils.getString(data, "realName");
            String summary = JsonUtils.getString(data, "summary");
            long shareTime = JsonUtils.getLong(data, "shareTime");
            LogUtils.debug(TAG, "离线-最新动态时间：" + shareTime);
            if (!realName.equals("") || !summary.equals("") || shareTime != 0) {
                if (circle != null) {
                    // Update CircleList
                    boolean isFirstInCircle = ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "isFirstIn_" + circleId);
                    LogUtils.debug(TAG, "离线-是否是第一次进入圈子：" + isFirstInCircle);
                    if (isFirstInCircle) {
                        updateCircleInfos(circle.getId(), circle.getOwner_id(), shareTime, realName, summary, 1);
                    } else {
                        List<CircleShare> circleShareList = DBManager.getCircleShareDao().getCircleListById(circleId, loginedUser.getUserId());
                        LogUtils.debug(TAG, "离线-最新动态：" + shareUserId);
                        if (!shareUserId.equals(loginedUser.getUserId())) {
                            if (!Validators.isEmpty(circleShareList)) {
                                if (shareTime > circleShareList.get(0).getCreationTime()) {
                                    updateCircleInfos(circle.getId(), circle.getOwner_id(), shareTime, realName, summary, 1);
                                }
                            } else {
                                updateCircleInfos(circle.getId(), circle.getOwner_id(), shareTime, realName, summary, 1);
                            }
                        }
                    }
                } else {
                    MyCircle circleTemp = new MyCircle();
                    circleTemp.setId(circleId);
                    circleTemp.setName("");
                    circleTemp.setOwner_id(loginedUser.getUserId());
                    circleTemp.setUpdatestamp(0);
                    circleTemp.setShareTime(shareTime);
                    // Update Allow_send_topic
                    circleTemp.setAllowSendTopic(1);
                    // Update Summary
                    if (!Validators.isEmpty(realName) && !Validators.isEmpty(summary)) {
                        circleTemp.setSummary(realName + " ：" + summary);
                    } else {
                        circleTemp.setSummary("");
                    }
                    circleTemp.setUnReadStatus(0);
                    DBManager.getCircleListDao().addCircle(circleTemp);
                }
            }

            // The acknowledged time is the largest of the summary time and every comment or praise
            // time: a post at 1000 with a comment at 1500 acknowledges 1500.
            List<CircleMessage> circleMsgList = getPraiseAndCommentList(data);

            if (!Validators.isEmpty(circleMsgList)) {
                for (int i = 0; i < circleMsgList.size(); i++) {
                    CircleMessage circleMessage = circleMsgList.get(i);
                    if (shareTime < circleMessage.getCreationTime()) {
                        shareTime = circleMessage.getCreationTime();
                    }
                }
            }

            // 更新主页面的列表
            MsgClient.this.noticeToHomePageForLocalRefresh();

            LogUtils.debug(TAG, "离线-最新赞评论时间：" + shareTime);
            sendCircleUnReadRespMsg(circleId, shareTime, sendGuid);
        }

        /**
         * Writes time and summary, then the unread status. The summary is name:summary only when
         * both parts are non-empty, otherwise empty. A missing id or owner skips both writes.
         */
        private void updateCircleInfos(String id, String ownerId, long shareTime, String realName, String summary, int unReadStatus) {
            if (Validators.isEmpty(id) || Validators.isEmpty(ownerId)) {
                return;
            }
            String summaryTemp = "";
            if (!Validators.isEmpty(realName) && !Validators.isEmpty(summary)) {
                summaryTemp = realName + ":" + summary;
            }
            DBManager.getCircleListDao().updateCircle(id, ownerId, shareTime, summaryTemp);
            // Update UnRead
            DBManager.getCircleListDao().updateUnReadStatus(id, ownerId, unReadStatus);
        }

        /**
         * Left empty; a kick is detected in the disconnect listener through
         * client.isKickedOutByServer instead.
         */
        @Override
        public void kickedOutByServer() {
        }
        
        /**
         * 群空间
         * @param paramsJson
         * @param toId
         * @throws org.json.JSONException
         */
        private void dealGroupSpaceOffLine(org.json.JSONObject paramsJson,String toId) throws org.json.JSONException {
            // Offline counterpart of dealGroupSpaceWork for one group space, and a missing group
            // is fetched first. When the summary has content and its time is newer than the latest
            // local share, or no share is stored, a fixed chat line for the post is inserted and
            // the home list gets an entry. Comments and praises are stored, and the newest time
            // among them and the summary is acknowledged under the push id.
            String circleId = JsonUtils.getString(paramsJson, "circleId");
            String shareId = JsonUtils.getString(paramsJson, "shareUserId");
            String userName = JsonUtils.getString(paramsJson, "realName");
            String summary = JsonUtils.getString(paramsJson, "summary");
            long latestShareTime = JsonUtils.getLong(paramsJson, "shareTime");
            
            LogUtils.debug(TAG, "离线-最新动态时间："+latestShareTime);
            
            // 本地没有该群时拉取群信息
            if (DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId()) == null) {
                MsgClient.this.updateGroupInfoFull(circleId, null);
            }

            boolean flag=userName.equals("") && summary.equals("") && latestShareTime==0;
            if(!flag){
                List<CircleShare> circleList = DBManager.getCircleShareDao().getCircleListById(circleId, loginedUser.getUserId());
                if(Validators.isEmpty(circleList) || circleList.get(0).getCreationTime()<latestShareTime){
                    // 群空间首条"我在群空间发了一条新动态 "
                    addGroupSpaceChatMsg(shareId, circleId, "我在群空间发了一条新动态", latestShareTime, JsonUtils.getString(paramsJson, "shareId"));
                    DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(
                            new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(ToType.GROUP.getValue()), circleId, new Date(latestShareTime)));
                }
            }
            
            List<CircleMessage> list=getPraiseAndCommentList(paramsJson);
            
            if(!Validators.isEmpty(list)){
                for(int i=0;i<list.size();i++){
                    CircleMessage message=list.get(i);
                    if(latestShareTime<message.getCreationTime()){
                        latestShareTime=message.getCreationTime();
                    }
                }
            }
            
            // 刷新首页通知
            noticeToHomePageForLocalRefresh();
            
            LogUtils.debug(TAG, "离线-最新赞评论时间："+latestShareTime);
            
            //响应未读数
            sendCircleUnReadRespMsg(circleId, latestShareTime,toId); 
        }
        
        /**
         * 响应群空间
         * @param id
         * @param creationTime
         * @param toId
         */
        private void sendCircleUnReadRespMsg(String id,long creationTime,String toId) {
            // Acknowledges circle updates up to a time with {circleId, timestamp}. The last
            // argument becomes the reply's message id, so callers pass the id of the push they are
            // answering.
            JSONObject paramJson=new JSONObject();
            paramJson.put("circleId", id);
            paramJson.put("timestamp", creationTime);
            
            CircleUnReadRespMessage respMessage=new CircleUnReadRespMessage(paramJson.toJSONString());
            sendMessage(null, toId, respMessage);
        }
        
        /**
         * 获得赞列表和评论列表
         * 
         * @param paramsJson
         * @throws org.json.JSONException 
         */
        private List<CircleMessage> getPraiseAndCommentList(org.json.JSONObject paramsJson) throws org.json.JSONException {
            
            // Parses commentList and praiseList into CircleMessage objects, comments first, and
            // batch-stores them for this user. Praise ids are the MD5 of share id plus user id,
            // the same rule as getCircleCommentOrPraise, so online and offline copies of one
            // praise share an id. Either list may be missing; with both missing the result is
            // empty and nothing is stored.
            org.json.JSONArray commentArray=JsonUtils.getJSONArray(paramsJson, "commentList");
            org.json.JSONArray praiseArray=JsonUtils.getJSONArray(paramsJson, "praiseList");
            
            List<CircleMessage> list=new ArrayList<CircleMessage>();
            
            if(commentArray!=null){
                for(int i=0,len=commentArray.length();i<len;i++){
                    org.json.JSONObject obj=commentArray.getJSONObject(i);
                    
                    CircleMessage message=new CircleMessage();
                    message.setId(JsonUtils.getString(obj, "id"));
                    message.setCircleId(JsonUtils.getString(obj, "circleId"));
                    message.setCreationTime(JsonUtils.getLong(obj, "creationTime"));
                    message.setHeadIconUrl(JsonUtils.getString(obj, "avatarUrl"));
                    message.setOwerUserId(loginedUser.getUserId());
                    message.setRealName(JsonUtils.getString(obj, "realName"));
                    message.setShareType(ShareTypeEnum.COMMENT.getValue());
                    message.setStatus(MessageStatusEnum.RECEIVED.getValue());
                    message.setDocId("");
                    message.setDocName("");
                    message.setDocType(JsonUtils.getInt(obj, "docType"));
                    message.setSounds("");
                    message.setTimeLength(JsonUtils.getLong(obj, "timeLength"));
                    message.setTitle(JsonUtils.getString(obj, "shareTitle"));
                    message.setTopId(JsonUtils.getString(obj, "shareId"));
                    message.setTopPics(JsonUtils.getString(obj, "sharePics"));
                    message.setTopShareType(JsonUtils.getInt(obj, "shareType"));
                    message.setTopSounds("");
                    message.setTopWords(JsonUtils.getString(obj, "shareWords"));
                    message.setUserId(JsonUtils.getString(obj, "userId"));
                    message.setWords(JsonUtils.getString(obj, "word"));
                    
                    list.add(message);
                }
            }
            
            if(praiseArray!=null){
                for(int i=0,len=praiseArray.length();i<len;i++){
                    org.json.JSONObject obj=praiseArray.getJSONObject(i);
                    
                    CircleMessage message=new CircleMessage();
                    String shareId = JsonUtils.getString(obj, "shareId");
                    String userId = JsonUtils.getString(obj, "userId");
                    
                    message.setId(SecurityUtils.encodeByMD5(shareId + userId));
                    message.setCircleId(JsonUtils.getString(obj, "circleId"));
                    message.setCreationTime(JsonUtils.getLong(obj, "creationTime"));
                    message.setHeadIconUrl(JsonUtils.getString(obj, "avatarUrl"));
                    message.setOwerUserId(loginedUser.getUserId());
                    message.setRealName(JsonUtils.getString(obj, "realName"));
                    message.setShareType(ShareTypeEnum.PRAISE.getValue());
                    message.setStatus(MessageStatusEnum.RECEIVED.getValue());
                    message.setDocId("");
                    message.setDocName("");
                    message.setDocType(JsonUtils.getInt(obj, "docType"));
                    message.setSounds("");
                    message.setTimeLength(JsonUtils.getLong(obj, "timeLength"));
                    message.setTitle(JsonUtils.getString(obj, "shareTitle"));
                    message.setTopId(shareId);
                    message.setTopPics(JsonUtils.getString(obj, "sharePics"));
                    message.setTopShareType(JsonUtils.getInt(obj, "shareType"));
                    message.setTopSounds("");
                    message.setTopWords(JsonUtils.getString(obj, "shareWords"));
                    message.setUserId(userId);
                    message.setWords("");
                    
                    list.add(message);
                }
            }

            if(!Validators.isEmpty(list)){
                //保存点赞和评论 
                DBManager.getCircleMessageDao().addBatchMessage(list, loginedUser.getUserId());
            }
            
            return list;
        }
        
        
        /**公众消息**/
        private void dealPublicOnlineMsgMessage(final AbstractMessage message,final String messageId){
            // Handles a new message from a subscription. A subscription stored locally is answered
            // at once. Otherwise its details are fetched over HTTP and merged with local
            // last-message data, and the reply is sent from the success callback. A null parse
            // result is only logged and not acknowledged.
            Subscription publicMsg = JsonRespHandleUtils.handlePublicOnlineMsgMessage(
                    ((PublicOnlineMsgMessage) message).getParamsJson(), loginedUser.getUserId());
            
            if(publicMsg!=null){
                Subscription publicDB=DBManager.getSubscriptionDaoAdapter().getSubscriptionById(publicMsg.getUserId(), publicMsg.getId());
                if(publicDB==null){
                    BaseHttpTask task=new BaseHttpTask(context, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
                        @Override
                        public void successCallback(Results results) {
                            Subscription publicNew=(Subscription)results.getObject();
                            publicNew.setUserId(loginedUser.getUserId());
                            
                            publicNew = JsonRespHandleUtils.updatePublicLastMsgByLocalData(publicNew);
                            
                            respPublicOnlineMsg(publicNew, messageId);
                        }
                    });
                    
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
                        @Override
                        public Object dataCallback(JSONObject dataJson) throws JSONException {
                            return JsonEntityUtils.getSubscription(dataJson, loginedUser);
                        }
                    });
                    
                    Params requestObject = new Params(loginedUser.getTicket());
                    String path = loginedUser.getWebsiteConfig().getEtohUrl() + "/public/getPublicInfoById.htm";
                    Params config = new Params(path);
                    HashMap<String, Object> variables = new HashMap<String, Object>();
                    variables.put("publicId", publicMsg.getId());
                    variables.put("userId", loginedUser.getUserId());
                    Params params = new Params(variables);
                    
                    task.execute(requestObject, config, params);
                } else {
                    respPublicOnlineMsg(publicDB, messageId);
                }
            } else {
                LogUtils.error(TAG, "dealPublicOnlineMsgMessage respJson null");
            }
        }
        
        private void respPublicOnlineMsg(Subscription publicMsg,String messageId){

            // Acknowledges with {publicId, timestamp}, where timestamp is the subscription's
            // update time, under the push's id, then refreshes the home page. A notification
            // appears only when there is content and the switch notice:<publicId> is on; all
            // subscriptions share one tag, so each notification replaces the previous one.
            JSONObject paramJson = new JSONObject();
            paramJson.put("publicId", publicMsg.getId());
            paramJson.put("timestamp", publicMsg.getUpdateTime().getTime());

            PublicOnlineMsgRespMessage respMessage = new PublicOnlineMsgRespMessage(paramJson.toString());
            sendMessage(loginedUser.getUserId(), messageId, respMessage);
            // 刷新首页通知
            noticeToHomePageForLocalRefresh();

            Intent startIntent = new Intent();
            startIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
            if (Validators.isEmpty(publicMsg.getId())) {
                startIntent.setClass(context, MainActivity.class);
            } else {
                startIntent.setClass(context, SubscriptionMsgListActivity.class);
            }
            startIntent.putExtra("publicId", publicMsg.getId());
            String publicName = publicMsg == null ? "" : publicMsg.getName();
            boolean notiState = noticeDB.getNoticeState("notice:" + publicMsg.getId());
            if (!Validators.isEmpty(publicMsg.getContent()) && notiState) {
                notifyToWindow(publicMsg.getContent(), publicName, "publicMessage", true,
                        startIntent);
            }
        }
        
        /**公众号消息查看**/
        private void dealPublicMsgDetailsMessage(AbstractMessage message,String toId){
            // The string returned by the handler becomes the reply body, sent under the push's id;
            // an empty result is logged and not acknowledged.
            String msg = JsonRespHandleUtils.handlePublicMsgDetailsMessage(((PublicMsgDetailsMessage) message).getParamsJson(),
                    loginedUser.getUserId());
            
            if(!Validators.isEmpty(msg)){
                PublicMsgDetailsRespMessage respMessage = new PublicMsgDetailsRespMessage(msg);
                
                sendMessage(loginedUser.getUserId(), toId, respMessage);
                
                // 刷新首页通知
                noticeToHomePageForLocalRefresh();
            } else {
                LogUtils.error(TAG, "dealPublicMsgDetailsMessage respJson null");
            }
        }
	}
}
