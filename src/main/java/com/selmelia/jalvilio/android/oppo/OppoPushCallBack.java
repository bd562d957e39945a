/*
 * Receives OPPO push SDK callbacks through PushAdapter, and only a successful registration does
 * work beyond logging. When onRegister gets code 0, the registration id is posted with the
 * logged-in user's id and ticket to the server's push bind endpoint. Every other callback only
 * logs success or failure by its result code. The context and user given to the constructor are
 * held for that bind request.
 */
package com.selmelia.jalvilio.android.oppo;

import android.content.Context;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.enums.PushModuleEnum;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OppoPushCallBack extends PushAdapter {

    private String TAG = OppoPushCallBack.class.getSimpleName();

    private Context context;
    private LoginedUser loginedUser;

    /**
     * Either argument may be null; onRegister then logs the registration but skips binding.
     */
    public OppoPushCallBack(Context context, LoginedUser loginedUser) {
        this.context = context;
        this.loginedUser = loginedUser;
    }

    @Override
    public void onRegister(int code, String s) {
        // Code 0 is the only value treated as success, here and in every other callback.
        if (code == 0) {
            LogUtils.debug(TAG, "OPPO推送注册成功, registerId:" + s);
            if (context == null || loginedUser == null) {
                return;
            }
            // The task runs with three Params in this order: the ticket, the bind URL, then the
            // form fields.
            final BaseHttpTask httpTask = new BaseHttpTask(context, false);
            final Params param = new Params(loginedUser.getTicket());
            String bindUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/push/bind.htm";
            Params url = new Params(bindUrl);
            Map<String, String> map = new HashMap<>();
            map.put("deviceType", "1");
            map.put("pversion", AreaPackageConfig.getAppGetuiPversion());
            map.put("userId", loginedUser.getUserId());
            LogUtils.debug(TAG, "绑定OPPO推送，registrationID:" + s);
            // The same registration id s is sent as both puserId and channelId.
            map.put("puserId", s);
            map.put("channelId", s);
            // pushType carries the numeric value of the OPPO entry of PushModuleEnum, so the bind
            // request is tagged with this vendor channel.
            map.put("pushType", String.valueOf(PushModuleEnum.OPPO.getValue()));
            httpTask.execute(param, url, new Params(map));
        } else {
            LogUtils.debug(TAG, "OPPO推送注册失败, code=" + code + ",msg=" + s);
        }
    }

    @Override
    public void onUnRegister(int code) {
        if (code == 0) {
            LogUtils.debug(TAG, "OPPO推送注销成功, code=" + code);
        } else {
            LogUtils.debug(TAG, "OPPO推送注销失败, code=" + code);
        }
    }

    @Override
    public void onGetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            // On success the result list is logged through its array form.
            LogUtils.debug(TAG, "OPPO推送获取别名成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            LogUtils.debug(TAG, "OPPO推送获取别名失败, code=" + code);
        }
    }

    @Override
    public void onSetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            LogUtils.debug(TAG, "OPPO推送设置别名成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            LogUtils.debug(TAG, "OPPO推送设置别名失败, code=" + code);
        }
    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> list) {
        if (code == 0) {
            LogUtils.debug(TAG, "OPPO推送取消别名成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            LogUtils.debug(TAG, "OPPO推送取消别名失败, code=" + code);
        }
    }

    @Override
    public void onSetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            LogUtils.debug(TAG, "OPPO推送设置标签成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            LogUtils.debug(TAG, "OPPO推送设置标签失败, code=" + code);
        }
    }

    @Override
    public void onUnsetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            LogUtils.debug(TAG, "OPPO推送取消标签成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            LogUtils.debug(TAG, "OPPO推送取消标签失败, code=" + code);
        }
    }

    @Override
    public void onGetTags(int code, List<SubscribeResult> list) {
        if (code == 0) {
            LogUtils.debug(TAG, "OPPO推送获取标签成功, code=" + code + ",msg=" + Arrays.toString(list.toArray()));
        } else {
            LogUtils.debug(TAG, "OPPO推送获取标签失败, code=" + code);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        // Status is logged as normal only when both the call code and the status are 0; any other
        // pair goes to the error log.
        if (code == 0 && status == 0) {
            LogUtils.debug(TAG, "OPush状态正常, code=" + code + ",status=" + status);
        } else {
            LogUtils.debug(TAG, "OPush状态错误, code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        if (code == 0 && status == 0) {
            LogUtils.debug(TAG, "OPPO推送通知状态正常, code=" + code + ",status=" + status);
        } else {
            LogUtils.debug(TAG, "OPPO推送通知状态错误, code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onSetPushTime(int code, String s) {
        // Logs both values without checking the code.
        LogUtils.debug(TAG, "SetOPushTime, code=" + code + ",result:" + s);
    }
}
