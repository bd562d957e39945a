/*
 * Picks one of six push channels and tells the server to bind or unbind this device for a user.
 * The channel follows a fixed priority: Xiaomi, Huawei, Meizu, OPPO, vivo, then Getui as the
 * fallback. Each is chosen only when the build's area config allows it and the detected ROM
 * matches. The last and current channel names are cached in static fields backed by shared
 * preferences. unBindPush reads the last channel and lets that vendor's SDK unregister where
 * needed. It then gathers the SDK's registration ID into a form map and posts it with the user's
 * ticket to /push/unBind.htm. bindVivo does the same for vivo against /push/bind.htm.
 */
package com.selmelia.jalvilio.android.util.getuipush;

import android.content.Context;

import com.coloros.mcssdk.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.enums.PushModuleEnum;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.OSUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送相关功能类（个推、小米推送、华为推送、魅族推送、OPPO推送、vivo推送）
 */
public class GetuiPushUtil {
    private static final String TAG = "pushUtil";

    /**
     * Created lazily by getPreferenceModel. unBindPush ignores it and reads the Huawei token from
     * the PreferenceModel passed in.
     */
    private static PreferenceModel preferenceModel;

    /**推送类型**/
    /*** 个推 */
    public final static String GETUI = "getui";
    /*** 小米推送 */
    public final static String XIAOMI = "xiaomi";
    /*** 华为推送 */
    public final static String HUAWEI = "huawei";
    /*** 魅族推送 */
    public final static String MEIZU = "meizu";
    /*** OPPO推送 */
    public final static String OPPO = "oppo";
    /*** vivo推送 */
    public final static String VIVO = "vivo";

    /**
     * An empty string means the value has not been loaded yet; the getters treat it as a cache
     * miss.
     */
    private static String lastPushType = "";
    private static String curPushType = "";
    private static final String LAST_PUSH_TYPE_KEY = "last_push_type";
    private static final String CURR_PUSH_TYPE_KEY = "cur_push_type";

    public static void unBindPush(Context context, LoginedUser loginedUser, PreferenceModel preferenceModel) {
        BaseHttpTask loginTask = new BaseHttpTask(context, false);
        // The three Params go to execute in this order: ticket, endpoint URL, then the form
        // fields.
        Params param = new Params(loginedUser.getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/push/unBind.htm";
        Params params = new Params(url);
        Map<String, String> unBindMap = new HashMap<>();
        unBindMap.put("deviceType", "1");
        unBindMap.put("pversion", AreaPackageConfig.getAppGetuiPversion());
        unBindMap.put("userId", loginedUser.getUserId());
        String lastPushType = GetuiPushUtil.getLastPushType(context);
        LogUtils.debug(TAG, "上一次推送类型："+lastPushType);
        // Each vendor branch needs both the stored last type and current support for that vendor.
        // For example, a stored "xiaomi" on a device where isSupportXiaomi is now false falls
        // through to the Getui branch, so the Getui client ID is sent instead.
        if(XIAOMI.equals(lastPushType) && GetuiPushUtil.isSupportXiaomi()) {
            /*** 小米推送 */
            unBindMap.putAll(GetuiPushUtil.unBindMiui(context, loginedUser));
        } else if(HUAWEI.equals(lastPushType) && GetuiPushUtil.isSupportHuawei()) {
            /*** 华为推送 */
            unBindMap.putAll(GetuiPushUtil.unBindEmui(preferenceModel));
        } else if(MEIZU.equals(lastPushType) && GetuiPushUtil.isSupportMeizu()) {
            /**魅族推送*/
            unBindMap.putAll(GetuiPushUtil.unBindFlyme(context));
        } else if(OPPO.equals(lastPushType) && GetuiPushUtil.isSupportOppo(context)) {
            LogUtils.debug(TAG, "OPPO推送解绑");
            // If the OPPO unregister throws, the error is logged and the server unbind still goes
            // ahead.
            try {
                com.coloros.mcssdk.PushManager.getInstance().unRegister();
            }catch (Exception e){
                LogUtils.error("IllegalArgumentException", "OPPO推送解绑失败");
                e.printStackTrace();
            }

            /*** OPPO推送 */
            unBindMap.putAll(GetuiPushUtil.unBindOppo(context));
        } else if(VIVO.equals(lastPushType) && GetuiPushUtil.isSupportVivo(context)) {
            LogUtils.debug(TAG, "VIVO推送解绑");
            try {
                // turnOffPush reports back asynchronously, and its callback only logs: state 0 is
                // success, any other value is an error code. The server request below does not
                // wait for it.
                PushClient.getInstance(context.getApplicationContext()).turnOffPush(new IPushActionListener() {

                    @Override
                    public void onStateChanged(final int state) {
                        if (state != 0) {
                            LogUtils.debug(TAG, "VIVO关闭推送失败，错误码：" + state);
                        } else {
                            LogUtils.debug(TAG, "VIVO关闭推送成功");
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.error(TAG, "VIVO推送解绑失败");
                e.printStackTrace();
            }

            /*** vivo推送 */
            unBindMap.putAll(GetuiPushUtil.unBindVivo(context));
        } else {
            /*** 个推 */
            unBindMap.putAll(GetuiPushUtil.unBindGetui(context));
        }

        // The form holds deviceType, pversion and userId, plus the puserId, channelId and pushType
        // added by whichever branch ran.
        Params otherParam = new Params(unBindMap);
        loginTask.execute(param, params, otherParam);
    }

    /**
     * 小米推送和服务器解除绑定
     */
    private static Map<String, String> unBindMiui(Context context, LoginedUser loginedUser) {
        Map<String, String> unBindMap = new HashMap<>();
        // The same Xiaomi registration ID is sent as both puserId and channelId; the other vendor
        // helpers follow the same pattern.
        unBindMap.put("puserId", MiPushClient.getRegId(context.getApplicationContext()));
        unBindMap.put("channelId", MiPushClient.getRegId(context.getApplicationContext()));
        unBindMap.put("pushType", String.valueOf(PushModuleEnum.XIAOMI.getValue()));
        // Also removes the Xiaomi alias set to the user ID, with a null category.
        MiPushClient.unsetAlias(context.getApplicationContext(), loginedUser.getUserId(), null);
        return unBindMap;
    }

    private static Map<String, String> unBindEmui(PreferenceModel preferenceModel) {
        Map<String, String> unBindMap = new HashMap<>();
        // Reads the token stored under "huawei_token" and sends an empty string if none was saved.
        unBindMap.put("puserId", preferenceModel.getString("huawei_token",""));
        unBindMap.put("channelId", preferenceModel.getString("huawei_token",""));
        LogUtils.debug(TAG,"huaweiPushToken是:"+ preferenceModel.getString("huawei_token",""));
        unBindMap.put("pushType", String.valueOf(PushModuleEnum.HUAWEI.getValue()));
        return unBindMap;
    }

    /**
     * 魅族推送和服务器解除绑定
     */
    private static Map<String, String > unBindFlyme(Context context) {
        Map<String, String> unBindMap = new HashMap<>();
        unBindMap.put("puserId", com.meizu.cloud.pushsdk.PushManager.getPushId(context.getApplicationContext()));
        unBindMap.put("channelId", com.meizu.cloud.pushsdk.PushManager.getPushId(context.getApplicationContext()));
        unBindMap.put("pushType", String.valueOf(PushModuleEnum.MEIZU.getValue()));
        return unBindMap;
    }

    /**
     * oppo推送和服务器解除绑定
     */
    private static Map<String, String > unBindOppo(Context context) {
        Map<String, String> unBindMap = new HashMap<>();
        unBindMap.put("puserId", com.coloros.mcssdk.PushManager.getInstance().getRegisterID());
        unBindMap.put("channelId", com.coloros.mcssdk.PushManager.getInstance().getRegisterID());
        unBindMap.put("pushType", String.valueOf(PushModuleEnum.OPPO.getValue()));
        return unBindMap;
    }

    /**
     * vivo推送和服务器解除绑定
     */
    private static Map<String, String > unBindVivo(Context context) {
        Map<String, String> unBindMap = new HashMap<>();
        unBindMap.put("puserId", PushClient.getInstance(context.getApplicationContext()).getRegId());
        unBindMap.put("channelId", PushClient.getInstance(context.getApplicationContext()).getRegId());
        unBindMap.put("pushType", String.valueOf(PushModuleEnum.VIVO.getValue()));
        return unBindMap;
    }

    /**
     * 个推推送和服务器解除绑定
     */
    private static Map<String, String> unBindGetui(Context context) {
        Map<String, String> unBindMap = new HashMap<>();
        unBindMap.put("puserId", com.igexin.sdk.PushManager.getInstance().getClientid(context.getApplicationContext()));
        unBindMap.put("channelId", com.igexin.sdk.PushManager.getInstance().getClientid(context.getApplicationContext()));
        unBindMap.put("pushType", String.valueOf(PushModuleEnum.GETUI.getValue()));
        return unBindMap;
    }

    /**
     * Binds with vivo unconditionally, without checking isSupportVivo or the stored push type; the
     * caller must make that choice.
     */
    public static void bindVivo(Context context, LoginedUser loginedUser) {
        BaseHttpTask loginTask = new BaseHttpTask(context, false);
        Params param = new Params(loginedUser.getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/push/bind.htm";
        Params params = new Params(url);
        Map<String, String> bindMap = new HashMap<>();
        bindMap.put("deviceType", "1");
        bindMap.put("pversion", AreaPackageConfig.getAppGetuiPversion());
        bindMap.put("userId", loginedUser.getUserId());
        /*** vivo推送 */
        bindMap.put("puserId", PushClient.getInstance(context.getApplicationContext()).getRegId());
        bindMap.put("channelId", PushClient.getInstance(context.getApplicationContext()).getRegId());
        bindMap.put("pushType", String.valueOf(PushModuleEnum.VIVO.getValue()));

        Params otherParam = new Params(bindMap);
        loginTask.execute(param, params, otherParam);
    }

    /**
     * 判定是否为小米推送
     */
    public static boolean isSupportXiaomi() {
        // Each isSupport check needs both the area-config flag and a matching ROM type. The OPPO
        // and vivo checks also ask their SDK whether push is supported.
        return AreaPackageConfig.isSupportXiaomi() && AppConstants.getRomType() == OSUtils.ROM_TYPE.MIUI;
    }

    /**
     * 判定是否为华为推送
     */
    public static boolean isSupportHuawei() {
        return AreaPackageConfig.isSupportHuawei() && AppConstants.getRomType() == OSUtils.ROM_TYPE.EMUI;
    }

    /**
     * 判定是否为魅族推送
     */
    public static boolean isSupportMeizu() {
        return AreaPackageConfig.isSupportMeizu() && AppConstants.getRomType() == OSUtils.ROM_TYPE.FLYME;
    }

    /**
     * 判定是否为OPPO推送
     */
    public static boolean isSupportOppo(Context context) {
        return AreaPackageConfig.isSupportOppo() && AppConstants.getRomType() == OSUtils.ROM_TYPE.OPPO && com.coloros.mcssdk.PushManager.isSupportPush(context.getApplicationContext());
    }

    /**
     * 判定是否为vivo推送
     */
    public static boolean isSupportVivo(Context context) {
        return AreaPackageConfig.isSupportVivo() && AppConstants.getRomType() == OSUtils.ROM_TYPE.VIVO &&
                PushClient.getInstance(context.getApplicationContext()).isSupport();
    }

    /**
     * 获取默认的推送方式
     */
    public static String getDefaultPushType(Context context) {
        // The first match wins. For example, an EMUI device whose area config disables Huawei
        // fails the Huawei check, matches none of the later ROM checks and ends with "getui".
        String defaultPushType = GETUI;
        if(GetuiPushUtil.isSupportXiaomi()) {
            defaultPushType = GetuiPushUtil.XIAOMI;
        } else if(GetuiPushUtil.isSupportHuawei()) {
            defaultPushType = GetuiPushUtil.HUAWEI;
        } else if(GetuiPushUtil.isSupportMeizu()) {
            defaultPushType = GetuiPushUtil.MEIZU;
        } else if(GetuiPushUtil.isSupportOppo(context)) {
            defaultPushType = GetuiPushUtil.OPPO;
        } else if(GetuiPushUtil.isSupportVivo(context)) {
            defaultPushType = GetuiPushUtil.VIVO;
        }
        return defaultPushType;
    }

    public static String getLastPushType(Context context) {
        if(!Validators.isEmpty(lastPushType)) {
            return lastPushType;
        }
        // On first call, reads the stored value, defaulting to getDefaultPushType, and then keeps
        // it in memory. A stored empty string leaves the cache empty, so the next call reads
        // preferences again.
        lastPushType = getPreferenceModel().getString(LAST_PUSH_TYPE_KEY, getDefaultPushType(context));
        return lastPushType;
    }

    /**
     * Updates the memory copy and the stored preference together, so later getters and fresh
     * processes agree.
     */
    public static void setLastPushType(String lastPushType) {
        GetuiPushUtil.lastPushType = lastPushType;
        getPreferenceModel().putString(LAST_PUSH_TYPE_KEY, lastPushType);
    }

    public static String getCurPushType(Context context) {
        if(!Validators.isEmpty(curPushType)) {
            return curPushType;
        }
        // Same load-once pattern as getLastPushType, but kept under its own preference key.
        curPushType = getPreferenceModel().getString(CURR_PUSH_TYPE_KEY, getDefaultPushType(context));
        return curPushType;
    }

    public static void setCurPushType(String curPushType) {
        GetuiPushUtil.curPushType = curPushType;
        getPreferenceModel().putString(CURR_PUSH_TYPE_KEY, curPushType);
    }

    private static PreferenceModel getPreferenceModel() {
        if(preferenceModel != null) {
            return preferenceModel;
        }
        // Built on first use from the application object rather than from any caller's context.
        preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
        return preferenceModel;
    }
}
