/*
 * Gets video-conference page URLs from the open API and opens them in the in-app web view.
 * getVideoConferenceUrl checks the context and user, then posts the user id, app version,
 * conference id, request type and group id. It returns the response's "url" field through the
 * callback. createMeet and joinMeet choose a type constant, call getVideoConferenceUrl, and on
 * success pass the URL to loadMeetWeb, or show a warning toast on failure. loadMeetWeb adds
 * status-bar and navigation-bar heights as safe-area parameters and then opens
 * CommonWebViewActivity.
 */
package com.velvotro.landing.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.HttpUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频会议Helper类
 */
public class MeetHelper {

    private static final String TAG = "MeetHelper";

    /**
     * 加入会议首页链接
     */
    public static final int HOME_URL = 1;
    /**
     * 说明：加入会议
     */
    public static final int JOIN_MEET = 2;
    /**
     * 说明：创建会议
     */
    public static final int CREATE_MEET = 3;
    /**
     * 说明：加入指定会议
     */
    public static final int JOIN_ONE_MEET = 4;

    /**
     * 获取视频会议链接
     *
     * @param context
     * @param showProgressDialog 是否显示进度条
     * @param loginedUser        登录用户
     * @param conferencingId
     * @param type               加入视频会议地址类型， 1-会议首页链接，2-加入会议，3-创建会议，4-加入指定会议
     * @param callback           回调
     */
    public static void getVideoConferenceUrl(final Context context, final boolean showProgressDialog, final LoginedUser loginedUser, final String conferencingId, final int type,
                                             final String groupId, final CommonCallback callback) {
        // A null context or a finishing Activity returns without calling the callback. A null user
        // is the only guard that reports failure through onFailed.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean finishing = activity.isFinishing();
            if (finishing) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestVideoConferenceUrl---");
        // The caller's showProgressDialog flag decides whether the task shows a dialog.
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, showProgressDialog, 2);

        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, "getVideoConferenceUrl获取成功");
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "getVideoConferenceUrl获取失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject dataJsonObject) throws JSONException {
                // This string becomes results.getObject(); createMeet and joinMeet cast it back to
                // String.
                String url = JsonEntityUtils.getNotNullString(dataJsonObject, "url");
                return url;
            }
        });

        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() + "/externalUser/getVideoConferenUrl.htm";
        Params paramsObj = new Params(url);

        final Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("userId", loginedUser.getJytUserId());
        // The app version is sent along with each request.
        parameterMap.put("appVersion", AppConstants.appVersion);
        parameterMap.put("conferencingId", conferencingId);
        parameterMap.put("type", type);
        // groupId is sent as given, even if it is null.
        parameterMap.put("groupId", groupId);
        baseHttpTask.execute(paramsObj, new Params(parameterMap));
    }

    /**
     * 创建会议
     *
     * @param context
     * @param loginedUser
     * @param groupId
     */
    public static void createMeet(final Context context, final LoginedUser loginedUser, final String groupId) {
        // Creating a conference has no existing id, so the conference id is sent as an empty
        // string with type CREATE_MEET (3).
        getVideoConferenceUrl(context, false, loginedUser, "", CREATE_MEET, groupId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                String url = (String) results.getObject();
                loadMeetWeb(context, url);
            }

            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextLong(ToastUtils.WARNING, "创建视频会议失败");
            }
        });
    }

    /**
     * 加入会议
     *
     * @param context
     * @param loginedUser
     * @param conferencingId
     * @param groupId
     */
    public static void joinMeet(final Context context, final LoginedUser loginedUser, final String conferencingId, final String groupId) {
        int type;
        // An empty conferencingId selects JOIN_MEET (2). Any other value selects JOIN_ONE_MEET
        // (4); for example, "123" is sent as type 4 with conferencingId "123".
        if (Validators.isEmpty(conferencingId)) {
            LogUtils.debug(TAG, "加入会议");
            type = JOIN_MEET;
        } else {
            LogUtils.debug(TAG, "加入指定会议：" + conferencingId);
            type = JOIN_ONE_MEET;
        }
        getVideoConferenceUrl(context, false, loginedUser, conferencingId, type, groupId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // The cast relies on the data callback above returning a String.
                String url = (String) results.getObject();
                loadMeetWeb(context, url);
            }

            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextLong(ToastUtils.WARNING, "加入视频会议失败");
            }
        });
    }

    /**
     * 加载视频会议网页
     *
     * @param context
     * @param url
     */
    public static void loadMeetWeb(Context context, String url) {
        // The same context checks as getVideoConferenceUrl; the URL may arrive after the screen
        // has started closing.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean finishing = activity.isFinishing();
            if (finishing) {
                return;
            }
        }

        // Safe-area parameters are added only to a non-empty URL; an empty URL is passed to the
        // web view as it is.
        if(!Validators.isEmpty(url)){
            // The heights come from DisplayUtils and are sent as decimal strings; for example, 72
            // becomes "72".
            int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
            int navigationBarHeight = DisplayUtils.getNavigationBarHeight(context);
            Map<String, String> param = new HashMap<String, String>();
            param.put("safeAreaTop", String.valueOf(statusBarHeight));
            param.put("safeAreaBottom", String.valueOf(navigationBarHeight));
            // appendParams returns the combined URL, which replaces the local url value.
            url = HttpUtils.appendParams(url, param);
        }

        CommonWebViewActivity.showWebViewPageByUrl(context, url, true, true, true, true);
    }

}
