/*
 * Runs in the background and keeps one socket messaging client logged in for the current user,
 * starting it on a worker thread from onStartCommand or onBind. Receivers registered in onCreate
 * and removed in onDestroy react to connectivity changes, screen unlock, user switches, the minute
 * tick and in-app command broadcasts. Forwarded messages are copied from stored MsgDetail rows,
 * converted to bytes, sent with a wait for the server reply, then saved locally and announced by
 * broadcast. loginedUser and msgClient are shared by receivers on the main thread and by the
 * worker threads started here. Two binders relay to the same client: one returns the service
 * itself, the other decodes raw message bytes.
 */
package com.selmelia.jalvilio.android.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NetTypeEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.service.aidl.IMsgClientService;
import com.selmelia.jalvilio.android.service.aidl.SocketResult;
import com.selmelia.jalvilio.android.socket.MsgClient;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.ChatUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.NetworkBroadcastReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.FromClientMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.FromClientMsgReaded;
import net.quatenex.weixinserver.message.httptype.resp.FromClientMsgReadedResp;
import net.quatenex.weixinserver.message.resp.FromClientMsgRespMessage;

import org.apache.commons.lang.StringUtils;

/**
 * Sending paths (sendMessage, doReadState, initMsgClient) read loginedUser's id, nick name and
 * server config directly, so a user has to be chosen before any of them run.
 */
public class MsgClientService extends Service {
    private static final String TAG = "MsgClient.Service";

    /**
     * Returned by onBind, so same-process clients reach the service and, through getMsgClient, the
     * shared socket client.
     */
    private MBinder binder = new MBinder();

    private AIDLBinder aidlBinder = new AIDLBinder();

    private LoginedUser loginedUser;

    private BroadcastReceiver screenLock;

    private BroadcastReceiver msgClientReceiver;

    private NetworkBroadcastReceiver networkReceiver;

      private BroadcastReceiver timeReceiver;

    /**
     * Cleared by the first connectivity callback, which is otherwise ignored. Registering for the
     * connectivity action delivers the current state at once, and skipping it avoids a reconnect
     * or disconnect that no real change caused.
     */
    private boolean isFirst = true;

    /**
     * Extra set to true on NOTIFICATION_BROADCAST, both when the socket login finishes and when
     * the screen is unlocked with the client already logged in.
     */
    public static final String LOGINSUCCESS = "MsgClient.Service.LoginSuccess";

    /**
     * Extra that noticeBack sets to true, so receivers can tell that the broadcast came from this
     * service.
     */
    public static final String MSGCLIENT_SERVICE_CALLBACK = "msgclient.service.callback";

    /**
     * Int extra that selects the command in msgClientReceiver: 1 updates group info, 2 uploads
     * read state, 3 forwards to one target, 4 forwards to several, 6 removes a group member and 7
     * adds members. A missing extra reads as 0, which matches no case.
     */
    public static final String BROADCAST_TYPE = "broadcast.type";
    
    /**
     * Extra set to true on the ACTION_OTHER_WEIXIN_BUSINESS broadcast after a forwarded message
     * has been stored.
     */
    public static final String FORWORD_REFRESH = "forword_refresh";
    
    private BroadcastReceiver loginUserChangeReceiver;

    /**
     * Not final: onStartCommand and initMsgClient create a new client when this is null.
     */
    public MsgClient msgClient = new MsgClient();

    /**
     * Built on the thread that creates the service. It lets worker threads post toasts and is
     * passed to msgClient.init.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");

        // Each of the five receivers registered here is unregistered in onDestroy, so adding or
        // removing one means changing both places.
        initAndRegister();
    }

    private void initAndRegister() {

        // Swaps the user on the existing client without starting a new connection. Intents with no
        // user, or with an empty user id, are ignored.
        loginUserChangeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getSerializableExtra("LoginUser") != null) {

                    LoginedUser user = (LoginedUser) intent.getSerializableExtra("LoginUser");
                    if (Validators.isEmpty(user.getUserId())) {
                        return;
                    }
                    loginedUser = user;
                    msgClient.setLoginedUser(loginedUser);

                }

            }
        };
        // Fires on ACTION_USER_PRESENT. A client that is not logged in reconnects, but only when
        // the network is available. A logged-in client instead repeats the login-success broadcast
        // so that listeners refresh.
        screenLock = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, intent.getAction());
                if (msgClient == null) {
                    return;
                }
                LogUtils.debug(TAG, "解锁 msgClient不为空");
                ContextUtils.hasNetwork(MsgClientService.this);
                boolean isConn = ContextUtils.isNetworkAvailable(MsgClientService.this);
                LogUtils.debug(TAG, "解锁后，hasNetWork = " + isConn);
                if (!msgClient.isLogined()) {
                    LogUtils.error(TAG, "解锁后，msgClient isLogin = false");
                    MsgClient.saveRespLog(MsgClientService.this, "解锁后，msgClient isLogin = false");
                    if (isConn) {
                        msgClient.reconnect();
                    }
                }
                else {
                   Intent i = new Intent(Constants.NOTIFICATION_BROADCAST);
                   i.putExtra(LOGINSUCCESS, true);
                   sendBroadcast(i);
                }
            }
        };

        //网络连接、状态变化等广播通知
        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {
            @Override
            public void callback(boolean connected) {
                LogUtils.debug(TAG, "Receiver:消息页面--网络连接通知:网络状态：" + connected + "；isFirst:" + isFirst);
                // The current network type is stored in AppConstants.netType after logging, so the
                // next callback can report it as the previous type.
                String currentNetType = NetWorkUtils.getNetType(MsgClientService.this);
                String netType=NetTypeEnums.valueOf(Integer.parseInt(currentNetType)).getNetName();
                LogUtils.debug(TAG, "之前网络类型："+NetTypeEnums.valueOf(Integer.parseInt(AppConstants.netType)).getNetName()+"，当前网络类型："+netType);
                AppConstants.netType=currentNetType;
                if (msgClient != null) {
                    LogUtils.debug(TAG, "msgClient不为空");
                    if (isFirst) {
                        isFirst = false;
                        return;
                    }

                    // A restored connection only notifies the client, which reconnects itself. A
                    // lost connection drops the socket.
                    if (connected) {
                        LogUtils.debug(TAG, "msgClient重连连接");
                        msgClient.notifyNetworkEnabled();
                    }
                    else {
                        LogUtils.debug(TAG, "msgClient断开连接");
                        msgClient.disconnect();
                    }


                }
            }
        });

        //通用广播
        msgClientReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                int type = arg1.getIntExtra(BROADCAST_TYPE, 0);
                switch (type) {
                    case 1:
                        //1.更新群详情
                        Log.d(TAG, "更新群详情");
                        final MsgGroup msgGroup = (MsgGroup) arg1.getSerializableExtra("msgGroup");
                        final boolean isFromQrCode = arg1.getBooleanExtra("isFromQrCode", false);
                        // Runs on a new thread because updateGroupInfoFull goes through the
                        // socket. The refresh broadcast is sent only after the update returns.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                msgClient.updateGroupInfoFull(msgGroup.getId(), msgGroup, isFromQrCode);
                                //二维码不在本地刷新，在发送通知时进行刷新
                                if(!isFromQrCode) {
                                    noticeBack(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                                }

                            }
                        });
                        t.setName("msgClientService");
                        t.start();

                        break;
                    case 2:
                        //2.标记已读未读
                        doReadState(arg1);
                        break;
                    case 3:
                        //3.转发
                        String forwordMsgId = arg1.getStringExtra("msg.id");
                        String forwordUserId = arg1.getStringExtra("userId");
                        // toType defaults to 1. Only for that type is needBack read from the
                        // user's NoticeDB; for every other type it stays 0.
                        int fowordToType = arg1.getIntExtra("toType", 1);
                        String forwordToId = arg1.getStringExtra("toId");
                        NoticeDB noticeDB = new NoticeDB(MsgClientService.this, forwordUserId);
                        int forwordNeedBack = 0;
                        if (fowordToType == 1) {
                            forwordNeedBack = noticeDB.getIntegerValue("needBack");
                        }
                        MsgDetail msgDetail = DBManager.getMsgDetailDaoAdapter().getMsgDetail(forwordMsgId,
                                forwordUserId);
                        if (msgDetail == null) {
                            return;
                        }
                        // Type -1 marks a recalled message. The user gets a toast and nothing is
                        // sent.
                        if (msgDetail.getMsgType() == -1) {
                            ToastUtils.displayTextShort(MsgClientService.this, "不能转发已被撤回的消息");
                            return;
                        }

                        final MsgDetail detail = createForwardMsg(msgDetail, forwordUserId, fowordToType,
                                forwordToId, forwordNeedBack);
                        // The payload bytes are built on the receiver's thread. The blocking send
                        // then runs on a ThreadUtils worker, and the result toast goes through
                        // handler.
                        byte[] bs = sendMessageBefore(detail, noticeDB);
                        detail.setBs(bs);

                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                boolean isSuccess = sendMessage(detail);
                                final String forwardTxt = isSuccess ? "发送成功" : "发送失败";
                                ToastUtils.displayTextLong2Handler(MsgClientService.this, forwardTxt, handler);
                            }
                        });

                        break;
                    case 6:
                        //6.从群里删除某人
                        String groupId = arg1.getStringExtra("toId");
                        EtohUser deletedUser = (EtohUser) arg1.getSerializableExtra("etohUser");
                        String iconId = arg1.getStringExtra("icon");
                        msgClient.removeGroupMember(groupId, deletedUser, iconId);
                        break;
                    case 7:
                        //7.向群里添加某人
                        ArrayList<String> neededIds = arg1.getStringArrayListExtra("memberUserIds");
                        String msgGroupId = arg1.getStringExtra("msgGroupId");
                        msgClient.addGroupMember(neededIds, msgGroupId);
                        break;
                    case 4:
                        // Forwards one stored message to several targets. Execution then falls
                        // into default, which only breaks.
                        doForwordBatch(arg1);

                    default:
                        break;
                }
            }
        };

        //服务时间广播，用于判断service是否存活
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the system's once-a-minute tick is handled.
                if (intent == null || !intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    // service只接收系统每隔一分钟发送的广播
                    return;
                }
                // When this service is missing from the running-service list, it is started again.
                // When present, only a heartbeat line is logged.
                if (MsgClientService.isAlive(context)) {
                    LogUtils.debug("devuser", AreaPackageConfig.getAppShortName() + "君存活中");
                }
                else {
                    Intent timeIntent = new Intent(context, MsgClientService.class);
                    startService(timeIntent);
                }
            }
        };

        // The system actions are registered without flags. The two in-app actions are registered
        // RECEIVER_NOT_EXPORTED on API 33 and later, so broadcasts from other apps do not reach
        // them.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(msgClientReceiver, new IntentFilter(Constants.MSG_CLIENT_SERVICE_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgClientReceiver, new IntentFilter(Constants.MSG_CLIENT_SERVICE_BROADCAST));
        }
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        registerReceiver(screenLock, new IntentFilter(Intent.ACTION_USER_PRESENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginUserChangeReceiver, new IntentFilter(Constants.LOGINED_USER_CHANGED_BROADCAST), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginUserChangeReceiver, new IntentFilter(Constants.LOGINED_USER_CHANGED_BROADCAST));
        }
    }

    /**
     * @Description 标记已读未读
     */
    private void doReadState(final Intent intent) {

        // The whole upload runs on a ThreadUtils worker, because the send below can block for up
        // to 10 seconds.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                int isRead = intent.getIntExtra("isRead", 0);
                // A state of 0, which is also the default when the extra is missing, is never
                // uploaded.
                if (isRead == 0) {
                    return;
                }
                List<String> list = intent.getStringArrayListExtra("msgIds");
                String toId = intent.getStringExtra("userId");
                if (isRead == 0) {
                    LogUtils.debug("ChatActivity", "MsgClientService上传未读状态" + list.size());
                }
                else {
                    LogUtils.debug("ChatActivity", "MsgClientService上传已读状态" + list.size());
                }
                // The request body has the form {"isRead":1,"msgIds":["a","b"],"userId":"u"}, and
                // the service answers it with a FromClientMsgReadedResp.
                JSONObject jb = new JSONObject();
                jb.put("isRead", isRead);
                jb.put("msgIds", list);
                jb.put("userId", toId);
                String json = jb.toJSONString();
                FromClientMsgReaded fromClientMsgReaded = new FromClientMsgReaded(json);
                try {
                    // Waits up to 10000 ms. Reply types other than FromClientMsgReadedResp are
                    // ignored.
                    AbstractMessage respMessage = msgClient.sendMessage2WaitResponse(loginedUser.getUserId(),
                            UUIDUtils.createId(), fromClientMsgReaded, 10000l);

                    if (respMessage instanceof FromClientMsgReadedResp) {
                        FromClientMsgReadedResp readedResp = (FromClientMsgReadedResp) respMessage;
                        int rtnReadState = 0;
                        String userId = null;
                        String returnJson = readedResp.getReturnJson();
                        if (!Validators.isEmpty(returnJson)) {
                            JSONObject jsonObject = JSON.parseObject(returnJson);
                            if (jsonObject != null) {
                                rtnReadState = jsonObject.getIntValue("isRead");
                                userId = jsonObject.getString("userId");
                            }
                        }
                        // Local rows are marked read only when the reply carries isRead 1 and a
                        // userId. The ids sent are marked under the logged-in user's id.
                        if (rtnReadState == 1) {
                            if (userId != null) {
                                DBManager.getMsgDetailDaoAdapter().modifyMsgReadedOfMsgs(loginedUser.getUserId(),
                                        list.toArray(new String[list.size()]));
                            }
                        }

                    }
                } catch (TimeoutException e) {
                    // 标记已读超时
                    Intent intent = new Intent(Constants.READ_TIME_OUT_BROADCAST);
                    // On timeout the same ids are broadcast as unread, so the sender can show them
                    // as not yet read.
                    intent.putStringArrayListExtra("unReadMsgIds", (ArrayList<String>) list);
                    sendBroadcast(intent);
                    e.printStackTrace();
                }
            }
        });

    }

    // 批量转发
    private void doForwordBatch(Intent arg1) {
        // Works like command 3, but takes a list of target ids. A null or empty list returns
        // before anything is read from the database.
        String forwordMsgId = arg1.getStringExtra("msg.id");
        String forwordUserId = arg1.getStringExtra("userId");
        int fowordToType = arg1.getIntExtra("toType", 1);
        ArrayList<String> toIds = arg1.getStringArrayListExtra(ForwordActivity.PARAM_TO_IDS);
        if (Validators.isEmpty(toIds)) {
            return;
        }
        NoticeDB noticeDB = new NoticeDB(MsgClientService.this, forwordUserId);
        int forwordNeedBack = 0;
        if (fowordToType == 1) {
            forwordNeedBack = noticeDB.getIntegerValue("needBack");
        }
        MsgDetail msgDetail = DBManager.getMsgDetailDaoAdapter().getMsgDetail(forwordMsgId, forwordUserId);
        if (msgDetail == null) {
            return;
        }
        if (msgDetail.getMsgType() == -1) {
            ToastUtils.displayTextShort(MsgClientService.this, "不能转发已被撤回的消息");
            return;
        }
        // The bytes are computed once from the original message and shared by every copy. Each
        // copy still gets its own id from createForwardMsg, so each reply is matched to its own
        // send.
        byte[] bs = sendMessageBefore(msgDetail, noticeDB);
        final List<MsgDetail> msgDetails = new ArrayList<MsgDetail>();
        for (String forwordToId : toIds) {
            MsgDetail detail = createForwardMsg(msgDetail, forwordUserId, fowordToType, forwordToId,
                    forwordNeedBack);
            detail.setBs(bs);
            msgDetails.add(detail);
        }

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Counts successful sends to pick the toast. For 3 targets: 3 successes show the
                // success text, 0 show the failure text, and 1 or 2 show the partial-failure text.
                int success = 0;
                for (MsgDetail md : msgDetails) {
                    boolean isSuccess = sendMessage(md);
                    if (isSuccess) {
                        success++;
                    }
                }
                String forwardTxt = "发送失败";
                if (success == msgDetails.size()) {
                    forwardTxt = "发送成功";
                }
                else if (success == 0) {
                    forwardTxt = "发送失败";
                }
                else if (success > 0) {
                    forwardTxt = "部分联系人发送失败";
                }
                ToastUtils.displayTextLong2Handler(MsgClientService.this, forwardTxt, handler);
            }
        });

    }

    /**
     * Builds an outgoing copy with a fresh id, the forwarding user as owner, the original type and
     * content, the SENDING state and both dates set to now. contentExt is copied only for non-text
     * types. The five numbered ext fields are always copied.
     */
    private MsgDetail createForwardMsg(MsgDetail msgDetail, String forwordUserId, int fowordToType,
            String forwordToId, int forwordNeedBack) {
        MsgDetail detail = new MsgDetail(UUIDUtils.createId(), forwordUserId, "", fowordToType, forwordToId, true,
                msgDetail.getMsgType(), msgDetail.getContent(), new Date(), VoiceMsgType.READED,
                ChatSendEnum.SENDING.getValue(), forwordNeedBack, new Date());
        if (detail.getMsgType() != MsgType.TEXT.getValue()) {
            detail.setContentExt(msgDetail.getContentExt());
        }
        detail.setContentExtOne(msgDetail.getContentExtOne());
        detail.setContentExtTwo(msgDetail.getContentExtTwo());
        detail.setContentExtThree(msgDetail.getContentExtThree());
        detail.setContentExtFour(msgDetail.getContentExtFour());
        detail.setContentExtFive(msgDetail.getContentExtFive());
        return detail;
    }

    private byte[] sendMessageBefore(MsgDetail msgDetail, NoticeDB noticeDB) {
        byte[] bs = new byte[0];
        if (msgDetail.getMsgType() == MsgType.IMAGE.getValue()) {
            if (!Validators.isEmpty(msgDetail.getContentExt())) {
                String contentExt = msgDetail.getContentExt()
                        .replaceFirst(noticeDB.getStringValue("domain"), "");
                bs = StringUtil.getBytes(contentExt, "utf-8");
            }
        }
        else {
            bs = StringUtil.getBytes(msgDetail.getContent(), "utf-8");
        }
        return bs;
    }

    /**
     * Returns true once the server replies with a FromClientMsgRespMessage, and false for a null
     * payload, another reply type, a timeout, or a matching reply whose receive time is 0.
     */
    private boolean sendMessage(MsgDetail detail) {
        String ext = ChatUtils.createExtJson(detail, loginedUser.getNickName());
        byte[] bs = detail.getBs();
        if (bs == null) {
            LogUtils.error(TAG, "sendMessage bs is null");
            return false;
        }
        // yunMode is read from a separate NoticeDB keyed by a fixed name rather than by the user's
        // id.
        NoticeDB noticeDB = new NoticeDB(MsgClientService.this, "upYun");
        FromClientMsgMessage sendMessage = new FromClientMsgMessage(ToType.valueOf(detail.getToType()),
                detail.getToId(), MsgType.valueOf(detail.getMsgType()), bs, "",
                noticeDB.getIntegerValue("yunMode"));
        sendMessage.setExt(ext);
        LogUtils.debug(TAG, "extlength:" + ext.length() + ":" + ext);
        // A recipient id is passed only for messages to a single user; group sends pass null.
        String toUserId = detail.getToType() == ToType.USER.getValue() ? detail.getToId() : null;
        try {
            String messageId = detail.getId();
            // Waits up to 5000 ms, keyed by the message's own id.
            AbstractMessage respMessage = msgClient.sendMessage2WaitResponse(toUserId, messageId,
                    sendMessage, 5000l);
            if (respMessage instanceof FromClientMsgRespMessage) {
                FromClientMsgRespMessage msgResp = (FromClientMsgRespMessage) respMessage;
                LogUtils.error(TAG, "sendSuccess");
                // A reply for a different message id is not stored locally, but it still counts as
                // success.
                if (msgResp.getMessageId().equals(messageId)) {
                    LogUtils.error(TAG, "doSuccess");
                    if (msgResp.getReceiveTime().getTime() == 0l) {
                        return false;
                    }
                    else {
                        LogUtils.debug(TAG, "消息发送成功");
                        // A cancelStatus of 0 moves the copy to UNRECEIVE. Any other status leaves
                        // it in SENDING, as set by createForwardMsg.
                        if (msgResp.getCancelStatus() == 0) {
                            detail.setIsSent(ChatSendEnum.UNRECEIVE.getValue());
                        }
                        detail.setReceiveTime(msgResp.getReceiveTime());
                        doSendSuccess(detail);
                        ChatUtils.noticeToHomePageForLocalRefresh(MsgClientService.this);
                    }
                }
                return true;
            }
            else {
                LogUtils.error(TAG, "sendFailed:return null");
                return false;
            }
        } catch (TimeoutException e) {
            LogUtils.error(TAG, "sendFailed:TimeOut");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the sent message, then adds a home-page entry for its conversation. When the add
     * reports false, the existing entry's modify time is updated instead. Finally the business
     * broadcast carries toId and msg.id so that an open chat can refresh.
     */
    private void doSendSuccess(MsgDetail detail) {
        DBManager.getMsgDetailDaoAdapter().addDetails(detail);
        Boolean isSuccess = DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(
                new HomePageMsg(detail.getUserId(), NewMsgTypeEnum.get(detail.getToType()), detail
                        .getToId(), new Date()));

        if (!isSuccess) {
            DBManager.getHomePageMsgListDaoAdapter().modifyModifyTime(detail.getToId(),
                    detail.getToType(), detail.getUserId());
        }
        Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
        intent.putExtra("toId", detail.getToId());
        intent.putExtra("msg.id", detail.getId());
        intent.putExtra(FORWORD_REFRESH, true);
        sendBroadcast(intent);
    }
    
    /**
     * Sends the given action with MSGCLIENT_SERVICE_CALLBACK set, for example to make group
     * screens reload after an update.
     */
    private void noticeBack(String broadcast) {
        Intent intent = new Intent(broadcast);
        intent.putExtra(MSGCLIENT_SERVICE_CALLBACK, true);
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        LogUtils.debug(TAG, "onStartCommand");
        if (msgClient == null) {
            msgClient = new MsgClient();
        }

        if (intent != null && intent.getSerializableExtra("LoginUser") != null) {
            LoginedUser user = (LoginedUser) intent.getSerializableExtra("LoginUser");
            if ((loginedUser == null || Validators.isEmpty(loginedUser.getUserId()))) {
                loginedUser = user;
            }
            else if (loginedUser.getUserId().equals(user.getUserId())) {
                return START_STICKY;
            }
            else {
                loginedUser = user;
                msgClient.close();
            }
        }
        else {
            loginedUser = ApplicationConfigHelper
                    .getLastLoginedUserInfo();
        }
        LogUtils.error(TAG, msgClient.toString());

        // When checkLoginedUser returns true, the client is not started.
        if (BaseActivityUtils.checkLoginedUser(loginedUser)) {
            return START_STICKY;
        }

        initMsgClient();

        // Every path returns START_STICKY. After a restart by the system the intent can be null,
        // which leads to the stored-login branch.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        // The socket and its timer are closed before the receivers are removed, so no callback can
        // reach a closed client through a receiver afterwards.
        msgClient.close();
        msgClient.closeTimer();

        unregisterReceiver(networkReceiver);
        unregisterReceiver(msgClientReceiver);
        unregisterReceiver(timeReceiver);
        unregisterReceiver(screenLock);
        unregisterReceiver(loginUserChangeReceiver);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(TAG, "onBind");
        // A binding client gets a fresh login attempt whenever the socket is absent or not logged
        // in. The binder is returned right away, before that login completes.
        if (msgClient == null || !msgClient.isLogined()) {
            LogUtils.debug(TAG, "onBind---msgClient为空或socket未登录，初始化msgClient");
            initMsgClient();
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug(TAG, "onUnBind");
        return true;// true再次绑定才会执行onRebind方法
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtils.debug(TAG, "onReBind");
        super.onRebind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    public class MBinder extends Binder {
        public MsgClientService getService() {
            return MsgClientService.this;
        }
    }

    /**
     * Each method rebuilds the message with AbstractMessage.fromBytes(messageType, bytes) before
     * handing it to the shared client.
     */
    public class AIDLBinder extends IMsgClientService.Stub {
        @Override
        public boolean sendSplitedMessages(String toUserId, String messageId, int messageType, byte[] bytes)
                throws RemoteException {
            AbstractMessage message = AbstractMessage.fromBytes(messageType, bytes);
            // Large messages are split into parts first. The send returns false without contacting
            // the server when the client is missing or not logged in.
            AbstractMessage[] messages = AbstractMessage.splitBigMessage(message);
            return msgClient != null && msgClient.isLogined() ? msgClient.sendSplitedMessages(toUserId, messageId,
                    messages) : false;
        }

        @Override
        public boolean sendMessage(String toUserId, String messageId, int messageType, byte[] bytes)
                throws RemoteException {
            AbstractMessage message = AbstractMessage.fromBytes(messageType, bytes);
            return msgClient != null && msgClient.isLogined() ? msgClient.sendMessage(toUserId, messageId,
                    message) : false;
        }

        /**
         * The result encodes errors as follows: 3 means no network, 2 means the client is missing,
         * not logged in, or returned no reply, and 1 means a timeout. On success the result
         * carries the reply's command and bytes.
         */
        @Override
        public SocketResult sendMessage2WaitResponse(String toUserId, String messageId, int messageType, byte[] bytes,
                long timeout) throws RemoteException {
            LogUtils.debug("ThreadId:socket", "sendForResp :" + Thread.currentThread().getId() + ":"
                    + Thread.currentThread().getName());
            AbstractMessage message = AbstractMessage.fromBytes(messageType, bytes);
            SocketResult result = new SocketResult();
            if (!ContextUtils.hasNetwork(MsgClientService.this)) {
                // 网络异常
                result.setErrorCode(3);
                return result;
            }
            if (!(msgClient != null && msgClient.isLogined())) {
                // MsgClient为空或socket未登录
                result.setErrorCode(2);
                return result;
            }
            try {
                AbstractMessage resp = msgClient.sendMessage2WaitResponse(toUserId, messageId, message,
                        timeout);
                if (resp != null) {
                    result = new SocketResult(resp.getCommand(), resp.getBytes());
                }
                else {
                    result.setErrorCode(2);
                }
                return result;
            } catch (TimeoutException e) {
                e.printStackTrace();
                result.setErrorCode(1);
                return result;
            }
        }
    }

    public MsgClient getMsgClient() {
        return this.msgClient;
    }

    /**
     * Scans all running services, with the limit set to Integer.MAX_VALUE, for this class's fully
     * qualified name. The string literal has to follow the class if it is renamed or moved.
     */
    public static boolean isAlive(Context mContext) {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (!Validators.isEmpty(runningService)) {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningService) {
                if (serviceInfo.service.getClassName().equals("com.selmelia.jalvilio.android.service.MsgClientService")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prepares the client on the calling thread, then connects on a thread named "msgClientInit"
     * so that socket setup stays off the main thread.
     */
    private void initMsgClient() {
        if (msgClient == null) {
            msgClient = new MsgClient();
        }
        if (loginedUser == null) {
            loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
        }
        msgClient.setLoginedUser(loginedUser);
        msgClient.setContext(MsgClientService.this);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The server URL is split on ':'. For example, "host:9000" gives host "host" and
                // port 9000. The login key is the MD5 of the user id.
                String[] addr = StringUtils.split(loginedUser.getWebsiteConfig().getWeixinServerUrl(), ":");
                String host = addr[0];
                int port = Integer.valueOf(addr[1]);
                String userId = loginedUser.getUserId();
                String key = SecurityUtils.encodeByMD5(loginedUser.getUserId());
                // When login completes, the listener broadcasts LOGINSUCCESS on
                // NOTIFICATION_BROADCAST, the same notice the unlock receiver repeats.
                msgClient.init(host, port, userId, key, handler, new MsgClient.OnLoginSuccessListener() {
                    @Override
                    public void doSomething() {
                        LogUtils.debug(TAG, "socket初始化完成，发起通知");
                        Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
                        intent.putExtra(LOGINSUCCESS, true);
                        sendBroadcast(intent);
                    }
                });
            }
        });
        t.setName("msgClientInit");
        t.start();
    }

}
