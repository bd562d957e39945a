/*
 * Per-build feature switches and branding values, keyed on an area type read from the areaType
 * string resource. That string is resolved once to a cached AreaTypeEnum, and most methods switch
 * on it to pick a flag, name or code. The drawable lookups instead build resource names from the
 * raw area type string. Domains and the selected region come from PreferenceModel, so the
 * legal-page URLs and the conference domain depend on values stored at runtime as well as on the
 * enum.
 */
package com.velvotro.landing.utils;

import android.content.Context;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.enums.AreaTypeEnum;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 区域打包配置，包含区域定制属性
 */
public class AreaPackageConfig {

    private final static String TAG = AreaPackageConfig.class.getSimpleName();

    /**
     * Lazily filled cache of the resolved area type; once set it stays for the life of the
     * process, since the resource it comes from cannot change at runtime.
     */
    private static AreaTypeEnum currentEnum = null;

    /**
     * Resolves the enum on first call through AreaTypeEnum.getAreaType and returns the cached
     * value afterwards, so every switch below sees the same area type.
     */
    public static AreaTypeEnum getCurrentEnum() {
        if (null == currentEnum) {
            currentEnum = AreaTypeEnum.getAreaType(getAreaType());
        }
        return currentEnum;
    }

    /**
     * Reads the areaType string resource through the application context, so it works before any
     * Activity exists and gives one value per build.
     */
    public static String getAreaType() {
        return AppApplication.getContext().getResources().getString(R.string.areaType);
    }

    /**
     * 获取默认地区
     */
    public static String getDefaultRegion() {
        String region = "";
        // Every branch, including default, yields the same region code, so the result does not
        // depend on the area type; it also serves as the fallback region in
        // getConferenceDefaultDomain.
        switch (getCurrentEnum()) {
            case LANDING:
                region = "000000";
                break;
            case XIZANG:
                region = "000000";
                break;
            case TONGLIANG:
                region = "000000";
                break;
            default:
                region = "000000";
                break;
        }
        return region;
    }

    /**
     * 允许登录方式
     *
     * @return 0 或 2
     */
    public static int getAllowLoginMode() {
        int loginMode = 0;
        // XIZANG and TONGLIANG give 2; LANDING, XIN_JIANG_OA, WPTALK and any other area type keep
        // the initial 0.
        switch (getCurrentEnum()) {
            case LANDING:// 0
            case XIN_JIANG_OA:// 0
            case WPTALK:// 0
                loginMode = 0;
                break;
            case XIZANG:
            case TONGLIANG:
                loginMode = 2;
                break;
        }

        return loginMode;
    }

    /**
     * 从启动页进行用户登录
     */
    public static boolean isLandingLogin() {
        boolean loginNeed = false;
        // The four listed area types return false; any other, such as LANDING, returns true, and
        // canModifyPersonInfo follows the same result.
        switch (getCurrentEnum()) {
            case WPTALK:
            case XIZANG:
            case TONGLIANG:
            case XIN_JIANG_OA:
                loginNeed = false;
                break;
            default:
                loginNeed = true;
                break;
        }

        return loginNeed;
    }

    /**
     * 共享网盘开关
     */
    public static boolean showNetDisk() {
        boolean isShow = false;
        // Shared disk, strong reminder, meeting and VoIP switches below all follow this pattern:
        // true only for WPTALK, false for every other area type.
        switch (getCurrentEnum()) {
            case WPTALK:// 共享网盘
                isShow = true;
                break;
            default:
                break;
        }
        return isShow;
    }

    /**
     * 是否需要强提醒
     */
    public static boolean needStrongReminder() {
        boolean isNeed = false;
        switch (getCurrentEnum()) {
            case WPTALK:
                isNeed = true;
                break;
            default:
                break;
        }
        return isNeed;
    }

    /**
     * 是否需要会议
     */
    public static boolean enableMeet() {
        boolean isNeed = false;
        switch (getCurrentEnum()) {
            case WPTALK:
                isNeed = true;
                break;
            default:
                break;
        }
        return isNeed;
    }

    /**
     * 是否需要网络通讯
     */
    public static boolean enableVoip() {
        boolean isNeed = false;
        switch (getCurrentEnum()) {
            case WPTALK:
                isNeed = true;
                break;
            default:
                break;
        }
        return isNeed;
    }

    /**
     * 获取WebView的UserAgent
     */
    public static String webViewUserAgent() {
        String userAgent = "";
        switch (getCurrentEnum()) {
            case WPTALK:
                userAgent = "_landing";
                break;
            default:
                userAgent = "_landing";
                break;
        }
        // Every branch sets "_landing", so after this append the result is "_landing_landing" for
        // any area type.
        userAgent += "_landing";
        return userAgent;
    }

    /**
     * 获取获取app icon
     *
     * @param context 上下文对象
     */
    public static int getLogo(Context context) {
        // getIdentifier looks up a drawable named "icon_" plus the area type and returns 0 when no
        // such drawable is packaged, so callers must handle 0.
        return context.getResources().getIdentifier("icon_" + getAreaType(), "drawable", context.getPackageName());
    }

    /**
     * 获取域名
     */
    public static String getStaticDomain() {
        // Read from the PreferenceModel system properties with "" as default, so an unset domain
        // makes the protocol URL just "/protocol/index.html".
        String tuistatic_domain = (String) PreferenceModel.instance(AppApplication.getContext()).getSystemProperties("static_domain", "", Types.STRING);
        return tuistatic_domain;
    }

    /**
     * 获取视频会议域名
     */
    public static String getConferenceDomain() {
        // A stored "conference_domain" preference wins; only an empty value falls back to the
        // region-based default.
        String conferenceDomain = PreferenceModel.instance(AppApplication.getContext()).getString("conference_domain", "");
        if (Validators.isEmpty(conferenceDomain)) {
            conferenceDomain = getConferenceDefaultDomain();
        }
        LogUtils.debug(TAG, "会议域名：" + conferenceDomain);
        return conferenceDomain;
    }

    // 默认视频会议域名
    public static String getConferenceDefaultDomain() {
        try {
            // The region defaults to getDefaultRegion when no "landing.selectedRegion" property is
            // stored; an empty stored region returns "" at once.
            String landingRegion = (String) PreferenceModel.instance(AppApplication.getContext()).getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);
            if (Validators.isEmpty(landingRegion)) {
                return "";
            }
            String domain = "";
            // A region matching none of the cases leaves domain as "", so callers such as
            // BaseActivityUtils.addAction skip the meeting check for it.
            switch (landingRegion) {
                case "000000":
                    domain = "https://meet.example/";
                    break;
                case "test":
                    domain =  "https://192.168.20.125:8443/";
                    break;
                case "develop":
                    domain = "https://meet.example/";
                    break;
            }
            return domain;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 用户协议URL
     */
    public static String getProtocolUrl() {
        String url = "";
        switch (getCurrentEnum()) {
            default:
                // With no case labels only default runs, so every area type gets the same path
                // under the static domain.
                url = getStaticDomain() + "/protocol/index.html";
                break;
        }
        return url;
    }

    /**
     * 隐私协议URL
     */
    public static String getSecretUrl() {
        String url = "";
        switch (getCurrentEnum()) {
            default:
                url = getStaticDomain() + "/privacy/index.html";
                break;
        }
        return url;
    }

    /**
     * 版权信息
     */
    public static String getCopyRight() {
        // The current year is formatted as four digits; an empty result falls back to "" so the
        // comparison below cannot hit null.
        String currentYear = DateUtils.date2String(new Date(), "yyyy");
        if (Validators.isEmpty(currentYear)) {
            currentYear = "";
        }
        // 开发年份
        String appStartYear = getCurrentEnum().getAppStartYear();
        // A missing start year is treated as the current year, which collapses the range to a
        // single year.
        if (Validators.isEmpty(appStartYear)) {
            appStartYear = currentYear;
        }
        String gettime;
        // Equal years give one year, such as "Y"; different years give a range "S-Y", where S is
        // the start year and Y the current year.
        if (appStartYear.equals(currentYear)) {
            gettime = appStartYear;
        } else {
            gettime = appStartYear + "-" + currentYear;
        }
        String copyright = "";
        // The four listed area types share one holder text; any other area type uses the default
        // holder text.
        switch (getCurrentEnum()) {
            case XIZANG:
            case TONGLIANG:
            case XIN_JIANG_OA:
            case WPTALK:
                copyright = "Copyright©" + " " + gettime + " " + "Example Corp.All Rights Reserved.";
                break;
            default:
                copyright = "Copyright©" + " " + gettime + " " + "Sample Software Inc.";
                break;
        }

        return copyright;
    }

    /**
     * 获取客服电话
     */
    public static String getCallPhone() {
        String phone = "";
        switch (getCurrentEnum()) {
            default:
                phone = "400-000-0000";
                break;
        }
        return phone;
    }

    /**
     * 系统名称
     */
    public static String getAppShortName() {
        String appName = "";
        switch (getCurrentEnum()) {
            default:
                // The name comes from the enum's nameValue, so changing a display name means
                // editing AreaTypeEnum, not this switch.
                appName = getCurrentEnum().getNameValue();
                break;
        }
        return appName;
    }

    /**
     * 是否可修改个人信息
     */
    public static boolean canModifyPersonInfo() {
        // 目前是根据是不是需要登录页里的登录按钮登录为依据
        return isLandingLogin();
    }

    /**
     * 获取个推版本
     */
    public static String getAppGetuiPversion() {
        String getuiPversion = "";
        // Each listed area type maps to its own version tag; any other area type falls back to
        // "landing".
        switch (getCurrentEnum()) {
            case XIZANG:// 西藏
                getuiPversion = "xizang";
                break;
            case TONGLIANG:// 铜梁
                getuiPversion = "tongliang";
                break;
            case XIN_JIANG_OA:// xin_jiang_oa
                getuiPversion = "xjoa";
                break;
            case WPTALK:// wptalk
                getuiPversion = "wptalk";
                break;
            default:
                getuiPversion = "landing";
                break;
        }
        return getuiPversion;
    }

    /**
     * 是否允许选图上传
     */
    public static boolean uploadEnable() {
        boolean enable = false;
        // XIN_JIANG_OA and any area type not listed get false.
        switch (getCurrentEnum()) {
            case XIZANG:// 西藏
            case TONGLIANG:// 铜梁
            case WPTALK:
            case LANDING:
                enable = true;
                break;
            default:
                enable = false;
                break;
        }
        return enable;
    }


    public static int getMainBackground(Context context) {
        // Same naming scheme as getLogo with the "welcome_" prefix; a missing drawable yields
        // resource id 0.
        return context.getResources().getIdentifier("welcome_" + getAreaType(), "drawable", context.getPackageName());
    }

    public static int getLoginBackground(Context context) {
        // Uses the "bg_login_" prefix; a missing drawable yields resource id 0.
        return context.getResources().getIdentifier("bg_login_" + getAreaType(), "drawable", context.getPackageName());
    }

    /**
     * 获取关于logo
     */
    public static int getAboutLogo(Context context) {
        // Uses the "about_" prefix; a missing drawable yields resource id 0.
        return context.getResources().getIdentifier("about_" + getAreaType(), "drawable", context.getPackageName());
    }

    public static String getWxMerchantId(Context context) {
        return context.getResources().getString(R.string.wxMerchantId);
    }

    public static String getQQAppId(Context context) {
        return context.getResources().getString(R.string.qqId);
    }

    /**
     * 启屏页面加载
     */
    public static Map<String, String> getTextUrlMap() {
        // Maps the two book-title-marked link texts shown on the splash page to their URLs; a
        // HashMap keeps no order, so callers must look entries up by key.
        Map<String, String> map = new HashMap<>();
        String protocolUrl = AreaPackageConfig.getProtocolUrl();
        String secretUrl = AreaPackageConfig.getSecretUrl();
        map.put("《用户服务协议》", protocolUrl);
        map.put("《隐私政策》", secretUrl);
        return map;
    }

    /**
     * 获取地图类型
     */
    public static int getMapType() {
        // XIN_JIANG_OA gets 1 and every other area type gets 6.
        int mapType = 6;
        switch (getCurrentEnum()) {
            case XIN_JIANG_OA:
                mapType = 1;
                break;
            default:
                mapType = 6;
                break;
        }
        return mapType;
    }

    /**
     * 获取地图类型名称
     */
    public static String getMapCode() {
        String mapCode = "wptalk";
        // The WPTALK case falls through to default, so the code is "wptalk" for every area type.
        switch (getCurrentEnum()) {
            case WPTALK:
            default:
                mapCode = "wptalk";
                break;
        }
        return mapCode;
    }


    /**
     * 是否显示开会按钮
     *
     * @return true 显示 false 不显示
     */
    public static boolean showMeet() {

        // Always false whatever the area type, unlike enableMeet, which depends on WPTALK.
        return false;
    }
}
