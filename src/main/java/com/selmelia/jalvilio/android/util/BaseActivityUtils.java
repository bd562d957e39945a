/*
 * Shared activity-level helpers for a logged-in user. The main path is QR scanning:
 * dealQRScanResult checks the network, parses the scanned text as a Uri, and addAction routes on
 * its qrcodeType parameter. Depending on the type it calls the server and opens a subscription
 * screen, opens a class, circle, user or group-chat page, or shows the text as a web page.
 * Group-chat codes are checked against the server's clock off the main thread, and the result is
 * posted back through the shared handler. Other helpers restore a cached login, join class names
 * and ids, build signed QR URLs and tokens, and build web-view headers. The rest start installs or
 * settings, copy text and validate phone numbers.
 */
package com.selmelia.jalvilio.android.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.BaseActivity2;
import com.selmelia.jalvilio.android.activity.BindSubscriptionActivity;
import com.selmelia.jalvilio.android.activity.PCLoginActivity;
import com.selmelia.jalvilio.android.activity.SubscriptionLoginActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.chat.ChatGroupInfoActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleInfoActivity;
import com.selmelia.jalvilio.android.activity.myclass.MyClassSearchAddTwoActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.QRCodeEnum;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivityUtils {

    public static final String TAG = BaseActivityUtils.class.getSimpleName();
    /**
     * Created once when the class is initialised. It is used to bring the group-chat expiry check
     * back to that Handler's thread after the network time lookup runs elsewhere.
     */
    private static final Handler handler = new Handler();
    /**
     * Returns true when the caller still has no usable login, and false when the passed user is
     * logged in. It also returns false when a logged-in cached user was restored into the static
     * user holders of the three base activity classes. A null user counts as not logged in and
     * skips the cache lookup.
     */
    public static boolean checkLoginedUser(LoginedUser loginedUser) {
        if(loginedUser == null) {
            return true;
        }

        if(loginedUser.isLogin()) {
            return false;
        }

        //如果是非登录状态, 从缓存中取
        LoginedUser cacheLoginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();

        if (cacheLoginedUser == null) {
            LogUtils.debug(TAG, "缓存loginedUser为空");
        } else if (!cacheLoginedUser.isLogin()) {
            LogUtils.debug(TAG, "缓存loginedUser为非登录状态");
        } else {
            LogUtils.debug(TAG, "缓存loginedUser为登录状态，恢复缓存数据到内存中");
            BaseActivity.setLoginedUser(cacheLoginedUser);
            BaseFragmentActivity.setLoginedUser(cacheLoginedUser);
            BaseActivity2.setLoginedUser(cacheLoginedUser);
            return false;
        }
        return true;
    }

    /**
     * 获取所有班级名
     * @param loginedUser
     * @return
     */
    public static String getAllClassName(LoginedUser loginedUser) {
        // Names are appended each followed by a comma, and the final comma is removed. Two classes
        // "A" and "B" give "A,B". The deleteCharAt is reached only for a non-empty list, so there
        // is always a trailing comma to remove.
        if(loginedUser == null) {
            return "";
        }
        List<Clazz> clazzs = loginedUser.getClassList();
        if(Validators.isEmpty(clazzs)) {
            return "";
        }

        StringBuilder classNames = new StringBuilder();

        for(Clazz clazz : clazzs) {
            classNames.append(clazz.getName());
            classNames.append(",");
        }

        classNames.deleteCharAt(classNames.length() - 1);

        return classNames.toString();
    }

    /**
     * 获取所有班级ID
     * @param loginedUser
     * @return
     */
    public static String getAllClassId(LoginedUser loginedUser) {
        // Works like getAllClassName but joins the class ids, so ids 3 and 7 give "3,7".
        if(loginedUser == null) {
            return "";
        }
        List<Clazz> clazzs = loginedUser.getClassList();
        if(Validators.isEmpty(clazzs)) {
            return "";
        }

        StringBuilder classIds = new StringBuilder();

        for(Clazz clazz : clazzs) {
            classIds.append(clazz.getId());
            classIds.append(",");
        }

        classIds.deleteCharAt(classIds.length() - 1);

        return classIds.toString();
    }


    /**
     * Turns a comma-separated list into a slash-separated one by appending "/" after each part and
     * cutting the last character. For example, "A,B" becomes "A/B".
     */
    public static String splitClassName(String clazzes) {
        if(Validators.isEmpty(clazzes)) {
            return "";
        }

        StringBuilder stringBuilder =new StringBuilder();
        String [] array = clazzes.split(",");
        for (String name : array){
            stringBuilder.append(name);
            stringBuilder.append("/");
        }
        return stringBuilder.substring(0,stringBuilder.length()-1);
    }

    /**
     * Entry point for scan results. Without a network it shows a toast and stops, and an empty
     * value is ignored. The flags and childId are passed through unchanged to decide extras in
     * addAction.
     */
    public static void dealQRScanResult(final Context context, final LoginedUser loginedUser, final String qrcodeValue, boolean isFromCircleSearch,boolean isParentAdd,
                                        String childId,boolean isWebViewScan) {
        if (!ContextUtils.hasNetwork(context)) {
            ToastUtils.displayTextShort(context, "请先连接Wifi或蜂窝网络");
            return;
        }

        LogUtils.debug("devlog", "扫描结果：" + qrcodeValue);
        if (Validators.isEmpty(qrcodeValue)) {
            return;
        }

        Uri uri = Uri.parse(qrcodeValue);

        addAction(context, loginedUser, uri, isFromCircleSearch,isParentAdd,childId,isWebViewScan);
    }

    /**
     * One Intent is shared by every branch and captured by the asynchronous callbacks, so each
     * branch sets its own target class and extras on it. When the scan came from a web view, the
     * raw value is only broadcast and nothing else is parsed.
     */
    private static void addAction(final Context context, final LoginedUser loginedUser, Uri uri, boolean isFromCircleSearch,boolean isParentAdd,
                                  String childId,boolean isWebViewScan){
        final Intent intent = new Intent();
        if(isWebViewScan){
            intent.setAction(Constants.ACTION_WEBVIEW_SCAN_QRCODE);
            intent.putExtra("scanValue", uri.toString());
            context.sendBroadcast(intent);
            return;
        }

        String qrcodeType = "";
        String qrcodeValue = "";
        // getQueryParameter can throw on a Uri that is not hierarchical, such as plain text. In
        // that case both values stay "" and the type falls back to "0" below.
        try {
            qrcodeType = uri.getQueryParameter("qrcodeType");
            qrcodeValue = uri.getQueryParameter("qrcodeValue");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(Validators.isEmpty(qrcodeType)){
            qrcodeType = "0";
        }

        LogUtils.debug("QRCodeEnum:", qrcodeType);
        // For a subscription login, the server is asked which subscriptions this user has bound.
        // The login screen opens with success=true only when that list is non-empty.
        if (QRCodeEnum.valueOfStr(qrcodeType) == QRCodeEnum.SUBSCRIPTION_LOGIN) {
            BaseHttpTask task = new BaseHttpTask(context, false);
            final String finalQrcodeValue = qrcodeValue;
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    List bindSubList = (List) results.getObject();
                    if (!Validators.isEmpty(bindSubList)) {
                        intent.setClass(context, SubscriptionLoginActivity.class);
                        intent.putExtra("success", true);
                        intent.putExtra("qrcodeValue", finalQrcodeValue);
                        intent.putExtra("publicList", (Serializable) bindSubList);
                        context.startActivity(intent);
                    }
                }
            });
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results results) {
                    // On failure the raw response body is parsed. A response code of 2 opens the
                    // login screen with success=false, and any other failure only shows the
                    // server's message when there is one.
                    String responseJson = (String) results.getObject();
                    if (!Validators.isEmpty(responseJson)) {
                        JSONObject jsonObject = JSON.parseObject(responseJson);
                        int errorCode = jsonObject.getIntValue("code");
                        if (errorCode == 2) {
                            intent.setClass(context, SubscriptionLoginActivity.class);
                            intent.putExtra("success", false);
                            context.startActivity(intent);
                        } else if (!Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort(context, results.getMessage());
                        }
                    }
                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject json) throws JSONException {
                    return JsonEntityUtils.getBindSubList(json);
                }
            });
            // The task takes three Params in this order: the user's ticket, the full request URL
            // and the form fields.
            Params params = new Params(loginedUser.getTicket());
            String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/public/2/bindJudge.json";
            Params arg1 = new Params(url);
            Map<String, String> map = new HashMap<>();
            map.put("userId", loginedUser.getUserId());
            Params arg2 = new Params(map);
            task.execute(params, arg1, arg2);
        } else if (QRCodeEnum.valueOfStr(qrcodeType) == QRCodeEnum.SUBSCRIPTION_BIND) {
            final String publicId = uri.getQueryParameter("publicId");
            BaseHttpTask task = new BaseHttpTask(context, false);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    JSONObject pubDetail = (JSONObject) results.getObject();
                    if (pubDetail != null) {
                        String publicName = JsonEntityUtils.getNotNullString(pubDetail, "name");
                        String iconUrl = JsonEntityUtils.getNotNullString(pubDetail, "icon");

                        intent.setClass(context, BindSubscriptionActivity.class);
                        intent.putExtra("publicId", publicId);
                        intent.putExtra("iconUrl", iconUrl);
                        intent.putExtra("name", publicName);
                        context.startActivity(intent);
                    }
                }
            });
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results results) {
                    if (!Validators.isEmpty(results.getMessage())) {
                        ToastUtils.displayTextShort(context, results.getMessage());
                    }
                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject json) throws JSONException {
                    return json;
                }
            });
            Params params = new Params(loginedUser.getTicket());
            String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/public/2/bindPublicJudge.json";
            Params arg1 = new Params(url);
            Map<String, String> map = new HashMap<>();
            map.put("userId", loginedUser.getUserId());
            map.put("publicId", publicId);
            Params arg2 = new Params(map);
            task.execute(params, arg1, arg2);
        }else if(QRCodeEnum.valueOfStr(qrcodeType) == QRCodeEnum.PC_LOGIN){

            intent.setClass(context, PCLoginActivity.class);
            intent.putExtra("qrcodeValue", qrcodeValue);
            context.startActivity(intent);
        }else {
            // The remaining types all identify their target by objectId. If the Uri cannot be
            // queried, id stays null.
            String objectId = null;
            try {
                objectId = uri.getQueryParameter("objectId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String id = objectId;
            switch (QRCodeEnum.valueOfStr(qrcodeType)) {
                // 班级
                case CLAZZ:
                    intent.setClass(context, MyClassSearchAddTwoActivity.class);
                    intent.putExtra("class_id", id);
                    intent.putExtra("is_qr_scan", true);
                    intent.putExtra("is_parent_add", isParentAdd);
                    // child_id is added only for a parent adding a class for a child.
                    if(isParentAdd){
                        intent.putExtra("child_id", childId);
                    }
                    break;

                // 圈子
                case CIRCLE:
                    intent.setClass(context, CircleInfoActivity.class);
                    intent.putExtra("circleId", id);
                    intent.putExtra("isFromCircleSearch", isFromCircleSearch);
                    break;

                // 用户
                case USER:
                    intent.setClass(context, UserInfoActivity.class);
                    EtohUser searchUser = new EtohUser();
                    searchUser.setUserId(id);
                    intent.putExtra("userinfo", searchUser);
                    break;

                case GROUP_CHAT:
                    // salt carries the code's expiry time in milliseconds and is compared with the
                    // server's clock, not the device's. A missing or non-numeric salt makes
                    // parseLong throw here.
                    final long salt = Long.parseLong(uri.getQueryParameter("salt"));
                    ThreadUtils.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The HTTP time lookup blocks, so it runs through
                            // ThreadUtils.schedule, and the UI work is posted back via handler. A
                            // time of 0 means the lookup failed. A server time of 1000 with salt
                            // 1500 opens the group, while 2000 with the same salt shows the
                            // expired message.
                            final long currentTime = getNetTime(context, loginedUser);
                            LogUtils.debug(TAG, "网络时间：" + DateUtils.date2String(new Date(currentTime), "yyyy-MM-dd HH:mm:ss.SSS"));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentTime == 0) {
                                        LogUtils.debug(TAG, "网络时间获取失败");
                                        ToastUtils.displayTextShort(context, "服务器开小差了...");
                                    } else if (currentTime <= salt){
                                        intent.setClass(context, ChatGroupInfoActivity.class);
                                        intent.putExtra("chatGroupId", id);
                                        context.startActivity(intent);
                                    }else{
                                        ToastUtils.displayTextShort(context, "二维码已过期");
                                    }
                                }
                            });
                        }
                    });
                    break;
                // Any other type is treated as a web address. The user's encrypted token is
                // appended only when the scanned host equals, ignoring case, the host of the
                // user's own site URL. Foreign hosts, or a user without a token, open the URL
                // unchanged.
                default: //网址
                {

                    String userId = getUserToken(loginedUser);
                    String ownHost = Validators.isEmpty(userId) ? null : Uri.parse(loginedUser.getWebsiteConfig().getEtohUrl()).getHost();
                    if(Validators.isEmpty(userId) || ownHost == null || !ownHost.equalsIgnoreCase(uri.getHost())){
                        CommonWebViewActivity.showWebViewPageByUrl(context, uri.toString());
                    }else{
                        String scanVal = uri.toString();
                        if(!scanVal.contains("?")){
                            scanVal = scanVal + "?";
                        }else{
                            scanVal = scanVal + "&";
                        }
                        scanVal = scanVal + "token=" + userId;
                        CommonWebViewActivity.showWebViewPageByUrl(context, scanVal);
                    }
                    return;
                }

            }
            // Group chat is excluded because it starts its activity asynchronously above. For the
            // other types, a failed start is caught and reported as an unsupported code instead of
            // crashing.
            if (QRCodeEnum.valueOfStr(qrcodeType) != QRCodeEnum.GROUP_CHAT) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.displayTextShort(context, "暂不支持该类型条码");
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the unsigned QR link as url?objectId=…&qrcodeType=…&mapType=…. The values are
     * appended as-is without URL encoding.
     */
    public static String getQRUrl(String url, String objectId , String qrcodeType, int mapType){
        return  new StringBuilder(url)
                .append("?objectId=").append(objectId).append("&qrcodeType=")
                .append(qrcodeType).append("&mapType=")
                .append(mapType).toString();
    }

    /**
     * Like the unsigned variant, but it also adds salt, then a key that SecurityUtils computes
     * from the same four parameters in a map. The map carries exactly the values placed in the
     * query, so the receiving side can recompute the key from the query.
     */
    public static String getQRUrl(String url, String objectId , String qrcodeType, int mapType, long salt){
        String qrUrl = new StringBuilder(url)
                .append("?objectId=").append(objectId).append("&qrcodeType=")
                .append(qrcodeType).append("&mapType=")
                .append(mapType).append("&salt=")
                .append(salt).toString();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("objectId", objectId);
        paramMap.put("qrcodeType", qrcodeType);
        paramMap.put("mapType", String.valueOf(mapType));
        paramMap.put("salt", String.valueOf(salt));
        String signKey = SecurityUtils.getHttpParamsSecuryDesKey(paramMap,"YOUR_DES_KEY");
        // Newline characters are removed from the key so the URL stays a single line.
        qrUrl += "&key=" + signKey.replaceAll("\n", "");
        return qrUrl;
    }

    /**
     * Returns the user id encrypted by SecurityUtils. It gives "" when there is no user or id, or
     * when encryption throws, and callers treat "" as no token.
     */
    public static String getUserToken(LoginedUser loginedUser){
        if(loginedUser == null || Validators.isEmpty(loginedUser.getUserId())){
            return "";
        }

        String token = "";

        try {
            token = SecurityUtils.encrypt(loginedUser.getUserId(), "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }



    /**
     * Loads the activity class by its fully qualified name via reflection. If the class is not
     * found, the exception is only printed and nothing starts.
     */
    public static void gotoActivity(Context context,String activityPath,String parameters) {
        Class clz;
        try {
            clz = Class.forName(activityPath);
            Intent intent = new Intent(context,clz);
            intent.putExtra("", parameters);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static void installApk(Context context, File file) {

        // Does nothing for a null or missing file. FileProvider7 sets the data Uri and the
        // package-archive MIME type on the view intent before it starts.
        if (null != file && file.exists()){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);


            String type = "application/vnd.android.package-archive";

            FileProvider7.setIntentDataAndType(context,intent,type,file,true);
            context.startActivity(intent);
        }
    }

//8.0弹出安装 apk 权限
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Context context) {
        // Opens the system screen for allowing installs from unknown sources.
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    //    实现文本复制功能
    public static void ClipboardUse(String content, Context context){
        // The cast assumes the clipboard service returns android.content.ClipboardManager, whose
        // setText replaces the current clip with plain text.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText(content);
    }


    /**
     * Every web view gets the app version and area type headers. The userId header is added only
     * when a user is passed.
     */
    public static Map<String, String> getWebViewHeader(LoginedUser loginedUser) {
        Map<String, String> header = new HashMap<>();

        header.put("wkver", AppConstants.appVersion);
        header.put("app", AreaPackageConfig.getAreaType());

        if(loginedUser != null) {
            header.put("userId", loginedUser.getUserId());
        }

        return header;
    }


    public static boolean checkNetWork(){
        // Uses the application context so it can be called without an activity. It shows a toast
        // and returns false when there is no connection.
        if (!ContextUtils.hasNetwork(AppApplication.getApplication())) {
            // 没有网络连接
            ToastUtils.displayTextShort(AppApplication.getApplication(), "网络不可用，请检查网络设置");
            return false;
        }
        return true;
    }

    public static boolean matchPhone(String phone) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 8, then nine more digits. So
        // "13812345678" matches, while "12812345678" and "1381234567" do not.
        Pattern p = Pattern.compile("^[1][3-8]\\d{9}");
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            return false;
        }
        return true;
    }
    /**
     * Returns the server's Date header as epoch milliseconds. It returns 0 when there is no
     * network or on any exception, and URLConnection.getDate also yields 0 when the header is
     * absent. The group-chat check treats 0 as a failed lookup.
     */
    private static long getNetTime(Context context, LoginedUser loginedUser) {
        if (!ContextUtils.hasNetwork(context)) {
            return 0L;
        }
        long time = 0L;
        try {
            // the app's own server (website_config) answers with the time in its Date header
            URL url = new URL(loginedUser.getWebsiteConfig().getEtohUrl());
            URLConnection conn = url.openConnection();
            conn.connect();
            // URLConnection对象的date字段记录的是网络上资源对应的日期
            time = conn.getDate();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
