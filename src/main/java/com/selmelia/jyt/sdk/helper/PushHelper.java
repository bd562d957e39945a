/*
 * Manages device push registration for the SDK. registerPush chooses one pusher from the ROM type
 * on its first call, keeps it in sPusher, and then runs setActivity, setCurJytId, create, init and
 * bind on it. bindPush and unBindPush register or remove this device's push token with the server.
 * Both fall back to JytUserHelper.curJytId when no user id is given and build the request fields
 * from the environment config and stored device id. The deal methods pass bind, unbind and token
 * results to CallbackHelper.sPushCallback, posting them through one shared Handler on the main
 * looper.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.heytap.msp.push.HeytapPushManager;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.enums.PushTypeEnum;
import com.selmelia.jyt.sdk.getui.GetuiPusher;
import com.selmelia.jyt.sdk.huaweipush.HuaWeiPusher;
import com.selmelia.jyt.sdk.meizu.MeizuPusher;
import com.selmelia.jyt.sdk.oppo.OppoPusher;
import com.selmelia.jyt.sdk.vivo.VivoPusher;
import com.selmelia.jyt.sdk.xiaomi.XiaoMiPusher;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.DeviceUtil;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.OSUtils;

import java.util.HashMap;
import java.util.Map;

public class PushHelper {

    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * Created once and then reused, so the pusher chosen on the first registerPush call stays for
     * the rest of the process.
     */
    public static AbstractPusher sPusher;
    private static Handler       handler;

    static {
        // Bound to the main looper, so callbacks posted from any thread run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Package-private, so only classes in this package can start registration. A null or finishing
     * activity skips everything, including creating sPusher.
     */
    static void registerPush(Application application, Activity activity, String jytId) {
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        LogUtils.debug(TAG, "当前系统：" + AppConstants.getRomType().getName());

        // The checks run in order and the first match wins; the final else is the default when no
        // ROM-specific pusher applies.
        if (sPusher == null) {// 只在首次注册时创建
            if (isSupportHuawei()) {
                sPusher = new HuaWeiPusher(application, activity);
            } else if (isSupportXiaomi()) {
                sPusher = new XiaoMiPusher(application, activity);
            } else if (isSupportMeizu()) {
                sPusher = new MeizuPusher(application, activity);
            } else if (isSupportOppo(activity)) {
                sPusher = new OppoPusher(application, activity);
            } else if (isSupportVivo(activity)) {
                sPusher = new VivoPusher(application, activity);
            } else {
                sPusher = new GetuiPusher(application, activity);// 默认使用个推
            }

        }
        // Runs on every call, for a new or a reused pusher. The activity and user id are set
        // before create, init and bind run on the same object.
        sPusher.setActivity(activity).setCurJytId(jytId).create().init().bind();
    }

    /**
     * <pre>
     * 和推送服务绑定，用于推送信息
     * </pre>
     *
     * @param context
     * @param uniqueId 用户教育通帐号id
     * @param token    每次获取的token
     * @param pushType 当前手机的推送消息类型，见{@link com.selmelia.jyt.sdk.enums.PushTypeEnum }
     * @param callback 请求接口函数回调
     */
    public static void bindPush(final Context context, String uniqueId, String token, final int pushType,
                                final CommonCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        // An empty uniqueId falls back to the current user id; binding fails only if both are
        // empty.
        if (Validators.isEmpty(uniqueId)) {
            uniqueId = JytUserHelper.curJytId;
        }

        // Every early failure below logs at debug level and reports through onFailed, and no
        // request is sent.
        if (Validators.isEmpty(uniqueId)) {
            LogUtils.debug(TAG, "bindPush绑定失败，用户教育通id为空");

            if (callback != null) {
                callback.onFailed(new Results(false, "bindPush绑定失败，uniqueId为空"));
            }
            return;
        }

        if (Validators.isEmpty(token)) {
            LogUtils.debug(TAG, "bindPush绑定失败，token为空");

            if (callback != null) {
                callback.onFailed(new Results(false, "bindPush绑定失败，token为空"));
            }
            return;
        }

        // The push version comes from the environment config; without it the server call is never
        // made.
        final String finalPVersion = JytEnvConfigs.getInstance().getPushVersion();

        if (Validators.isEmpty(finalPVersion)) {
            LogUtils.debug(TAG, "bindPush绑定失败，pVersion为空");

            if (callback != null) {
                callback.onFailed(new Results(false, "bindPush绑定失败，pVersion为空"));
            }
            return;
        }

        // No progress dialog is shown for binding.
        BaseHttpTask task = new BaseHttpTask(context, false, 1);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results r) {// 数据请求成功后，页面操作及处理
                LogUtils.debug(TAG, "bindPush绑定成功!");

                if (callback != null) {
                    callback.onSuccess(r);
                }
            }

        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results r) {// 数据请求失败后，页面操作及处理
                LogUtils.debug(TAG, "bindPush绑定失败!");

                if (callback != null) {
                    callback.onFailed(r);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject resultObj) throws JSONException {// 解析网络数据json

                // The bind response carries nothing to parse, so no data is extracted.
                return null;
            }
        });

        // Uses the getOpen base URL, not getOpenApi as the user lookups do.
        String httpHost = JytEnvConfigs.getInstance().getOpen() + "/push/bind.htm";// 请求的url
        Params para = new Params(httpHost);
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("deviceType", AppConstants.deviceType);

        // The same token fills both puserId and channelId.
        params.put("puserId", token);
        params.put("channelId", token);
        params.put("pversion", finalPVersion);
        // pushType is sent as text; for example, 3 becomes "3".
        params.put("pushType", String.valueOf(pushType));
        params.put("userId", uniqueId);

        // The device id is read from preferences under sp.device.id, with DeviceUtil.readDeviceID
        // as the default argument. deviceId is sent only when the result is non-empty.
        String deviceId = PreferenceModel.instance(context.getApplicationContext()).getString("sp.device.id",
                DeviceUtil.readDeviceID(context.getApplicationContext()));
        if (!Validators.isEmpty(deviceId)) {
            params.put("deviceId", deviceId);
        }
        task.execute(para, new Params(params));
    }

    /**
     * 绑定推送服务回调结果
     *
     * @param success
     * @param info
     */
    public static void dealBind(final boolean success, final String info) {
        // Nothing is posted when no push callback is set, but a non-empty info is still logged.
        if (CallbackHelper.sPushCallback != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Runs later on the main thread and reads the static field again at that
                    // point.
                    CallbackHelper.sPushCallback.bind(success, info);
                }

            });
        }

        if (!Validators.isEmpty(info)) {
            LogUtils.debug(TAG, info);
        }
    }

    /**
     * 解绑推送服务回调结果
     *
     * @param success
     * @param info
     */
    public static void dealUnbind(final boolean success, final String info) {
        if (CallbackHelper.sPushCallback != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CallbackHelper.sPushCallback.unbind(success, info);
                }

            });
        }

        if (!Validators.isEmpty(info)) {
            LogUtils.debug(TAG, info);
        }
    }

    /**
     * 获取推送token的结果回调
     *
     * @param success
     * @param pushType
     * @param token
     * @param errorMsg
     */
    public static void dealToken(final boolean success, final int pushType, final String token, final String errorMsg) {
        // Unlike dealBind and dealUnbind, this returns before logging when no callback is set, so
        // the token is not logged then.
        if (CallbackHelper.sPushCallback == null) {
            return;
        }

        LogUtils.debug(TAG, "token获取" + (success ? "成功" : "失败") + "，pushType：" + pushType + "，token：" + token + "，errorMsg：" + errorMsg);

        handler.post(new Runnable() {

            @Override
            public void run() {
                // The order of arguments differs from this method's: token comes before pushType.
                CallbackHelper.sPushCallback.getPushToken(success, token, pushType, errorMsg);
            }

        });
    }

    /**
     * 解绑手机当前用户的推送信息
     *
     * @param context
     * @param uniqueId 用户教育通帐号id
     * @param unbind   是否需要解绑推送服务(true 解绑，false 不需要解绑；比如用户退出2个以上的不同登录用户，只需要解绑最后一个用户就好)
     * @param callback 请求接口函数回调
     */
    public static void unBindPush(Context context, String uniqueId, final boolean unbind, final CommonCallback callback) {
        // Falls back to curJytId the same way bindPush does.
        if (Validators.isEmpty(uniqueId)) {
            uniqueId = JytUserHelper.curJytId;
        }

        if (Validators.isEmpty(uniqueId)) {
            LogUtils.debug(TAG, "unBindPush解绑失败，用户教育通id为空");

            // With no user to remove on the server, the local pusher is still unbound when unbind
            // is true. The callback then gets a success Results that carries this message.
            unbindOtherService(unbind);

            // When unbind is false the callback is never called, on this path or on the server
            // paths below.
            if (unbind) {
                if (callback != null) {
                    callback.onSuccess(new Results(true, "unBindPush解绑失败，用户教育通id为空"));
                }
            }
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, false, 1);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results r) {// 数据请求成功后，页面操作及处理
                LogUtils.debug(TAG, "解绑成功");

                // The local pusher is unbound only after the server confirms; on failure it stays
                // bound.
                unbindOtherService(unbind);
                if (unbind) {
                    if (callback != null) {
                        callback.onSuccess(r);
                    }
                }
            }

        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results r) {// 数据请求失败后，页面操作及处理
                LogUtils.debug(TAG, "解绑失败");

                if (unbind) {
                    if (callback != null) {
                        callback.onFailed(r);
                    }
                }
            }
        });

        String httpHost = JytEnvConfigs.getInstance().getOpen() + "/push/unBind.htm";// 请求的url
        Params para = new Params(httpHost);
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("deviceType", AppConstants.deviceType);
        // Unlike bindPush, an empty push version is not checked here and is sent as it is.
        params.put("pversion", JytEnvConfigs.getInstance().getPushVersion());
        params.put("userId", uniqueId);

        String deviceId = PreferenceModel.instance(context.getApplicationContext()).getString("sp.device.id",
                DeviceUtil.readDeviceID(context.getApplicationContext()));
        if (!Validators.isEmpty(deviceId)) {
            params.put("deviceId", deviceId);
        }

        // 推送
        if (isSupportXiaomi()) {
            params.putAll(unBindMiui(context));// 小米
        } else if (isSupportHuawei()) {
            params.putAll(unBindEmui(context));// 华为
        } else if (isSupportMeizu()) {
            params.putAll(unBindFlyme(context));// 魅族
        } else if (isSupportOppo(context)) {
            params.putAll(unBindOppo());// oppo
        } else if (isSupportVivo(context)) {
            params.putAll(unBindVivo(context));// vivo
        } else {
            params.putAll(unBindGetui(context));
        }

        task.execute(para, new Params(params));
    }

    /**
     * Uses AbstractPusher.get() rather than sPusher; when that returns null, nothing is unbound.
     */
    private static void unbindOtherService(boolean unbind) {
        if (unbind) {
            LogUtils.debug(TAG, "需要解绑第三方推送服务");
            // 根据推送方解绑
            AbstractPusher curPusher = AbstractPusher.get();
            if (curPusher != null) {
                curPusher.unbind();
            }
        } else {
            LogUtils.debug(TAG, "无需解绑第三方推送服务");
        }
    }

    /**
     * 小米
     *
     * @param context
     * @return
     */
    private static Map<String, String> unBindMiui(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        // The token is read from SocketHelper.pushToken at call time, not passed in; the same
        // holds for each helper below.
        params.put("puserId", SocketHelper.pushToken);
        params.put("channelId", SocketHelper.pushToken);
        params.put("pushType", String.valueOf(PushTypeEnum.XIAOMI.getValue()));

        return params;
    }

    /**
     * 华为
     *
     * @param context
     * @return
     */
    private static Map<String, String> unBindEmui(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("puserId", SocketHelper.pushToken);
        params.put("channelId", SocketHelper.pushToken);

        LogUtils.debug(TAG, "huaweiPushToken是:" + SocketHelper.pushToken);

        params.put("pushType", String.valueOf(PushTypeEnum.HUAWEI.getValue()));

        return params;
    }

    /**
     * 魅族
     *
     * @param context
     * @return
     */
    private static Map<String, String> unBindFlyme(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("puserId", SocketHelper.pushToken);
        params.put("channelId", SocketHelper.pushToken);
        params.put("pushType", String.valueOf(PushTypeEnum.MEIZU.getValue()));

        return params;
    }

    /**
     * oppo
     *
     * @return
     */
    private static Map<String, String> unBindOppo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("puserId", SocketHelper.pushToken);
        params.put("channelId", SocketHelper.pushToken);
        params.put("pushType", String.valueOf(PushTypeEnum.OPPO.getValue()));

        return params;
    }

    /**
     * vivo
     *
     * @param context
     * @return
     */
    private static Map<String, String> unBindVivo(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("puserId", SocketHelper.pushToken);
        params.put("channelId", SocketHelper.pushToken);
        params.put("pushType", String.valueOf(PushTypeEnum.VIVO.getValue()));

        return params;
    }

    /**
     * 个推
     *
     * @param context
     * @return
     */
    private static Map<String, String> unBindGetui(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("puserId", SocketHelper.pushToken);
        params.put("channelId", SocketHelper.pushToken);
        params.put("pushType", String.valueOf(PushTypeEnum.GETUI.getValue()));

        return params;
    }

    public static boolean isSupportXiaomi() {
        // True only when the ROM type reported by AppConstants.getRomType equals MIUI.
        return AppConstants.getRomType() == OSUtils.ROM_TYPE.MIUI;
    }

    public static boolean isSupportHuawei() {
        return AppConstants.getRomType() == OSUtils.ROM_TYPE.EMUI;
    }

    /**
     * Needs both the matching ROM type and HeytapPushManager reporting push support for the
     * application context.
     */
    public static boolean isSupportOppo(Context context) {
        return AppConstants.getRomType() == OSUtils.ROM_TYPE.OPPO
                && HeytapPushManager.isSupportPush(context.getApplicationContext());
    }

    public static boolean isSupportMeizu() {
        return false;
    }

    public static boolean isSupportVivo(Context context) {
        return false;
    }
}
