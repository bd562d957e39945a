/*
 * Holds process-wide static switches for development mode and for each log level, and keeps the
 * last logged-in user as JSON in system preferences. setProperties changes dev mode together with
 * the debug and info switches, while the warn and error switches keep their starting value.
 * getLastLoginedUserInfo and setLastLoginUserInfo use the same preference key, so a user written
 * by one is what the other reads back.
 */
package com.velvotro.landing.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

/**
 * 配置属性
 */
public abstract class ApplicationConfigHelper {
    private static final String TAG = "ApplicationConfigHelper";

    /**
     * Starts true, so debug and info output stays on until setProperties(false) is called.
     */
    private static boolean devMode = true;
    /**
     * 日志输出开关，调试打开，发行关闭
     */
    private static boolean allowD = true;
    /**
     * Warn and error switches are set only here; setProperties never changes them, so they stay
     * true in both modes.
     */
    private static boolean allowE = true;
    private static boolean allowI = true;
    private static boolean allowW = true;

    public static boolean isDevMode() {
        return devMode;
    }

    public static boolean isAllowD() {
        return allowD;
    }

    public static boolean isAllowI() {
        return allowI;
    }

    public static boolean isAllowW() {
        return allowW;
    }

    public static boolean isAllowE() {
        return allowE;
    }

    /**
     * Sets devMode, allowD and allowI to the same value. For example, setProperties(false) gives
     * devMode=false, allowD=false, allowI=false, while allowW and allowE stay true. The log line
     * runs after the change, so it reports the new state.
     */
    public static void setProperties(boolean devMode) {
        if (devMode) {
            ApplicationConfigHelper.devMode = true;
            allowD = true;
            allowI = true;
        } else {
            ApplicationConfigHelper.devMode = false;
            allowD = false;
            allowI = false;
        }

        LogUtils.debug(TAG, "devMode：" + ApplicationConfigHelper.devMode + "，allowD：" + allowD + "，allowI：" + allowI + "，allowW：" + allowW
                + "，allowE：" + allowE);
    }

    /**
     * 获取最后登录用户信息
     *
     * @return LoginedUser
     */
    public static LoginedUser getLastLoginedUserInfo() {
        PreferenceModel pm = PreferenceModel.instance(AppApplication.getContext());
        // When nothing has been saved yet, the default "{}" makes fastjson return an empty
        // LoginedUser rather than null.
        String json = (String) pm.getSystemProperties("jalvilio.last.login.user.info", "{}", Types.STRING);
        LogUtils.debug("preferenceModel", "getLastLoginedUserInfo：" + json);
        return JSON.parseObject(json, LoginedUser.class);
    }

    /**
     * 设置最后登录用户信息
     *
     * @param loginedUser
     */
    public static void setLastLoginUserInfo(LoginedUser loginedUser) {
        PreferenceModel pm = PreferenceModel.instance(AppApplication.getContext());
        // DisableCircularReferenceDetect writes repeated objects out in full instead of "$ref"
        // placeholders, so the stored string is plain JSON that parseObject above can read back.
        String json = JSON.toJSONString(loginedUser, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});
        pm.saveSystemProperties("jalvilio.last.login.user.info", json, Types.STRING);
        LogUtils.debug("preferenceModel", "setLastLoginUserInfo：" + json);
    }

}
