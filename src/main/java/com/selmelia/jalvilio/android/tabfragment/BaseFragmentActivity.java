/*
 * Base screen shared by the tab screens. It keeps the logged-in user and the notice database in
 * static caches that every instance sees, and lazily creates per-screen helpers (preferences, skin
 * helper, notification manager). It binds to MsgClientService so sendForResp can make blocking
 * request/reply calls once the connection callback has stored the service. Each instance is
 * registered in ActivityManager from onCreate until onDestroy, and the back key is routed to the
 * overridable onBackPress. Modules start here: local homework screens by class name, web apps in
 * the in-app web view, and installed outside apps by launch intent, with a download link as the
 * fallback.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.FriendRequest;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.enums.AppTypeEnum;
import com.selmelia.jalvilio.android.enums.InitTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.UserLogModel;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.tabfragment.call.CallFragmentActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.CloseUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * Host of the tab fragments (BaseFragment delegates to it): the logged-in user and NoticeDB
 * caches, the chat service binding, skin helpers and the starts of local and outside apps.
 */
public class BaseFragmentActivity extends CallFragmentActivity {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * which is the main thread, so posted work runs on the UI thread.
     */
    public Handler handler = new Handler();

    /** True while this screen is bound to MsgClientService (bindMsgClientService). */
    protected boolean isNeedUnBind = false;

    /**
     * Static and volatile, so one cached user is shared by all instances. setLoginedUser replaces
     * it for every screen, and getLoginedUser reloads it from ApplicationConfigHelper only while
     * it is null.
     */
    private static volatile LoginedUser loginedUser;
    /**
     * Opened for the userId of the user current at first access and shared by all screens.
     * updateNoticeDB clears it so the next getNoticeDB opens one for whoever is logged in then.
     */
    private static NoticeDB noticeDB;

    private PreferenceModel preferenceModel;
    private SkinChooseUtil skinChooseUtil;
    private NotificationManager notificationMgr;

    /**
     * Set and cleared by the connection callbacks. It is null before onServiceConnected and after
     * onServiceDisconnected, and sendForResp checks for this.
     */
    private MsgClientService msgClientService;
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets ActivityManager.finishAllActivity, which MainActivity calls on exit,
        // close this screen as well. onDestroy removes it again.
        ActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        // Unbinds only when bindService returned true, because unbindService on a connection that
        // is not bound throws IllegalArgumentException. Resetting the flag makes a repeated call
        // do nothing.
        if (isNeedUnBind && serviceConnection != null) {
            unbindService(serviceConnection);
            isNeedUnBind = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and never reaches the default handling, so the screen does
        // not finish by itself. Each subclass decides in onBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * By default back does nothing. MainActivity and NewContactActivity override this.
     */
    protected void onBackPress() {
    }

    /**
     * 绑定长连接服务；sendForResp在绑定完成后可用
     */
    protected void bindMsgClientService() {
        // A new connection is built on each call. onServiceConnected arrives later on the main
        // thread, so msgClientService is still null right after this method returns.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                msgClientService = ((MsgClientService.MBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                msgClientService = null;
            }
        };
        // bindService returns whether binding started, and that result becomes the unbind flag.
        // BIND_AUTO_CREATE creates the service if it is not already running.
        isNeedUnBind = bindService(new Intent(this, MsgClientService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 发送消息并等待回复；服务未绑定时返回null
     */
    public AbstractMessage sendForResp(String from, String to, AbstractMessage msg, long timeout) throws TimeoutException {
        // When not connected, when the client is missing, or when msg is null, nothing is sent and
        // null is returned. The log line records two flags: service null and message null.
        if (msgClientService == null || msgClientService.getMsgClient() == null || msg == null) {
            LogUtils.error(TAG, "sendForResp:" + (msgClientService == null) + ":" + (msg == null));
            return null;
        }
        try {
            return msgClientService.getMsgClient().sendMessage2WaitResponse(from, to, msg, timeout);
        } catch (TimeoutException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }

    public static void setLoginedUser(LoginedUser loginedUser) {
        BaseFragmentActivity.loginedUser = loginedUser;
    }

    public LoginedUser getLoginedUser() {
        if (loginedUser == null) {
            loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
        }
        return loginedUser;
    }

    public NoticeDB getNoticeDB() {
        if (noticeDB == null) {
            // Needs a non-null logged-in user, since the user id names the database.
            noticeDB = new NoticeDB(getBaseContext(), getLoginedUser().getUserId());
        }
        return noticeDB;
    }

    public static void updateNoticeDB() {
        noticeDB = null;
    }

    public PreferenceModel getPreferenceModel() {
        if (preferenceModel == null) {
            // Uses the application context, and the instance is cached per screen.
            preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
        }
        return preferenceModel;
    }

    public SkinChooseUtil getSkinChooseUtil() {
        if (skinChooseUtil == null) {
            skinChooseUtil = new SkinChooseUtil(this);
        }
        return skinChooseUtil;
    }

    public NotificationManager getNotificationManager() {
        if (notificationMgr == null) {
            notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationMgr;
    }

    public void cancelAllNotification() {
        try {
            // cancelAll removes every notification this app has posted. Any exception is logged
            // instead of thrown.
            getNotificationManager().cancelAll();
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    protected void setViewBackgroundDrawable(View view, Drawable drawable) {
        SkinChooseUtil.setViewBackgroundDrawable(drawable, view);
    }

    /**
     * 通过ClassLoader读取图片资源（如皮肤目录中的图片）
     */
    protected Drawable getDrawable(String path) {
        // The path is looked up among the class loader's resources, not Android resource ids. A
        // path that does not exist yields null before any decoding.
        InputStream inputStream = getClassLoader().getResourceAsStream(path);
        if (inputStream == null) {
            return null;
        }
        TypedValue value = new TypedValue();
        // The density set on the TypedValue is used by createFromResourceStream when it scales the
        // decoded bitmap for the screen.
        value.density = 320;
        Drawable icon = Drawable.createFromResourceStream(getResources(), value, inputStream, "", null);
        // The stream is closed once decoding has returned, whatever the result.
        CloseUtils.closeQuietly(inputStream);
        return icon;
    }

    /**
     * 今天是否已签到（签到时保存 last_sign_date+userId）
     */
    public boolean isSignFlag() {
        // The key is "last_sign_date" plus the user id, so each user has an entry. The default ""
        // never equals a date string, so a user who has never signed gets false.
        String lastSignDate = (String) getPreferenceModel().getSystemProperties("last_sign_date" + getLoginedUser().getUserId(), "",
                Types.STRING);
        return DateUtils.date2StringByDay(new Date()).equals(lastSignDate);
    }

    /**
     * 未读的好友请求数
     */
    public int getContactNewFriendNum() {
        int num = 0;
        // Counts rows whose isRead is 0; any other value counts as read.
        for (FriendRequest request : DBManager.getFriendRequestDaoAdapter().getFriendRequestListByUserId(getLoginedUser().getUserId())) {
            if (request.getIsRead() == 0) {
                num++;
            }
        }
        return num;
    }

    /**
     * 弱密码：地区开启弱密码管控，且密码少于8位或不同时含字母和数字
     */
    public boolean isWeakPassword() {
        if (!AreaPackageConfig.weakenPwdControl()) {
            return false;
        }
        String password = getLoginedUser().getPassword();
        // Null or shorter than 8 characters is weak. Otherwise a letter and a digit are both
        // required: "abc12345" passes, while "abcdefgh" is weak because it has no digit.
        if (password == null || password.length() < 8) {
            return true;
        }
        return !(password.matches(".*[a-zA-Z].*") && password.matches(".*[0-9].*"));
    }

    public String appendParam(String url, String paramName, String paramValue) {
        StringBuilder reqURL = new StringBuilder(url);
        // The separator depends on whether url already has '?'. appendParam("a.htm","x","1") gives
        // "a.htm?x=1", and appending y=2 to that gives "a.htm?x=1&y=2". Names and values are
        // appended as given.
        reqURL.append(url.contains("?") ? "&" : "?");
        reqURL.append(paramName).append("=").append(paramValue);
        return reqURL.toString();
    }

    public String appendParams(String url, Map<String, String> appendParams) {
        // An empty url gives "" rather than a bare query string, and an empty or null map returns
        // url unchanged. Parameters follow the map's iteration order.
        if (Validators.isEmpty(url)) {
            return "";
        }
        if (appendParams == null || appendParams.isEmpty()) {
            return url;
        }
        for (Map.Entry<String, String> entry : appendParams.entrySet()) {
            url = appendParam(url, entry.getKey(), entry.getValue());
        }
        return url;
    }

    /**
     * 系统版本检测：versionCodes（逗号分隔）中含本机版本时不支持
     */
    public boolean isSupport(String versionCodes) {
        if (Validators.isEmpty(versionCodes)) {
            return true;
        }
        // Matching is exact against Build.VERSION.RELEASE with no trimming. "4.4,5.0" blocks a
        // device reporting "5.0" but not one reporting "5.0.2", and " 5.0" with a space never
        // matches.
        List<String> versionList = Arrays.asList(versionCodes.split(","));
        return !versionList.contains(Build.VERSION.RELEASE);
    }

    /**
     * 启动应用内的模块：beansName为界面的类名，valuesMap中的值作为extra
     */
    public void startApp(Context context, String appCode, String beansName, final String appName, Map<String, Object> valuesMap,
                         Bundle bundle) {
        Intent intent = new Intent();
        // setClassName with a Context resolves beansName within that context's package, so it must
        // be a full class name there.
        intent.setClassName(context, beansName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (valuesMap != null) {
            for (Map.Entry<String, Object> entry : valuesMap.entrySet()) {
                // Every value is passed through String.valueOf, so receivers read strings, and a
                // null value arrives as "null".
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // appCode and appName are put last, so they override the same keys coming from the bundle
        // or the map.
        intent.putExtra("appCode", appCode);
        intent.putExtra("appName", appName);
        context.startActivity(intent);
    }

    public void startAppNewVer(Context context, String appCode, String beansName, final String appName, Bundle bundle,
                               boolean logFlag) {
        if (logFlag) {
            // The app start is logged only when logFlag is set. The module then starts with no
            // value map.
            new UserLogModel(getLoginedUser().getWebsiteConfig()).logAppInit(getLoginedUser().getTicket(),
                    getLoginedUser().getUserId(), appCode);
        }
        startApp(context, appCode, beansName, appName, null, bundle);
    }

    /**
     * 本地模块：在线作业、口语作业（老师进布置列表，学生/家长进我的作业）
     */
    public void startLocalApp(String appCode) {
        // Teachers go to the assignment list; every other user type goes to their own homework
        // list. Any code other than the two homework codes shows a toast and starts nothing.
        boolean teacher = getLoginedUser().getUserType() == UserType.TEACHER;
        String activity;
        if (AppTypeEnum.ZXZY.getCode().equals(appCode)) {
            activity = teacher ? "HomeworkActivity" : "MyHomeworkActivity";
        } else if (AppTypeEnum.KYZY.getCode().equals(appCode)) {
            activity = teacher ? "SpokenworkActivity" : "MySpokenworkActivity";
        } else {
            ToastUtils.displayTextShort(this, "当前版本不支持该应用");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, "com.selmelia.jalvilio.android.activity." + activity);
        intent.putExtra("userType", getLoginedUser().getUserType().getValue());
        intent.putExtra("userId", getLoginedUser().getUserId());
        // Only non-teachers opening spoken work go through the network request. There the intent
        // starts from the success callback, not here.
        if (!teacher && AppTypeEnum.KYZY.getCode().equals(appCode)) {
            // As BaseActivity.gotoKYZY: the spoken list shows (and loads) only with the count of spoken work as newWork.
            startWithSpokenWork(intent, getLoginedUser().getUserId());
            return;
        }
        startActivity(intent);
    }

    private void startWithSpokenWork(final Intent intent, final String userId) {
        // Filled by getChildHasWork inside the data callback and read in the success callback. The
        // count of spoken work therefore depends on the data callback having run first.
        final List<Map<String, Integer>> homeworkFinisheds = new java.util.ArrayList<Map<String, Integer>>();
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // newWork is 0 when the list is empty; otherwise it is the first map's entry for
                // this user id.
                intent.putExtra("newWork", Validators.isEmpty(homeworkFinisheds) ? 0 : homeworkFinisheds.get(0).get(userId));
                startActivity(intent);
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(com.alibaba.fastjson.JSONObject json) throws com.alibaba.fastjson.JSONException {
                return com.selmelia.jalvilio.android.util.JsonEntityUtils.getChildHasWork(json, userId, homeworkFinisheds,
                        new java.util.ArrayList<Map<String, Integer>>());
            }
        });
        Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("ticket", getLoginedUser().getTicket());
        params.put("userIds", userId);
        params.put("homeworkType", com.selmelia.jalvilio.android.enums.HomeworkTypeEnum.SPOKEN_ONLINE.getValue() + "");
        params.put("noticeType", com.selmelia.jalvilio.android.enums.NoticeTypeEnum.SPOKENWORK.getValue() + "");
        // The task receives three Params: the ticket, the childWork URL built from the website
        // config's base, and the form parameters naming the user, the homework type and the notice
        // type.
        task.execute(new Params(getLoginedUser().getTicket()),
                new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/family/homework/childWork.htm"), new Params(params));
    }

    /**
     * 记录下载并打开下载地址
     */
    public void logDownload(UserLogModel log, StudyBaoFast zhyyFast) {
        // Passing a null log skips logging. The download URL opens through ACTION_VIEW only when
        // it is non-empty; otherwise nothing is shown.
        if (log != null) {
            log.logDownload(getLoginedUser().getTicket(), getLoginedUser().getUserId(), zhyyFast.getAppId());
        }
        if (!Validators.isEmpty(zhyyFast.getDownloadUrl())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(zhyyFast.getDownloadUrl())));
        }
    }

    /**
     * 外部应用：网页应用在应用内网页打开；客户端应用已安装时启动，否则下载
     */
    public void startOutApp(UserLogModel log, StudyBaoFast zhyyFast, boolean bySchedule) {
        if (!isSupport(zhyyFast.getUnSupportSystemVersion())) {
            ToastUtils.displayTextShort(this, "该应用不支持当前系统版本");
            return;
        }
        // Web apps get userId and then appId appended as query parameters and open in the in-app
        // web view. Launch intents and downloads are not tried for them.
        if (zhyyFast.getInitType() == InitTypeEnum.WEBVIEW.getValue()) {
            String url = appendParam(zhyyFast.getAppUrl(), "userId", getLoginedUser().getUserId());
            url = appendParam(url, "appId", zhyyFast.getAppId());
            CommonWebViewActivity.showWebViewPageByUrl(this, url);
            return;
        }
        // An empty package name skips the lookup. getLaunchIntentForPackage returns null when the
        // package is not installed or has no launcher activity, and either null leads to the
        // download path.
        Intent intent = Validators.isEmpty(zhyyFast.getAppPackage()) ? null
                : getPackageManager().getLaunchIntentForPackage(zhyyFast.getAppPackage());
        if (intent != null) {
            intent.putExtra("userId", getLoginedUser().getUserId());
            intent.putExtra("bySchedule", bySchedule);
            startActivity(intent);
        } else {
            logDownload(log, zhyyFast);
        }
    }
}
