/*
 * Starts voice or video calls through the Jitsi Meet SDK, only on Android 6.0 or later.
 * showChooseVoipDialog offers the two call types, checks the version when one is clicked, and
 * passes the same JSON object on to startVoiceCall or startVideoCall. Both of those check the
 * Context and then call startVoip with the audio-only flag. startVoip reads the caller id, callee
 * id, incoming flag and call id from the JSON and looks up both users in the local user table. It
 * then resolves the server URL from the website config for the current area and selected region,
 * and launches JitsiMeetActivity with the built options. The two private lookups report a user
 * from the same table through a CommonCallback.
 */
package com.velvotro.landing.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

/**
 * Voip操作处理类
 *
 */
public class VoipHelper {

    private final static String TAG = VoipHelper.class.getSimpleName();
    //视频通话不可用
    public final static String VIDEO_DISABLE_TIP = "当前系统版本过低，不支持视频通话功能，请升级系统版本到6.0及以上或换部手机";
    //语音通话不可用
    public final static String VOICE_DISABLE_TIP = "当前系统版本过低，不支持语音通话功能，请升级系统版本到6.0及以上或换部手机";

    /**
     * 音视频功能可用
     */
    public static boolean voipEnable() {
        // M is Android 6.0, which matches the version named in the two tip strings
        // above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * 弹出框选择语音或视频通话
     */
    public static void showChooseVoipDialog(final Context context, JSONObject jsonObject) {
        if (context == null) {
            return;
        }
        // A finishing Activity is not given a dialog, so nothing is shown.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // The two labels and the two click handlers below are built in the same order, voice first
        // and then video.
        String[] items = new String[]{"语音通话", "视频通话"};
        List<PopupWindowUtils.OnPopupItemClick> onPopupItemClicks = new ArrayList<PopupWindowUtils.OnPopupItemClick>();

        //语音通话
        onPopupItemClicks.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                //不可用弹出提示信息
                if (!voipEnable()) {
                    // startVoiceCall and startVideoCall do not check the system version
                    // themselves, so this click-time check is the version gate on the dialog path.
                    ToastUtils.displayTextLong(ToastUtils.WARNING, VOICE_DISABLE_TIP);
                    return;
                }
                startVoiceCall(context, jsonObject);
            }
        });
        //视频通话
        onPopupItemClicks.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                //不可用弹出提示信息
                if (!voipEnable()) {
                    ToastUtils.displayTextLong(ToastUtils.WARNING, VIDEO_DISABLE_TIP);
                    return;
                }
                startVideoCall(context, jsonObject);
            }
        });

        // The dialog is shown only when PopupWindowUtils returns one, so a null result shows
        // nothing and starts no call.
        Dialog dialog = PopupWindowUtils.show(context, items, onPopupItemClicks, true, null, true);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 发起语音通话
     *
     * @param context
     */
    public static void startVoiceCall(Context context, JSONObject jsonObject) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        LogUtils.debug(TAG, "---startVoiceCall---");
        // true makes startVoip set the conference to audio only.
        startVoip(context, true, jsonObject);
    }

    /**
     * 发起视频通话
     *
     * @param context
     */
    public static void startVideoCall(Context context, JSONObject jsonObject) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        LogUtils.debug(TAG, "---startVideoCall---");
        // false keeps video enabled in the conference options.
        startVoip(context, false, jsonObject);
    }

    /**
     * 启动音视频
     *
     * @param isVoiceCall 是否语音通话，true语音通话，false视频通话
     * @param jsonObject
     */
    public static void startVoip(Context context, boolean isVoiceCall, JSONObject jsonObject) {
        // With no parameter object, the method logs and returns, and no call screen opens.
        if (jsonObject == null) {
            LogUtils.error(TAG,"启动音视频时，参数对象为空");
            return;
        }
        String userId = JsonEntityUtils.getNotNullString(jsonObject,"userId");
        String calleeUserId = JsonEntityUtils.getNotNullString(jsonObject,"calleeUserId");
        // fastjson's getBooleanValue yields false when the key is absent, so a missing flag is
        // treated as an outgoing call.
        boolean isIncomingCall = jsonObject.getBooleanValue("isIncomingCall");
        // The call id becomes the Jitsi room name, so both sides of a call need the same callId to
        // meet.
        String callId = JsonEntityUtils.getNotNullString(jsonObject,"callId");

        // 发起音视频的用户的信息
        EtohUser user = DBManager.getEtohUserDao().getEtohUser(userId);
        // 接收音视频的用户的信息
        EtohUser calleeUser = DBManager.getEtohUserDao().getEtohUser(calleeUserId);

        JitsiMeetConferenceOptions.Builder builder = new JitsiMeetConferenceOptions.Builder();
        // 是否仅语音
        builder.setAudioOnly(isVoiceCall)
                //是否为来电
                .setIsIncomingCall(isIncomingCall)
                //设置音视频的ID
                .setRoom(callId);

        // Caller details are attached only when the caller id is found in the local table.
        // Otherwise the conference starts with no user info.
        if (user != null) {
            JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
            //设置用户的Id
            userInfo.setUserId(userId);
            //用户的名称
            userInfo.setDisplayName(user.getName());
            //头像
            URL url = null;
            try {
                // An empty or malformed head-icon address is caught here and leaves the avatar
                // null, and the call still goes ahead.
                url = new URL(user.getHeadIcon());
            } catch (Exception e) {
                e.printStackTrace();
            }
            userInfo.setAvatar(url);
            builder.setUserInfo(userInfo);
        }
        // The callee is handled the same way but goes into setCalleeUserInfo. An unknown callee id
        // just omits that block.
        if (calleeUser != null) {
            JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
            //设置用户的Id
            userInfo.setUserId(calleeUserId);
            //用户的名称
            userInfo.setDisplayName(calleeUser.getName());
            //头像
            URL url = null;
            try {
                url = new URL(calleeUser.getHeadIcon());
            } catch (Exception e) {
                e.printStackTrace();
            }
            userInfo.setAvatar(url);
            builder.setCalleeUserInfo(userInfo);
        }

        // 设置音视频服务器地址
        String selectedRegion = (String) PreferenceModel.instance(context).getSystemProperties("landing.selectedRegion",
                AreaPackageConfig.getDefaultRegion(), Types.STRING);
        // The config is chosen by the package's area type and by the region saved in system
        // properties, which falls back to AreaPackageConfig's default region when none is saved.
        WebsiteConfig websiteConfig = com.velvotro.landing.db.DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(AreaPackageConfig.getAreaType(), selectedRegion);
        //音视频地址，websiteConfig为空时为空字符串
        String voipUrl = websiteConfig != null ? websiteConfig.getVoipUrl() : "";
        URL serverURL;
        // An empty or invalid voipUrl, including the "" used when no config is found, ends here
        // with an error tip, and no call screen opens.
        try {
            serverURL = new URL(voipUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ToastUtils.displayTextLong(ToastUtils.WARNING, "音视频服务器地址无效");
            return;
        }
        LogUtils.debug(TAG,"音视频serverUrl：" + serverURL);
        // Turning the welcome page off makes the SDK open straight into the room given by callId.
        builder.setServerURL(serverURL)
                .setWelcomePageEnabled(false)
                //  externalAPiId用来区分不同应用程序
                .setExternalAppId("com.selmelia.jalvilio.xizang");

        // 启动音视频界面
        JitsiMeetActivity.launch(context, builder.build());
        // Logged only after launch has been requested. Failures inside the SDK are not reported
        // back here.
        LogUtils.debug(TAG,"---startVoip---");
    }


    /**
     * 获取用户信息
     *
     * @param context
     * @param userId
     * @param callback
     */
    private static void getUserInfo(Context context, String userId, CommonCallback callback) {
        // The lookup is synchronous, so the callback runs on the caller's thread before the method
        // returns. A null callback makes the call a no-op, and the context is not read.
        if (Validators.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "用户id为空"));
            }
            return;
        }
        // The user is read from the SDK's DBManager, the same table startVoip uses, not from the
        // landing DBManager.
        EtohUser etohUser = DBManager.getEtohUserDao().getEtohUser(userId);
        if (etohUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "用户对象为空"));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(new Results(true, "", etohUser));
        }
    }

    /**
     * 获取被叫用户信息
     *
     * @param context
     * @param userId
     * @param callback
     */
    private static void getCalleeUserInfo(Context context, String userId, CommonCallback callback) {
        // This follows the same steps and messages as getUserInfo against the same table, so
        // caller and callee lookups behave identically.
        if (Validators.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "用户id为空"));
            }
            return;
        }
        EtohUser etohUser = DBManager.getEtohUserDao().getEtohUser(userId);
        if (etohUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "用户对象为空"));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(new Results(true, "", etohUser));
        }
    }
}
