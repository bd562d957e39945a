/*
 * Receives Xiaomi MiPush callbacks and routes them into the push layer. Pass-through messages and
 * notification clicks go to XiaoMiPusher.handleMessage. Arrived notifications and alias or
 * register command results are only logged. onReceiveRegisterResult reports registration to the
 * registered AbstractPusher's handleRegister with the XIAOMI push type. When the SDK asks for
 * permissions on Android 6.0 or later, PermissionActivity is started, and a grant there re-runs
 * XiaoMiPusher.create().
 */
package com.selmelia.jyt.sdk.xiaomi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "XiaoMiPushReceiver";

    /**
     * 透传消息回调函数
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtils.debug(TAG, "透传消息onReceivePassThroughMessage is called：" + message.toString());
        XiaoMiPusher.handleMessage(context, message);
    }

    /**
     * 当用户点击通知栏消息时触发
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.debug(TAG, "onNotificationMessageClicked is called： " + message.toString());
        XiaoMiPusher.handleMessage(context, message);
    }

    /**
     * 通知消息到达时回调，只打日志
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.debug(TAG, "onNotificationMessageArrived is called：" + message.toString());
    }

    /**
     * 注册、设置别名、取消设置别名回调
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.debug(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument holds the regId for register or the alias for set-alias. It
        // is null when the list is null or empty.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success. Commands other than the three checked here fall
            // through without a log line.
            if (message.getResultCode() == 0L) {
                LogUtils.debug(TAG, "小米注册成功RegId：" + cmdArg);
            } else {
                LogUtils.debug(TAG, "小米注册失败");
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                LogUtils.debug(TAG, "小米设置别名成功Alias: " + cmdArg);
            } else {
                LogUtils.debug(TAG, "小米设置别名失败");
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                LogUtils.debug(TAG, "小米注销别名成功");
            } else {
                LogUtils.debug(TAG, "小米注销别名失败");
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.debug(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Non-register commands are logged and ignored, so only registration outcomes reach
        // handleRegister.
        if (!"register".equals(command)) {
            LogUtils.debug(TAG, "command:" + command);
            return;
        }

        AbstractPusher abstractPusher = AbstractPusher.get();
        if (abstractPusher == null) {
            return;
        }
        if (message.getResultCode() != 0L) {
            LogUtils.info(TAG, "检查小米消息推送失败，返回内容：" + message.toString());
            // On failure, the whole command message text becomes the error message and the id is
            // left empty.
            abstractPusher.handleRegister(false, message.toString(), "", PushTypeEnum.XIAOMI.getValue());
        } else {
            LogUtils.debug(TAG, "小米注册成功RegId：" + cmdArg);
            // cmdArg can still be null here if the SDK supplied no arguments.
            abstractPusher.handleRegister(true, "", cmdArg, PushTypeEnum.XIAOMI.getValue());
        }
    }

    @Override
    public void onRequirePermissions(Context context, final String[] permissions) {
        super.onRequirePermissions(context, permissions);

        LogUtils.debug(TAG, "onRequirePermissions is called. need permission" + arrayToString(permissions));

        // if sdk >= 6.0, launch PermissionActivity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // Runtime permissions apply only when both the device and the app's target SDK are at
            // API 23 or higher. The array travels as the "permissions" extra that
            // PermissionActivity reads.
            Intent intent = new Intent();
            intent.putExtra("permissions", permissions);
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            // NEW_TASK is required because a receiver's context is not an activity.
            // EXCLUDE_FROM_RECENTS keeps the permission screen out of the recent tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Joins the entries with spaces, including a leading and a trailing one: {"a", "b"} gives " a
     * b ".
     */
    public String arrayToString(String[] arr) {
        StringBuilder sb = new StringBuilder(" ");
        for (String s : arr) {
            sb.append(s).append(" ");
        }
        return sb.toString();
    }
}
