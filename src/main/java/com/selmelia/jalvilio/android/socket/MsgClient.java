package com.selmelia.jalvilio.android.socket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClient;
import com.selmelia.base.wpcf.WpcfException;
import com.selmelia.base.wpcf.exception.EntryServerConnectionException;
import com.selmelia.base.wpcf.exception.EntryServerException;
import com.selmelia.base.wpcf.listener.DisconnectedListener;
import com.selmelia.base.wpcf.util.DateUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.message.LoginReadyMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.SplitedMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;

/**
 * Wraps one WpcfClient connection: login, delayed reconnects after a drop, request/response
 * matching by messageId, periodic cleanup of split-message state, and broadcasts to the UI.
 * setContext and setLoginedUser must be called before init, because init and the login handshake
 * read both.
 */
public class MsgClient {

    private static final String TAG = "MsgClient";

    private volatile Context context;
    private volatile WpcfClient client;

    private volatile LoginedUser loginedUser;
    private volatile Queue<Integer> queue;
    private TimerTask timerTask;
    private Timer timer;
    private OnLoginSuccessListener onLoginSuccessListener;
    private Handler handler;

    private DisconnectedListener disconnectedListener;

    private Runnable runnable;

    private NoticeDB noticeDB;

    private Thread cleanSplitedMessageMapThread;

    // 重连等待秒数
    private int waitSeconds = 3;

    private long lastVibratTime = 0L;

    /**
     * Serves as both the wait monitor and the result slot for one request. message stays null
     * until a response is stored for its messageId.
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
        void doSomething();
    }

    /**
     * The timer coalesces bursts. However many entries reach the queue between ticks, each 500 ms
     * tick sends at most one ACTION_NEW_WEIXIN_MESSAGE broadcast and then empties the queue. The
     * queue holds at most 100 entries.
     */
    public MsgClient() {
        queue = new ArrayBlockingQueue<Integer>(100);
        LogUtils.debug(TAG, "new MsgClient");
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                if (!queue.isEmpty()) {
                    noticeToHomePageForChatMsg();
                    queue.clear();
                }
            }
        };
        timer.schedule(timerTask, 1000, 500);

    }

    public void notifyNetworkEnabled() {
        if (client != null) {
            client.setSystemNetworkStatus(true);
        }
    }

    /**
     * Synchronized so concurrent calls cannot build two clients. If a login is already live it
     * returns at once, so a repeated call never replaces a working connection.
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

        // The old client is destroyed on its own thread so that init, which holds this object's
        // monitor, does not block on teardown.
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

        client = new WpcfClient("weixinserver", host, port, loginName, "",
                new WeixinClientHandler(), 9, 20,
                new StringBuilder().append(host).append(":").append(port).toString());

        noticeDB = new NoticeDB(context, loginName);
        client.setToken(token);
        String uniqueKey = ACMForSocketProcess.getString("00000000000000000000000000000000", "unique_key");
        String wrappedKey = new StringBuilder().append("|").append(uniqueKey).append("|").toString();

        // Layout is a zero byte, the login name, "|" + key + "|", and a zero byte. Capacity is 35
        // plus the wrapped key length, so after the two zero bytes the login name must fit in 33
        // UTF-8 bytes. For example, a 10-byte key gives a 12-byte wrapped key and a capacity of
        // 47.
        IoBuffer ioBuffer = org.apache.mina.core.buffer.IoBuffer.allocate(35
                + wrappedKey.getBytes().length);
        ioBuffer.put((byte) 0);
        ioBuffer.put(StringUtil.getBytes(loginName, "UTF-8"));
        ioBuffer.put(StringUtil.getBytes(wrappedKey, "UTF-8"));
        ioBuffer.put((byte) 0);
        // flip and then copying remaining() gives exactly the bytes written, not the whole
        // allocated capacity.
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
                // The flag is set before any work starts, so repeated disconnect callbacks during
                // one reconnect cycle return here without scheduling a second attempt.
                if (isReconnecting) {
                    return;
                }
                // 设置正在连接状态，以阻止多重执行
                isReconnecting = true;

                doDisconnected();

            }

            private void doDisconnected() {

                // When the server kicks the client out, it broadcasts and does not reconnect.
                // isReconnecting stays true, so later disconnects are ignored until reconnect()
                // clears it.
                if (client.isKickedOutByServer()) {
                    LogUtils.debug(TAG, "异地登陆被踢");

                    Intent intent = new Intent(Constants.ACTION_WEIXIN_LOGIN_IN_OTHER);
                    context.sendBroadcast(intent);
                    return;
                }

                noticeToOthersSocket(false);

                LogUtils.error(TAG, new StringBuilder().append("断开连接，如果存在网络则").append(waitSeconds)
                        .append("S后重新连接").toString());

                // An interrupted callback thread schedules nothing and clears the flag so a later
                // disconnect can try again.
                if (Thread.currentThread().isInterrupted()) {
                    LogUtils.debug(TAG, "DisconnectedListener:Thread isInterrupted");
                    isReconnecting = false;
                    return;
                }

                // Backoff: this attempt uses the current waitSeconds, and the increase below
                // applies only to the next one. Delays run 3 s, 6 s, 9 s, 9 s and so on. A
                // successful connect resets the delay to 3 s.
                ThreadUtils.schedule(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!client.isLogined()) {
                                LogUtils.error(TAG, "DisconnectedListener:begin to connect");
                                if (client.connect()) {
                                    waitSeconds = 3;
                                    // Wakes callers of sendMessage2WaitResponse that are blocked
                                    // waiting for login.
                                    synchronized (loginStateLock) {
                                        loginStateLock.notifyAll();
                                    }
                                    // The cleanup thread is null only before the first start or
                                    // after close(), so it is never started twice.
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
                                // Another path has already logged in, so only the "no network"
                                // spinner state is updated.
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

                if (waitSeconds < 9) {
                    waitSeconds = waitSeconds + 3;
                }
            }
        };

        client.setDisconnectedListener(disconnectedListener);
        try {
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
            initAndStartSpliteMsgMap();
        }
    }

    /**
     * Every 300 s, drops split-message state for each id whose timestamp in splitedMessageHelpMap
     * is more than 6 minutes old. For example, an id stamped 10:00 goes at the first sweep after
     * 10:06. Only ids present in the helper map are swept. Removing entries while iterating is
     * allowed on ConcurrentHashMap. The interrupt flag is restored in the catch so the loop exits
     * after close().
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
                        Thread.currentThread().interrupt();
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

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
     * Payload of the LoginReadyMessage sent after every successful connect. It needs loginedUser
     * to be set.
     */
    private String readyString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sId", loginedUser.getSchoolId());
        jsonObject.put("ver", AppApplication.getApplication().getResources()
                .getString(R.string.appVerName));
        return jsonObject.toString();
    }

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

    private void noticeToHomePageForChatMsg() {
        Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE);
        context.sendBroadcast(intent);
    }

    private void noticeToHomePageForLocalRefresh() {
        Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
        intent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
        context.sendBroadcast(intent);

    }

    /**
     * 通知各个页面头 socket转圈圈
     */
    private void noticeToOthersSocket(boolean noNetWork) {
        Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
        intent.putExtra("socket_no_network", noNetWork);
        if (context != null) {
            context.sendBroadcast(intent);
            LogUtils.debug(TAG, "通知首页顶部" + (noNetWork ? "隐藏" : "显示") + "socket转圈圈");
        }
    }

    /**
     * Only reports the network as down to the client. The client object and the listener stay in
     * place for a later reconnect().
     */
    public void disconnect() {
        LogUtils.debug(TAG, "msgClient disconnect");
        if (client != null) {
            client.setSystemNetworkStatus(false);
        }
    }

    /**
     * Clears the guard and sets waitSeconds to 0, so the next scheduled attempt runs without
     * delay. Does nothing before init has created both the client and the listener.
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
     * Stops the cleanup thread and destroys the client but keeps the reference, and leaves the
     * timer running; closeTimer stops that separately. A later init starts a new cleanup thread.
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

    public void closeTimer() {
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, "close timer error");
        }
    }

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
     * Shared budget for both waits in sendMessage2WaitResponse. Elapsed time is always measured
     * from that call's start.
     */
    private static long timeOut = 10000L;

    /**
     * Blocks for login, if needed, and then for the response with the same messageId. Returns null
     * when init has not run, and throws TimeoutException when no response arrives by the deadline
     * or the thread is interrupted.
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

        final long startTimeMillis = System.currentTimeMillis();
        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "startTimeMillis = " + startTimeMillis);

        synchronized (loginStateLock) {
            // 如果未登录，则等待超时出来时，没收到登录成功的通知，则抛出超时异常
            if (!client.isLogined()) {
                try {
                    // Returns on the notifyAll after a successful connect or after timeOut. Only
                    // the elapsed time tells the two apart. On timeout it triggers the disconnect
                    // handling so a reconnect gets scheduled.
                    loginStateLock.wait(timeOut);

                    // 登陆状态超时
                    if (System.currentTimeMillis() - startTimeMillis >= timeOut) {
                        if (disconnectedListener != null) {
                            disconnectedListener.onDisconnected();
                        }

                        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "loginStateLock wait timeout");
                        saveRespLog(context, new StringBuilder().append(message.getClass().getSimpleName()).append(":loginStateLock wait timeout")
                                .append("-clientLockState:").append(client.isLogined()).toString());
                        throw new TimeoutException("timeout");
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    LogUtils.debug(TAG + ":sendMessage2WaitResponse", "loginStateLock InterruptedException");
                    saveRespLog(context,
                            new StringBuilder().append(message.getClass().getSimpleName()).append(
                                    ":loginStateLock InterruptedException").toString());

                    throw new TimeoutException("timeout");
                }
            }
        }

        // A null or empty messageId gets a generated one, since responses are matched on it.
        if (StringUtils.isEmpty(messageId)) {
            messageId = UUIDUtils.createId();
        }

        AbstractMessageWrap wrap = new AbstractMessageWrap();
        // The slot is registered before sending, so a response that arrives before the wait begins
        // still has somewhere to land.
        messageId2RespMsgMap.put(messageId, wrap);
        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "start to send Message");
        client.sendMessage(messageId, message.getCommand(), message.getBytes(), toId);

        LogUtils.debug(TAG + ":sendMessage2WaitResponse", "wait for Resp");
        // 接收响应
        synchronized (wrap) {
            try {
                wrap.wait(timeOut);
                LogUtils.debug(TAG + ":sendMessage2WaitResponse", "wait timeout or notify");

                // Past the deadline, a response that was stored anyway is still returned rather
                // than treated as a timeout.
                if (System.currentTimeMillis() - startTimeMillis >= timeOut) {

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
     * Blocks until the write completes and returns true only if MINA reports it written. Missing
     * network is only logged; the write is still attempted.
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
        if (client.isLogined()) {
            LogUtils.debug(TAG + ":sendMessage", "begin send:" + message.getClass().getSimpleName());
            if (message instanceof LoginReadyMessage) {
                LogUtils.debug(TAG + ":sendMessage", message.getClass().getSimpleName() + ":"
                        + ((LoginReadyMessage) message).getParams());
            }

            WriteFuture writeFuture = client.sendMessage(messageId, message.getCommand(),
                    message.getBytes(), toId);

            try {
                writeFuture.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag. If the write has not finished at that point, the
                // method returns false.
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
     * Every part goes out under one shared messageId. Sending stops at the first failed part, and
     * the method returns false if the thread is interrupted between parts. An empty argument list
     * returns true.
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

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLoginedUser(LoginedUser loginedUser) {
        this.loginedUser = loginedUser;
    }

    /**
     * 处理扩展参数
     */
    private static Map<String, String> dealExtJson(MsgType msgType, String contentOri,
            String id, String extJson) {

        String content = contentOri;
        String contentExt = null;
        String contentExtOne = null;
        String contentExtTwo = null;
        String contentExtThree = null;
        String contentExtFour = null;
        String contentExtFive = null;

        Map<String, String> map = new HashMap<String, String>();
        JSONObject contentExtJson;
        if (Validators.isEmpty(extJson)) {
            contentExtJson = new JSONObject();
        } else {
            contentExtJson = JSON.parseObject(extJson);
        }

        switch (msgType) {
            case TEXT:
            case NOTICE:
                break;

            // The stored content is the MD5 of the URL, and the URL itself moves to contentExt.
            // The file is downloaded under the image dir at <id>/m.
            case IMAGE:
                // 缓存图片大图
                FileUtils.loadVoiceUrl(contentOri, FileUtils.getChatImageDir(AppApplication
                        .getApplication()) + id + "/" + "m");
                content = SecurityUtils.encodeByMD5(contentOri);
                contentExt = contentOri;
                contentExtOne = contentExtJson.getString("picsTip");
                break;
            // Saved as <id>.amr, so content holds the id, contentExt the length from "len", and
            // contentExtOne the source URL.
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
}
