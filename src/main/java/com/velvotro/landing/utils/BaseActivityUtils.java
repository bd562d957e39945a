/*
 * Static helpers shared by the app's activities. One group restores a cached logged-in user into
 * the static holders of BaseActivity and BaseFragmentActivity. Another routes QR scan results: a
 * scan either goes back to a WebView by broadcast, opens a meeting page or PC login screen, or
 * opens a WebView whose URL gets login parameters only when its host matches the user's site
 * configuration. Smaller helpers encrypt the user id, start activities by class name, install an
 * APK, copy text to the clipboard and build WebView headers.
 */
package com.velvotro.landing.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.activity.PcLoginActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.enums.QRCodeEnum;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.MeetHelper;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * BaseActivity的辅助招式
 */
public class BaseActivityUtils {

    public static final String TAG = BaseActivityUtils.class.getSimpleName();

    private static final Handler handler = new Handler();


    /**
     * 检查账号信息状态，当缓存的账号信息为登录状态时，会将其恢复到内存中并返回false。
     *
     * @param loginedUser 当前loginedUser
     */
    public static boolean checkLoginedUser(final LoginedUser loginedUser) {
        // A null user returns true at once without looking at the cache; the cache is only
        // consulted when a non-null user is not logged in.
        if (null == loginedUser) {
            return true;
        } else {
            if (loginedUser.isLogin()) {
                return false;
            }
        }

        // true means no logged-in user could be found, either in memory or in the cache.
        LoginedUser cacheLoginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
        if (null == cacheLoginedUser) {
            LogUtils.debug(TAG, "缓存loginedUser为空");
            return true;
        }

        if (!cacheLoginedUser.isLogin()) {
            LogUtils.debug(TAG, "缓存loginedUser为非登录状态");
            return true;
        }

        // Both base classes keep their own static user, so both must be set or screens built on
        // the other class would still see no user.
        LogUtils.debug(TAG, "缓存loginedUser为登录状态，恢复缓存数据到内存中");
        //缓存的用户信息为已登录状态，恢复缓存到内存中
        BaseActivity.setLoginedUser(cacheLoginedUser);
        BaseFragmentActivity.setLoginedUser(cacheLoginedUser);

        return false;
    }


    /**
     * 处理二维码扫描结果
     *
     * @param context    上下文
     * @param loginedUser 当前用户
     * @param scanResult 扫描结果
     * @param isNotShowWebView 是否扫描结果需要通知WebView显示
     */
    public static void dealQRScanResult(Context context, LoginedUser loginedUser, String scanResult, boolean isNotShowWebView) {

        // Offline scans are rejected with a toast before anything else, since every route below
        // needs the network.
        if (!ContextUtils.isNetworkAvailable(context)) {
            ToastUtils.displayTextShort(ToastUtils.WARNING, "请先连接Wifi或蜂窝网络");
            return;
        }

        LogUtils.debug("tester", "扫描结果：" + scanResult);
        // An empty scan result is dropped silently.
        if (Validators.isEmpty(scanResult)) return;

        addAction(context, loginedUser, Uri.parse(scanResult), isNotShowWebView);
    }


    /**
     * 二维码扫描结果
     *
     * @param context    上下文
     * @param loginedUser loginedUser
     * @param uri        扫描地址
     * @param isNotShowWebView 是否扫描结果需要通知WebView显示
     */
    private static void addAction(final Context context, LoginedUser loginedUser, final Uri uri, boolean isNotShowWebView) {

        Intent intent = new Intent();
        // When the scan came from a WebView, the raw text goes back by broadcast with the
        // "scanValue" extra, and only receivers holding the given permission get it.
        if (isNotShowWebView) {
            intent.setAction(Constants.ACTION_WEBVIEW_SCAN_QRCODE);
            intent.putExtra("scanValue", uri.toString());
            context.sendBroadcast(intent, Constants.SEND_BROADCAST_PERMISSION);
        } else {
            String scanValueUrl = uri.toString();
            String conferenceDomain = AreaPackageConfig.getConferenceDomain();

            // A URL containing the configured conference domain is treated as a meeting link; an
            // empty domain disables this check.
            if (!Validators.isEmpty(scanValueUrl) && !Validators.isEmpty(conferenceDomain) && scanValueUrl.contains(conferenceDomain)) {
                LogUtils.debug(TAG, "是会议连接，加载会议页面");
                MeetHelper.loadMeetWeb(context, scanValueUrl);
                return;
            }
            //识别的内容不是JSONObject,直接跳转webView
            JSONObject jsonObject = null;
            try {
                // A parse failure is caught and leaves jsonObject null, so plain text such as a
                // bare URL falls through to the WebView branch.
                jsonObject =  JSONObject.parseObject(scanValueUrl);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (null == jsonObject) {
                LogUtils.debug(TAG, "识别的内容不是JSONObject，直接跳转webView");
                // Raw scanned text opens with the encrypted user id attached (token true), while a
                // URL taken from JSON below opens without it.
                goWebView(context, loginedUser, scanValueUrl, true);
                return;
            }
            // getIntValue yields 0 when "code" is absent, so JSON without a code goes to the url
            // branch.
            int code = jsonObject.getIntValue("code");

            if (QRCodeEnum.PCLOGIN.getValue() == code) {
                goPcLogin(context, jsonObject);
            } else {
                String url = JsonEntityUtils.getNotNullString(jsonObject, "url");
                if (Validators.isEmpty(url)) {
                    LogUtils.debug(TAG, "url为空，不处理");
                    return;
                }
                goWebView(context, loginedUser, url, false);
            }

        }

    }


    /**
     * Hands the JSON's url and token to PcLoginActivity as the "qrLoginUrl" and "qrToken" extras.
     */
    private static void  goPcLogin(Context context, JSONObject jsonObject) {
        Intent intent = new Intent(context, PcLoginActivity.class);
        String pcLoginUrl = JsonEntityUtils.getNotNullString(jsonObject, "url");
        String qrToken = JsonEntityUtils.getNotNullString(jsonObject, "token");

        intent.putExtra("qrLoginUrl", pcLoginUrl);
        intent.putExtra("qrToken", qrToken);
        context.startActivity(intent);
    }

    /**
     * 跳转WebView
     *
     * @param context    上下文
     * @param loginedUser loginedUser
     * @param openUrl    跳转url
     * @param token      是否附加加密的用户唯一标识
     */
    public static void goWebView(Context context, LoginedUser loginedUser, String openUrl, boolean token) {
        // 只有本应用服务器上的地址附加登录凭证，其他地址原样打开
        if (!isOwnHost(loginedUser, openUrl)) {
            // Foreign hosts open without loginToken, app, platform or token, so credentials are
            // not sent to them.
            CommonWebViewActivity.showWebViewPageByUrl(context, openUrl, false);
            return;
        }
        // isOwnHost returned true, which needs a non-null user with a website config, so getToken
        // is reached only with a user.
        String loginToken = loginedUser.getToken();
        String gotoUrl = openUrl;
        String app = AreaPackageConfig.getAreaType();
        Map<String, String> paramsWebHeaders = new HashMap<>();
        paramsWebHeaders.put("loginToken", loginToken);
        paramsWebHeaders.put("app", app);
        paramsWebHeaders.put("platform", AppConstants.device + "");
        if (token) {
            paramsWebHeaders.put("token", getUserToken(loginedUser));
        }
        // The parameters are added to the URL by HttpUtils.appendParams; HashMap iteration order
        // decides their order.
        gotoUrl = HttpUtils.appendParams(gotoUrl, paramsWebHeaders);
        CommonWebViewActivity.showWebViewPageByUrl(context, gotoUrl, false);
    }

    /**
     * 地址是否在本应用的服务器上（站点配置的地址的主机）
     */
    private static boolean isOwnHost(LoginedUser loginedUser, String url) {
        // No user or no website config means no own hosts, so the method returns false.
        WebsiteConfig config = loginedUser != null ? loginedUser.getWebsiteConfig() : null;
        // A string without a scheme, such as "abc", has a null host and is treated as foreign.
        String host = Uri.parse(url).getHost();
        if (config == null || host == null) {
            return false;
        }
        for (String ownUrl : new String[] { config.getMpUrl(), config.getOpenUrl(), config.getOpenApiUrl(), config.getWeixinUrl() }) {
            // Hosts are compared case-insensitively against each of the four configured URLs;
            // empty ones are skipped.
            if (!Validators.isEmpty(ownUrl) && host.equalsIgnoreCase(Uri.parse(ownUrl).getHost())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 拆分临时组className
     *
     * @param classNames className
     */
    public static String splitClassName(String classNames) {
        if (Validators.isEmpty(classNames)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // "a,b" becomes "a/b"; split drops trailing empty strings, so "a," gives just "a".
        String[] names = classNames.split(",");
        for (String name : names) {
            stringBuilder.append(name);
            stringBuilder.append("/");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }


    /**
     * 获取加密的用户唯一标识
     *
     * @param loginedUser loginedUser
     * @return 加密的用户唯一标识
     */
    public static String getUserToken(LoginedUser loginedUser) {
        String userToken = "";
        // An empty string comes back when the user is null, has no user id, or encryption throws.
        if (null != loginedUser && !Validators.isEmpty(loginedUser.getJytUserId())) {
            try {
                userToken = SecurityUtils.encrypt(loginedUser.getJytUserId(), "REPLACE_WITH_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userToken;
    }

    public static void gotoActivity(Context context, String openClass, String params) {
        Intent intent;
        try {
            // The class is looked up by its fully qualified name; an unknown name only prints the
            // stack trace, and nothing is started.
            Class<?> clz = Class.forName(openClass);
            intent = new Intent(context, clz);
            intent.putExtra("", params);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 安装App
     *
     * @param context 上下文
     * @param file    文件
     */
    public static void installApk(Context context, File file) {
        // A null or missing file returns quietly without starting the installer.
        if (null == file || !file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FileProvider7 attaches the file to the intent with the package-archive MIME type before
        // the installer is launched.
        FileProvider7.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", file, true);
        context.startActivity(intent);
    }

    /**
     * 开启设置安装未知来源应用权限界面
     *
     * @param context 上下文
     */
    @RequiresApi (api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 复制文本到粘贴板
     *
     * @param text    文字
     * @param context 上下文
     */
    public static void clipboardUse(String text, Context context) {
        if (Validators.isEmpty(text)) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is used both as the clip label and as its content; empty text returns before
        // the clipboard service is fetched.
        ClipData mClipData = ClipData.newPlainText(text, text);
        clipboardManager.setPrimaryClip(mClipData);
    }


    public static Map<String, String> getWebViewHeader(LoginedUser user) {
        // Holds two headers: the app version under "ldver" and the area type under "app".
        Map<String, String> header = new HashMap<>();
        header.put("ldver", AppConstants.appVersion);
        header.put("app", AreaPackageConfig.getAreaType());

        return header;
    }

    /**
     * 获取手机真实网络时间
     * 返回毫秒数
     *
     * @param context 上下文
     * @return 网络时间
     */
    private static long getNetTime(Context context) {
        // 0 is returned when offline and also on any failure, so callers must treat 0 as no time.
        if (!ContextUtils.isNetworkAvailable(context)) {
            return 0;
        }
        URL url;
        long netTime = 0;
        URLConnection uc = null;
        try {
            url = new URL("http://time.example");
            uc = url.openConnection();
            uc.connect();
            // getDate reads the response's Date header in milliseconds, or 0 when the header is
            // absent.
            netTime = uc.getDate();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only HTTP connections need an explicit disconnect; the finally block runs even when
            // connect fails.
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
        }
        return netTime;
    }
}
