/*
 * Maps the build's area type to per-area feature switches, display strings, URLs, drawable ids and
 * layouts. The area type is read from the areaType string resource and resolved once into an
 * AreaTypeEnum. Many methods switch on getCurrentEnum(), which caches that enum in a static field
 * on first use, so their answers stay fixed for the life of the process. Some switches match named
 * constants and others match ordinal(), so the ordinal-based ones depend on the declaration order
 * of AreaTypeEnum. User-specific checks combine the area with the logged-in user: hasModule scans
 * the module list built for that user, and isHideFunction restricts a group of social features for
 * certain students.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.common.IndexCodeConstants;
import com.selmelia.jalvilio.android.entity.IndexFast;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.AreaTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaPackageConfig {
    /**
     * Filled lazily by getCurrentEnum. Read it only through that method, because a direct read
     * before the first call sees null.
     */
    private static AreaTypeEnum currentEnum;
    /**
     * Each prefix is joined to the raw area type string to form a drawable name. For example, the
     * prefix icon_ with an area type value of abc looks up the drawable icon_abc.
     */
    private static final String LOGO_PRE = "icon_";
    private static final String NOTIFY_PRE = "notification_";
    private static final String MAIN_BG_PRE = "welcome_";
    private static final String LOGIN_LOGO_PRE = "logo_login_";
    private static final String EMAIL_LOGO_PRE = "logo_email_";
    private static final String ABOUT_PRE = "about_";

    /**
     * Returns true only when moduleCode equals the code of some entry in the module list built for
     * this context and user. It returns false when Validators.isEmpty rejects the code or the
     * list. The list is fetched again on every call, so each isShow* wrapper below repeats that
     * lookup and a linear scan.
     */
    public static boolean hasModule(Context context, LoginedUser loginedUser, String moduleCode) {
        if (Validators.isEmpty(moduleCode)) {
            return false;
        }
        List<IndexFast> fastList = IndexCodeConstants.getModuleList(context, loginedUser);
        if (Validators.isEmpty(fastList)) {
            return false;
        }

        for (IndexFast fast : fastList) {
            // The comparison is exact and case-sensitive, and the first match ends the scan.
            if (moduleCode.equals(fast.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否显示班级通知
     */
    public static boolean isShowClassNotice(Context context, LoginedUser loginedUser) {
        // Each isShow* wrapper passes a fixed module code to hasModule, so the user's module list
        // decides visibility, not the area type.
        return hasModule(context, loginedUser, "bjtz");
    }

    /**
     * 判断是否显示学校通知
     */
    public static boolean isShowSchoolNotice(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "xxtz");
    }

    /**
     * 判断是否显示单位通知
     */
    public static boolean isShowUnitNotice(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "dwtz");
    }

    /**
     * 判断是否显示发成绩单
     */
    public static boolean isShowSendScore(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "fcj");
    }

    /**
     * 判断是否显示成绩单
     */
    public static boolean isShowScore(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "cjd");
    }

    /**
     * 判断是否显示我的班级
     */
    public static boolean isShowMyClass(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "wdbj");
    }

    /**
     * 判断是否显示我的孩子
     */
    public static boolean isShowMyChild(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "wdhz");
    }

    /**
     * 判断是否显示通讯录
     */
    public static boolean isShowContact(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "txl");
    }

    /**
     * 判断是否显示课程表
     */
    public static boolean isShowTimetable(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "kcb");
    }

    /**
     * 判断是否显示毕业册
     */
    public static boolean isShowGraduateBook(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "bjjnc");
    }

    /**
     * 判断是否显示预约
     */
    public static boolean isShowOrder(Context context, LoginedUser loginedUser) {
        return hasModule(context, loginedUser, "ydyy");
    }

    /**
     * True for a student whose map type is 101, except in a GUANKONG build, where nothing is
     * hidden. Both getters are called without a null check, which is why each public caller tests
     * loginedUser for null first.
     */
    private static boolean isHideFunction(LoginedUser loginedUser) {
        return !isGuanKong() && loginedUser.getUserType() == UserType.STUDENT && loginedUser.getMapType() == 101;
    }

    /**
     * 是否可添加好友
     */
    public static boolean canAddFriend(LoginedUser loginedUser) {
        // With no logged-in user the feature stays enabled; only a known user can be restricted by
        // isHideFunction.
        if (loginedUser == null) {
            return true;
        }
        return !isHideFunction(loginedUser);
    }

    /**
     * 是否可评论
     */
    public static boolean canComment(LoginedUser loginedUser) {
        if (loginedUser == null) {
            return true;
        }
        return !isHideFunction(loginedUser);
    }

    /**
     * 是否可聊天
     */
    public static boolean canChat(LoginedUser loginedUser) {
        if (loginedUser == null) {
            return true;
        }
        return !isHideFunction(loginedUser);
    }

    /**
     * 是否显示班级圈
     */
    public static boolean isShowCircle(LoginedUser loginedUser) {
        // The area default is checked before the null-user test, so an area that disables the
        // circle hides it even when nobody is logged in.
        if (!defaultShowCircle()) {
            return false;
        }

        if (loginedUser == null) {
            return true;
        }
        return !isHideFunction(loginedUser);
    }

    /**
     * 默认是否显示班级圈
     */
    public static boolean defaultShowCircle() {
        // UCAN and YOUKEN share a branch by fall-through. JILIN, SHANXIOA, UCAN, YOUKEN and
        // GUANKONG give false; BINJIANG and every unlisted area give true.
        switch (getCurrentEnum()) {
        case JILIN:
            return false;
        case SHANXIOA:
            return false;
        case UCAN:
        case YOUKEN:
            return false;
        case GUANKONG:
            return false;
        case BINJIANG:
            return true;
        default:
            break;
        };
        return true;
    }

    /**
     * 是否显示学习圈
     */
    public static boolean isShowLearningCircle(LoginedUser loginedUser) {
        // Same order as isShowCircle: the area default wins over the user check.
        if (!defaultShowLearning()) {
            return false;
        }

        if (loginedUser == null) {
            return true;
        }
        return !isHideFunction(loginedUser);
    }

    /**
     * 默认是否显示学习圈
     */
    public static boolean defaultShowLearning() {
        // cases are AreaTypeEnum ordinals
        switch (getCurrentEnum().ordinal()) {
        // Ordinals 4, 7 and 8 turn the learning circle off, and every other ordinal falls through
        // to true. Inserting or reordering constants in AreaTypeEnum shifts which areas these
        // cases match.
        case 4:
            return false;
        case 7:
            return false;
        case 8:
            return false;
        default:
            break;
        };
        return true;
    }

    /**
     * 是否显示我的二维码
     */
    public static boolean isShowPersonQrCode(LoginedUser loginedUser) {
        if (loginedUser == null) {
            return true;
        }
        return !isHideFunction(loginedUser);
    }

    /**
     * 是否显示班级排名
     */
    public static boolean isShowClassRank(LoginedUser loginedUser) {
        if (loginedUser == null) {
            return true;
        }
        return !isHideFunction(loginedUser);
    }

    /**
     * Resolves the area from the areaType string once and then returns the cached enum without
     * reading resources again. The check-then-assign is not synchronized, so concurrent first
     * calls may each run the lookup; each stores a value derived from the same resource. Every
     * switch in this class dereferences the result, so a null from AreaTypeEnum.getAreaType would
     * make those switches throw NullPointerException.
     */
    public static AreaTypeEnum getCurrentEnum() {
        if (currentEnum == null) {
            currentEnum = AreaTypeEnum.getAreaType(getAreaType());
        }
        return currentEnum;
    }

    /**
     * 获取打包区域类型<br>
     *
     * @return String
     */
    public static String getAreaType() {
        // The raw string, not the enum, is also used as the suffix of the drawable names in the
        // logo and background getters.
        return AppApplication.getApplication().getResources().getString(R.string.areaType);
    }

    /**
     * 获取默认地区Code<br>
     *
     * @return String
     */
    public static String getDefaultRegion() {
        // UCAN and YOUKEN share the region code ucan; every other area gets 000000.
        switch (getCurrentEnum()) {
        case UCAN:
        case YOUKEN:
            return "ucan";
        default:
            return "000000";
        }
    }

    /**
     * 判断当前的地区类型,是否为关控Android使用的类型<br>
     *
     * @return boolean
     */
    public static boolean isGuanKong() {
        // Also feeds isHideFunction, so a GUANKONG build never restricts student features.
        switch (getCurrentEnum()) {
        case GUANKONG:
            return true;
        default:
            return false;
        }
    }

    /**
     * 判断当前的地区类型,是否为滨江使用的类型<br>
     *
     * @return boolean
     */
    public static boolean isBinJiang() {
        switch (getCurrentEnum()) {
        case BINJIANG:
            return true;
        default:
            return false;
        }
    }

    /**
     * 注册管控 .
     *
     * @return if true,进行注册管控；else ，不进行注册管控
     */
    public static boolean registerControl() {
        // JALVILIO is the only package with registration control off.
        switch (getCurrentEnum()) {
        case JALVILIO:
            return false;
        default:
            return true;
        }
    }

    /**
     * 登录方式 0:账号+密码 1：验证码 2：两者都可以
     */
    public static int getAllowLoginMode() {
        // cases are AreaTypeEnum ordinals
        switch (getCurrentEnum().ordinal()) {
        // Ordinals 0, 8 and 9 return 2. Ordinal 12 returns 1. Ordinal 14 and every unlisted
        // ordinal reach 0. For example, an area declared thirteenth (ordinal 12) allows only the
        // verification-code mode.
        case 0:
            return 2;
        case 8:
            return 2;
        case 9:
            return 2;
        case 14:
            return 0;
        case 12:
            return 1;
        default:
            break;
        };
        return 0;
    }

    /**
     * 判断当前的地区类型,是否为和教育
     */
    public static boolean isCmcc() {
        switch (getCurrentEnum()) {
        case CHENGDE:
            return true;
        default:
            return false;
        }
    }

    /**
     * 是否开启校园首页
     */
    public static boolean isShowSchoolLaunch() {
        // Six areas open the school home page; every other area returns false.
        switch (getCurrentEnum()) {

        case GUANKONG:
            return true;

        case JALVILIO:
            return true;

        case CUSTOM:
            return true;

        case XIZANG:
            return true;

        case CHENGDE:
            return true;

        case QIANXI:
            return true;
        default:
            return false;
        }

    }

    /**
     * 是否显示找回密码页面.
     *
     * @return true不显示
     */
    public static boolean findPwdControl() {
        // Only XIZANG and QIANXI return true here; all other areas return false.
        switch (getCurrentEnum()) {

        case BINJIANG:
            return false;
        case XIZANG:
            return true;
        case QIANXI:
            return true;
        default:
            return false;
        }
    }

    /**
     * 修改密码管控 .
     *
     * @return true if controlled:不显示
     */
    public static boolean modifyPwdControl() {
        // Only XIZANG turns this control on.
        switch (getCurrentEnum()) {

        case BINJIANG:
            return false;
        case XIZANG:
            return true;
        default:
            return false;
        }
    }

    /**
     * 弱密码管控 .
     */
    public static boolean weakenPwdControl() {
        // Only XIZANG turns this control on.
        switch (getCurrentEnum()) {
        case BINJIANG:
            return false;
        case XIZANG:
            return true;
        default:
            return false;
        }
    }

    /**
     * 获取Logo .
     */
    public static int getLogo(Context context) {
        // getIdentifier resolves the drawable by name at run time and returns 0 when the build has
        // no drawable of that name. Callers must therefore treat 0 as absent rather than pass it
        // on as a valid id.
        return context.getResources().getIdentifier(LOGO_PRE + AreaPackageConfig.getAreaType(), "drawable", context.getPackageName());

    }

    /**
     * 获取消息通知栏icon .
     *
     * @return int
     */
    public static int getNotificationIcon(Context context) {
        // Same name-based lookup as getLogo with the notification_ prefix; a build lacking
        // notification_ plus its area type gets 0.
        return context.getResources().getIdentifier(NOTIFY_PRE + AreaPackageConfig.getAreaType(), "drawable", context.getPackageName());
    }

    /**
     * 是不是要显示收藏.
     *
     * @return boolean
     */
    public static boolean isShowCollection() {
        // Only JILIN and GUANKONG hide the collection entry.
        switch (getCurrentEnum()) {
        case JILIN:
            return false;
        case GUANKONG:
            return false;
        default:
            return true;
        }
    }

    /**
     * 是不是显示积分.
     *
     * @return boolean
     */
    public static boolean isShowIntegral() {
        switch (getCurrentEnum()) {
        case JILIN:
            return false;
        default:
            return true;
        }
    }

    /**
     * 是不是显示关于页面中的服务入口和服务条款.
     *
     * @return boolean
     */
    public static boolean isShowGatewayActivity() {

        // JILIN and SHANXIOA hide these entries; every other area shows them.
        switch (getCurrentEnum()) {
        case JILIN:
            return false;
        case SHANXIOA:
            return false;
        default:
            return true;
        }
    }

    /**
     * 是否可以修改手机号.
     *
     * @return boolean
     */
    public static boolean canChangePhone() {
        // XIZANG and QIANXI lock the phone number; every other area allows changing it.
        switch (getCurrentEnum()) {
        case XIZANG:
            return false;
        case QIANXI:
            return false;
        default:
            return true;
        }
    }

    /**
     * 获取APP的简称
     */
    public static String getAppShortName() {

        // UCAN and YOUKEN share one label by fall-through, and XIZANG returns an empty string.
        // Unlisted areas break out of the switch and reach the label after it.
        switch (getCurrentEnum()) {
        case JILIN:
            return "吉教";
        case SHANXIOA:
            return "教育OA";
        case UCAN:
        case YOUKEN:
            return "远帆";

        case CUSTOM:
            return "教育通";

        case CENXI:
            return "岑溪";
        case XIZANG:
            return "";
        case CHENGDE:
            return "承德";
        case QIANXI:
            return "迁西";
        case XINGHUA:
            return "兴华";
        default:
            break;
        };
        return "微课";
    }

    /**
     * 获取APP的好友前缀
     */
    public static String getFriendPrefix() {

        // Uses the same cases as getAppShortName, but JILIN and SHANXIOA give an empty prefix and
        // XIZANG gives different text, so the two methods are not interchangeable.
        switch (getCurrentEnum()) {
        case JILIN:
            return "";
        case SHANXIOA:
            return "";
        case UCAN:
        case YOUKEN:
            return "远帆";

        case CUSTOM:
            return "教育通";

        case CENXI:
            return "岑溪";
        case XIZANG:
            return "我的";
        case CHENGDE:
            return "承德";
        case QIANXI:
            return "迁西";
        case XINGHUA:
            return "兴华";
        default:
            return "微课";
        }

    }

    /**
     * 获取APP的帐号简称
     */
    public static String getAppShortNumber() {

        // Account label for each area; UCAN and YOUKEN again share one entry.
        switch (getCurrentEnum()) {
        case JILIN:
            return "吉教号";
        case SHANXIOA:
            return "ID";
        case UCAN:
        case YOUKEN:
            return "远帆号";

        case CUSTOM:
            return "教育通号";

        case CENXI:
            return "岑溪号";
        case XIZANG:
            return "帐号";
        case CHENGDE:
            return "承德号";
        case QIANXI:
            return "迁西号";
        case XINGHUA:
            return "兴华号";
        default:
            return "微课号";
        }

    }

    /**
     * 获取个推的版本
     */
    public static String getAppGetuiPversion() {

        // Each listed area maps to its own tag string, and here UCAN and YOUKEN differ. Unlisted
        // areas get 1.
        switch (getCurrentEnum()) {
        case JILIN:
            return "jilin";
        case SHANXIOA:
            return "shanxiOA";
        case UCAN:
            return "activity";
        case YOUKEN:
            return "youken";
        case GUANKONG:
            return "guankong";
        case BINJIANG:
            return "binjiang";
        case CUSTOM:
            return "custom";
        case CENXI:
            return "cenxi";
        case XIZANG:
            return "xizang";
        case CHENGDE:
            return "chengde";
        case QIANXI:
            return "qianxi";
        case XINGHUA:
            return "xinghua";
        case LANZHOU:
            return "lanzhou";
        case SONGPAN:
            return "songpan";
        default:
            return "1";
        }
    }

    /**
     * The four vendor checks that follow list the same eleven areas, so a new area has to be added
     * to each of them separately.
     */
    public static boolean isSupportXiaomi() {
        switch (AreaPackageConfig.getCurrentEnum()) {
        case YOUKEN:
            return true;
        case JALVILIO:
            return true;
        case UCAN:
            return true;
        case SHANXIOA:
            return true;
        case GUANKONG:
            return true;
        case CUSTOM:
            return true;
        case XIZANG:
            return true;
        case BINJIANG:
            return true;
        case QIANXI: // 迁西
            return true;
        case XINGHUA:
            return true;
        case CHENGDE:
            return true;

        default:
            return false;
        }
    }

    public static boolean isSupportHuawei() {
        switch (AreaPackageConfig.getCurrentEnum()) {
        case YOUKEN:
            return true;
        case JALVILIO:
            return true;
        case UCAN:
            return true;
        case SHANXIOA:
            return true;
        case GUANKONG:
            return true;
        case CUSTOM:
            return true;
        case XIZANG:
            return true;
        case BINJIANG:
            return true;
        case QIANXI: // 迁西
            return true;
        case XINGHUA:
            return true;
        case CHENGDE:
            return true;
        default:
            return false;
        }
    }

    public static boolean isSupportMeizu() {
        switch (AreaPackageConfig.getCurrentEnum()) {
        case YOUKEN:
            return true;
        case JALVILIO:
            return true;
        case UCAN:
            return true;
        case SHANXIOA:
            return true;
        case GUANKONG:
            return true;
        case CUSTOM:
            return true;
        case XIZANG:
            return true;
        case BINJIANG:
            return true;
        case QIANXI: // 迁西
            return true;
        case XINGHUA:
            return true;
        case CHENGDE:
            return true;
        default:
            return false;
        }
    }

    public static boolean isSupportOppo() {
        switch (AreaPackageConfig.getCurrentEnum()) {
        case YOUKEN:
            return true;
        case JALVILIO:
            return true;
        case UCAN:
            return true;
        case SHANXIOA:
            return true;
        case GUANKONG:
            return true;
        case CUSTOM:
            return true;
        case XIZANG:
            return true;
        case BINJIANG:
            return true;
        case QIANXI: // 迁西
            return true;
        case XINGHUA:
            return true;
        case CHENGDE:
            return true;
        default:
            return false;
        }
    }

    public static boolean isSupportVivo() {
        switch (AreaPackageConfig.getCurrentEnum()) {
        default:
            return false;
        }
    }

    /**
     * 是否可启用系统分享
     */
    public static boolean isSupportOtherShare() {
        // Ten areas disable system sharing. JALVILIO, JILIN, UCAN, BINJIANG, XINGHUA and any other
        // unlisted area allow it.
        switch (AreaPackageConfig.getCurrentEnum()) {
        case YOUKEN:
            return false;
        case SHANXIOA:
            return false;
        case GUANKONG:
            return false;
        case CUSTOM:
            return false;
        case CHENGDE:
            return false;
        case CENXI:
            return false;
        case XIZANG:
            return false;
        case QIANXI:
            return false;
        case LANZHOU:
            return false;
        case SONGPAN:
            return false;
        default:
            return true;
        }
    }

    /**
     * 获取APP的版权
     */
    public static String getCopyRight() {
        // Builds the year span. The area's start year is used, or the current year when none is
        // set, and "-" plus the current year is appended only when the two differ. For example, a
        // start year S with current year Y gives S-Y, while a start year equal to Y stays Y.
        String currentYear = DateUtils.date2String(new Date(), "yyyy");
        if (Validators.isEmpty(currentYear)) {
            currentYear = "";
        }
        String appStartYear = getCurrentEnum().getAppStartYear();
        if (Validators.isEmpty(appStartYear)) {
            appStartYear = currentYear;
        }
        // When both years end up empty they are equal, so the span stays an empty string.
        if (!appStartYear.equals(currentYear)) {
            appStartYear += "-" + currentYear;
        }

        // cases are AreaTypeEnum ordinals
        switch (getCurrentEnum().ordinal()) {
        // Ordinals 1 and 10 and the default branch use the same template with different holder
        // names. Ordinal 3 returns a fixed notice that does not include the year span.
        case 1:
        case 10:
            return "Copyright© " + appStartYear + " Farsail.All Rights Reserved.";
        case 3:
            return "青松中学版权所有";
        default:
            return "Copyright© " + appStartYear + " Northwind.All Rights Reserved.";
        }
    }

    /**
     * 客服电话
     */
    public static String getCallPhone() {

        switch (getCurrentEnum()) {
        case YOUKEN:
        case UCAN:
            return "0000-00000000";
        default:
            return "400-000-0000";
        }

    }

    /**
     * 获取启动页背景 .
     *
     * @return int
     */
    public static int getMainBackground(Context context) {
        // Same name-based lookup as getLogo, using the welcome_ prefix, and likewise 0 when the
        // drawable is missing.
        return context.getResources().getIdentifier(MAIN_BG_PRE + AreaPackageConfig.getAreaType(), "drawable", context.getPackageName());
    }

    /**
     * 获取登录页Logo .
     */
    public static int getLoginLogo(Context context) {
        return context.getResources().getIdentifier(LOGIN_LOGO_PRE + AreaPackageConfig.getAreaType(), "drawable", context.getPackageName());
    }

    /**
     * 获取邮箱Logo .
     */
    public static int getEmailLogo(Context context) {
        return context.getResources().getIdentifier(EMAIL_LOGO_PRE + AreaPackageConfig.getAreaType(), "drawable", context.getPackageName());
    }

    /**
     * 获取关于页Logo .
     */
    public static int getAboutLogo(Context context) {
        // Same lookup with the about_ prefix; the login and email logos above follow the same
        // pattern.
        return context.getResources().getIdentifier(ABOUT_PRE + AreaPackageConfig.getAreaType(), "drawable", context.getPackageName());
    }

    /**
     * 获取微信appid
     */
    public static String getWeixinAppId(Context context) {
        // These ids are read from string resources, not from the area switch, so they follow the
        // resource set rather than getCurrentEnum.
        return context.getResources().getString(R.string.wxId);
    }

    /**
     * 获取微信支付appid
     */
    public static String getWxPayId(Context context) {
        return context.getResources().getString(R.string.wxPayId);
    }

    /**
     * 获取微信支付商家id
     */
    public static String getWxMerchantId(Context context) {
        return context.getResources().getString(R.string.wxMerchantId);
    }

    /**
     * 获取QQ appid
     */
    public static String getQQAppId(Context context) {
        return context.getResources().getString(R.string.qqId);
    }

    /**
     * 获取静态资源HOST .
     */
    public static String getStaticDomain() {
        // UCAN and YOUKEN use their own file host. getQAUrl, getProtocolUrl and getSecretUrl
        // prepend this host, so changing it moves all of those pages.
        switch (AreaPackageConfig.getCurrentEnum()) {
        case UCAN:
        case YOUKEN:
            return "http://file.farsail.example";
        default:
            return "http://file.northwind.example";
        }
    }

    /**
     * 升级标识
     */
    public static String getUpdateString() {
        // Each listed area has its own update tag. JALVILIO and any unlisted area share the
        // default tag.
        switch (getCurrentEnum()) {
        case YOUKEN:
            return "youken_android";
        case JILIN:
            return "jilin_android";
        case SHANXIOA:
            return "shanxiOA_android";
        case UCAN:
            return "ucan_android";
        case GUANKONG:
            return "guankong_android";
        case BINJIANG:
            return "binjiang_android";
        case CUSTOM:
            return "custom_android";
        case CENXI:
            return "cenxi_android";
        case XIZANG:
            return "xizang_android";
        case CHENGDE:
            return "chengde_android";
        case QIANXI:
            return "qianxi_android";
        case XINGHUA:
            return "xinghua_android";
        case LANZHOU:
            return "lanzhou_android";
        case SONGPAN:
            return "songpan_android";
        default:
            return "jalvilio_android";
        }
    }

    /**
     * Rewrites the host only in UCAN and YOUKEN builds, and String.replace swaps every occurrence
     * of the old host text. A null or empty URL, and any URL in other areas, comes back unchanged,
     * because TextUtils.isEmpty treats null as empty.
     */
    public static String changePublicUrl(String oldUrl) {
        AreaTypeEnum currentEnum = AreaPackageConfig.getCurrentEnum();
        if ((currentEnum == AreaTypeEnum.UCAN || currentEnum == AreaTypeEnum.YOUKEN) && !TextUtils.isEmpty(oldUrl)) {
            return oldUrl.replace("mp.jalvilio.northwind.example", "mp.farsail.example");
        }
        return oldUrl;
    }

    /**
     * UCAN and YOUKEN use fixed https addresses instead of getStaticDomain. api2Host matters only
     * in the default branch: a host h gives h/help.htm?mapType=-100&device=1.
     */
    public static String getQAUrl(String api2Host) {
        switch (getCurrentEnum()) {
        case JILIN:
            return getStaticDomain() + "/jalvilio/help/jilinFrequentQA.html";
        case SHANXIOA:
            return getStaticDomain() + "/jalvilio/help/shanxiOAFrequentQA.html";
        case UCAN:
            return "https://file.farsail.example/jalvilio/help/uCanFrequentQA.html";
        case YOUKEN:
            return "https://file.farsail.example/jalvilio/help/youkenFrequentQA.html";
        case CUSTOM:
            return getStaticDomain() + "/jalvilio/help/customFrequentQA.html";
        case CENXI:
            return getStaticDomain() + "/jalvilio/help/cenxiFrequentQA.html";
        case XIZANG:
            return getStaticDomain() + "/jalvilio/help/xizangFrequentQA.html";
        case CHENGDE:
            return getStaticDomain() + "/jalvilio/help/chengdeFrequentQA.html";
        case QIANXI:
            return getStaticDomain() + "/jalvilio/help/qianxiFrequentQA.html";
        case XINGHUA:
            return getStaticDomain() + "/jalvilio/help/xinghuaFrequentQA.html";
        case LANZHOU:
            return getStaticDomain() + "/jalvilio/help/lanzhouFrequentQA.html";
        case SONGPAN:
            return getStaticDomain() + "/jalvilio/help/songpanFrequentQA.html";
        default:
            return api2Host + "/help.htm?mapType=-100&device=1";
        }
    }

    /**
     * Each listed area gets a page named after it under getStaticDomain. JALVILIO and unlisted
     * areas get the generic protocol.html.
     */
    public static String getProtocolUrl() {
        switch (getCurrentEnum()) {
        case JILIN:
            return getStaticDomain() + "/jalvilio/jilinProtocol.html";
        case SHANXIOA:
            return getStaticDomain() + "/jalvilio/shanxiOAProtocol.html";
        case UCAN:
            return getStaticDomain() + "/jalvilio/ucanProtocol.html";
        case YOUKEN:
            return getStaticDomain() + "/jalvilio/youkenProtocol.html";
        case CUSTOM:
            return getStaticDomain() + "/jalvilio/customProtocol.html";
        case CENXI:
            return getStaticDomain() + "/jalvilio/cenxiProtocol.html";
        case XIZANG:
            return getStaticDomain() + "/jalvilio/xizangProtocol.html";
        case CHENGDE:
            return getStaticDomain() + "/jalvilio/chengdeProtocol.html";
        case QIANXI:
            return getStaticDomain() + "/jalvilio/qianxiProtocol.html";
        case XINGHUA:
            return getStaticDomain() + "/jalvilio/xinghuaProtocol.html";
        case LANZHOU:
            return getStaticDomain() + "/jalvilio/lanzhouProtocol.html";
        case SONGPAN:
            return getStaticDomain() + "/jalvilio/songpanProtocol.html";
        default:
            return getStaticDomain() + "/jalvilio/protocol.html";
        }
    }

    /**
     * Mirrors getProtocolUrl case for case, with privacy pages; JALVILIO and unlisted areas get
     * privacy.html.
     */
    public static String getSecretUrl() {
        switch (getCurrentEnum()) {
        case JILIN:
            return getStaticDomain() + "/jalvilio/jilinPrivacy.html";
        case SHANXIOA:
            return getStaticDomain() + "/jalvilio/shanxiOAPrivacy.html";
        case UCAN:
            return getStaticDomain() + "/jalvilio/ucanPrivacy.html";
        case YOUKEN:
            return getStaticDomain() + "/jalvilio/youkenPrivacy.html";
        case CUSTOM:
            return getStaticDomain() + "/jalvilio/customPrivacy.html";
        case CENXI:
            return getStaticDomain() + "/jalvilio/cenxiPrivacy.html";
        case XIZANG:
            return getStaticDomain() + "/jalvilio/xizangPrivacy.html";
        case CHENGDE:
            return getStaticDomain() + "/jalvilio/chengdePrivacy.html";
        case QIANXI:
            return getStaticDomain() + "/jalvilio/qianxiPrivacy.html";
        case XINGHUA:
            return getStaticDomain() + "/jalvilio/xinghuaPrivacy.html";
        case LANZHOU:
            return getStaticDomain() + "/jalvilio/lanzhouPrivacy.html";
        case SONGPAN:
            return getStaticDomain() + "/jalvilio/songpanPrivacy.html";
        default:
            return getStaticDomain() + "/jalvilio/privacy.html";
        }
    }

    /**
     * 判断当前的地区类型,是否为松潘. <br>
     *
     * @return boolean
     */
    public static boolean isSongpan() {
        switch (AreaPackageConfig.getCurrentEnum()) {

        case SONGPAN:
            return true;
        default:
            return false;
        }
    }

    /**
     * Ordinals 1 and 10 share a footer layout. Ordinal 2 uses a separate footer for teachers and
     * the standard footer for everyone else. storedUserType is consulted only in that ordinal-2
     * branch.
     */
    public static int getFooterLayout(UserType storedUserType) {
        // cases are AreaTypeEnum ordinals
        switch (getCurrentEnum().ordinal()) {
        case 1:
        case 10:
            return R.layout.frame_footer_ucan;
        case 2:
            if (storedUserType == UserType.TEACHER) {
                return R.layout.frame_footer_binjiang;
            }
            return R.layout.frame_footer;
        default:
            return R.layout.frame_footer;
        }
    }

    /**
     * UCAN and YOUKEN replace the caller's name with the enum's own name value. Other areas return
     * the given name unchanged, null included.
     */
    public static String getTopName(String name) {
        switch (getCurrentEnum()) {
        case UCAN:
        case YOUKEN:
            return getCurrentEnum().getNameValue();
        default:
            return name;
        }
    }

    /**
     * Returns a new seven-label array on every call, so callers may modify it. classCommunity
     * matters only in the default branch, and userType only for ordinal 2. Non-teachers at ordinal
     * 2 get the same array as the default branch with classCommunity set.
     */
    public static String[] getHomePageFooterText(boolean classCommunity, UserType userType) {
        // cases are AreaTypeEnum ordinals
        switch (getCurrentEnum().ordinal()) {
        case 1:
        case 10:
            return new String[]{"消息", "首页", "通讯录", "我", "首页", "首页", "首页"};
        case 2:
            if (userType == UserType.TEACHER) {
                return new String[]{"工作", "首页", "消息", "学习", "通讯录", "我", "学习"};
            } else {
                return new String[]{"首页", "消息", "学习", "通讯录", "我", "工作", "学习"};
            }
        default:
            // The array used without classCommunity is the classCommunity array rotated left by
            // one, so its first label moves to the end.
            if (classCommunity) {
                return new String[]{"首页", "消息", "学习", "通讯录", "我", "工作", "学习"};
            } else {
                return new String[]{"消息", "学习", "通讯录", "我", "工作", "学习", "首页"};
            }
        }
    }

    /**
     * Five areas use the new home page; every other area returns false.
     */
    public static boolean isShowNewHome() {
        switch (getCurrentEnum()) {
        case JALVILIO:
            return true;
        case CHENGDE:
            return true;
        case BINJIANG:
            return true;
        case XIZANG:
            return true;
        case QIANXI:
            return true;
        default:
            return false;
        }
    }

    /**
     * Map type used before login. GUANKONG, JALVILIO and CUSTOM return the same value as the default
     * branch.
     */
    public static int getUnLoginMapType() {
        // Each listed area returns its own map type, and any unlisted area gets 100.
        switch (getCurrentEnum()) {
        case JILIN:
            return 215;
        case SHANXIOA:
            return 228;
        case UCAN:
            return 216;
        case YOUKEN:
            return 256;
        case GUANKONG:
            return 100;

        case CHENGDE:
            return 225;
        case BINJIANG:
            return 207;
        case JALVILIO:
            return 100;
        case CUSTOM:
            return 100;
        case CENXI:
            return 278;
        case XIZANG:
            return 259;
        case QIANXI:
            return 254;
        case XINGHUA:
            return 223;
        case LANZHOU:
            return 230;
        case SONGPAN:
            return 231;
        default:
            return 100;
        }
    }

    /**
     * Builds a new map on each call, from link title text to page URL. Both URLs follow the
     * current area through getProtocolUrl and getSecretUrl.
     */
    public static Map<String, String> getTextUrlMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("《用户服务协议》", getProtocolUrl());
        map.put("《隐私政策》", getSecretUrl());
        return map;
    }
}
