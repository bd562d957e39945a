/*
 * Static chat helper for the SDK. It opens chat screens, first resolving app-side user or group
 * ids to chat ids when needed. It wraps the chat HTTP endpoints: Retrofit observables for reads,
 * BaseHttpTask for writes, and every call reports back through CommonCallback. It turns server
 * history and quoted-message JSON into MsgDetail and ReplyMsg rows and keeps history breakpoints.
 * It also drives the local send pipeline: write the ContentMsg row, upsert the ChatCategory row,
 * broadcast, then start ChatIntentService. Static state is shared across calls: msgCallbackMap
 * holds per-message progress callbacks for video uploads and downloads, and canceledMsgList holds
 * message ids marked canceled.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.chat.JytChatActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatHistoryActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatListActivity;
import com.selmelia.jyt.sdk.activity.chat.JytChatSearchActivity;
import com.selmelia.jyt.sdk.activity.msg.AssistantActivity;
import com.selmelia.jyt.sdk.common.ApiService;
import com.selmelia.jyt.sdk.common.ChatConstants;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.db.MsgDetailSubDaoAdapter;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ChatForbidden;
import com.selmelia.jyt.sdk.entity.ChatUnreadTask;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.ContentMsgTag;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAppInfo;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.LinkBean;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.MsgDetailSub;
import com.selmelia.jyt.sdk.entity.ReplyMsg;
import com.selmelia.jyt.sdk.entity.SearchChatMsgDto;
import com.selmelia.jyt.sdk.entity.SearchFileDto;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.entity.VideoPercentMessage;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.NetStateEnum;
import com.selmelia.jyt.sdk.enums.OprNoEnums;
import com.selmelia.jyt.sdk.enums.PlatformEnum;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.sdk.enums.StateEnum;
import com.selmelia.jyt.sdk.enums.TokenTypeEnum;
import com.selmelia.jyt.sdk.enums.UrlTypeEnum;
import com.selmelia.jyt.sdk.enums.UserStateEnum;
import com.selmelia.jyt.sdk.service.UserStateTimerService;
import com.selmelia.jyt.sdk.service.chat.ChatIntentService;
import com.selmelia.jyt.sdk.service.chat.ChatUnreadTimerService;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.VideoPlayActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.asynctask.DownLoadDocTask;
import com.selmelia.jyt.tool.common.Constants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.LinkPreview;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.PhotoImg;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.GetLinkPreviewListener;
import com.selmelia.jyt.tool.model.ActivityManager;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.ImageUtils;
import com.selmelia.jyt.tool.utils.LinkUtil;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.utils.ZipUtils;
import com.selmelia.jyt.tool.utils.retrofit.BaseObserver;
import com.selmelia.jyt.tool.utils.retrofit.HttpExceptionHandle;
import com.selmelia.jyt.tool.utils.retrofit.JsonResponse;
import com.selmelia.jyt.tool.utils.retrofit.RetrofitManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天相关帮助类 <br>
 */
public class ChatHelper {

    /**
     * Log tag used by every LogUtils call in this class.
     */
    private static final String TAG = "ChatHelper";

    /**
     * Shared DAO used by sendMessage to insert or update ContentMsg rows; other methods fetch
     * their own DAO from DBManager when they need one.
     */
    private static final MsgDao msgDao    = DBManager.getMsgDao();
    /**
     * Channel row for the chat assistant session type, looked up by sendMessage; its channel id is
     * stamped onto the ChatCategory row written for the sent message.
     */
    private static ContentChannel chatChannel;//聊天的频道信息

    /**
     * Shared DAO that sendMessage uses to insert or update the conversation-list row of the chat
     * being written to.
     */
    private static final ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();

    /**
     * Progress callbacks keyed by message id. sendMessage registers one for outgoing videos and
     * downloadVideo registers one per download. openVideo treats a present key as a transfer in
     * progress and refuses to start another download for that id. This is a plain HashMap shared
     * by all callers.
     */
    public static Map<String, ChatIntentService.MsgCallback> msgCallbackMap = new HashMap<>();//每个消息有自己的回调事件

    /**
     * Ids of messages the user has canceled; isCanceled queries it, and entries stay until
     * removeCanceledMsg is called.
     */
    public static Set<String> canceledMsgList = new HashSet<>();//被取消的消息列表

    /**
     * Returns the text after the first colon. For example "Li:hello" gives "hello" and "a:b:c"
     * gives "b:c". A title without a colon comes back unchanged, and an empty or null title gives
     * null. This undoes the "name:" prefix that setExtJson puts on group message titles.
     */
    public static String filterTitle(String oldTitle){
        if(Validators.isEmpty(oldTitle)){
            return null;
        }
        String newTitle;
        if(!oldTitle.contains(":")){
            return oldTitle;
        }
        int index = oldTitle.indexOf(":");
        if(index<0){
            return oldTitle;
        }
        // The substring starts one past the first colon, so only the first "name:" prefix is
        // removed even when the text itself contains colons.
        newTitle = oldTitle.substring(index+1);
        return newTitle;
    }


    /**
     * Maps a CategoryTypeEnum value to the wire code used by the forbidden and top endpoints.
     * GROUP gives "0", SINGLE gives "1" and APP_NOTICE gives "2"; any other value passes through
     * as its decimal string. With isString false the same code comes back as an Integer.
     * setForbiddenMsg and setChatTop both call it with isString true.
     */
    public static Object convertChatType(int chatType, boolean isString){
        Object result;
        String chatTypeString = "";

        if(CategoryTypeEnum.GROUP.getValue() == chatType){
            chatTypeString = "0";
            result = chatTypeString;
        }else if(CategoryTypeEnum.SINGLE.getValue() == chatType){
            chatTypeString = "1";
            result = chatTypeString;
        }else if(CategoryTypeEnum.APP_NOTICE.getValue() == chatType){
            chatTypeString = "2";
            result = chatTypeString;
        }else{
            // Unknown values are kept as-is, so for example 7 becomes "7" (or 7 as an Integer)
            // rather than failing.
            chatTypeString = String.valueOf(chatType);
            result = chatTypeString;
        }

        // Parsing back cannot fail, because every code string above was produced from an int.
        if(!isString){
            result = Integer.parseInt(chatTypeString);
        }
        return result;
    }

    /**
     * Inverse of convertChatType. Wire code 0 maps to GROUP, 1 to SINGLE and 2 to APP_NOTICE, and
     * any other code maps to UNKNOWN. For example convertCategory(1, false) returns
     * CategoryTypeEnum.SINGLE's value as an Integer, and convertCategory(9, true) returns
     * UNKNOWN's value as a String.
     */
    public static Object convertCategory(int category, boolean isString){
        Object result;
        String ct = String.valueOf(CategoryTypeEnum.UNKNOWN.getValue());

        if(category==0){
            ct = String.valueOf(CategoryTypeEnum.GROUP.getValue());
            result = ct;
        }else if(category==1){
            ct = String.valueOf(CategoryTypeEnum.SINGLE.getValue());
            result = ct;
        }else if(category==2){
            ct = String.valueOf(CategoryTypeEnum.APP_NOTICE.getValue());
            result = ct;
        }else{
            result = ct;
        }

        if(!isString){
            result = Integer.parseInt(ct);
        }
        return result;
    }

    //清除所有的消息列表
    public static void clearAllMsgCallback(){
        if(msgCallbackMap!=null){
            msgCallbackMap.clear();
        }
    }

    //清除某个消息的回调列表
    public static void clearOneMsgCallback(String id){
        if(Validators.isEmpty(id)){
            return;
        }
        if(msgCallbackMap!=null){
            msgCallbackMap.remove(id);
        }
    }

    //获取某个消息的回调列表
    public static ChatIntentService.MsgCallback getMsgCallback(String id){
        if(Validators.isEmpty(id)){
            return null;
        }
        if(msgCallbackMap==null){
            return null;
        }
        return msgCallbackMap.get(id);
    }

    //添加一个回调列表
    public static void addOneMsgCallback(String id, ChatIntentService.MsgCallback msgCallback){
        if(Validators.isEmpty(id)){
            return;
        }
        if(msgCallback == null){
            return;
        }
        if(msgCallbackMap==null){
            msgCallbackMap = new HashMap<>();
        }
        msgCallbackMap.put(id, msgCallback);
    }

    //判断消息是否是被取消了
    public static boolean isCanceled(String msgId){
        if(Validators.isEmpty(msgId)){
            return true;
        }
        boolean canceled = canceledMsgList.contains(msgId);
        LogUtils.debug(TAG, "消息id："+msgId+"，是否取消上传视频："+canceled);
        return canceled;
    }

    //添加一条被取消的消息
    public static void addCanceledMsg(String msgId){
        if(Validators.isEmpty(msgId)){
            return;
        }
        canceledMsgList.add(msgId);
    }

    //移除一条被取消的消息
    public static void removeCanceledMsg(String msgId){
        if(Validators.isEmpty(msgId)){
            return;
        }
        canceledMsgList.remove(msgId);
    }

    //加载本地视频
    public static void openLocalVideo(Activity activity, String title, String msgId, String videoPath, String videoCoverPath, int timeSeconds, int requestCode) {
        if (Validators.isEmpty(videoPath)) {
            LogUtils.error(TAG, "视频地址为空");
            return;
        }
        VideoPlayActivity.startPlayVideoForResult(activity, title, msgId, videoPath, videoCoverPath, true, timeSeconds, requestCode);
    }


    /**
     * 跳转到消息页面
     *
     * @param context   上下文对象
     * @param channelCode   频道code
     * @param channelId 频道id
     * @param title     页面标题
     */
    public static void jumpMessagePage(Context context, int channelCode, long channelId, String title) {
        jumpMessagePage(context,channelCode,channelId,title,false);
    }
    /**
     * 跳转到消息页面
     *
     * @param context   上下文对象
     * @param channelCode   频道code
     * @param channelId 频道id
     * @param title     页面标题
     */
    public static void jumpMessagePage(Context context, int channelCode, long channelId, String title,boolean showPopWindow) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        Intent intent = new Intent();
        // The screen choice depends only on whether channelCode equals the CHAT_ASSISTANT session
        // value.
        boolean isAssistant = SessionTypeEnum.CHAT_ASSISTANT.getValue() == channelCode;
        if(isAssistant){
        	intent.setClass(context, JytChatListActivity.class);
        }else{
        	intent.setClass(context, AssistantActivity.class);
        	intent.putExtra("title", title);
        	 intent.putExtra("showPopWindow", showPopWindow);
        }
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);

    }

    /**
     * 通过教育通id来跳转到单聊页面
     *
     * @param context
     * @param fromJytId
     * @param toJytId
     * @param chatName
     * @param chatAvatar
     */
    public static void jumpSingleChatByJytId(Context context, String fromJytId, String toJytId, String chatName, String chatAvatar){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        jumpChatActivity(context, fromJytId, toJytId, chatName, chatAvatar, ChatTypeEnum.SINGLE.getValue());
    }

    /**
     * 通过应用用户id来跳转到单聊页面
     *
     * @param context
     * @param fromJytId
     * @param toAppUserId
     * @param toUserName
     * @param chatAvatar
     * @param resultCallback
     */
    public static void jumpSingleChatByAppUserId(Context context, final String fromJytId, final String toAppUserId, final String toUserName, final String chatAvatar, final CommonCallback resultCallback) {
        jumpSingleChatByAppUserId(context, fromJytId, toAppUserId, toUserName, chatAvatar, JytEnvConfigs.getInstance().getMapType(), resultCallback);
    }

    /**
     * 通过应用用户id来跳转到单聊页面
     *
     * @param context
     * @param fromJytId
     * @param toAppUserId
     * @param toUserName
     * @param chatAvatar
     * @param resultCallback
     */
    public static void jumpSingleChatByAppUserId(Context context, final String fromJytId, final String toAppUserId, final String toUserName, final String chatAvatar, String mapType, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(fromJytId)) {
            String message = "fromJytId为空";

            LogUtils.debug(TAG, message);
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        if (Validators.isEmpty(toAppUserId)) {
            String message = "toAppUserId为空";

            LogUtils.debug(TAG, message);

            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        // The lookup and the later startActivity are posted to the main looper, so this method may
        // be called from a background thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String finalMapType = mapType;
        mainHandler.post(new Runnable() {//回到主线程跑
            @Override
            public void run() {
                JytUserHelper.getJytUserId(context, true, finalMapType, toAppUserId, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        String message = "跳转单聊失败";

                        LogUtils.debug(TAG, message);

                        // Only a non-empty server message replaces the default text and is shown
                        // as a toast; the default failure text is only logged and returned.
                        if (null != results && !TextUtils.isEmpty(results.getMessage())) {
                            message = results.getMessage();
                            ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                        }

                        LogUtils.debug(TAG, message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, message));
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // The lookup's success payload must be the jyt id as a String; it is cast
                        // directly.
                        String toJytId = (String) results.getObject();

                        jumpSingleChatByJytId(context, fromJytId, toJytId, toUserName, chatAvatar);

                        String message = "跳转单聊成功";

                        LogUtils.debug(TAG, message);

                        if (null != resultCallback) {
                            resultCallback.onSuccess(new Results(true, message));
                        }
                    }
                });
            }
        });
    }

    /**
     * 通过教育通群组id来跳转到群聊页面
     *
     * @param context
     * @param fromJytId
     * @param groupId
     * @param groupName
     * @param groupAvatar
     */
    public static void jumpGroupChatByJytId(Context context, String fromJytId, String groupId, String groupName, String groupAvatar){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        jumpChatActivity(context, fromJytId, groupId, groupName, groupAvatar, ChatTypeEnum.GROUP.getValue());
    }

    /**
     * 通过应用群组id来跳转到群聊页面
     *
     * @param context
     * @param fromJytId
     * @param apGroupType
     * @param apGroupId
     * @param groupName
     * @param groupAvatar
     * @param resultCallback
     */
    public static void jumpGroupChatByAppGroupId(Context context, final String fromJytId, int apGroupType, final String apGroupId, final String groupName, final String groupAvatar, final CommonCallback resultCallback) {
        jumpGroupChatByAppGroupId(context, fromJytId, apGroupType, apGroupId, groupName, groupAvatar, JytEnvConfigs.getInstance().getMapType(), resultCallback);
    }

    /**
     * 通过应用群组id来跳转到群聊页面
     *
     * @param context
     * @param fromJytId
     * @param apGroupType
     * @param apGroupId
     * @param groupName
     * @param groupAvatar
     * @param resultCallback
     */
    public static void jumpGroupChatByAppGroupId(Context context, final String fromJytId, int apGroupType, final String apGroupId, final String groupName, final String groupAvatar, String mapType, final CommonCallback resultCallback) {
        jumpGroupChatByAppGroupId(context,fromJytId,0,apGroupType,apGroupId,groupName,groupAvatar,mapType,resultCallback);
    }
    /**
     * 通过应用群组id来跳转到群聊页面
     *
     * @param context
     * @param fromJytId
     * @param groupType
     * @param apGroupType
     * @param apGroupId
     * @param groupName
     * @param groupAvatar
     * @param resultCallback
     */
    public static void jumpGroupChatByAppGroupId(final Context context, final String fromJytId,int groupType, int apGroupType, final String apGroupId, final String groupName, final String groupAvatar, String mapType, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(fromJytId)) {
            String message = "fromJytId为空";

            LogUtils.debug(TAG, message);
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        if (Validators.isEmpty(apGroupId)) {
            String message = "apGroupId为空";

            LogUtils.debug(TAG, message);

            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String finalMapType = mapType;
        mainHandler.post(new Runnable() {//回到主线程跑
            @Override
            public void run() {
                JytUserHelper.getJytGroup(context, finalMapType, groupType, apGroupType, apGroupId, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        String message = "跳转群聊失败";

                        LogUtils.debug(TAG, message);

                        if (null != results && !TextUtils.isEmpty(results.getMessage())) {
                            message = results.getMessage();
                            ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                        }

                        LogUtils.debug(TAG, message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, message));
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // The group lookup's success payload is the jyt group id as a String.
                        String groupId = (String) results.getObject();

                        jumpGroupChatByJytId(context, fromJytId, groupId, groupName, groupAvatar);

                        String message = "跳转群聊成功";

                        LogUtils.debug(TAG, message);

                        if (null != resultCallback) {
                            resultCallback.onSuccess(new Results(true, message));
                        }
                    }
                });
            }
        });
    }

    /**
     * 跳转聊天页面
     *
     * @param context
     * @param fromJytId
     * @param toJytId
     * @param chatName
     * @param chatAvatar
     * @param chatType 聊天类型
     */
    private static void jumpChatActivity(Context context, String fromJytId, String toJytId, String chatName, String chatAvatar, int chatType) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        Intent intent = getChatIntent(context, fromJytId, toJytId, chatName, chatAvatar, chatType);
        if (intent == null) {
            LogUtils.error(TAG, "Intent对象为null，不跳转聊天");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 获取聊天 intent
     *
     * @param context
     * @param fromJytId
     * @param toId
     * @param chatName
     * @param chatAvatar
     * @param chatType 聊天类型
     */
    public static Intent getChatIntent(Context context, String fromJytId, String toId, String chatName, String chatAvatar, int chatType) {
        if(null == context){
            return null;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }

        Intent intent = new Intent(context, JytChatActivity.class);
        intent.putExtra("fromJytId", fromJytId);
        intent.putExtra("toId", toId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("chatType", chatType);
        // 非Activity的Context启动时没有任务栈，需要加上这个标记
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 获取历史聊天记录
     *
     * @param context       上下文
     * @param curJytId      当前登录用户的教育通用户id
     * @param chatId        聊天id（单聊：对方教育通id，群聊：群id）
     * @param chatType      聊天类型
     * @param lastTime      往前取消息的起始时间戳，传0时取当前时间
     * @param num           每次拉取的消息条数，小于等于0时取20
     * @param msgDetailSub  前一个断点
     * @param isHistory     是否根据本地历史消息去拉取缺失的消息
     * @param isOffLine     是否离线拉取
     * @param resultCallback 接口请求结果回调接口
     */
    public static void getHistoryChatList(Context context, final String curJytId, final String chatId, final int chatType, long lastTime, int num, final MsgDetailSub msgDetailSub, boolean isHistory, boolean isOffLine, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "当前登录用户id为空");
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, "当前登录用户id为空"));
            }
            return;
        }

        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "聊天id为空");
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, "聊天id为空"));
            }
            return;
        }

        // A lastTime of 0 means "now", so the first page reaches back from the newest message.
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        }

        // A non-positive page size falls back to 20 messages per request.
        if (num <= 0) {
            num = 20;
        }

        ApiService apiService = null;

        // Any exception while creating the service is swallowed; the null check below then reports
        // failure with an empty message.
        try {
            apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == apiService) {
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, ""));
            }
            return;
        }

        boolean isGroup = ChatTypeEnum.GROUP.getValue() == chatType;

		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("num", num);
		paramsMap.put("userId", curJytId);
		paramsMap.put("isOffLine", isOffLine);
		// Both endpoints get the same cursor under different keys. Groups use groupId, lastTime
		// and isHistory as 1 or 0. Single chats use fromUserId and sendTime, and isHistory is not
		// sent.
		if (isGroup) {
			paramsMap.put("groupId", chatId);
			paramsMap.put("lastTime", lastTime);
			paramsMap.put("isHistory", isHistory ? 1 : 0);
		} else {
			paramsMap.put("fromUserId", chatId);
			paramsMap.put("sendTime", lastTime);
		}

        // The same assembleParams(2, true, …) wrapping is used by every Retrofit request in this
        // class.
        Map<String, String> params = RetrofitManager.assembleParams(2, true, paramsMap);

        (isGroup ? apiService.getGroupMsgList(params) : apiService.getMpMessage(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonResponse>() {

            @Override
            public void onSuccess(JsonResponse response) {
                JSONObject data = response.getData();
                if (null == data) {
                    String message = "历史记录获取失败";

                    LogUtils.error(TAG, message);

                    if (null != resultCallback) {
                        resultCallback.onFailed(new Results(false, "data为空"));
                    }
                    return;
                }

                LogUtils.debug(TAG, "历史记录获取成功");

                // Conversion, tag writes and breakpoint writes happen inside onSuccess. Because of
                // observeOn, that is on the main thread.
                Map<String, Object> returnMap = dealHistoryList(context, data, curJytId, chatId, chatType, msgDetailSub);

                if (null != resultCallback) {
                    resultCallback.onSuccess(new Results(true, "", returnMap));
                }
            }

            // onFailed covers responses the server marks as failed; onError covers transport or
            // parsing exceptions. Both forward only the message text.
            @Override
            public void onFailed(JsonResponse response) {
                String message = "历史记录获取失败：" + response.getMessage();

                LogUtils.error(TAG, message);

                if (null != resultCallback) {
                    resultCallback.onFailed(new Results(false, response.getMessage()));
                }
            }

            @Override
            public void onError(HttpExceptionHandle.ResponeException exception) {
                LogUtils.error(TAG, exception.message);

                if (null != resultCallback) {
                    resultCallback.onFailed(new Results(false, exception.message));
                }
            }

        });
    }

    /**
     * 处理访问获取历史记录接口返回的数据
     *
     * @param context
     * @param json
     * @param curJytId 当前登录用户的教育通用户id
     * @param chatId
     * @param chatType
     * @param oldPastPoint 前一个断点
     * @throws JSONException
     */
    private static Map<String, Object> dealHistoryList(Context context, JSONObject json, String curJytId, String chatId, int chatType, MsgDetailSub oldPastPoint) throws JSONException {
        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "当前用户id为空");
            return null;
        }

        JSONArray jsonArray = json.getJSONArray("msgList");

        if (Validators.isEmpty(jsonArray)) {
            return null;
        }

        Map<String, Object> returnMap = new HashMap<>();

        // The breakpoint step deletes the previous breakpoint from the database before any entry
        // is parsed, so the deletion happens even when parsing later fails.
        MsgDetailSub currentPastPoint = calculateNewPoint(curJytId, chatType, chatId, jsonArray, oldPastPoint);//根据本次访问接口，查询的结果，更新本地断点
        if (null != currentPastPoint) {
            returnMap.put("newTag", currentPastPoint);
        }

        boolean isSingleChat = ChatTypeEnum.SINGLE.getValue() == chatType;
        // Tag rows use "jytSingleChat" for SINGLE chats and "groupChat" for every other chat type.
        String tagCode = isSingleChat ? "jytSingleChat" : "groupChat";//消息标签关系的tagCode
        List<ContentMsgTag> msgTagList = new ArrayList<>();//消息标签关系集合
        List<MsgDetail> msgList = new ArrayList<>();

        try {
            boolean needProcess = true;

            // Walking from size-1 down to 0 makes the returned list the reverse of the server's
            // order; the first model comes from the last array element.
            for (int i = jsonArray.size() - 1; i >= 0; i--) {
                // needProcess turns false only after a dismissGroup entry has been handled, so
                // that entry is included and every lower index is dropped.
                if (!needProcess) {
                    break;
                }

                JSONObject dataJson = jsonArray.getJSONObject(i);

                if (null == dataJson) {
                    continue;
                }

                JSONObject contentJson = dataJson.getJSONObject("content");

                if (null == contentJson) {
                    continue;
                }

                JSONObject extJson = contentJson.getJSONObject("extJson");

                // A missing extJson is replaced by an empty object, so the getIntValue calls below
                // read 0 instead of failing.
                if (null == extJson) {
                    extJson = new JSONObject();
                }

                LogUtils.debug(TAG, "单条历史消息扩展字段extJson：" + extJson);

                //替换扩展字段json里面存入的文本消息和标题中的换行符
                MsgClient.replaceNewLines(extJson);

                // The cleaned extJson is written back into contentJson, so analysisContentMsg sees
                // the same object that is stored on the model.
                contentJson.put("extJson", extJson);

                String msgId = JsonEntityUtils.getNotNullString(dataJson, "id");
                // specialType 2 marks a reply (see isReplyMsg below); 1 is the value excluded from
                // storage here and treated as recalled by watchImage and isSelfTextCancel.
                int specialType = extJson.getIntValue("specialType");
                String replyMsgId = JsonEntityUtils.getNotNullString(extJson, "specialMsgId");
                String msgText = MsgClient.getSpecialText(curJytId, extJson);
                String sendName = JsonEntityUtils.getNotNullString(contentJson, "sendName");
                long sendTime = contentJson.getLongValue("sendTime");
                // A missing send time is replaced with the current time, so the model never
                // carries a 0 receive time.
                if(sendTime==0){
                    sendTime = System.currentTimeMillis();
                }
                int msgType = extJson.getIntValue("msgType");
                String oprNo = JsonEntityUtils.getNotNullString(extJson, "oprNo");

                boolean isTipMsg = MsgClient.needFilterVoipMsg(true, chatType, msgType, oprNo) ||
                                    MsgClient.needFilterMeetEndMsg(msgType, oprNo);//是否为需要过滤的提示消息，只有不需要过滤的消息才入库

                ContentMsg msg = null;
                // Only entries that are neither specialType 1 nor a filtered tip get a tag row and
                // a ContentMsg from analysisContentMsg. For the others msg stays null, which
                // leaves the LINK fields unset below. They still get a MsgDetail.
                if (specialType != 1 && !isTipMsg) {
                    ContentMsgTag msgTag = new ContentMsgTag();
                    msgTag.setOwnerId(curJytId);
                    msgTag.setTagCode(tagCode);
                    msgTag.setMsgId(msgId);
                    msgTagList.add(msgTag);

                    msg = MsgClient.analysisContentMsg(context, curJytId, msgId, sendName, sendTime, contentJson, extJson, true, chatType, specialType, msgText, true, false, true);
                }

                String sendObjId = JsonEntityUtils.getNotNullString(contentJson, "sendObjId");
                String receiveId = JsonEntityUtils.getNotNullString(contentJson, "receiveId");
                // dealSpecialOperation runs for every entry, including specialType 1 and filtered
                // tips, so recall and other special instructions found in history are applied
                // locally.
                MsgClient.dealSpecialOperation(context, curJytId, MsgClient.getCategoryTypeByChatType(chatType), chatType, sendObjId, receiveId, specialType, replyMsgId, msgText, extJson);

                // extJson always holds the field here, either from the server or from the empty
                // object, and a missing value reads as 0, meaning not dismissed.
                boolean isDismissGroup = extJson.getIntValue("dismissGroup") == 1;//默认返回0的

                LogUtils.debug(TAG, "dismissGroup：" + isDismissGroup);

                if (isDismissGroup) {
                    needProcess = false;
                }

                MsgDetail model = new MsgDetail();
                model.setOwnerId(curJytId);
                model.setMsgId(msgId);
                // isOut is true when the sender id equals the current user's jyt id; that choice
                // also decides where fromJytUserId comes from below.
                model.setOut(sendObjId.equals(curJytId));
                model.setChatType(chatType);
                model.setChatId(chatId);
                model.setSpecialType(specialType);
                model.setSpecialText(msgText);
                model.setReplyMsgId(replyMsgId);
                model.setReceiveTime(sendTime);//消息接收的时间戳
                // History entries are stored with sendStatus 0 and isClick 1, regardless of type.
                model.setSendStatus(0);
                model.setIsClick(1);

                String fromJytUserId;
                if (!model.isOut()) {//不是自己发出的消息
                    fromJytUserId = JsonEntityUtils.getNotNullString(dataJson, "fromUserId");
                } else {//自己发的消息
                    fromJytUserId = curJytId;
                }

                model.setFromJytUserId(fromJytUserId);

                String content = JsonEntityUtils.getNotNullString(extJson, "msgText");
                // Replies are never reclassified. Only a plain TEXT message whose entire msgText
                // is exactly one matched link becomes LINK; text with anything around the link
                // stays TEXT.
                boolean isReplyMsg = 2 == specialType;//是否回复某条消息的消息

                if (!isReplyMsg && MsgType.TEXT.getValue() == msgType) {
                    if (isLinkMsg(content)) {
                        msgType = MsgType.LINK.getValue();
                    }
                }

                model.setMsgType(msgType);

                // content defaults to msgText. Image, voice, file and video overwrite it with
                // their media reference; meeting, merge and link messages keep msgText.
                if (MsgType.TEXT.getValue() == msgType) {
                    //文本消息直接使用msgText
                } else if (MsgType.IMAGE.getValue() == msgType) {
                    content = JsonEntityUtils.getNotNullString(extJson, "pic");
                    model.setPicTip(JsonEntityUtils.getNotNullString(extJson, "picTips"));
                    model.setOri(extJson.getBooleanValue("isOri"));
                } else if (MsgType.VOICE.getValue() == msgType) {
                    content = JsonEntityUtils.getNotNullString(extJson, "sound");
                    // Durations arrive in seconds and are stored in milliseconds. 15 becomes
                    // 15000, the inverse of the divide by 1000 in setExtJson.
                    model.setDuration(extJson.getIntValue("duration") * 1000);
                } else if (MsgType.FILE.getValue() == msgType) {
                    content = JsonEntityUtils.getNotNullString(extJson, "fileUrl");
                    model.setFileName(JsonEntityUtils.getNotNullString(extJson, "fileName"));
                    model.setFileSize(JsonEntityUtils.getNotNullString(extJson, "fileSize"));
                    model.setRealFileSize(extJson.getLongValue("realFileSize"));
                    model.setFileType(JsonEntityUtils.getNotNullString(extJson, "fileType"));
                } else if (MsgType.MEET.getValue() == msgType) {//视频会议消息
                    model.setConferencingId(JsonEntityUtils.getNotNullString(extJson, "conferencingId"));
                    model.setConferencingState(2);//默认设置为2
                    model.setGroupId(JsonEntityUtils.getNotNullString(extJson, "conGroupId"));
                    model.setHostName(JsonEntityUtils.getNotNullString(extJson, "hostName"));
                } else if(MsgType.VIDEO.getValue() == msgType){//视频消息
                    content = JsonEntityUtils.getNotNullString(extJson, "video");
                    model.setPicTip(JsonEntityUtils.getNotNullString(extJson, "videoTips"));
                    model.setThumbnailPath(JsonEntityUtils.getNotNullString(extJson, "pic"));
                    model.setThumbnailLocalPath(JsonEntityUtils.getNotNullString(extJson, "picLocalPath"));
                    model.setVideoLocalPath(JsonEntityUtils.getNotNullString(extJson, "videoLocalPath"));
                    model.setDuration(extJson.getIntValue("duration") * 1000);
                    model.setRealFileSize(extJson.getLongValue("realFileSize"));
                    model.setFileSize(JsonEntityUtils.getNotNullString(extJson, "fileSize"));
                } else if(MsgType.MERGE_MSG.getValue() == msgType){//合并消息
                    model.setFileUrl(JsonEntityUtils.getNotNullString(extJson, "fileUrl"));
                    model.setTime(extJson.getLongValue("time"));
                    model.setMergeMsgJson(JsonEntityUtils.getNotNullString(extJson, "mergeMsgJson"));
                } else if(MsgType.LINK.getValue() == msgType){//链接消息
                    // Link preview fields are copied from the ContentMsg built above; when that
                    // step was skipped, msg is null and the fields stay empty.
                    if(msg!=null){
                        model.setLinkStatus(msg.getLinkStatus());
                        model.setLinkTitle(msg.getLinkTitle());
                        model.setLinkRemark(msg.getLinkRemark());
                        model.setLinkImg(msg.getLinkImg());
                    }
                }

                model.setOprNo(oprNo);
                model.setContent(content);
                // The stored extJson is the version with newlines replaced and a default object
                // substituted, not the raw server text.
                model.setExtJson(extJson.toJSONString());

                msgList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tag rows are saved in one batch after the loop, including tags for entries processed
        // before an exception.
        DBManager.getMsgTagDao().addMsgTagBatch(msgTagList);
        LogUtils.debug(TAG, "消息标签关系入库成功!");

        LogUtils.debug(TAG, "转化后的历史消息：" + JSON.toJSONString(msgList));

        returnMap.put("msgDetailList", msgList);

        return returnMap;
    }

    /**
     * 根据本次拉取消息的返回结果判断是否新增断点，并根据前一个断点的未取消息数量做记录
     *
     * @return 返回当前拉取消息的最后一条消息的断点对象
     */
    private static MsgDetailSub calculateNewPoint(String curJytId, int chatType, String chatId, JSONArray msgList, MsgDetailSub oldPastPoint) {
        if (null == oldPastPoint) {
            LogUtils.debug(TAG, "前一个断点对象为空，不计算新的断点");
            return null;
        }

        MsgDetailSubDaoAdapter adapter = DBManager.getMsgDetailSubDaoAdapter();
        adapter.removeMsgDetailSub(curJytId, chatType, chatId, oldPastPoint.getMarkTime());//每次拉取后先删除前一个断点，服务器上还有未获取的消息时再新增断点

        LogUtils.debug(TAG, "数据库删除前一个断点");

        // An empty page still deletes the previous breakpoint, because the deletion happens first.
        if (Validators.isEmpty(msgList)) {
            LogUtils.debug(TAG, "本次获取的历史消息为空，不计算新的断点");
            return null;
        }

        JSONObject lastJson = msgList.getJSONObject(msgList.size() - 1);//本次历史数据中最后一条消息
        JSONObject manyInfos = lastJson.getJSONObject("content");
        String remoteMsgId = JsonEntityUtils.getNotNullString(lastJson, "id");
        // The new breakpoint's time comes from the content's sendTime of the array's last element,
        // with no fallback when it is 0.
        long sendTime = manyInfos.getLongValue("sendTime");//本次历史数据中最后一条消息的时间戳

        boolean local = false;
        MsgDao msgDao = DBManager.getMsgDao();
        // Checks whether that last element already exists locally under the current user.
        ContentMsg msg = msgDao.getMsgSingle(curJytId, remoteMsgId);
        if (msg != null) {
            local = true;
            LogUtils.debug(TAG, "本次历史第一条消息本地已存在");
        } else {
            LogUtils.debug(TAG, "本次历史第一条消息本地不存在");
        }

        LogUtils.debug(TAG, "前一个断点的unget数量：" + oldPastPoint.getMsgUnget());

        int result = 0;
        if (oldPastPoint.getMsgUnget() == 0 && local) {//前一个断点没有未取的消息且该消息本地已存在，不需要新增断点
            ;
        } else {
            // With 0 unfetched and the message not yet local, this gives 0 minus the page size,
            // which the clamp below turns into 0; so in practice only a positive remainder creates
            // a breakpoint.
            result = oldPastPoint.getMsgUnget() - msgList.size();//前一个断点未取的数量减去本次获取的数量，即服务器上还未获取的数量

            if (result < 0) {
                result = 0;
            }

            LogUtils.debug(TAG, "服务器上还有：" + result + "条消息");

            if (result > 0) {//服务器上还有未获取的消息，新增断点

                LogUtils.debug(TAG, "服务器上还有未取的消息，新增断点");

                // The new breakpoint is persisted and returned; dealHistoryList passes it to the
                // caller under "newTag".
                MsgDetailSub pastPoint = new MsgDetailSub(curJytId, chatType, chatId, sendTime, result);
                adapter.addDetailSubs(pastPoint);

                LogUtils.debug(TAG, "数据库新增新的断点");

                return pastPoint;
            } else {
                LogUtils.debug(TAG, "服务器上已经没有未取的消息，不新增断点");
            }
        }

        return null;
    }

    /**
     * 根据指定msgId拉取引用的消息列表
     *
     * @param context
     * @param curJytId
     * @param chatType
     * @param chatId
     * @param msgId
     * @param resultCallback
     */
    public static void requestMsgsByIds(Context context, final String curJytId, final int chatType, final String chatId, final String msgId, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        ReplyMsg model = DBManager.getReplyMsgDao().findReplyMsg(msgId);

        boolean needRequest = false;//是否需要请求接口

        if (null == model) {
            needRequest = true;
        }

        if (!needRequest) {//本地已存在，直接走成功回调
            if (null != resultCallback) {
                resultCallback.onSuccess(new Results(true, "", model));
            }
            return;
        }

        ApiService apiService = null;

        try {
            apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == apiService) {
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, ""));
            }
            return;
        }

        // Group requests add groupId; single-chat requests send only userId and the one-element
        // msgIds list.
        boolean isGroup = ChatTypeEnum.GROUP.getValue() == chatType;
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", curJytId);

        List<String> list = new ArrayList<>();
        list.add(msgId);
        paramsMap.put("msgIds", list);

        if(isGroup){
            paramsMap.put("groupId", chatId);
        }

        Map<String, String> params = RetrofitManager.assembleParams(2, true, paramsMap);

        (isGroup ? apiService.getGroupMsgById(params) : apiService.getSingleMsgById(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonResponse>() {

                    @Override
                    public void onSuccess(JsonResponse response) {
                        JSONObject data = response.getData();
                        if (null == data) {
                            String message = "被引用的消息获取失败";

                            LogUtils.error(TAG, message);

                            if (null != resultCallback) {
                                resultCallback.onFailed(new Results(false, "data为空"));
                            }
                            return;
                        }

                        LogUtils.debug(TAG, "被引用的消息获取成功");

                        // Parsing and the database insert run on the main thread inside onSuccess.
                        ReplyMsg replyMsg = getMsgsByIds(data, curJytId, chatType);

                        if (null != resultCallback) {
                            resultCallback.onSuccess(new Results(true, "", replyMsg));
                        }

                    }

                    @Override
                    public void onFailed(JsonResponse response) {
                        String message = "被引用的消息获取失败：" + response.getMessage();

                        LogUtils.error(TAG, message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, response.getMessage()));
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        LogUtils.error(TAG, exception.message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, exception.message));
                        }
                    }

                });
    }

    /**
     * 根据拉取获取引用消息的接口的数据初始化被引用消息本地对象，并入库，并返回该对象
     * @param json
     * @param curJytId
     * @param chatType
     * @return
     * @throws JSONException
     */
    private static ReplyMsg getMsgsByIds(JSONObject json, String curJytId, int chatType) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("msgList");
        if (Validators.isEmpty(jsonArray)) {
            return null;
        }

        JSONObject dataJson = jsonArray.getJSONObject(0);//只取返回集合中的第一个

        if (null == dataJson) {
            return null;
        }

        ReplyMsg model = new ReplyMsg();

        JSONObject contentJson = dataJson.getJSONObject("content");

        JSONObject extJson = null;

        // A missing content object or extJson still produces a model; extJson becomes an empty
        // object so later reads give defaults.
        if(contentJson!=null){
            extJson = contentJson.getJSONObject("extJson");
        }

        if(extJson==null){
            extJson = new JSONObject();
        }

        //替换扩展字段json里面存入的文本消息和标题中的换行符
        MsgClient.replaceNewLines(extJson);

        String sendObjId = JsonEntityUtils.getNotNullString(contentJson, "sendObjId");
        String receiveId = JsonEntityUtils.getNotNullString(contentJson, "receiveId");

        // The chat id is worked out by MsgClient.dealChatId from the current user, the chat type,
        // extJson and the sender and receiver ids.
        model.setChatId(MsgClient.dealChatId(curJytId, chatType, extJson, sendObjId, receiveId));
        model.setMsgId(JsonEntityUtils.getNotNullString(dataJson, "id"));
        model.setSenderId(JsonEntityUtils.getNotNullString(dataJson, "fromUserId"));

        String sendName = "";
        boolean isGroup = ChatTypeEnum.GROUP.getValue() == chatType;

        if(isGroup){
            String title = JsonEntityUtils.getNotNullString(extJson, "title");

            if(title.contains(":")){
                // split on ":" keeps only the text before the first colon as element 0, which
                // mirrors the "name:" prefix built in setExtJson.
                String[] cloumns = title.split(":");
                if(cloumns.length>0){
                    sendName = cloumns[0];
                }
            }

            if(Validators.isEmpty(sendName)){
                sendName = JsonEntityUtils.getNotNullString(extJson, "name");
            }
        }else{
            sendName = JsonEntityUtils.getNotNullString(contentJson, "sendName");
        }

        model.setSenderName(sendName);

        // The send time here comes from the entry's creationTime, not content.sendTime as in
        // history parsing; 0 becomes the current time.
        long sendTime = dataJson.getLongValue("creationTime");
        if(sendTime==0){
            sendTime = System.currentTimeMillis();
        }
        model.setSendTime(sendTime);

        model.setExtJson(extJson.toJSONString());

        // Storing the row means the next requestMsgsByIds call for this id is answered from the
        // local table.
        DBManager.getReplyMsgDao().addReplyMsg(model);

        return model;
    }

    /**
     * 请求聊天置顶时间列表
     *
     * @param context 上下文
     * @param curJytId    当前登录用户的教育通id
     * @param resultCallback 接口请求结果回调接口
     */
    public static void requestChatTopTimeList(Context context, final String curJytId, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(curJytId)) {
            String message = "教育通id为空";

            LogUtils.debug(TAG, message);
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        ApiService apiService = null;

        try {
            apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == apiService) {
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, ""));
            }
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("jytUserId", curJytId);

        Map<String, String> params = RetrofitManager.assembleParams(2, true, paramsMap);

        apiService.getTopMsgList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonResponse>() {

                    @Override
                    public void onSuccess(JsonResponse response) {
                        JSONObject data = response.getData();
                        if (null == data) {
                            String message = "聊天置顶记录获取失败";

                            LogUtils.error(TAG, message);

                            if (null != resultCallback) {
                                resultCallback.onFailed(new Results(false, "data为空"));
                            }
                            return;
                        }

                        LogUtils.debug(TAG, "聊天置顶记录获取成功");

                        List<TopMsg> models = JsonEntityUtils.getTopMsgList(data, curJytId);

                        if (null != resultCallback) {
                            resultCallback.onSuccess(new Results(true, "", models));
                        }

                    }

                    @Override
                    public void onFailed(JsonResponse response) {
                        String message = "聊天置顶记录获取失败：" + response.getMessage();

                        LogUtils.error(TAG, message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, response.getMessage()));
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        LogUtils.error(TAG, exception.message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, exception.message));
                        }
                    }

                });

    }

    /**
     * 聊天中撤回消息
     */
    public static void cancelMsg(Context context, boolean isShowProgress, final String userId, String userName, String friendId, String extJson, final int chatType, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(userId)) {
            String message = "发送者id为空";
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        if (Validators.isEmpty(friendId)) {
            String message = "接收者id为空";
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        if (Validators.isEmpty(extJson)) {
            String message = "ext为空";
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, isShowProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String message = "撤回消息成功";
                LogUtils.debug(TAG, message);
                //本地被撤回的消息改为撤回提示
                JSONObject ext = JSON.parseObject(extJson);
                MsgClient.dealSpecialOperation(context, userId, MsgClient.getCategoryTypeByChatType(chatType), chatType, userId, friendId,
                        1, JsonEntityUtils.getNotNullString(ext, "specialMsgId"), ChatConstants.CANCEL_TIP, ext);
                if (null != resultCallback) {
                    resultCallback.onSuccess(results);
                }
            }

        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                String message = "撤回消息失败";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onFailed(results);
                }
            }

        });
        // Returning null means the Results passed to success carries no payload object.
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return null;
            }

        });

        String host = JytEnvConfigs.getInstance().getOpenApi();

        String url;//接口地址
        // Only the SINGLE chat type uses the single-chat recall endpoint; every other value,
        // including unexpected ones, goes to the group endpoint.
        if (ChatTypeEnum.SINGLE.getValue() == chatType) {
            url = host + "/msg/cancelMpMessage.htm";
        } else {
            url = host + "/msg/cancelGroupMsg.htm";
        }

        // BaseHttpTask takes the URL as the first Params and the request body as the second, the
        // same order used by every task call in this class.
        Params p1 = new Params(url);

        Map<String, Object> params2Map = new HashMap<>();
        params2Map.put("sendObjId", userId);
        params2Map.put("sendName", userName);
        params2Map.put("receiveId", friendId);
        // extJson is sent as a parsed JSON object, not as a string.
        params2Map.put("extJson", JSON.parseObject(extJson));

        Params p2 = new Params(params2Map);

        task.execute(p1, p2);
    }

    /**
     * 请求聊天免打扰列表
     *
     * @param context 上下文
     * @param userId      教育通id
     * @param resultCallback 接口请求结果回调接口
     */
    public static void requestChatForbiddenList(Context context, final String userId, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(userId)) {
            String message = "教育通id为空";

            LogUtils.debug(TAG, message);
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        ApiService apiService = null;

        try {
            apiService = RetrofitManager.getApiService(ApiService.class, JytEnvConfigs.getInstance().getOpenApi());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == apiService) {
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, ""));
            }
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);

        Map<String, String> params = RetrofitManager.assembleParams(2, true, paramsMap);

        apiService.getNotDisturbedList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JsonResponse>() {

                    @Override
                    public void onSuccess(JsonResponse response) {
                        JSONObject data = response.getData();
                        if (null == data) {
                            String message = "聊天免打扰记录获取失败";

                            LogUtils.error(TAG, message);

                            if (null != resultCallback) {
                                resultCallback.onFailed(new Results(false, "data为空"));
                            }
                            return;
                        }

                        LogUtils.debug(TAG, "聊天免打扰记录获取成功");

                        List<ChatForbidden> models = JsonEntityUtils.getChatForbiddenList(data, userId);

                        if (null != resultCallback) {
                            resultCallback.onSuccess(new Results(true, "", models));
                        }
                    }

                    @Override
                    public void onFailed(JsonResponse response) {
                        String message = "聊天免打扰记录获取失败：" + response.getMessage();

                        LogUtils.error(TAG, message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, response.getMessage()));
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        LogUtils.error(TAG, exception.message);

                        if (null != resultCallback) {
                            resultCallback.onFailed(new Results(false, exception.message));
                        }
                    }

                });

    }

    /**
     * 消息免打扰
     *
     * @param context 上下文
     * @param isShowProgress 是否显示进度度
     * @param chatType 会话类型
     * @param chatId 聊天id
     * @param userId 登录用户id
     * @param notDisturbed 是否设置免打扰（0关闭，1打开）
     * @param resultCallback 回调接口
     */
    public static void setForbiddenMsg(Context context, boolean isShowProgress, int chatType, final String chatId, final String userId, final int notDisturbed, final CommonCallback resultCallback){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(userId)) {
            String message = "教育通id为空";

            LogUtils.debug(TAG, message);
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        if(Validators.isEmpty(chatId)){
            String message = "chatId为空";
            LogUtils.debug(TAG, message);
            if(null!=resultCallback){
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, isShowProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (null != resultCallback) {
                    resultCallback.onFailed(results);
                }
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return json;
            }

        });

        // Like every BaseHttpTask endpoint in this class, the URL is the configured open-API host
        // plus a fixed path.
        String host = JytEnvConfigs.getInstance().getOpenApi();
        String url = host + "/msg/addNotDisturbed.htm";//消息免打扰接口

        Params p1 = new Params(url);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("chatType", convertChatType(chatType, true));//消息免打扰类型
        paramsMap.put("chatId", chatId);//消息免打扰聊天id(单聊是教育通id，群聊是群组id)
        paramsMap.put("userId", userId);
        paramsMap.put("notDisturbed", notDisturbed);

        Params p2 = new Params(paramsMap);

        task.execute(p1, p2);
    }

    /**
     * 处理是否免打扰的消息，更新红点，更新本地会话列表的免打扰状态，更新主页的总红点数量，较新主页的会话列表，较新聊天免打扰状态
     * @param context
     * @param isForbidden 是否是免打扰
     * @param userId 当前登录用户的教育通id
     * @param sendTime 消息时间戳
     * @param chatId 聊天id（单聊就是对方教育通id，群聊就是群id）
     * @param chatType 聊天类型
     * @param categoryType 会话列表类型
     * @param tagCode 会话标签
     */
    public static void dealForbiddenMsg(Context context, boolean isForbidden, String userId, long sendTime, String chatId, int chatType, int categoryType, String tagCode) {
        //begin-更新红点数
        if(isForbidden){
            // The local forbidden table is updated first, so that later unread totals and category
            // refreshes see the new state.
            DBManager.getChatForbiddenDao().addSingleData(userId, chatId, categoryType);
        }else{
            DBManager.getChatForbiddenDao().deleteSingleData(userId, chatId, categoryType);
        }

        // Unread changes are reported only when an external count callback is registered. Muting a
        // chat with 5 unread sends -5 so the outside total drops; unmuting sends +5. A chat with
        // no unread messages sends nothing.
        if(CallbackHelper.sChannelCountCallback != null){
            ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();
            int unreadNum = chatCategoryDao.getUnreadNum(userId, chatId, categoryType);
            if(unreadNum>0){
                /** 通知外部未读数的变化 **/
                CallbackHelper.notifyLatestContent(true, sendTime, isForbidden ? -unreadNum : unreadNum, 0L, "", true);
            }
        }
        //end-更新红点数

        if(null == context){
            return;
        }

        //begin-更新频道的红点数，更新会话列表，刷新会话列表
        MsgClient.noticeChatCategory(context, tagCode, chatId, categoryType, false);
        //end-更新频道的红点数，更新会话列表，刷新会话列表

        //begin-发送广播更新当前页面的免打扰状态
        Intent intent2 = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent2.putExtra("chatId", chatId);
        intent2.putExtra("chatType", chatType);
        // Receivers of this shared action tell commands apart by commandCode; this call sends 7
        // together with chatId and chatType.
        intent2.putExtra("commandCode", 7);
        context.sendBroadcast(intent2);
        //end-发送广播更新当前页面的免打扰状态
    }

    /**
     * 消息置顶
     *
     * @param context 上下文
     * @param isShowProgress 是否显示进度度
     * @param chatType 会话类型
     * @param chatId 聊天id
     * @param jytUserId 登录用户id
     * @param top 是否设置置顶（0关闭，1打开）
     * @param resultCallback 回调接口
     */
    public static void setChatTop(Context context, boolean isShowProgress, int chatType, final String chatId, final String jytUserId, int top, final CommonCallback resultCallback){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if (Validators.isEmpty(jytUserId)) {
            String message = "教育通id为空";

            LogUtils.debug(TAG, message);
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        if(Validators.isEmpty(chatId)){
            String message = "id为空";
            LogUtils.debug(TAG, message);
            if(null!=resultCallback){
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, isShowProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (null != resultCallback) {
                    resultCallback.onFailed(results);
                }
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return json.getLongValue("topTime");
            }

        });

        String host = JytEnvConfigs.getInstance().getOpenApi();
        String url = host + "/msg/mpMsgTop.htm";

        Params p1 = new Params(url);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("chatType", convertChatType(chatType, true));
        paramsMap.put("chatId", chatId);
        paramsMap.put("jytUserId", jytUserId);
        paramsMap.put("top", top);

        Params p2 = new Params(paramsMap);

        task.execute(p1, p2);
    }

    /**
     * 设置静音模式
     *
     * @param context        上下文
     * @param isShowProgress 是否显示进度度
     * @param userId   当前用户的教育通id
     * @param jytId          应用用户id
     * @param silentMode     静音模式
     * @param resultCallback 回调接口
     */
    public static void setSilentMode(Context context, boolean isShowProgress, final String userId, final String jytId, final String silentMode, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        BaseHttpTask task = new BaseHttpTask(context, isShowProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String message = "静音状态设置成功";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onSuccess(results);
                }
            }

        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                String message = "静音状态设置失败";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onFailed(results);
                }
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return null;
            }

        });

        String host = JytEnvConfigs.getInstance().getOpenApi();
        String url = host + "/externalUser/modifyUserPropertie.htm";

        Params p1 = new Params(url);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("newValue", silentMode);
        paramsMap.put("code", "silentMode");
        paramsMap.put("mapType", JytEnvConfigs.getInstance().getMapType());

        paramsMap.put("appUserId", jytId);
        paramsMap.put("userId", userId);

        Params p2 = new Params(paramsMap);

        task.execute(p1, p2);
    }

    /**
     * 获取静音模式
     *
     * @param context        上下文
     * @param isShowProgress 是否显示进度度
     * @param userId   当前用户的教育通id
     * @param appUserId          应用用户id
     * @param resultCallback 回调接口
     */
    public static void getSilentMode(Context context, boolean isShowProgress, final String userId, final String appUserId, final CommonCallback resultCallback){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        BaseHttpTask task = new BaseHttpTask(context, isShowProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String message = "静音状态获取成功";
                LogUtils.debug(TAG, message);
                // The cast relies on the data callback below having returned an Integer from
                // getIntValue; a missing field reads as 0.
                int silentMode = (Integer) results.getObject();
                new NoticeDB(context, userId).setIntValue("silentMode", silentMode);
                if (null != resultCallback) {
                    resultCallback.onSuccess(results);
                }
            }

        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                String message = "静音状态获取失败";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onFailed(results);
                }
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {

                return json.getIntValue("silentMode");
            }

        });

        String host = JytEnvConfigs.getInstance().getOpenApi();
        String url = host + "/externalUser/getUserSilentMode.htm";

        Params p1 = new Params(url);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", "silentMode");
        paramsMap.put("mapType", JytEnvConfigs.getInstance().getMapType());
        paramsMap.put("appUserId", appUserId);
        paramsMap.put("userId", userId);

        Params p2 = new Params(paramsMap);

        task.execute(p1, p2);
    }

    /**
     * 通知pc下线
     *
     * @param context        上下文
     * @param isShowProgress 是否显示进度度
     * @param appUserId      用户id
     * @param resultCallback 回调接口
     */
    public static void noticePcOff(Context context, boolean isShowProgress, final String appUserId, final CommonCallback resultCallback) {
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        BaseHttpTask task = new BaseHttpTask(context, isShowProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String message = "通知pc下线成功";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onSuccess(results);
                }
            }

        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                String message = "通知pc下线失败";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onFailed(results);
                }
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return null;
            }

        });

        String host = JytEnvConfigs.getInstance().getOpenApi();
        String url = host + "/externalUser/noticePcOff.htm";

        Params p1 = new Params(url);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", appUserId);

        Params p2 = new Params(paramsMap);

        task.execute(p1, p2);

    }

    /**
     * 获取本地30天内的单聊数据
     * @param userId
     * @return
     */
    public static List<ChatCategory> getLatestSingleContacts(String userId){
        ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();

        List<ChatCategory> models = chatCategoryDao.getLatestSingleContacts(userId);
        LogUtils.debug(TAG, "本地30天内的单聊数据："+ JSON.toJSONString(models));

        return models;
    }

    /**
     * 获取本地30天内的聊天数据
     * @param userId
     * @return
     */
    public static List<ChatCategory> getLatestContacts(String userId){
        ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();

        List<ChatCategory> models = chatCategoryDao.getLatestContacts(userId);
        LogUtils.debug(TAG, "本地30天内的聊天数据："+JSON.toJSONString(models));

        return models;
    }

    /**
     *
     * @param results
     * @param isSelected 是否设置置顶
     * @param userId 当前登录用户id
     * @param chatId 聊天id
     * @param chatType 聊天类型
     */
    public static void dealChatTop(Results results , boolean isSelected , String userId, String chatId , int chatType) {
        if(null == results){
            return;
        }

        long topTime = 0;
        if(isSelected){
            topTime = (long) results.getObject();
        }

        MsgClient.updateTopTime(userId, chatId, chatType, topTime);

        DBManager.getTopMsgDao().addOrDeleteTopTime(userId, chatId, chatType, topTime);
    }

    /**
     * 获取用户状态的名称
     * @param state
     * @return
     */
    public static String getUserStateName(StateEnum state){
        if(null == state){
            return "";
        }

        return state.getDescription();
    }

    /**
     * 设置头像和头像对应的用户状态图标
     *
     * @param context
     * @param headIconImageView 头像控件
     * @param userStateImageView 用户状态图标控件
     * @param userState 用户状态
     * @param terminalStates 终端状态
     * @param sex 性别
     * @param isRealName 是否实名
     * @param petName 昵称
     * @param userId 用户id
     * @param headIconWidth 头像宽度
     * @param textSize 文字大小
     */
    public static void setUserIconImageByState(Context context, ImageView headIconImageView, ImageView userStateImageView, int userState, Map<Integer, Integer> terminalStates, float sex, int isRealName, String petName, String userId, float headIconWidth, int textSize){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        if(null == headIconImageView){
            return;
        }

        StateEnum state = ChatHelper.getUserState(userState, terminalStates);

        boolean isImageGray = false;
        int userStateIcon = 0;
        if(null != state){
            userStateIcon = state.getHomeResId();
            isImageGray = StateEnum.OFFLINE == state;
        }

        UserIconUtils.setUserIconImage(context, headIconImageView, sex, isRealName, petName, userId, headIconWidth, textSize);

        if(userStateIcon<=0){//没有在线状态，就隐藏
            userStateImageView.setVisibility(View.GONE);
        }else{
            userStateImageView.setVisibility(View.VISIBLE);
            userStateImageView.setImageResource(userStateIcon);
        }

        setImageGray(isImageGray , headIconImageView);
    }

    /**
     * 设置头像的变灰状态
     * @param gray
     * @param headIconImageView
     */
    public static void setImageGray(boolean gray , ImageView headIconImageView){
        if(headIconImageView == null){
            return;
        }
        if(gray){
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            headIconImageView.setColorFilter(new ColorMatrixColorFilter(cm));
        }else{
            headIconImageView.clearColorFilter();
        }
    }

    /**
     * 根据用户状态和终端设备在线状态获取用户针对这个终端的最终状态
     *
     * @param userState 当前用户状态
     * @param terminalStates 当前用户的端口状态集合
     * @return
     */
    public static StateEnum getUserState(int userState,  Map<Integer, Integer> terminalStates) {
        Map<String, Integer> states = getPcAndMobileStates(terminalStates);
        // Unboxing is safe because getPcAndMobileStates always puts both keys.
        int pcState = states.get(PC_STATE);
        int mobileState = states.get(PHONE_STATE);

        LogUtils.debug(TAG, "用户状态："+userState+"，pc设备状态："+pcState+"，手机设备状态："+mobileState);

        StateEnum state = null;

        if (NetStateEnum.ONLINE.getValue() == pcState) {//pc有在线，不管手机是否有在线，都显示pc的在线
            if (UserStateEnum.ONLINE.getValue() == userState) {
                state = StateEnum.PC_ONLINE;
            } else if (UserStateEnum.BUSY.getValue() == userState) {
                state = StateEnum.BUSY;
            }else if (UserStateEnum.LEAVE.getValue() == userState) {
                state = StateEnum.LEAVE;
            }else{
                state = null;
            }
        } else if (NetStateEnum.ONLINE.getValue() == mobileState || NetStateEnum.PHONE_BIND.getValue() == mobileState) {
            state = StateEnum.PHONE_ONLINE;//pc不在线，手机在线
        } else {
            state = StateEnum.OFFLINE;//pc和手机都不在线
        }

        return state;
    }

    /**
     *  根据用户所有可用的终端设备状态列表，获取手机端和pc端的最终状态
     *
     * @param terminalStates
     * @return
     */
    private static Map<String, Integer> getPcAndMobileStates(Map<Integer, Integer> terminalStates){
        int pcState = NetStateEnum.OFFLINE.getValue();
        int mobileState = NetStateEnum.OFFLINE.getValue();

        if(terminalStates!=null && !terminalStates.isEmpty()){
            Integer ps = terminalStates.get(PlatformEnum.PC.getValue());

            if(ps!=null){
                pcState = ps;
            }

            Integer ms = terminalStates.get(PlatformEnum.ANDROID.getValue());

            if(ms==null){//没有Android设备的状态，就取iOS设备的状态
                ms = terminalStates.get(PlatformEnum.IOS.getValue());
            }

            if(ms==null){//也没有iOS设备的状态，就取手机端状态
                ms = terminalStates.get(PlatformEnum.MOBILE.getValue());
            }

            if(ms!=null){
                mobileState = ms;
            }
        }

        Map<String, Integer> result = new HashMap<>();

        result.put(PHONE_STATE, mobileState);
        result.put(PC_STATE, pcState);

        return result;
    }

    /**
     * 启动未读红点消失的轮询服务
     */
    public static void startChatUnreadTimerService(Context context){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        try {
            Intent intent = new Intent(context, ChatUnreadTimerService.class);

            context.bindService(intent, unreadServiceConnection, Context.BIND_AUTO_CREATE);

            LogUtils.debug(TAG, "启动聊天未读数红点消失轮询服务成功");
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.error(TAG, e);
            LogUtils.debug(TAG, "启动聊天未读数红点消失轮询服务失败");
        }
    }

    /**
     * 停止未读红点消失的轮询服务
     */
    public static void stopChatUnreadTimerService(Context context){
        if(null == context){
            return;
        }

        // Unlike start, a finishing Activity does not stop the unbind, so a page being closed can
        // still release its binding.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                LogUtils.debug(TAG, "页面正在关闭，继续解绑聊天未读数红点消失轮询服务");
            }
        }

        try {
            // Unbinding must use the same connection object that was bound. An unbind without a
            // matching bind throws IllegalArgumentException on Android, which is caught and logged
            // here.
            context.unbindService(unreadServiceConnection);

            LogUtils.debug(TAG, "停止聊天未读数红点消失轮询服务成功");
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.error(TAG, e);
            LogUtils.debug(TAG, "停止聊天未读数红点消失轮询服务失败");
        }
    }

    /**
     * Connection shared by every bind and unbind of ChatUnreadTimerService. Its callbacks are
     * empty, so nothing from the binder is used; the service is reached through its static methods
     * such as dealUnreadNumTasks.
     */
    private static ServiceConnection unreadServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

    };

    /**
     * 添加一个未读数清除的任务
     *
     * @param context
     * @param userId 登录用户的教育通id
     * @param chatId 聊天id
     * @param categoryType 会话列表类型
     * @param unreadType 未读任务类型
     * @param sendTime 最后一条时间戳，为空时取本地最后一条消息的时间戳
     */
    public static void addChatUnreadTask(Context context, String userId, String chatId, int categoryType, int unreadType, Long sendTime){
        if(Validators.isEmpty(userId)){
            LogUtils.debug(TAG, "登录的用户为空，不加任务");
            return;
        }

        if(Validators.isEmpty(chatId)){
            LogUtils.debug(TAG, "聊天id为空，不加任务");
            return;
        }

        long updateTime = 0;
        if(sendTime!=null){
            updateTime = sendTime;
        }else{
            MsgDao msgDao = DBManager.getMsgDao();

            // The conversation category is mapped back to a message chat type so that the
            // last-message query matches the right rows.
            int chatType = MsgClient.getChatTypeByCategory(categoryType);

            ContentMsg lastMsg = msgDao.getLastMsgByChatIdAndType(userId, chatId,chatType);

            if(lastMsg==null){
                LogUtils.debug(TAG, "本地最后一条消息为空，不加任务");
                return;
            }

            updateTime = lastMsg.getSendTime();
        }

        if(updateTime==0){
            LogUtils.debug(TAG, "本地最后一条消息的时间戳为0，不加任务");
            return;
        }

        ChatUnreadTask chatUnreadTask = new ChatUnreadTask(userId, chatId, unreadType, updateTime);
        DBManager.getChatUnreadTaskDao().addOneTask(chatUnreadTask);

        ChatUnreadTimerService.dealUnreadNumTasks(context);
    }

    /**
     * 处理强提醒的逻辑，主要是需要更新云信小红点的数量
     * @param context
     * @param chatId
     * @param sendTime
     */
    public static void goToStrongRemind(Context context,String chatId,long sendTime){
        String curUserId = JytUserHelper.curJytId;
        //更新数据库
        DBManager.getDingUnreadDao().deleteUnread(curUserId, chatId);

        //更新云信消息主页面
        MsgClient.noticeDingDangNumRefresh(context);

        //延时更新会话列表的红点数
        addChatUnreadTask(context, curUserId, chatId, 0, 98, sendTime);

        ContentMsg contentMsg = DBManager.getMsgDao().getMsgSingle(curUserId,chatId);

        if(contentMsg==null){
            return;
        }

        String extJson = contentMsg.getExtJson();

        JSONObject extJsonObj = JSON.parseObject(extJson);

        if(extJsonObj==null){
            return;
        }

        JSONObject template = extJsonObj.getJSONObject("templateData");
        //根据这个结构来判断是否是外部应用

        boolean isJwt = template != null && template.getIntValue("urlType")== UrlTypeEnum.JWT.getValue();

        JSONObject outParam = extJsonObj.getJSONObject("outParam");

        // A one-element array lets the anonymous callback overwrite the value; a missing outParam
        // starts it as "".
        final String[] linkUrl = {outParam != null ? outParam.getString("linkUrl") : ""};

        if(isJwt){
            createJwtUrl(context,curUserId , template , new CommonCallback() {

                @Override
                public void onSuccess(Results results) {
                    String value = (String)results.getObject();
                    linkUrl[0] = value;

                    setLinkUrl(true,value,outParam);
                }

                @Override
                public void onFailed(Results results) {
                    // On JWT failure an empty value is passed, and setLinkUrl returns at once, so
                    // nothing is forwarded to the external callback.
                    setLinkUrl(true,"",outParam);
                }
            });
        }else{
            setLinkUrl(false,linkUrl[0],outParam);
        }
    }

    /**
     * Forwards a reminder's outParam to the external click callback on the main thread. An empty
     * value, or no registered callback, forwards nothing. Only on the JWT path is value written
     * into outParam.linkUrl first. A null outParam is forwarded as "".
     */
    private static void setLinkUrl(boolean hasJwt, String value, final JSONObject outParam) {
        if(Validators.isEmpty(value)){
            return;
        }

        if(CallbackHelper.sMsgCallback != null){
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {//回到主线程跑
                @Override
                public void run() {
                    if(hasJwt){
                        if(outParam!=null){
                            outParam.put("linkUrl",value);
                        }
                    }
                    CallbackHelper.sMsgCallback.clickByOutApp(outParam != null ? outParam.toJSONString() : "");
                }
            });
        }else {
            LogUtils.debug(TAG, "外部没有实现回调");
        }
    }

    /**
     * Cached app user id, filled by getAppUserId and read immediately afterwards by createJwtUrl.
     */
    private static String appUserId;

    /**
     * 根据jwt配置的信息，创建jwt加密的地址
     * @param context
     * @param jytId 当前登录用户的教育通id
     * @param template jwt配置信息数据
     */
    private static void createJwtUrl(Context context, String jytId , JSONObject template, final CommonCallback resultCallback){
        if(null == resultCallback){
            return;
        }

        JSONObject templateParams = template.getJSONObject("params");

        if(null == templateParams){
            String msg = "模板信息为空";

            resultCallback.onFailed(new Results(false, msg));
            return;
        }

        // The nested "params" inside template.params is optional; a null value is sent as "" in
        // the token JSON.
        JSONObject params = templateParams.getJSONObject("params");

        String router = JsonEntityUtils.getNotNullString(templateParams,"router");
        int tokenType = template.getIntValue("tokenType");

        GroupHelper.getAppInfoByCode(context, false, JsonEntityUtils.getNotNullString(template, "appCode"),
                new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        String msg = results.getMessage();
                        LogUtils.debug(TAG , msg);

                        resultCallback.onFailed(results);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        String result = (String)results.getObject();

                        if(Validators.isEmpty(result)){
                            String msg = "应用信息为空";

                            LogUtils.debug(TAG , msg);

                            resultCallback.onFailed(new Results(false, "应用信心为空"));
                            return;
                        }

                        GroupAppInfo appInfo = JSONObject.parseObject(result, GroupAppInfo.class);

                        if(appInfo==null){
                            String msg = "appInfo对象为空";
                            LogUtils.debug(TAG , msg);

                            resultCallback.onFailed(new Results(false, msg));
                            return;
                        }

                        String url = appInfo.getUrl();       //应用域名

                        if(Validators.isEmpty(url)){
                            String msg = "应用域名为空";

                            resultCallback.onFailed(new Results(false, msg));
                            return;
                        }

                        String id_token="";

                        // APP_USER_TOKEN uses the current user's app user id from the local user
                        // table, which is null when there is no local row. LANDING_TOKEN uses the
                        // jyt id. Any other token type leaves id_token as "".
                        if(TokenTypeEnum.APP_USER_TOKEN.getValue() == tokenType){//外部应用用户的token
                            getAppUserId(jytId);
                            id_token = appUserId;
                        }else if(TokenTypeEnum.LANDING_TOKEN.getValue() == tokenType){//教育通的登录token
                            id_token = jytId;
                        }

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tokenType",tokenType);
                        jsonObject.put("id_token",id_token);
                        jsonObject.put("router",router);
                        jsonObject.put("params",params==null?"":params);

                        String json = jsonObject.toJSONString();

                        String jwt = SecurityUtils.encodeJwt(json);

                        String jwtUrl = url + "/" + jwt;

                        LogUtils.info(TAG , "扩展应用完整地址：" + jwtUrl);

                        if(Validators.isEmpty(jwtUrl)){//若地址为空，更新失败
                            String msg = "地址为空";
                            resultCallback.onFailed(new Results(false, msg));
                        }else{
                            resultCallback.onSuccess(new Results(true, "", jwtUrl));
                        }
                    }
                });
    }

    /**
     * 根据教育通id查本地用户，将其应用用户id缓存到appUserId。
     * @param jytId 当前登录用户的教育通id
     */
    private static void getAppUserId(String jytId){
        if(Validators.isEmpty(jytId)){
            return;
        }

        // The static field is reloaded for the given jytId on every call.
        appUserId = null;
        if(Validators.isEmpty(appUserId)){
            EtohUser etohUser = DBManager.getEtohUserDao().getEtohUser(jytId);

            if(etohUser!=null){
                appUserId = etohUser.getAppUserId();
            }
        }
    }

    /**
     * 处理已读的逻辑，主要是需要更新云信小红点的数量
     * @param context
     * @param chatId
     * @param sendTime
     */
    public static void strongRemindReaded(Context context,String chatId,long sendTime){
        String curUserId = JytUserHelper.curJytId;
        //更新数据库
        DBManager.getDingUnreadDao().deleteUnread(curUserId, chatId);

        //更新云信消息主页面
        MsgClient.noticeDingDangNumRefresh(context);

        //延时更新会话列表的红点数
        addChatUnreadTask(context, curUserId, chatId, 0, 98, sendTime);
    }

    /**
     * 启动获取用户在线状态的轮询服务
     */
    public static void startUserStateTimerService(Context context){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        try {
            UserStateTimerService.forcePause = false;

            Intent intent = new Intent(context, UserStateTimerService.class);

            context.bindService(intent, stateServiceConnection, Context.BIND_AUTO_CREATE);

            LogUtils.debug(TAG, "启动用户状态轮询服务成功");
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.error(TAG, e);
            LogUtils.debug(TAG, "启动用户状态轮询服务失败");
        }
    }

    /**
     * 停止获取用户在线状态的轮询服务
     */
    public static void stopUserStateTimerService(Context context){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                LogUtils.debug(TAG, "页面正在关闭，继续解绑用户状态轮询服务");
            }
        }

        try {
            context.unbindService(stateServiceConnection);

            LogUtils.debug(TAG, "停止用户状态轮询服务成功");
        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.error(TAG, e);
            LogUtils.debug(TAG, "停止用户状态轮询服务失败");
        }
    }

    /**
     * 暂停用户在线状态的轮询服务
     */
    public static void pauseUserStateTimer(){
        LogUtils.debug(TAG, "暂停用户状态轮询");

        UserStateTimerService.forcePause = true;
    }

    /**
     * 重启用户在线状态的轮询服务
     */
    public static void restartUserStateTimer(){
        LogUtils.debug(TAG, "重新进入用户状态轮询");

        UserStateTimerService.forcePause = false;
    }

    /**
     * Keys of the two-entry map returned by getPcAndMobileStates.
     */
    private static final String PHONE_STATE = "phoneState";
    private static final String PC_STATE = "pcState";

    /**
     * Connection shared by start and stop of UserStateTimerService; its callbacks are empty, so
     * the binding only keeps the service alive.
     */
    private static ServiceConnection stateServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

    };

    /**
     * 未读数请求同步服务器后，本地数据删除接口
     *
     * @param context
     * @param isShowProgress 是否显示进度度
     * @param userId 当前登录用户的教育通id
     * @param chatId 切换到后台的聊天界面的聊天id
     * @param chatType 切换到后台的聊天界面的聊天类型
     * @param lastMsgTime 该聊天下最后一条消息的时间戳
     * @param dealResult 是否需要处理参数回调（true需要，false不需要）
     * @param resultCallback 请求同步接口后，获取结果的回调
     */
    public static void requestClearUnreadNum(Context context, boolean isShowProgress, String userId, final String chatId, final int chatType, final long lastMsgTime, boolean dealResult, final CommonCallback resultCallback){
        if(null == context){
            if(resultCallback != null){
                resultCallback.onFailed(new Results(false, "context为空"));
            }
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                if(resultCallback != null){
                    resultCallback.onFailed(new Results(false, "activity正在关闭"));
                }
                return;
            }
        }

        if (Validators.isEmpty(userId)) {
            userId = JytUserHelper.curJytId;
        }

        if (Validators.isEmpty(userId)) {
            String message = "当前登录用户id为空";

            LogUtils.debug(TAG, message);
            if (null != resultCallback) {
                resultCallback.onFailed(new Results(false, message));
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, isShowProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String message = "请求未读数清除接口成功";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onSuccess(results);
                }
            }

        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                String message = "请求未读数清除接口失败";
                LogUtils.debug(TAG, message);
                if (null != resultCallback) {
                    resultCallback.onFailed(results);
                }
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return null;
            }

        });

        String host = JytEnvConfigs.getInstance().getOpenApi();
        String url = host + "/msg/delUnreadNum.htm";//未读数清除接口

        Params p1 = new Params(url);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("chatId", chatId);
        paramsMap.put("lastSendTime", lastMsgTime);
        paramsMap.put("userId", userId);
        paramsMap.put("chatType", String.valueOf(chatType));

        Params p2 = new Params(paramsMap);
        Params p3 = new Params(Boolean.valueOf(true));

        // With dealResult true the task gets a third Params holding true; with false only the URL
        // and body are passed.
        if(dealResult){
            task.execute(p1, p2, p3);
        }else{
            task.execute(p1, p2);
        }
    }

    /**
     * 搜索聊天消息
     *
     * @param context
     * @param userId 教育通id
     * @param keyWord 关键字
     * @param resultCallback 回调接口
     */
    public static void searchChatMsgList(Context context, final String userId , final String keyWord, final CommonCallback resultCallback){

        ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();

        List<ChatCategory> contacts = chatCategoryDao.getChatCategorys(userId);

        // contactMap holds every conversation, including those excluded from the search; it only
        // serves as a fallback for group names and icons.
        Map<String, ChatCategory> contactMap = new HashMap<>();
        if(Validators.isEmpty(contacts)){
            LogUtils.debug(TAG, "会话列表集合为空");

            if(resultCallback!=null){
                resultCallback.onSuccess(new Results(true, ""));
            }
            return;
        }

        List<String> contactIds = new ArrayList<>();

        for(ChatCategory contact:contacts){
            if(contact==null){
                continue;
            }

            contactMap.put(contact.getId(),contact);
            if(contact.getSendStatus()<10){//发送状态低于10的才添加
                contactIds.add(contact.getId());
            }
        }

        if(Validators.isEmpty(contactIds)){
            LogUtils.debug(TAG, "会话列表id为空");
            if(resultCallback!=null){
                resultCallback.onSuccess(new Results(true, ""));
            }
            return;
        }

        MsgDao msgDao = DBManager.getMsgDao();
        List<SearchChatMsgDto> models = msgDao.searchMsgList(userId, keyWord, contactIds);

        if(Validators.isEmpty(models)){
            LogUtils.debug(TAG, "查找的消息数据为空");
            if(resultCallback!=null){
                resultCallback.onSuccess(new Results(true, ""));
            }
            return;
        }

        //begin-准备单聊数据
        List<String> friendIds = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();
        Map<String, SearchChatMsgDto> contactInfoMap = new HashMap<>();

        for(SearchChatMsgDto model:models){
            if(model==null){
                continue;
            }

            int chatType = model.getChatType();
            String chatId = model.getChatId();

            // Results without a chat id are left out of both id lists; they stay in models but get
            // no name lookup.
            if(Validators.isEmpty(chatId)){
                continue;
            }

            // Every chat type other than GROUP is treated as a single chat for the user lookup.
            if(ChatTypeEnum.GROUP.getValue() == chatType){
                groupIds.add(chatId);
            }else{
                friendIds.add(chatId);
            }
        }
        //end-准备单聊数据

        Map<String, Integer> searchObjs = msgDao.searchMsgListCount(userId, keyWord, contactIds);

        // searchObjs holds the number of matching messages per chat id; searchChatMsgDeal copies
        // it onto each DTO.
        if(!Validators.isEmpty(friendIds)){
            // The set removes repeated chat ids before the user lookup.
            Set<String> chatIds = new HashSet<>(friendIds);

            //获取单聊名字和头像
            UserHelper.checkUsers(context, userId, chatIds, true, false, new CommonCallback() {

                @Override
                public void onSuccess(Results results) {
                    List<EtohUser> etohUsers = (List<EtohUser>)results.getObject();

                    // With no users returned, single chats keep whatever name and icon their DTOs
                    // already had, and group handling still runs.
                    if(Validators.isEmpty(etohUsers)){
                        //取群聊信息
                        searchChatMsgDeal(groupIds, userId, contactMap, contactInfoMap, models, searchObjs, resultCallback);
                        return;
                    }

                    for(EtohUser model:etohUsers){
                        if(model == null){
                            continue;
                        }

                        String jytUserId = model.getJytUserId();

                        SearchChatMsgDto contactInfo = new SearchChatMsgDto();
                        contactInfo.setIcon(model.getHeadIcon());
                        contactInfo.setChatName(model.getName());

                        // Entries are keyed by jyt user id, which is the chat id of a single chat.
                        contactInfoMap.put(jytUserId, contactInfo);
                    }

                    //取群聊信息
                    searchChatMsgDeal(groupIds, userId, contactMap, contactInfoMap, models, searchObjs, resultCallback);
                }

                // A failed user lookup still completes the search; single chats simply get no
                // names from it.
                @Override
                public void onFailed(Results results) {
                    //取群聊信息
                    searchChatMsgDeal(groupIds, userId, contactMap, contactInfoMap, models, searchObjs, resultCallback);
                }
            });
        }else{
            //取群聊信息
            searchChatMsgDeal(groupIds, userId, contactMap, contactInfoMap, models, searchObjs , resultCallback);
        }
    }

    /** 聊天搜索结果数据补充 */
    private static void searchChatMsgDeal(List<String> groupIds, String userId, final Map<String, ChatCategory> contactMap , Map<String, SearchChatMsgDto> contactInfoMap, List<SearchChatMsgDto> models, final Map<String, Integer> searchObjs, CommonCallback resultCallback){
        if(!Validators.isEmpty(groupIds)){
            Map<String, SearchChatMsgDto> groupNameAndIconMap = DBManager.getMyGroupInfoDao().getGroupNameAndIconMap(userId, groupIds);

            if(groupNameAndIconMap==null || groupNameAndIconMap.isEmpty()){
                groupNameAndIconMap = new HashMap<>();

                for(String groupId:groupIds){
                    SearchChatMsgDto groupInfo = new SearchChatMsgDto();

                    ChatCategory category = contactMap.get(groupId);

                    groupInfo.setChatName(category!=null?category.getName():"");
                    groupInfo.setIcon(category!=null?category.getAvatar():"");

                    groupNameAndIconMap.put(groupId, groupInfo);
                }
            }else{

                for(Map.Entry<String, SearchChatMsgDto> item:groupNameAndIconMap.entrySet()){
                    String chatId = item.getKey();
                    SearchChatMsgDto value = item.getValue();

                    if(Validators.isEmpty(chatId)){
                        continue;
                    }

                    ChatCategory category = contactMap.get(chatId);

                    String chatName = value.getChatName();
                    String categoryName = category!=null?category.getName():"";

                    String icon = value.getIcon();
                    String categoryIcon = category!=null?category.getAvatar():"";

                    // A field is filled only when the DAO value is empty and the conversation has
                    // one. For example a DAO name "" and a conversation name "Class 3" gives
                    // "Class 3".
                    if(Validators.isEmpty(chatName) && !Validators.isEmpty(categoryName)){
                        value.setChatName(categoryName);
                    }

                    if(Validators.isEmpty(icon) && !Validators.isEmpty(categoryIcon)){
                        value.setIcon(categoryIcon);
                    }
                }
            }

            if(groupNameAndIconMap!=null && !groupNameAndIconMap.isEmpty()){
                // Group entries overwrite single-chat entries that share the same key.
                contactInfoMap.putAll(groupNameAndIconMap);
            }
        }

        for(SearchChatMsgDto model:models){
            if(model == null){
                continue;
            }

            //设置包含搜索关键字的消息数量
            String chatId = model.getChatId();
            Integer searchNum = searchObjs.get(chatId);

            // A count of 0 or a missing count leaves the DTO's num unchanged.
            if(searchNum!=null && searchNum>0){
                model.setNum(searchNum);
            }

            //设置名字和头像
            SearchChatMsgDto contactInfo = contactInfoMap.get(chatId);

            // Name and icon are copied together, so an entry with an empty icon also blanks the
            // DTO's icon.
            if(contactInfo != null){
                model.setChatName(contactInfo.getChatName());
                model.setIcon(contactInfo.getIcon());
            }
        }

        if(resultCallback != null){
            resultCallback.onSuccess(new Results(true, "", models));
        }
    }

    /**
     * 搜索聊天文件
     *
     * @param context
     * @param userId 教育通id
     * @param keyWord 关键字
     * @param resultCallback 回调接口
     */
    public static void searchMsgFileList(Context context, final String userId , final String keyWord, final CommonCallback resultCallback){

        ChatCategoryDao chatCategoryDao = DBManager.getChatCategoryDao();

        List<ChatCategory> contacts = chatCategoryDao.getChatCategorys(userId);

        Map<String, ChatCategory> contactMap = new HashMap<>();
        if(Validators.isEmpty(contacts)){
            LogUtils.debug(TAG, "会话列表集合为空");

            if(resultCallback!=null){
                resultCallback.onSuccess(new Results(true, ""));
            }
            return;
        }

        List<String> contactIds = new ArrayList<>();

        for(ChatCategory contact:contacts){
            if(contact==null){
                continue;
            }

            contactMap.put(contact.getId(),contact);
            if(contact.getSendStatus()<10){//发送状态低于10的才添加
                contactIds.add(contact.getId());
            }
        }

        if(Validators.isEmpty(contactIds)){
            LogUtils.debug(TAG, "会话列表id为空");
            if(resultCallback!=null){
                resultCallback.onSuccess(new Results(true, ""));
            }
            return;
        }

        MsgDao msgDao = DBManager.getMsgDao();
        List<SearchFileDto> models = msgDao.searchFileList(userId, keyWord, contactIds);

        if(Validators.isEmpty(models)){
            LogUtils.debug(TAG, "查询文件列表为空");
            if(resultCallback!=null){
                resultCallback.onSuccess(new Results(true, ""));
            }
            return;
        }

        //begin-准备单聊数据
        List<String> friendIds = new ArrayList<>();
        List<String> groupIds = new ArrayList<>();

        for(SearchFileDto model:models){
            if(model==null){
                continue;
            }

            int chatType = model.getChatType();
            String chatId = model.getChatId();

            boolean isGroup = ChatTypeEnum.GROUP.getValue() == chatType;

            if(isGroup){
                groupIds.add(chatId);
            }else{
                friendIds.add(chatId);
            }
        }
        //end-准备单聊数据

        final Map<String, SearchFileDto> contactInfoMap = new HashMap<>();

        if(!Validators.isEmpty(friendIds)){
            Set<String> chatIds = new HashSet<>(friendIds);

            UserHelper.checkUsers(context, userId, chatIds, true, false, new CommonCallback() {

                @Override
                public void onSuccess(Results results) {
                    List<EtohUser> etohUsers = (List<EtohUser>)results.getObject();

                    if(Validators.isEmpty(etohUsers)){
                        //取群聊信息
                        searchMsgFileDeal(groupIds , userId , contactMap, contactInfoMap, models, resultCallback);
                        return;
                    }

                    for(EtohUser model:etohUsers){
                        if(model == null){
                            continue;
                        }

                        String jytUserId = model.getJytUserId();

                        SearchFileDto contactInfo = new SearchFileDto();
                        contactInfo.setChatName(model.getName());
                        contactInfo.setChatIcon(model.getHeadIcon());

                        contactInfoMap.put(jytUserId, contactInfo);
                    }

                    //取群聊信息
                    searchMsgFileDeal(groupIds , userId , contactMap, contactInfoMap, models, resultCallback);
                }

                @Override
                public void onFailed(Results results) {
                    //取群聊信息
                    searchMsgFileDeal(groupIds , userId , contactMap, contactInfoMap, models, resultCallback);
                }
            });
        }else{
            //取群聊信息
            searchMsgFileDeal(groupIds , userId , contactMap, contactInfoMap, models, resultCallback);
        }
    }

    /** 文件搜索结果数据补充 */
    private static void searchMsgFileDeal(List<String> groupIds, String userId, final Map<String, ChatCategory> contactMap , Map<String, SearchFileDto> contactInfoMap, List<SearchFileDto> models, CommonCallback resultCallback){
        if(!Validators.isEmpty(groupIds)){
            Map<String, SearchFileDto> groupNameMap = DBManager.getMyGroupInfoDao().getGroupNameMap(userId, groupIds);

            if(groupNameMap==null || groupNameMap.isEmpty()){
                groupNameMap = new HashMap<>();

                for(String groupId:groupIds){
                    SearchFileDto groupInfo = new SearchFileDto();

                    ChatCategory category = contactMap.get(groupId);

                    groupInfo.setChatName(category!=null?category.getName():"");
                    groupInfo.setChatIcon(category!=null?category.getAvatar():"");

                    groupNameMap.put(groupId, groupInfo);
                }
            }else{

                for(Map.Entry<String, SearchFileDto> item:groupNameMap.entrySet()){
                    String chatId = item.getKey();
                    SearchFileDto value = item.getValue();

                    if(Validators.isEmpty(chatId)){
                        continue;
                    }

                    ChatCategory category = contactMap.get(chatId);

                    String chatName = value.getChatName();
                    String categoryName = category!=null?category.getName():"";

                    String chatIcon = value.getChatIcon();
                    String categoryIcon = category!=null?category.getAvatar():"";

                    if(Validators.isEmpty(chatName) && !Validators.isEmpty(categoryName)){
                        value.setChatName(categoryName);
                    }

                    if(Validators.isEmpty(chatIcon) && !Validators.isEmpty(categoryIcon)){
                        value.setChatIcon(categoryIcon);
                    }
                }
            }

            if(groupNameMap!=null && !groupNameMap.isEmpty()){
                contactInfoMap.putAll(groupNameMap);
            }
        }

        for(SearchFileDto model:models){
            if(model == null){
                continue;
            }

            //设置名字和头像
            SearchFileDto contactInfo = contactInfoMap.get(model.getChatId());

            if(contactInfo != null){
                model.setChatName(contactInfo.getChatName());
                model.setChatIcon(contactInfo.getChatIcon());
            }
        }

        if(resultCallback != null){
            resultCallback.onSuccess(new Results(true, "", models));
        }
    }

    /**
     * 跳转到本地搜索聊天记录页面
     *
     * @param context 上下文
     * @param chatType 聊天类型
     * @param chatId 聊天id
     * @param chatName 聊天名称
     * @param chatAvatar 聊天头像
     * @param isFromAppSearch 是否来自应用搜索
     * @param keyWord 关键字
     * @param requestCode 大于0且context是Activity时，以startActivityForResult跳转
     * @param resultCallback 结果回调接口
     */
    public static void jumpChatSearchActivity(Context context, int chatType, String chatId, String chatName, String chatAvatar, boolean isFromAppSearch, String keyWord, int requestCode, CommonCallback resultCallback) {
        if (context == null) {
            if(resultCallback != null){
                resultCallback.onFailed(new Results(false, "context上下文为空"));
            }
            return;
        }

        boolean isActivity = context instanceof Activity;

        if (isActivity) {
            if (((Activity) context).isFinishing()) {
                if(resultCallback != null){
                    resultCallback.onFailed(new Results(false, "context正在销毁"));
                }
                return;
            }
        }

        Intent intent = new Intent(context, JytChatSearchActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("isFromAppSearch", isFromAppSearch);

        if(requestCode>0 && isActivity){
            ((Activity) context).startActivityForResult(intent, requestCode);
        }else{
            if(!isActivity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        if(resultCallback != null){
            resultCallback.onSuccess(new Results(true, ""));
        }
    }

    /**
     * 跳转到聊天历史页面并定位到指定消息
     *
     * @param context 上下文
     * @param fromJytId 当前登录用户的教育通id
     * @param chatType 聊天类型
     * @param chatId 聊天id
     * @param chatName 聊天名称
     * @param chatAvatar 聊天头像
     * @param highLightMsgId 高亮的消息id
     * @param highLightMsgTime 高亮的消息时间戳
     * @param isImgLocation 定位的是否是图片
     * @param resultCallback 结果回调接口
     */
    public static void jumpChatActivityByLocationId(Context context, String fromJytId, int chatType, String chatId, String chatName, String chatAvatar, String highLightMsgId, long highLightMsgTime, boolean isImgLocation, CommonCallback resultCallback) {
        if (context == null) {
            if(resultCallback != null){
                resultCallback.onFailed(new Results(false, "context上下文为空"));
            }
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                if(resultCallback != null){
                    resultCallback.onFailed(new Results(false, "context正在销毁"));
                }
                return;
            }
        }

        Intent intent = new Intent(context, JytChatHistoryActivity.class);
        intent.putExtra("fromJytId", fromJytId);
        intent.putExtra("toId", chatId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("isImgLocation",isImgLocation);

        MsgDetail detail = new MsgDetail();
        detail.setMsgId(highLightMsgId);
        detail.setReceiveTime(highLightMsgTime);

        intent.putExtra("highLightMsg", detail);

        context.startActivity(intent);

        if(resultCallback != null){
            resultCallback.onSuccess(new Results(true, ""));
        }
    }

    /**
     * 关闭所有的打开的页面
     */
    public static void finishAllActivity() {
        try {
            ActivityManager.finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e);
        }
    }

    /**
     * Turns a message into its conversation-list snippet. Image, voice, file, merge and video get
     * fixed labels only. Meetings and voice or video calls get a label followed by the text, for
     * example MEET with "Weekly" gives "[视频会议]Weekly". Every other type, including text and link,
     * shows the text itself, and null text counts as "".
     */
    public static String getLatestMsgContent(int msgType,String text){
        String chatSnippet = "";
        if (text == null) {
            text = "";
        }

        if(MsgType.IMAGE.getValue() == msgType){
            chatSnippet = "[图片]";
        }else if(MsgType.VOICE.getValue() == msgType){
            chatSnippet = "[语音]";
        }else if(MsgType.FILE.getValue() == msgType){
            chatSnippet = "[文件]";
        }else if(MsgType.MEET.getValue() == msgType){
            chatSnippet = "[视频会议]"+text;
        }else if(MsgType.VIDEO_CALL.getValue() == msgType){
            chatSnippet = "[视频通话]"+text;
        }else if(MsgType.VOICE_CALL.getValue() == msgType){
            chatSnippet = "[语音通话]"+text;
        }else if(MsgType.MERGE_MSG.getValue() == msgType){
            chatSnippet = "[聊天记录]";
        }else if(MsgType.VIDEO.getValue() == msgType){
            chatSnippet = "[视频]";
        }else{//其他类型直接显示文本
            chatSnippet = text;
        }
        return chatSnippet;
    }

    /**
     * Plays a message's video. Content that does not start with "http" is treated as a local path
     * and played at once. A remote video is downloaded by downloadVideo unless msgCallbackMap
     * already holds this message id, which happens during a download or an outgoing upload. In
     * that case the call returns without playing.
     */
    public static void openVideo(Activity activity, String chatName, MsgDetail model, int timeSeconds, int requestCode) {
        if (model == null) {
            LogUtils.error(TAG, "数据对象为空");
            return;
        }

        String msgId = model.getMsgId();
        String videoUrl = model.getContent();
        LogUtils.info(TAG, "视频地址：" + videoUrl);

        String videoCoverUrl = model.getThumbnailPath();

        if (Validators.isEmpty(videoUrl)) {
            LogUtils.error(TAG, "视频地址为空");
            return;
        }

        LogUtils.debug(TAG, "视频封面地址：" + videoCoverUrl);

        // The prefix check also covers "https", so both schemes count as remote.
        boolean isLocal = videoUrl.startsWith("http")?false:true;

        if(isLocal){
            openLocalVideo(activity, chatName, msgId, videoUrl , videoCoverUrl, timeSeconds , requestCode);
        }else{//远程视频，已经在下载中就直接返回
            if(msgCallbackMap.containsKey(msgId)){
                LogUtils.debug(TAG, "已经在视频下载中，还无法打开视频");
                return;
            }
            ChatHelper.downloadVideo(activity, chatName, model, timeSeconds, requestCode);
        }

    }

    /**
     * @param context
     * @param chatId    聊天id
     * @param msgDetails 图片和视频消息集合，包括本地图片视频和网络图片视频
     * @param msgDetail    正在查看的图片视频
     */
    public static void watchImage(Context context, String chatId, List<MsgDetail> msgDetails, MsgDetail msgDetail, int timeSeconds, int requestCode) {

        if(Validators.isEmpty(msgDetails)){
            LogUtils.debug(TAG, "本地数据为空，无法查看大图");
            ToastUtils.displayTextLong(Toast.LENGTH_LONG, "本地图片不存在或已被清理");
            return;
        }

        /**设置数据集**/
        ArrayList<PhotoImg> photoImgs = new ArrayList<>();
        List<MsgDetail> validMsgDetails = new ArrayList<>();
        for(MsgDetail model:msgDetails){
            if(model == null){
                continue;
            }

            if(1 == model.getSpecialType()){//过滤撤回的消息
                continue;
            }

            int msgType = model.getMsgType();
            if(MsgType.IMAGE.getValue() != msgType && MsgType.VIDEO.getValue() != msgType){
                continue;
            }

            validMsgDetails.add(model);

            String path="";
            String coverPath="";
            int type=-1;
            if(MsgType.IMAGE.getValue() == msgType){
                // Gallery type 0 means image and 1 means video; a value of -1 cannot reach
                // PhotoImg because non-media types were skipped above.
                type = 0;

                if(Validators.isEmpty(model.getContent())){
                    path = "";
                }else{
                    //处理内部图片
                    path = model.getContent();

                    // A non-http image reference is resolved to a drawable file name after
                    // appending "/l"; http addresses are used as they are.
                    if(!path.startsWith("http")){
                        path = FileUtils.getDrawableFileName(path+"/l");
                    }
                }

            }else if(MsgType.VIDEO.getValue() == msgType){
                type = 1;

                path = model.getContent();
                String videoLocalPath = model.getVideoLocalPath();
                // The local video is used only when its file still exists; otherwise the remote
                // content address is kept.
                if(!Validators.isEmpty(videoLocalPath) && new File(videoLocalPath).exists()){//如果本地视频地址存在的话，直接取本地视频
                    path = videoLocalPath;
                }

                coverPath = model.getThumbnailLocalPath();
                // The cover falls back to the remote thumbnail when the local path is empty or its
                // file has been deleted.
                if(Validators.isEmpty(coverPath)){//本地视频封面地址不存在的话，直接取远程视频封面地址
                    coverPath = model.getThumbnailPath();
                }else{
                    if(!new File(coverPath).exists()){
                        coverPath = model.getThumbnailPath();
                    }
                }
            }

            PhotoImg photoImg = new PhotoImg(model.getMsgId(), chatId, type, path, coverPath, model.getRealFileSize(), model.isOri(), model.isOut(), model.getLocalPicId());
            photoImgs.add(photoImg);
        }

        /**获取当前正在查看图片的index**/
        int index = validMsgDetails.indexOf(msgDetail);

        if(index < 0) {
            index = 0;
        }

        ActivityHelper.gotoViewImageActivity(context, index, chatId, photoImgs, timeSeconds, requestCode);
    }

    /**
     * 视频下载
     *
     * @param context
     * @param chatName 聊天页面的名称
     * @param model 数据model
     * @param timeSeconds 优先显示的视频播放秒数，如果没有的话，就是0
     * @param requestCode
     */
    public static void downloadVideo(Context context, String chatName, MsgDetail model, int timeSeconds, int requestCode) {
        if(model == null){
            return;
        }

        String msgId = model.getMsgId();
        String videoUrl = model.getContent();
        String videoCoverPath = model.getThumbnailLocalPath();

        if (Validators.isEmpty(videoUrl)) {
            String message = "该视频已删除";
            ToastUtils.displayTextLong(Toast.LENGTH_LONG, message);
            return;
        }

        long serviceVideoSize = model.getRealFileSize();
        // The extension is read from the URL before encoding, and the encoded URL is what gets
        // hashed into the file name.
        String videoType = FileUtils.getExtension(videoUrl);

        LogUtils.debug(TAG, "要打开的视频类型："+videoType);

        videoUrl = FileUtils.encodeDocumentUrl(videoUrl);//将中文字符等编码，防止在请求接口的时候出问题

        LogUtils.debug(TAG, "视频地址："+videoUrl);

        if(Validators.isEmpty(videoCoverPath)){//本地封面地址为空的话就使用远程封面地址
            videoCoverPath = model.getThumbnailPath();
        }

        String localVideoUrl = model.getVideoLocalPath();//得到本地视频地址

        LogUtils.debug(TAG, "本地上传视频（地址）："+localVideoUrl);

        File file = new File(localVideoUrl);
        long localVideoSize = FileUtils.getFileSize(file);

        LogUtils.debug(TAG, "服务器上的视频大小："+serviceVideoSize+"，本地视频大小："+localVideoSize);

        // Equal size is the only completeness test; a partly written file has a different size and
        // is fetched again.
        if (file.exists() && localVideoSize==serviceVideoSize) {//如果文件存在，并且大小完全相同，就不重新下载，就直接播放
            LogUtils.debug(TAG, "本地视频已存在，无需重新下载，直接播放");

            openLocalVideo((Activity) context, chatName, msgId, localVideoUrl, videoCoverPath, timeSeconds, requestCode);
        }else{

            //以视频地址的MD5作为本地文件名
            String fileName = SecurityUtils.encodeByMD5(videoUrl) + (Validators.isEmpty(videoType) ? "" : "." + videoType);

            localVideoUrl = FileUtils.getVideoDir(context) + fileName;

            LogUtils.debug(TAG, "本地视频地址："+localVideoUrl);

            File localFile = new File(localVideoUrl);
            long size = FileUtils.getFileSize(localFile);

            LogUtils.debug(TAG, "服务器上的视频大小："+serviceVideoSize+"，本地视频大小："+size);

            if (localFile.exists() && size==serviceVideoSize) {
                LogUtils.debug(TAG, "本地视频已存在，无需重新下载，直接播放");

                openLocalVideo((Activity) context, chatName, msgId, localVideoUrl, videoCoverPath, timeSeconds, requestCode);
            }else{
                // Any leftover file with the wrong size is removed before downloading into the
                // same path.
                if(localFile.exists()){
                    FileUtils.deleteFile(localVideoUrl);
                }

                ChatIntentService.MsgCallback msgCallback = new ChatIntentService.MsgCallback() {
                    @Override
                    public void onProgress(String id, double progress) {
                        EventBus.getDefault().post(new VideoPercentMessage(2, id, progress));
                    }
                };
                String finalLocalVideoUrl = localVideoUrl;

                String finalVideoUrl = videoUrl;

                // Registration must happen before the task starts, so that openVideo sees the
                // download as running; each of the success, fail and cancel callbacks below
                // removes it again.
                ChatHelper.addOneMsgCallback(msgId, msgCallback);

                final String finalVideoCoverPath = videoCoverPath;

                // The task gets a WeakReference to the context, so it does not keep a closed page
                // alive.
                DownLoadDocTask task = new DownLoadDocTask(new WeakReference<Context>(context), false, null);//下载新的视频
                task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                    @Override
                    public void failCallback(Results results) {
                        ChatHelper.clearOneMsgCallback(msgId);
                        LogUtils.debug(TAG, "视频下载失败");

                        ToastUtils.displayTextLong(Toast.LENGTH_LONG,"视频下载失败");
                    }

                });
                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(Results results) {
                        ChatHelper.clearOneMsgCallback(msgId);
                        LogUtils.debug(TAG, "视频下载成功");

                        openLocalVideo((Activity) context, chatName, msgId, finalLocalVideoUrl, finalVideoCoverPath, timeSeconds, requestCode);
                    }

                });
                task.setCallback(new DownLoadDocTask.Callback() {

                    @Override
                    public void onProgress(int percent) {
                        // Integer percent becomes a 0–1 fraction; for example 45 becomes 0.45 in
                        // the VideoPercentMessage posted on EventBus.
                        double per = percent;
                        per = per/100;
                        LogUtils.debug(TAG, "视频下载进度："+per);

                        if(msgCallback!=null){
                            msgCallback.onProgress(msgId, per);
                        }
                    }

                    @Override
                    public void onCanceled(String message) {
                        ChatHelper.clearOneMsgCallback(msgId);
                        LogUtils.debug(TAG, "视频下载取消");
                    }

                });
                // Task arguments are the source URL first and the destination path second.
                task.execute(new Params(finalVideoUrl), new Params(finalLocalVideoUrl));
            }
        }
    }
    /**
     * 判断内容是否是纯链接
     * 只识别出一个链接且该链接就是整个内容时返回true，否则返回false
     */
    public static boolean isLinkMsg(String content) {
        if (Validators.isEmpty(content)) {
            return false;
        }
        LogUtils.debug(TAG, "整个文本内容：" + content);
        Matcher matcher = Constants.LINK_TYPE_PATTERN.matcher(content);

        String item = null;
        int count = 0;
        boolean isLinkMsg = true;
        // Matching stops after a second link, since two matches are enough to reject; isLinkMsg
        // holds only the last comparison.
        while (matcher.find() && count < 2) {
            item = matcher.group(0);
            LogUtils.debug(TAG, "识别出的链接：" + item);

            isLinkMsg = content.equals(item);
            count++;
        }

        if (count == 1 && isLinkMsg) {
            isLinkMsg = true;
        } else {
            isLinkMsg = false;
        }

        LogUtils.debug(TAG, "是否是纯链接：" + isLinkMsg);

        return isLinkMsg;
    }

    /**
     * 获取链接预览
     * @param context
     * @param userId 当前登录用户id
     * @param chatId
     * @param chatType
     * @param msgId
     * @param linkUrl
     * @param listener
     */
    public static void linkPreview(Context context, final String userId, final String chatId, final int chatType, final String msgId, final String linkUrl, final GetLinkPreviewListener listener){
        if(null == context){
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        LinkUtil.getInstance().getLinkPreview(context, linkUrl, new GetLinkPreviewListener() {
            @Override
            public void onSuccess(LinkPreview results) {
                LogUtils.debug(TAG, "链接" + linkUrl + "---预览成功");

                LinkBean linkBean = new LinkBean();
                linkBean.setLinkUrl(linkUrl);
                linkBean.setLinkTitle(results.getTitle());
                linkBean.setLinkRemark(results.getDescription());
                linkBean.setLinkImg(results.getImgUrl());
                linkBean.setLinkTime(System.currentTimeMillis());

                DBManager.getLinkPreviewDao().add(linkBean);

                ChatIntentService.updateLinkStatusDatabase(userId, chatId, chatType, msgId, LinkStatusEnum.SUCCESS.getValue(), results.getTitle(), results.getDescription(), results.getImgUrl());

                ChatIntentService.notifyLinkStatus(context, chatId, chatType, msgId, LinkStatusEnum.SUCCESS.getValue(), results.getTitle(), results.getDescription(), results.getImgUrl());

                if (null != listener) {
                    listener.onSuccess(results);
                }
            }

            @Override
            public void onFailed(Exception exception) {
                LogUtils.debug(TAG, "链接" + linkUrl + "---预览失败：" + exception.getMessage());

                ChatIntentService.updateLinkStatusDatabase(userId, chatId, chatType, msgId, LinkStatusEnum.FAIL.getValue(), "", "", "");

                ChatIntentService.notifyLinkStatus(context, chatId, chatType, msgId, LinkStatusEnum.FAIL.getValue(), "", "", "");

                if (null != listener) {
                    listener.onFailed(exception);
                }
            }
        });
    }

    /**
     * 获取链接预览
     * @param context
     * @param msgId
     * @param linkUrl
     * @param listener
     */
    public static void linkPreview(Context context, final String msgId, final String linkUrl, final GetLinkPreviewListener listener) {
        if (null == context) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        LinkUtil.getInstance().getLinkPreview(context, linkUrl, new GetLinkPreviewListener() {
            @Override
            public void onSuccess(LinkPreview results) {
                LogUtils.debug(TAG, "链接" + linkUrl + "---预览成功");

                LinkBean model = new LinkBean();
                model.setLinkUrl(linkUrl);
                model.setLinkTitle(results.getTitle());
                model.setLinkRemark(results.getDescription());
                model.setLinkImg(results.getImgUrl());
                model.setLinkTime(System.currentTimeMillis());

                DBManager.getLinkPreviewDao().add(model);

                ChatHelper.notifyLinkStatus(context, msgId, LinkStatusEnum.SUCCESS.getValue(), results.getTitle(), results.getDescription(), results.getImgUrl());

                if (null != listener) {
                    listener.onSuccess(results);
                }
            }

            @Override
            public void onFailed(Exception exception) {
                LogUtils.debug(TAG, "链接" + linkUrl + "---预览失败：" + exception.getMessage());

                ChatHelper.notifyLinkStatus(context, msgId, LinkStatusEnum.FAIL.getValue(), "", "", "");

                if (null != listener) {
                    listener.onFailed(exception);
                }
            }
        });
    }

    /**
     * 通知链接的状态已经处理完成，并获取对应的标题，描述和图标
     * @param context 上下文
     * @param msgId 消息id
     * @param status 链接接口返回的处理结果状态
     * @param title 链接标题
     * @param remark 链接描述
     * @param imgUrl 链接图标
     */
    public static void notifyLinkStatus(Context context, final String msgId, int status, String title, String remark, String imgUrl) {
        if (null == context) {
            return;
        }

        Intent intent = new Intent("com.selmelia.jalvilio.xizangmerge_link_refresh");
        intent.putExtra("msgId", msgId);
        intent.putExtra("linkStatus", status);
        intent.putExtra("linkTitle", title);
        intent.putExtra("linkRemark", remark);
        intent.putExtra("linkImg", imgUrl);

        context.sendBroadcast(intent);
    }

    /**
     * 发送消息
     *
     * @param context
     * @param userId    当前登录账号
     * @param userName  当前登录用户名
     * @param msgDetail
     * @param chatCategory
     */
    public static void sendMessage(Context context, String userId, String userName, MsgDetail msgDetail, ChatCategory chatCategory) {
        sendMessage(context, userId, userName, msgDetail, chatCategory, "");
    }

    /**
     * 发送消息
     *
     * @param replyMsgId 回复的消息id，为空时不是回复
     */
    public static void sendMessage(Context context, String userId, String userName, MsgDetail msgDetail, ChatCategory chatCategory, String replyMsgId) {
        msgDetail.setLocal(true);

        if (!ContextUtils.isNetworkAvailable(context)) {
            ToastUtils.displayTextShort(Toast.LENGTH_LONG, "请先连接Wifi或蜂窝网络");
            return;
        }

        // The channel is kept in a static field and queried again for userId on every send.
        chatChannel = null;
        if(chatChannel == null){
            //根据类型查找唯一的channel
            chatChannel = DBManager.getChannelDao().getChannelByCode(userId, SessionTypeEnum.CHAT_ASSISTANT.getValue());

        }

        // The one new UUID serves as both msgId and externalMsgId, and is also the key for the
        // video progress callback.
        String msgId = UUIDUtils.createId();//新的消息id

        String chatId = chatCategory.getId();
        msgDetail.setOwnerId(userId);
        msgDetail.setChatId(chatId);
        msgDetail.setOut(true);
        msgDetail.setMsgId(msgId);
        msgDetail.setReceiveTime(System.currentTimeMillis());
        // sendStatus 1 is written to both the message row and the conversation row for the new
        // message.
        msgDetail.setSendStatus(1);
        msgDetail.setReplyMsgId(replyMsgId);//回复消息的id
        msgDetail.setSpecialType(Validators.isEmpty(replyMsgId) ? 0 : 2);//特殊消息类型：回复为2，其他为0
        msgDetail.setAtAll(false);
        msgDetail.setAtIds(null);
        msgDetail.setOriginAtIds(null);

        int msgType = msgDetail.getMsgType();

        String logoUrl = chatCategory.getAvatar();
        String title = chatCategory.getName();

        ContentMsg msg = new ContentMsg();

        msg.setMsgId(msgId);
        msg.setOwnerId(userId);
        msg.setExternalMsgId(msgId);
        msg.setSendObjId(userId);
        msg.setSendObjType(1);
        msg.setReceiveId(chatId);
        msg.setSendTime(msgDetail.getReceiveTime());// 消息的时间戳
        msg.setSendStatus(msgDetail.getSendStatus());// 设置发送的消息状态（发送中）
        msg.setChatId(chatId);
        msg.setIsOut(msgDetail.isOut() ? 1 : 0);

        String tagCode = chatCategory.getTagCode();

        int chatType = -1;
        int categoryType = CategoryTypeEnum.APP_NOTICE.getValue();
        // Only "jytSingleChat" and "groupChat" set the chat type and sender name; any other
        // tagCode leaves chatType -1 and categoryType APP_NOTICE. Single chats use the user's name
        // as sender; groups use the conversation's title.
        if ("jytSingleChat".equals(tagCode)) {
            chatType = ChatTypeEnum.SINGLE.getValue();
            categoryType = CategoryTypeEnum.SINGLE.getValue();
            msg.setChatType(chatType);
            msg.setSendName(userName);
        } else if ("groupChat".equals(tagCode)) {
            chatType = ChatTypeEnum.GROUP.getValue();
            categoryType = CategoryTypeEnum.GROUP.getValue();
            msg.setChatType(chatType);
            msg.setSendName(title);
        }

        // The full-size flag survives only when a local copy of the "o" image variant exists;
        // isOri true with no local copy becomes false.
        if (MsgType.IMAGE.getValue() == msgDetail.getMsgType()) {
            String originImage = ImageUtils.getImageForType(msgDetail.getContent(), "o");

            String oriImageLocalUrl = JytEnvConfigs.getInstance().getOImage2LocalUrl(originImage);
            boolean isOri = msgDetail.isOri() && !Validators.isEmpty(oriImageLocalUrl);
            msgDetail.setOri(isOri);
        }

        msgDetail.setChatType(chatType);

        msg.setSpecialType(msgDetail.getSpecialType());
        // msgText is read back from the generated extJson. Types whose extJson has no msgText key,
        // such as image, voice, file and video, get whatever getNotNullString returns for a
        // missing key.
        msg.setExtJson(setExtJson(msgDetail, tagCode, chatId, logoUrl, userName));
        msg.setMsgType(msgType);

        JSONObject json = JSON.parseObject(msg.getExtJson());
        String content = JsonEntityUtils.getNotNullString(json, "msgText");
        msg.setMsgText(content);

        if(msgType == MsgType.MEET.getValue()){
            msg.setConferencingId(msgDetail.getConferencingId());
            msg.setConferencingState(2);
        }else{
            msg.setConferencingId("");
            msg.setConferencingState(0);
        }

        /** 写入ContentMsg表 **/
        boolean msgHas = msgDao.add(userId, msg);
        if (!msgHas) {
            ContentValues values = new ContentValues();

            values.put("external_msg_id", msg.getExternalMsgId());
            values.put("send_time", msg.getSendTime());
            values.put("audit_type", msg.getSendStatus());
            values.put("ext_json", msg.getExtJson());

            msgDao.modifyMsgById(userId, chatId, chatType, msgId, values);
        }

        /**排前面并存入会话列表**/
        GroupInfo info  = null;
        // Group info is looked up only for groups, to copy groupType onto the conversation row;
        // other chats use 0.
        if(CategoryTypeEnum.GROUP.getValue() == categoryType){
            info = DBManager.getGroupInfoDao().getGroupInfo(userId, chatId);
        }

        ChatCategory category = new ChatCategory();
        category.setId(chatId);
        category.setJytId(userId);

        category.setCategoryType(categoryType);

        category.setChannelCode(SessionTypeEnum.CHAT_ASSISTANT.getValue());
        if(chatChannel!=null){
            category.setChannelId(chatChannel.getChannelId());
        }

        category.setTagCode(tagCode);

        category.setAvatar(logoUrl);
        category.setName(title);

        String lastMsgContent = getLatestMsgContent(msgType,msgDetail.getContent());
        category.setContent(lastMsgContent);
        category.setTime(msgDetail.getReceiveTime());
        category.setSendStatus(msgDetail.getSendStatus());

        if(msgType == MsgType.MEET.getValue()){
            category.setConferencingId(msgDetail.getConferencingId());
            category.setConferencingState(2);
        }else{
            category.setConferencingId("");
            category.setConferencingState(0);
        }

        category.setGroupType(info!=null?info.getGroupType():0);

        category.setMsgType(msgType);

        // A new row only triggers a general list notice. For an existing row the listed columns
        // are overwritten, is_delete is reset to 0 and the list is notified for this chat. On that
        // path top time and conference fields come from the passed chatCategory.
        boolean has = categoryDao.add(userId, category);
        if (!has) {
            ContentValues values = new ContentValues();
            values.put("avatar", logoUrl);
            values.put("title", title);
            values.put("content", lastMsgContent);
            values.put("creation_time", category.getTime());
            values.put("send_status", category.getSendStatus());
            values.put("top_time", chatCategory.getTopTime());
            values.put("conferencing_id", chatCategory.getConferencingId());
            values.put("conferencing_state", chatCategory.getConferencingState());
            values.put("is_delete", 0);
            values.put("msg_type", msgType);

            categoryDao.modifyCategory(userId, chatId, categoryType, values);

            //更新云信消息主页面
            MsgClient.noticeChatCategory(context, tagCode, chatId, categoryType, true);
        } else{
            //更新云信消息主页面
            MsgClient.noticeChatCategory(context, "", "", categoryType, false);
        }

        //begin-刷新聊天主界面
        Intent intent = new Intent("com.selmelia.jalvilio.xizangrefresh_chat_msg");
        // Broadcast to the chat page carrying chatId and the filled-in MsgDetail.
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgDetail", msgDetail);
        context.sendBroadcast(intent);//发送广播到聊天页面，刷新列表
        //end-刷新聊天主界面

        if (MsgType.VIDEO.getValue() == msgType) {
            ChatIntentService.MsgCallback msgCallback = new ChatIntentService.MsgCallback() {
                @Override
                public void onProgress(String id, double progress) {
                    EventBus.getDefault().post(new VideoPercentMessage(2, id, progress));
                }
            };

            ChatHelper.addOneMsgCallback(msgId, msgCallback);
        }

        /** 开启发送消息服务 **/
        Intent serviceIntent = new Intent(context, ChatIntentService.class);
        serviceIntent.putExtra("msgDetail", msgDetail);
        serviceIntent.putExtra("contentMsg", msg);
        serviceIntent.putExtra("chatId", chatId);
        serviceIntent.putExtra("tagCode", tagCode);
        serviceIntent.putExtra("chatType", chatType);
        serviceIntent.putExtra("isOriImage", msgDetail.isOri());

        LogUtils.debug(TAG, "msgDetailId:" + msgDetail.getMsgId());
        LogUtils.debug(TAG, "msgId:" + msg.getMsgId());

        context.startService(serviceIntent);
    }

    /**
     * 生成为消息的扩展字段
     *
     * @param msgDetail
     * @param tagCode
     * @param chatId
     * @param logoUrl
     * @param userName 当前登录用户的名字
     * @return
     */
    private static String setExtJson(MsgDetail msgDetail, String tagCode, String chatId, String logoUrl, String userName) {
        JSONObject extJson = new JSONObject();

        if ("groupChat".equals(tagCode)) {
            extJson.put("groupId", chatId);
        }

        extJson.put("logoUrl", logoUrl);

        String title = "";
        String content = "";

        int msgType = msgDetail.getMsgType();
        content = msgDetail.getContent();

        extJson.put("msgType", msgType);
        extJson.put("specialType", msgDetail.getSpecialType());
        extJson.put("isLocal", true);
        if (2 == msgDetail.getSpecialType()) {
            extJson.put("specialMsgId", msgDetail.getReplyMsgId());
        }

        if (MsgType.TEXT.getValue() == msgType) {
            extJson.put("msgText", msgDetail.getContent());
        } else if (MsgType.IMAGE.getValue() == msgType) {
            extJson.put("pic", msgDetail.getContent());
            extJson.put("picTips", msgDetail.getPicTip());
            extJson.put("isOri", msgDetail.isOri());
            extJson.put("localPicId", msgDetail.getLocalPicId());

            content = "[图片]";
        } else if (MsgType.VOICE.getValue() == msgType) {
            extJson.put("sound", msgDetail.getContent());
            // Milliseconds become whole seconds by long division; 15300 becomes 15, the inverse of
            // the ×1000 in history parsing.
            extJson.put("duration", msgDetail.getDuration() / 1000L);

            content = "[语音]";
        } else if (MsgType.FILE.getValue() == msgType) {
            extJson.put("fileUrl", msgDetail.getContent());
            extJson.put("fileName", msgDetail.getFileName());
            extJson.put("fileType", msgDetail.getFileType());
            extJson.put("fileSize", msgDetail.getFileSize());
            extJson.put("realFileSize", msgDetail.getRealFileSize());

            content = "[文件]";
        } else if (MsgType.MEET.getValue() == msgType) {
            extJson.put("conferencingId", msgDetail.getConferencingId());
            extJson.put("conGroupId", msgDetail.getGroupId());
            extJson.put("hostName", msgDetail.getHostName());
            extJson.put("hostId", msgDetail.getHostId());
            extJson.put("roomNo", msgDetail.getRoomNo());
            extJson.put("msgText", msgDetail.getContent());
            extJson.put("oprNo", OprNoEnums.MEET_INVITE.getValue());
            extJson.put("name", userName);

            // Meeting titles use the label plus the invite text and get no sender prefix, because
            // MEET is excluded below.
            content = "[视频会议]"+ content;
        }else if(MsgType.VIDEO.getValue() == msgType){
            extJson.put("videoTips", msgDetail.getPicTip());
            extJson.put("pic", msgDetail.getThumbnailPath());
            extJson.put("video", msgDetail.getContent());
            extJson.put("videoLocalPath", msgDetail.getVideoLocalPath());
            extJson.put("picLocalPath", msgDetail.getThumbnailLocalPath());
            extJson.put("duration", msgDetail.getDuration() / 1000L);
            extJson.put("realFileSize", msgDetail.getRealFileSize());
            extJson.put("fileSize", msgDetail.getFileSize());
            extJson.put("thumbnailPathId", msgDetail.getThumbnailPathId());
            content = "[视频]";
        }else if(MsgType.MERGE_MSG.getValue() == msgType){
            extJson.put("msgText", msgDetail.getContent());
            extJson.put("fileUrl",msgDetail.getFileUrl());
            extJson.put("saveFileUrl",msgDetail.getSaveFileUrl());
            extJson.put("time",msgDetail.getTime());
            content = "[聊天记录]";
        }else {
            extJson.put("msgText", msgDetail.getContent());
        }

        // The "name:" prefix is what filterTitle and getMsgsByIds later split off at the first
        // colon.
        if ("groupChat".equals(tagCode) && MsgType.NOTICE.getValue() != msgType && MsgType.MEET.getValue() != msgType) {
            title = JytUserHelper.curJytName + ":";
        }

        title += content;

        extJson.put("title", title);

        return extJson.toJSONString();
    }

    /**
     * extJson variant for messages packed by mergeMsg. It has no groupId, logoUrl, specialMsgId or
     * title. Merge entries also carry mergeMsgJson, and video entries omit thumbnailPathId.
     */
    private static String setExtJson(MsgDetail msgDetail, String userName) {
        JSONObject extJson = new JSONObject();

        int msgType = msgDetail.getMsgType();

        extJson.put("msgType", msgType);
        extJson.put("specialType", msgDetail.getSpecialType());
        extJson.put("isLocal", true);

        if (MsgType.TEXT.getValue() == msgType) {
            extJson.put("msgText", msgDetail.getContent());
        } else if (MsgType.IMAGE.getValue() == msgType) {
            extJson.put("pic", msgDetail.getContent());
            extJson.put("picTips", msgDetail.getPicTip());
            extJson.put("isOri", msgDetail.isOri());
            extJson.put("localPicId", msgDetail.getLocalPicId());
        } else if (MsgType.VOICE.getValue() == msgType) {
            extJson.put("sound", msgDetail.getContent());
            extJson.put("duration", msgDetail.getDuration() / 1000L);
        } else if (MsgType.FILE.getValue() == msgType) {
            extJson.put("fileUrl", msgDetail.getContent());
            extJson.put("fileName", msgDetail.getFileName());
            extJson.put("fileType", msgDetail.getFileType());
            extJson.put("fileSize", msgDetail.getFileSize());
            extJson.put("realFileSize", msgDetail.getRealFileSize());
        } else if (MsgType.MEET.getValue() == msgType) {
            extJson.put("conferencingId", msgDetail.getConferencingId());
            extJson.put("conGroupId", msgDetail.getGroupId());
            extJson.put("hostName", msgDetail.getHostName());
            extJson.put("hostId", msgDetail.getHostId());
            extJson.put("roomNo", msgDetail.getRoomNo());
            extJson.put("msgText", msgDetail.getContent());
            extJson.put("oprNo", OprNoEnums.MEET_INVITE.getValue());
            extJson.put("name", userName);
        }else if(MsgType.VIDEO.getValue() == msgType){
            extJson.put("videoTips", msgDetail.getPicTip());
            extJson.put("pic", msgDetail.getThumbnailPath());
            extJson.put("video", msgDetail.getContent());
            extJson.put("videoLocalPath", msgDetail.getVideoLocalPath());
            extJson.put("picLocalPath", msgDetail.getThumbnailLocalPath());
            extJson.put("duration", msgDetail.getDuration() / 1000L);
            extJson.put("realFileSize", msgDetail.getRealFileSize());
            extJson.put("fileSize", msgDetail.getFileSize());
        }else if(MsgType.MERGE_MSG.getValue() == msgType){
            extJson.put("msgText", msgDetail.getContent());
            extJson.put("fileUrl",msgDetail.getFileUrl());
            extJson.put("time",msgDetail.getTime());
            extJson.put("saveFileUrl",msgDetail.getSaveFileUrl());
            extJson.put("mergeMsgJson",msgDetail.getMergeMsgJson());
        } else {
            extJson.put("msgText", msgDetail.getContent());
        }

        return extJson.toJSONString();
    }


    //合并转发消息时，需要把所有的消息封装，以json的形式保存到本地，然后进行加密压缩
    public static MsgDetail mergeMsg(Context context, List<MsgDetail> msgDetailList, String userName, String userId, String title){

        List<ContentMsg> list = new ArrayList<>();
        for(MsgDetail detail : msgDetailList){
            ContentMsg msg = new ContentMsg();

            msg.setMsgId(detail.getMsgId());

            String externalId = detail.getFromJytUserId();
            if(Validators.isEmpty(externalId)){
                externalId = userId;
            }

            msg.setUserId(externalId);//发送者id

            msg.setOwnerId(externalId);//发送者id

            msg.setExternalMsgId(detail.getMsgId());
            msg.setSendObjId(externalId);//发送者id
            msg.setSendObjType(1);
            msg.setSendTime(detail.getReceiveTime());// 消息的时间戳
            msg.setSendStatus(detail.getSendStatus());// 消息的发送状态
            msg.setIsOut(detail.isOut() ? 1 : 0);

            msg.setSpecialType(detail.getSpecialType());

            // Link messages are packed as plain text, and the caller's MsgDetail is changed to
            // TEXT too.
            if(MsgType.LINK.getValue() == detail.getMsgType()){
                msg.setMsgType(MsgType.TEXT.getValue());
                detail.setMsgType(MsgType.TEXT.getValue());
            }else{
                msg.setMsgType(detail.getMsgType());
            }

            if (MsgType.IMAGE.getValue() == msg.getMsgType()) {
                String originImage = ImageUtils.getImageForType(detail.getContent(), "o");

                String oriImageLocalUrl = JytEnvConfigs.getInstance().getOImage2LocalUrl(originImage);
                boolean isOri = detail.isOri() && !Validators.isEmpty(oriImageLocalUrl);
                detail.setOri(isOri);
            }

            msg.setExtJson(setExtJson(detail,  userName));

            String content = JsonEntityUtils.getNotNullString(JSON.parseObject(msg.getExtJson()), "msgText");
            msg.setMsgText(content);

            list.add(msg);
        }

        // The value named time is a new UUID plus "/"; it names the per-call directory, is part of
        // saveFileUrl and is also given to the MsgDetail constructor.
        String time = UUIDUtils.createId() +"/";
        String path = FileUtils.getMergeMsgFileDir(context) + time +"chatRecord.json";
        String zeiPath = FileUtils.getMergeMsgFileDir(context) + time +"chatRecord.zip";//压缩文件的地址
        // The server path joins "/upload/chat/", DateUtils.getIndexName(), the UUID directory and
        // the zip name.
        String saveFileUrl = "/upload/chat/"+ DateUtils.getIndexName() +time + "chatRecord.zip";//服务端存放合并消息文件的地址
        String resourceHost = JytEnvConfigs.getInstance().getFileDomain();
        String json = "";
        long stamp = System.currentTimeMillis();
        // An empty input list writes no file and no zip, but a MsgDetail pointing at the zip path
        // is still returned with an empty mergeMsgJson.
        if(!Validators.isEmpty(list)){
           json = JSONObject.toJSONString(list);
            FileUtils.writeStringToFile(json,path);

            // The password inputs, saveFileUrl and the stamp, are stored on the returned MsgDetail
            // as saveFileUrl and time. A zip failure is only printed.
            try {
                String zipPassword = SecurityUtils.encodeByMD5( resourceHost+saveFileUrl + stamp);
                ZipUtils.ZipFolder(path,zeiPath,zipPassword);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MsgDetail msgDetail = new MsgDetail(time,time, "",true, MsgType.MERGE_MSG.getValue(),title, stamp, 1);
        msgDetail.setFromJytUserId(userId);
        msgDetail.setFileUrl(zeiPath);
        msgDetail.setFileName("msg.zip");
        msgDetail.setFileType("zip");
        msgDetail.setSaveFileUrl(saveFileUrl);
        msgDetail.setTime(stamp);
        msgDetail.setMergeMsgJson(json);

        return msgDetail;
    }


    /**
     * True only for the user's own locally sent message that was recalled (specialType 1) and is
     * text or link; everything else, including null, gives false.
     */
    public static boolean isSelfTextCancel(MsgDetail msgDetail) {
        if(msgDetail==null){
            return false;
        }

        boolean isOut = msgDetail.isOut();
        int specialType = msgDetail.getSpecialType();
        int msgType = msgDetail.getMsgType();

        return isOut && msgDetail.isLocal() && (1 == specialType) && (MsgType.TEXT.getValue() == msgType || MsgType.LINK.getValue() == msgType);
    }

    public static String getAtText(String sendUserName){
        boolean isEmpty = Validators.isEmpty(sendUserName);

        if( isEmpty ){
            sendUserName = "[未知]";
        }

        sendUserName = "@" + sendUserName + " ";

        return sendUserName;
    }

    //根据操作文字获取图标id
    public static int getIconByOpText(String opText){
        return getNtosMap().get(opText);
    }

    //获取所有的图标map,可以增减图片类型
    public static Map<String, Integer> getNtosMap(){
        Map<String, Integer> ntosMap = new HashMap<>();

        ntosMap.put("复制", R.mipmap.jyt_icon_operate_copy);
        ntosMap.put("选择", R.mipmap.jyt_icon_operate_select);
        ntosMap.put("转发", R.mipmap.jyt_icon_operate_forward);
        ntosMap.put("回复", R.mipmap.jyt_icon_operate_reply);
        ntosMap.put("删除", R.mipmap.jyt_icon_operate_delete);
        ntosMap.put("多选", R.mipmap.jyt_icon_operate_multiselect);
        ntosMap.put("撤回", R.mipmap.jyt_icon_operate_undo);
        ntosMap.put("编辑", R.mipmap.jyt_icon_operate_edit);

        return ntosMap;
    }

    /**
     * 判断此次打开会话列表的Activity销毁时该会话列表是否需要删除
     *  需要删除的标准：
     *      1. ChatCategory不为空。
     *      2. ChatCategory的categoryType是单聊/群聊(忽略会话助手、公告)。
     *      3. ChatCategory的unReadNum、topTime同时不大于0。(没有新消息、没有置顶)
     *      4. ChatCategory的最新消息发送时间小于当前时间 - 30天。(没有最新消息)
     *  综合[1,2]，只是确保当前是在这个方法中处理的是聊天会话列表。而[3,4]才是真正判断该会话列表是否需要删除的理由。
     *
     * @param chatCategory 聊天会话列表
     * @return 当前会话列表是否需要删除。
     */
    public static boolean needDeleteChatCategory(String userId, ChatCategory chatCategory) {
        if (chatCategory == null || Validators.isEmpty(userId)) {
            return false;
        }

        int categoryType = chatCategory.getCategoryType();
        boolean isSingleOrGroup = CategoryTypeEnum.GROUP.getValue() ==  categoryType || CategoryTypeEnum.SINGLE.getValue() == categoryType;

        if (!isSingleOrGroup){
            return false;
        }

        int unReadNum = chatCategory.getUnReadNum();
        long topTime = chatCategory.getTopTime();
        long lastSendTime = chatCategory.getTime();

        boolean noUnRead = unReadNum <= 0;
        boolean noTopped = topTime <= 0;
        // The limit is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms. The long literals keep the
        // product from overflowing int, whose maximum is 2,147,483,647.
        boolean isOldSendTime = System.currentTimeMillis() - lastSendTime> 30L * 24 * 3600 * 1000L;// 最新消息发送时间超过30天

        // All three must hold. For example a 40-day-old chat with 2 unread messages is kept, and
        // one with no unread messages that is pinned is also kept.
        return isOldSendTime && noUnRead && noTopped;
    }
}
