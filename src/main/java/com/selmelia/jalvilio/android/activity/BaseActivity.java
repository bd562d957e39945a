/*
 * Base activity that the app's screens extend, bundling shared lifecycle handling, session access
 * and many helper actions. onCreate registers the activity with ActivityManager and registers two
 * broadcast receivers, one for a forced logout when the account signs in elsewhere and one for
 * friend-name changes; onDestroy undoes both and releases the media player. The logged-in user and
 * the NoticeDB store are held in static fields, so every subclass instance reads and writes the
 * same session, which doLogout and the network helpers depend on. Most server calls share one
 * pattern: a BaseHttpTask is given success, failure and data callbacks, then executed with the
 * user's ticket, a URL built from the site config's base address, and a parameter map. Voice
 * playback uses one MediaPlayer per activity plus the isPlay and playStatus fields, which track
 * which play button is currently active.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.base.ExtendActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LoginUserDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryTemplete;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.DocumentSourceEnum;
import com.selmelia.jalvilio.android.enums.HomeworkTypeEnum;
import com.selmelia.jalvilio.android.enums.NoticeTypeEnum;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.UserLogType;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.model.SchoolLaunchModel;
import com.selmelia.jalvilio.android.model.UserLogModel;
import com.selmelia.jalvilio.android.model.WebsiteConfigModel;
import com.selmelia.jalvilio.android.service.MsgClientService;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DeviceUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils3;
import com.selmelia.jalvilio.android.util.getuipush.GetuiPushUtil;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.ChooseDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;

public class BaseActivity extends ExtendActivity{

    /**
     * Player shared by every playVoice call on this activity; it is reset after each clip and
     * released in onDestroy, so it must not be used after the activity is destroyed.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * True while a clip started by playVoice is playing; playVoice, ClosePlayer and the completion
     * listener all flip it, and it decides whether a tap starts or stops playback.
     */
    public boolean isPlay = false;

    public static final String SELECT_IMAGE_LIST_KEY = "selectImageList";

    public static final String IMAGE_SOURCE_TYPE = "image_source_type";

    public static final String REPORT_SHARE_ID = "report_share_id";

    public static final String REPORT_SOURCE_TYPE = "report_source_type";

    public static final String IS_FROM_HOME_PAGE = "isFromHomePage";

    public static final String ALBUM_BUCKET_ID_KEY = "bucketId";

    //选取相册图片最大个数
    protected static final int ALBUM_IMAGE_MAX_SELECTED_LENGTH = 9;

    public static final String LEARNING_CIRCLE_KEY = "learningCircle";

    public static final String IS_MULTI_SELECT_IMAGE_KEY = "isMiltiSelectImage";

    public static final int LOAD_IMAGE_FROM_ALBUM = 1;
    public static final int LOAD_IMAGE_FROM_CAMERA = 2;
    public static final String LOGINED_USER_KEY = "loginedUser";

    /**
     * Static so that every activity reuses the one NotificationManager fetched lazily by
     * getNotificationManager.
     */
    public static NotificationManager notificationMgr;
    private ArrayList<Student> students;
    /**
     * Matches the 60-second cap that getStringTimeLength and getStringTimeSecond apply when they
     * format a duration.
     */
    protected static final int RECORD_MAX_TIME_LENGTH = 60;
    protected final int NEED_TO_LOADDATA_INTERVAL = 5;

    protected static volatile boolean runInBackground = false;


    protected Toast toastInPage;
    private RemarkNameModifyReceiver nameModifyReceiver;

    protected static int popupWindowType;

    public static int COMMENT_TO_SHARE = 1; // 1:评论分享记录

    public static int REPLY_TO_COMMENT = 2; // 2:回复评论

    public Uri captureResultUri;

    public Result<Uri> result;

    private static NoticeDB noticeDB;

    private PreferenceModel preferenceModel;
    private WebsiteConfigModel websiteConfigModel;

    /**
     * Handles the account-signed-in-elsewhere broadcast; it is created and registered in onCreate
     * and unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver KickedOutReceiver;

    /**
     * Created while the activity is constructed on the main thread, so ClosePlayer can post icon
     * updates to it from any thread.
     */
    private Handler handlerInBase = new Handler();

    protected Handler handler = new Handler();

    /**
     * The play button of the clip that is playing now, or null; playVoice compares it with the
     * tapped button to tell "same clip" from "another clip".
     */
    private ImageButton playStatus;
    /**
     * Pixel equivalents of 10dp and 28dp, computed once in onCreate from the screen density for
     * subclasses to use in layout code.
     */
    protected int dp10;
    protected int dp28;

    /**
     * The picture-source dialog from initPicSelectPopupWindow; its item handlers read this field
     * at click time to dismiss it.
     */
    private Dialog dialog;

    private String TAG = BaseActivity.class.getSimpleName();

    /**
     * Shared by all activities and set by setLoginedUser or filled lazily from the saved login
     * info; volatile so a value written on one thread is seen by the others.
     */
    private static volatile LoginedUser loginedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityManager.removeActivity in onDestroy; the kicked-out handler relies
        // on this registry to finish the other open screens.
        ActivityManager.addActivity(this);

        preferenceModel = PreferenceModel.instance(AppApplication.getApplication());

        websiteConfigModel = new WebsiteConfigModel(this);
        // Converts 10dp to pixels at this device's density; for example, on a density factor of 3
        // it gives 30px.
        dp10 = (int)DisplayUtils.getPxByDp(this, 10f);
        dp28 = (int)DisplayUtils.getPxByDp(this, 28f);

        // When another device logs into the account, it stops any eye-protection dialog, shows a
        // notice, and finishes every activity except the top one. Logout itself happens only when
        // the notice is dismissed.
        KickedOutReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Every registered activity gets this broadcast, so ones already closing ignore it
                // to avoid showing a dialog on a dying window.
                if(isFinishing()) {
                    return;
                }

                sendBroadcast(new Intent(Constants.ACTION_STOP_EYE_PROTECT_DIALOG));
                final Dialog cusDialog = AlterDialogUtils3.getDialog(BaseActivity.this, "您的账号在其他地方登录，请确保账号安全！",
                        new AlterDialogUtils3.OkOnclickListner() {

                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });

                // Logout runs on dismiss rather than on the OK click, so closing the dialog any
                // other way also logs out and finishes the remaining top activity.
                cusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        doLogout();
                        ActivityManager.getTopActivityAndFinish();
                    }
                });

                // Checked again after the dialog is built, because showing a dialog on an activity
                // that started finishing in the meantime would fail.
                if(BaseActivity.this.isFinishing()) {
                    return;
                }

                cusDialog.show();
                WindowManager.LayoutParams params = cusDialog.getWindow().getAttributes();
                // show() must run before the window attributes are changed, because the dialog
                // window takes its final attributes when it is shown; the width is then set to 600
                // design units converted by getRealPx.
                params.width = DisplayUtils.getRealPx(BaseActivity.this, 600);
                cusDialog.getWindow().setAttributes(params);

                // Closes every registered screen except the top one, so after the notice is
                // dismissed and the top screen finishes, only the login screen started by doLogout
                // is left.
                ActivityManager.finishNotTopActivity(BaseActivity.this);
            }

        };

        nameModifyReceiver = new RemarkNameModifyReceiver();
        // Both receivers are registered for the whole life of the activity, not just while it is
        // in the foreground, so background screens also react to these broadcasts.
        registerReceiver(KickedOutReceiver, new IntentFilter(Constants.ACTION_WEIXIN_LOGIN_IN_OTHER));
        registerReceiver(nameModifyReceiver, new IntentFilter(Constants.ACTION_FRIEND_NAME_MODIFY));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs; setIntent is not called, so getIntent() keeps returning the intent that first
        // created the activity.
        super.onNewIntent(intent);

        LogUtils.debug("wangqg", this.getClass().getSimpleName() + ":onNewIntent");
    }

    /**
     * Each setContentView overload reapplies the header skin right after inflation, because the
     * header view exists only once the layout is set.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setHeaderBackground();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setHeaderBackground();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setHeaderBackground();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only forwards to the framework; the onGranted and onDenied hooks below are empty here
        // and are not called from this method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void onGranted() {
    }

    public void onDenied(String permission) {

    }

    /**
     * Looks for a header with id frameHead and skins it. The view's tag caches the user's setType,
     * so the background is applied once and again only when setType changes; layouts without that
     * id are left alone.
     */
    public void setHeaderBackground() {
        RelativeLayout frameHead = (RelativeLayout) findViewById(R.id.frameHead);
        //顶部背景change    
        if(frameHead != null && (frameHead.getTag() == null || getLoginedUser().getSetType() != ((Integer) frameHead.getTag())
                .intValue())) {
            // The tag is written before the background is set, so a later setContentView with the
            // same setType skips the work.
            frameHead.setTag(getLoginedUser().getSetType());
            SkinChooseUtil.setHeadBackground(this, LoginedUser.SKIN_DEFAULT, frameHead);
        }
    }

    /**
     * 修改昵称时通知页面刷新的回调
     * @param changeNameInPage
     */
    protected void setNameChangeModifyCallBack(RemarkNameModifyReceiver.ChangeNameInPage changeNameInPage) {
        // Both setters write into nameModifyReceiver, which is null after onDestroy, so they are
        // only valid between onCreate and onDestroy.
        nameModifyReceiver.setChangeNameInPage(changeNameInPage);
    }

    protected void setGroupNickNameChangeCallBack(RemarkNameModifyReceiver.ChangeNameInPage changeName) {
        nameModifyReceiver.setChangeNameForGroupNickName(changeName);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // AppConstants.isActive is cleared in onStop when the whole app goes to the background;
        // the first activity resumed afterwards sends the eye-protection broadcast with
        // close_dialog=false.
        if(!AppConstants.isActive) {
            LogUtils.debug(TAG, "应用从后台返回前台");
            AppConstants.isActive = true;
            Intent intent = new Intent(Constants.ACTION_COLSE_EYE_PROTECT_DIALOG);
            intent.putExtra("close_dialog", false);
            sendBroadcast(intent);
        }

        //友盟统计打开交互界面
        MobclickAgent.onResume(this);        

        //每天第一次要打开应用的时候，调用日志接口，重置
        NoticeDB db = getNoticeDB();
        // The time of the last usage log is kept in NoticeDB; only the first resume on a new
        // calendar day, as judged by DateUtils.isInOneDay, sends a RESUME log through
        // UserLogModel.
        long lastTime = db.getLongValue("latest_log_time");
        //使用工具类判断，当前是否是不同的一天
        if(!DateUtils.isInOneDay(lastTime, System.currentTimeMillis())) {
            WebsiteConfig config = getLoginedUser().getWebsiteConfig();
            if(config == null) {
                // Returning here when the site config is missing also skips getMsgStatusAuth for
                // this resume.
                return;
            }
            UserLogModel userLogModel = new UserLogModel(config);
            userLogModel.log(getLoginedUser(), UserLogType.RESUME, this, getNoticeDB());
        }

        // Runs on every resume, but the method itself limits the server call to once per day.
        getMsgStatusAuth();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only when the whole application has gone to the background, not when switching between
        // its own screens, is isActive cleared, so onResume can tell a real return to the
        // foreground.
        if(DeviceUtils.isApplicationBroughtToBackground(this)) {
            LogUtils.debug(TAG, "应用从前台进入后台");
            AppConstants.isActive = false;
        }
    }

    /** 获取消息状态*/
    private void getMsgStatusAuth() {
        LogUtils.debug(TAG, "获取已读权限");
        // Fetches the user's read-status permission at most once per day and caches it in NoticeDB
        // as "needBack"; other code reads that value.
        NoticeDB notice = getNoticeDB();
        if(notice == null) {
            notice = new NoticeDB(getBaseContext(), getLoginedUser().getUserId());
        }
        /*如果已经一天了，则再去获取数据*/
        final NoticeDB finalNoticeDB = notice;
        // The timestamp is written only in the success callback, so a failed request is retried on
        // the next resume instead of waiting a day.
        if(!DateUtils.isInOneDay(notice.getLongValue("need.back.last.update.time"), System.currentTimeMillis())) {
            BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    finalNoticeDB.setLongValue("need.back.last.update.time", System.currentTimeMillis());
                    // Unboxes the Integer produced by the data callback below, which reads the
                    // "isAuth" field of the response JSON.
                    int status = (Integer) results.getObject();
                    finalNoticeDB.setIntegerValue("needBack", status);
                }
            });

            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                // Failures are ignored silently; the cached "needBack" value stays as it was.
                @Override
                public void failCallback(Results results) {

                }
            });

            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject value) throws JSONException {
                    int status = value.getIntValue("isAuth");
                    return status;
                }
            });

            // Every BaseHttpTask here is executed with three Params in the same order: the ticket,
            // the full URL, then the form parameters.
            Params requestUrl1 = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/user/msg_status_auth.json";
            Params urlParam = new Params(url);

            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", getLoginedUser().getUserId());
            // The user type is sent as its numeric value turned into a string.
            params.put("ownerType", (getLoginedUser().getUserType().getValue() + ""));
            baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
        }
    }

    protected NotificationManager getNotificationManager() {
        if(notificationMgr == null) {
            notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationMgr;
    }

    /**
     * Clears every notification this app has posted; on devices whose manufacturer string is
     * Xiaomi it also clears the ones shown by the Mi push client, which cancelAll does not cover.
     */
    protected void cancelAllNotification() {
        try {
            getNotificationManager().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //取消小米推送弹出的消息
        if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            MiPushClient.clearNotification(this);
        }
    }

    /**
     * Replaces the session shared by all activities; a null here makes the next getLoginedUser
     * call reload the last saved login info.
     */
    public static void setLoginedUser(LoginedUser loginedUser) {
        BaseActivity.loginedUser = loginedUser;
    }

    /**
     * Falls back to ApplicationConfigHelper's saved user when the static field is empty, for
     * example after the process was restarted; most helpers in this class call this many times and
     * expect a non-null result.
     */
    protected LoginedUser getLoginedUser() {
        if(loginedUser == null) {
            LogUtils.debug(TAG, "loginedUser为空，从缓存取");
            loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
        }

        LogUtils.debug(TAG, "loginedUser不为空");
        return loginedUser;
    }

    /**
     * Rebuilds the preference model if it is null, but updateNoticeCategoryTemplete uses the field
     * directly and so depends on onCreate having set it.
     */
    protected PreferenceModel getPreferenceModel() {
        if(preferenceModel == null) {
            preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
        }
        return preferenceModel;
    }

    protected WebsiteConfigModel getWebsiteConfigModel() {
        return websiteConfigModel;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPress so subclasses can override one method; other keys
        // return false without going through super.onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress();
            return true;
        }
        return false;
    }

    protected void onBackPress() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered before super.onDestroy and nulled, so the name-change setters
        // cannot be reached through a stale receiver.
        if(KickedOutReceiver != null) {
            unregisterReceiver(KickedOutReceiver);
            KickedOutReceiver = null;
        }
        if(nameModifyReceiver != null) {
            unregisterReceiver(nameModifyReceiver);
            nameModifyReceiver = null;
        }

        LogUtils.debug("wangqg", this.getClass().getName() + " onDestroy");

        // Releasing here means any clip still playing stops, and the player must not be touched
        // afterwards.
        mediaPlayer.release();
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Sizes a ListView to the full height of all its rows so it can sit inside a scroll container.
     * Each row is built through the adapter and measured unconstrained; for example, 3 rows of
     * 50px with a 2px divider give 150 + 2 × 2 = 154px.
     */
    protected static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if(adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * A package counts as installed when the package manager returns info for it;
     * NameNotFoundException is logged and reported as false.
     */
    protected boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ends the session in this order: stop the message service, clear caches and notifications,
     * unbind push, mark the user logged out with the default skin and save that, reset the school
     * launch data, disable auto-login for the stored account, then open LoginActivity. The stored
     * login list for the user's region must contain at least one entry, as the first entry is read
     * without a check.
     */
    protected void doLogout() {
        Intent stopMsgClientServiceIntent = new Intent(this, MsgClientService.class);
        stopService(stopMsgClientServiceIntent);

        /*** 清空缓存    */
        CacheUtils.clearAll();
        cancelAllNotification();

        GetuiPushUtil.unBindPush(BaseActivity.this, getLoginedUser(), getPreferenceModel());
        // The flags are changed on the shared user object and then saved, so the next start sees a
        // logged-out user with the default skin.
        getLoginedUser().setLogin(false);

        // 退出之后，变成默认皮肤
        getLoginedUser().setSkinType(LoginedUser.SKIN_DEFAULT);
        ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
        // 退出时清空更新时间
        getNoticeDB().removeKey("school_launch_url_update_time");
        // Setting the school launch version to 0 and removing the stored update time make the
        // launch data be fetched again after the next login.
        DBManager.getSchoolLaunchDao().updateVersion(new SchoolLaunchModel(getLoginedUser()).getSchoolId(), 0L);

        Intent i = new Intent(BaseActivity.this, LoginActivity.class);
        // Passed as a string, not a boolean; the login screen receives "false" so it does not sign
        // in again on its own.
        i.putExtra("system.auto.login", "false");
        i.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();
        List<LoginUser> loginUsers = loginUserDaoAdapter.getLoginUsers(getLoginedUser().getWebsiteConfig().getRegionId());
        LoginUser loginUser = loginUsers.get(0);
        loginUser.setAutoLogin(false);
        // The saved password is blanked and auto-login turned off for the first stored account of
        // the region before the login screen opens.
        loginUser.setPassword("");
        loginUserDaoAdapter.modifyLoginUser(loginUser);

        startActivity(i);
    }

    /**
     * Turns milliseconds into whole seconds clamped to 1..60 and returns them as a string; for
     * example 400 gives "1", 15999 gives "15" and 75000 gives "60".
     */
    public String getStringTimeLength(long time) {
        long second = time / 1000;
        if(second < 1) {
            second = 1;
        } else if(second > 60) {
            second = 60;
        }
        return String.valueOf(second);
    }

    /**
     * Same 1..60 clamp as getStringTimeLength with a double-quote-style seconds mark added; for
     * example 3000 gives "3''".
     */
    public String getStringTimeSecond(long time) {
        long second = time / 1000;
        if(second < 1) {
            second = 1;
        } else if(second > 60) {
            second = 60;
        }
        return second + "''";
    }

    /**
     * Formats milliseconds as minutes and seconds with no upper limit, leaving out the minute part
     * when it is zero; for example 125000 gives "2'5''" and 45000 gives "45''".
     */
    public String getTimeLength(long time) {
        StringBuilder timeLength = new StringBuilder();
        long second = time / 1000;
        long minute = 0;
        minute = second / 60;
        second = second % 60;

        String minuteStr = minute + "'";
        timeLength.append(second + "''");
        if(0 < minute) {
            timeLength.insert(0, minuteStr);
        }
        return timeLength.toString();
    }

    protected InputFilter[] getPasswordInputFilter() {
        // Filter that keeps only printable ASCII from '!' to '~'; spaces, control characters and
        // non-ASCII input are dropped, so typing "a b" yields "ab".
        InputFilter[] inputFilters = { new InputFilter() {

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String modifyString = new String();

                for (int i = start; i < end; ++i) {
                    char c = source.charAt(i);
                    if(c >= '!' && c <= '~') {
                        modifyString += c;
                    }
                }
                // Returning an empty string removes the whole inserted range when no character
                // qualifies, for example a pasted space.
                return modifyString;
            }
        } };

        return inputFilters;
    }

    /**
     * Stops and resets the player only if it is playing, then puts the last active button back to
     * the play icon; the icon change is posted to the main-thread handler so this may be called
     * from other threads.
     */
    protected void ClosePlayer() {
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset(); // reset之后，需要weset特征
        }

        if(playStatus != null) {
            isPlay = false;
            handlerInBase.post(new Runnable() {

                @Override
                public void run() {
                    playStatus.setBackgroundResource(R.drawable.icon_topic_voice_play);
                }
            });
        }
    }

    /**
     * With a fresh empty View as root, findViewById finds no progress bar, so a download started
     * by this overload shows no loading state.
     */
    public void playVoice(final Context ctx, final String soundsPath, final ImageButton imageStatus) {
        playVoice(ctx, soundsPath, imageStatus, new View(this));
    }

    /**
     * Plays a voice clip cached under the class-voice directory as the MD5 of its URL plus ".amr".
     * If the file is not there yet, it only downloads it on a background thread and returns; the
     * user must tap again to play. Otherwise it toggles playback and keeps isPlay and playStatus
     * in step with the button icons.
     */
    public void playVoice(final Context ctx, final String soundsPath, final ImageButton imageStatus,
            final View rootView) {
        // The progress bar is found inside the given root view; when present, the root is disabled
        // and the button hidden for the length of the download.
        final View progressBar = rootView.findViewById(R.id.progressBar);
        final String savePath = FileUtils.getClassVoiceDir(ctx) + SecurityUtils.encodeByMD5(soundsPath) + ".amr";
        if(!new File(savePath).exists()) {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    if(progressBar != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                rootView.setEnabled(false);
                                imageStatus.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        });
                        // The download runs on the worker thread between the two UI posts, so the
                        // spinner stays visible for the whole transfer.
                        FileUtils.loadVoiceUrl(soundsPath, savePath);
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                imageStatus.setVisibility(View.VISIBLE);
                                rootView.setEnabled(true);
                            }
                        });
                    } else {
                        FileUtils.loadVoiceUrl(soundsPath, savePath);
                    }
                }
            });
            t.setName("base_playVoice");
            t.start();
            // Playback does not begin after the download; this return ends the first tap.
            return;
        }

        // Whatever is playing is stopped first, so a tap on the same button stops it and a tap on
        // another button switches clips.
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset(); // reset之后，需要weset特征
        }

        // 点另一个时，之前的初始化
        if(playStatus != null && imageStatus != playStatus) {
            // Another clip's button was active, so its icon is reset and the new tap is treated as
            // a fresh start.
            isPlay = false;
            playStatus.setBackgroundResource(R.drawable.icon_topic_voice_play);
        }

        // 点击的是相同图时
        if(isPlay) {
            // Same button tapped while playing: the player was already stopped above, so only the
            // icon and flag are reset; playStatus keeps its old value.
            isPlay = false;
            imageStatus.setBackgroundResource(R.drawable.icon_topic_voice_play);
        } else {
            // Starts playback from the cached file, or from the URL if the file is missing;
            // prepare() is synchronous and blocks the calling thread until the source is ready.
            imageStatus.setBackgroundResource(R.drawable.icon_topic_voice_stop);
            isPlay = true;
            playStatus = imageStatus;
            try {
                if(new File(savePath).exists()) {
                    mediaPlayer.setDataSource(savePath);
                } else {
                    mediaPlayer.setDataSource(ctx, Uri.parse(soundsPath));
                }
                mediaPlayer.prepare();
                mediaPlayer.start();
                // 播放完成时修改状态
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    // When a clip ends, the player is reset so it can take a new data source, and
                    // the active button is cleared.
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.reset(); // reset之后，需要weset特征
                        isPlay = false;
                        playStatus = null;
                        imageStatus.setBackgroundResource(R.drawable.icon_topic_voice_play);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("", e.toString());
                // Any failure resets the player; the toast depends on the network: without a
                // connection it asks the user to connect, otherwise it reports the clip as not
                // found.
                mediaPlayer.reset();
                if(!ContextUtils.hasNetwork(ctx)) {
                    ToastUtils.displayTextLong(ctx, "请先连接WIFI或蜂窝网络");
                } else {
                    ToastUtils.displayTextShort(ctx, "没有找到语音文件，请稍后再试！");
                }
                isPlay = false;
                playStatus = null;
                imageStatus.setBackgroundResource(R.drawable.icon_topic_voice_play);
            }
        }
    }

    /**
     * Plays directly on Wi-Fi. On other networks, or with no network info, it asks for
     * confirmation before playing, but if a clip is already playing the tap simply stops it
     * through ClosePlayer.
     */
    protected void playVoiceAlter(final String soundUrl, final ImageButton voicePlayButton, final View rootView){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            playVoice(this, soundUrl, voicePlayButton, rootView);
        } else {
            if(!mediaPlayer.isPlaying()) {
                AlterDialogUtils2.show(this, new AlterDialogUtils2.OkOnclickListner() {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        playVoice(BaseActivity.this, soundUrl, voicePlayButton, rootView);
                        dialog.dismiss();
                    }
                }, new AlterDialogUtils2.CancelOnclickListner() {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "这里是语音,建议WIFI下收听", "继续收听", "先不听");
            } else {
                ClosePlayer();

            }
        }
    }

    protected void setSoftInputStatus(EditText editText, boolean isShow) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if(isShow) {
            mInputMethodManager.showSoftInput(editText, 0);
        } else {
            // HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly, matching
            // the flag's meaning in InputMethodManager.
            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows a two-item chooser, camera first and album second, matching the order of the string
     * array and the click list. The chosen listener is called with a null View and the dialog is
     * then dismissed.
     */
    protected Dialog initPicSelectPopupWindow(final String title, final View.OnClickListener popupCameraClickListener,
            final View.OnClickListener popupPicClickListener) {

        String[] menu = new String[] { getResources().getString(R.string.poput_pat),
                getResources().getString(R.string.poput_pic) };

        List<PopupWindowUtils.OnPopupItemClick> click = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        click.add(new PopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick() {
                if(popupCameraClickListener != null) {
                    popupCameraClickListener.onClick(null);
                }
                // The handlers read the dialog field when clicked; it is assigned a few lines
                // below, once PopupWindowUtils.show returns.
                dialog.dismiss();
            }
        });
        click.add(new PopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick() {
                if(popupPicClickListener != null) {
                    popupPicClickListener.onClick(null);
                }
                dialog.dismiss();
            }
        });

        dialog = PopupWindowUtils.show(this, menu, click, title, null, true);

        return dialog;
    }

    /**
     * One NoticeDB for all activities, opened for the user id current when it was first built;
     * call updateNoticeDB after a user switch so the next call opens the store for the new user.
     */
    public NoticeDB getNoticeDB() {
        if(noticeDB == null) {
            noticeDB = new NoticeDB(getBaseContext(), getLoginedUser().getUserId());
        }

        return noticeDB;
    }

    public static void updateNoticeDB() {
        noticeDB = null;
    }

    /**
     * 更新消息目录模版
     * @param version
     * @param contentModel
     */
    protected void updateNoticeCategoryTemplete(final String version, int contentModel) {
        // Requests the notice category templates when the stored template version differs from the
        // given version, or when contentModel is non-zero. For example, stored "3", version "3"
        // and contentModel 0 make no request.
        final boolean isVersionUpdate = !preferenceModel.getString("notice.templete.version", "").equals(
                version);
        if(isVersionUpdate || contentModel != 0) {

            BaseHttpTask httpTask = new BaseHttpTask(this, false);

            httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    @SuppressWarnings("unchecked")
                    List<NoticeCategoryTemplete> templetes = (List<NoticeCategoryTemplete>) results.getObject();
                    if(!Validators.isEmpty(templetes)) {
                        // The version of the first returned template is saved as the new stored
                        // version.
                        String newVersion = templetes.get(0).getVersion();
                        preferenceModel.saveSystemProperties("notice.templete.version", newVersion,
                                Types.STRING);// 保存模版版本
                        // Old templates are deleted only when the version changed; a request made
                        // just because contentModel was non-zero adds to the existing rows.
                        if(isVersionUpdate) {
                            DBManager.getNoticeCategoryTempleteDaoAdapter().deleteAllTempletes();
                        }

                        // 保存所有的模板到数据库
                        DBManager.getNoticeCategoryTempleteDaoAdapter().addNoticeCategoryTemplete(
                                templetes.toArray(new NoticeCategoryTemplete[templetes.size()]));
                    }
                }

            });

            httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {
                    List<NoticeCategoryTemplete> models = (List<NoticeCategoryTemplete>) JsonEntityUtils.getNoticeCategoryTempletes(jsonObject);
                    return models;
                }
            });

            Params params = new Params(getLoginedUser().getTicket());
            Params url = new Params(
                    getLoginedUser().getWebsiteConfig().getEtohUrl() + "/system/notice/getNoticeTemplete.htm");
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("contentModel", String.valueOf(contentModel));

            httpTask.execute(params, url, new Params(paramsMap));
        }

    }

    /**
     * http 请求服务器，更新读取状态
     * @param userId
     * @param noticeId
     */
    protected void updateServerStatus(final String userId, final String noticeId) {
        // Marks notice categories as read on the server; after success, each id in the
        // comma-separated noticeId is updated locally for that user, so "a,b" leads to two local
        // updates.
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String[] clientIds = noticeId.split(",");
                for(String clientId : clientIds) {
                    DBManager.getNoticeCategoryDaoAdapter().updateNoticeCategoryUnread(clientId, userId);
                }
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        Params url = new Params(
                getLoginedUser().getWebsiteConfig().getEtohUrl() + "/system/notice/modifyNoticeReaded.htm");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", userId);
        paramsMap.put("categoryId", noticeId);
        task.execute(params, url, new Params(paramsMap));
    }

    /**
     * Cover-image change in two steps: upload the photo whose path NoticeDB holds, then hand the
     * stored path to submitUserCoverImage. The progress dialog shown here is dismissed on upload
     * failure or at the end of the submit step.
     */
    protected void uploadUserCoverImage(final Callback2 callback) {
        // 提交背景图
        ProgressDialogUtils.instance(BaseActivity.this).show("请稍候...");
        NoticeDB noticeDB = getNoticeDB();
        final String photoPath = noticeDB.getPhotoUrl();
        // The storage path combines DateUtils.getIndexName, a new UUID and a fixed file name, so
        // each upload gets its own folder.
        final String storeFilePath = "/upload/study/" + DateUtils.getIndexName() + UUIDUtils.createId() + "/l.jpg";
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/uploadImage.htm?ticket="
                + getLoginedUser().getTicket();

        FileUploadModel.uploadFile(new WeakReference<Context>(this), getLoginedUser(), photoPath, storeFilePath,
                null, url, new CommonCallback() {

                    @Override
                    public void onFailed(Results results) {
                        showToastShort(results.getMessage());
                        ProgressDialogUtils.instance(BaseActivity.this).dismiss(BaseActivity.this);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        final String coverImagePath = (String) results.getObject();

                        submitUserCoverImage(coverImagePath, callback);
                    }
                });
    }

    /**
     * Sends the uploaded file's storage path to the server, which answers with the public URL; on
     * success that URL is saved on the user, given to the callback and persisted.
     */
    private void submitUserCoverImage(final String coverImagePath, final Callback2 callback) {
        LogUtils.debug(TAG, "loadUserCoverImage");
        BaseHttpTask httpTask = new BaseHttpTask(this, false);

        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                String coverImageUrl = (String) results.getObject();
                getLoginedUser().setCoverImageUrl(coverImageUrl);
                if(callback != null) {
                    callback.callback(coverImageUrl);
                }
                // Persists the user after the callback, so the saved login info carries the new
                // cover URL.
                ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                ProgressDialogUtils.instance(BaseActivity.this).dismiss(BaseActivity.this);
            }

        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(BaseActivity.this, "背景图提交失败：" + results.getMessage());
                ProgressDialogUtils.instance(BaseActivity.this).dismiss(BaseActivity.this);
            }
        });

        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                String coverImageUrl = JsonEntityUtils.submitUserCoverImageUrl(jsonObject);
                return coverImageUrl;
            }
        });

        Params params = new Params(getLoginedUser().getTicket());

        Params url = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/modifyCoverImage.htm");
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", getLoginedUser().getUserId());
        paramsMap.put("coverPicStorePath", coverImagePath);

        httpTask.execute(params, url, new Params(paramsMap));
    }

    /**
     * Loads a drawable from a classpath resource. The density of 320 makes the framework treat the
     * image as xhdpi and scale it to the screen. A missing resource gives a null stream, which is
     * passed on unchanged and not closed.
     */
    protected Drawable getDrawable(String path) {
        InputStream inputStream = getClassLoader().getResourceAsStream(path);

        TypedValue value = new TypedValue();
        value.density = 320;
        Drawable icon = Drawable.createFromResourceStream(getResources(), value, inputStream, "", null);
        if(inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return icon;
    }

    /**
     * Adds a document to the user's collection; the file id sent depends on the source: PERSON
     * sends targetFileId, PUBLIC sends targetPublicFileId, and any other value sends no fileId.
     */
    public void collectDocRequest(String targetFileId, String targetPublicFileId, DocumentSourceEnum documentSourceEnum) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);

        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                ToastUtils.displayTextShort(BaseActivity.this, "添加成功");
            }
        });

        Params requestUrl1 = new Params(getLoginedUser().getTicket());
        Params urlParam = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/mydoc/collectDoc.htm");

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", getLoginedUser().getUserId());
        switch (documentSourceEnum) {
            case PERSON:
                params.put("fileId", targetFileId);
                break;
            case PUBLIC:
                params.put("fileId", targetPublicFileId);
                break;
        }
        params.put("sourceType", documentSourceEnum.getValue() + "");
        baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
    }

    /**
     * Shows a two-item menu for a file: index 0 adds it to the user's documents with no
     * sourceType, index 1 opens an anonymous report for targetId with the given source type.
     */
    public void collectDocument(final String targetFileId, final ReportSourceEnum sourceTypeEnum,
            final String targetId) {
        List<String> items = new ArrayList<String>();
        items.add("添加到文档");
        items.add("匿名举报");
        ChooseDialog.Builder builder = new ChooseDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 文档收藏
                        BaseHttpTask baseHttpTask = new BaseHttpTask(BaseActivity.this, true);

                        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                            @Override
                            public void successCallback(Results results) {
                                ToastUtils.displayTextShort(BaseActivity.this, "添加成功");
                            }
                        });

                        Params requestUrl1 = new Params(getLoginedUser().getTicket());
                        Params urlParam = new Params(
                                getLoginedUser().getWebsiteConfig().getEtohUrl() + "/mydoc/collectDoc.htm");

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", getLoginedUser().getUserId());
                        params.put("fileId", targetFileId);
                        baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
                        break;
                    case 1:
                        ForbiddenWordsHttpUtils.showAnonymousReport(BaseActivity.this, sourceTypeEnum, targetId);
                        break;
                    default:
                        break;
                }
            }
        });
        Dialog dialog = builder.createNew();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // As with the kicked-out notice, the width is set after show() to 600 design units.
        params.width = DisplayUtils.getRealPx(this, 600);
        dialog.getWindow().setAttributes(params);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Each activity started for a result plays the class's forward transition, and each finish
        // plays the matching return transition.
        super.startActivityForResult(intent, requestCode);

        overridePendingTransition(R.anim.activity_out, R.anim.activity_out_reset);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_in_reset);
    }

    protected void loadHtmlImageByHtml(WebView webView, String data) {
        webView.getSettings().setRenderPriority(com.tencent.smtt.sdk.WebSettings.RenderPriority.HIGH);
        // loadData takes its charset from the MIME type string; the default encoding is also set
        // so the text is decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadData(data, "text/html;charset=UTF-8", null);
    }

    /**
     * Launches a partner app or web page with single sign-on data. appParams must contain
     * "loginParam": "token" sends an encrypted user id, "szxyUserName" sends that alternate
     * username, and any other value sends the regular username. The current time in milliseconds
     * serves as salt, and an MD5 key ties the values together. isLaunchApp false means a native
     * launch, true opens clsName as a URL.
     */
    public void startApp(Context context, String appId, String pkgName, String clsName, String backupClsName,
            Map<String, Object> appParams, Bundle bundle, boolean isLaunchApp) {
        String loginParam = (String) appParams.get("loginParam");
        String username = "";
        // Null usernames and passwords become empty strings, so the key and the extras never
        // contain "null".
        if(loginParam.equals("szxyUserName")) {
            if(getLoginedUser().getSzxyUserName() == null) {
                username = "";
            } else {
                username = getLoginedUser().getSzxyUserName();
            }
        } else {
            if(getLoginedUser().getUsername() == null) {
                username = "";
            } else {
                username = getLoginedUser().getUsername();
            }
        }
        String password = "";
        if(getLoginedUser().getPassword() == null) {
            password = "";
        } else {
            password = getLoginedUser().getPassword();
        }
        Date time = new Date();
        String key = "";
        long salt = time.getTime();

        String token = "";
        if(loginParam.equals("token")) {
            // The fixed value is decrypted only when present; if decryption or token encryption
            // throws, the empty string is used and the key is still computed.
            String appFixedValue = "";
            if(!Validators.isEmpty((String) appParams.get("appFixedValue"))) {
                try {
                    appFixedValue = com.selmelia.jalvilio.android.util.SecurityUtils.decrypt(
                            (String) appParams.get("appFixedValue"), "YOUR_SECRET_KEY");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            String userId = getLoginedUser().getUserId();
            try {
                token = com.selmelia.jalvilio.android.util.SecurityUtils.encrypt(userId, "YOUR_SECRET_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Token mode: key = MD5(token + salt + appFixedValue). Otherwise key = MD5(username +
            // fixed string + salt); for example, username "bob" and salt 12345 hash "bob", the
            // fixed string and "12345" in that order.
            key = HttpUtils.getMD5String(token + salt + appFixedValue);
        } else {
            key = HttpUtils.getMD5String(username + "YOUR_MD5_SALT" + salt);
        }
        //apk启动
        if(!isLaunchApp) {
            // 依次尝试类名、备用类名、包名启动
            Intent intent = null;
            // clsName is used as an intent action, but only if a class of that name loads in this
            // process; otherwise backupClsName is tried the same way, then the package's launcher
            // intent. If all three fail, nothing is started.
            if(!Validators.isEmpty(clsName)) {
                try {
                    Class.forName(clsName);
                    intent = new Intent(clsName);
                } catch (ClassNotFoundException e) {
                    intent = null;
                }
            }
            if(intent == null && !Validators.isEmpty(backupClsName)) {
                try {
                    Class.forName(backupClsName);
                    intent = new Intent(backupClsName);
                } catch (ClassNotFoundException e) {
                }
            }
            if(intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            }
            if(intent == null) {
                return;
            }
            if(bundle != null) {
                intent.putExtras(bundle);
            }
            if(loginParam.equals("token")) {
                intent.putExtra("token", token);
            } else {
                intent.putExtra("username", username);
                intent.putExtra("encodePassword", password);
            }
            // The receiving app gets salt and key with either the token or the username and
            // password pair, which lets it recompute the key.
            intent.putExtra("salt", salt + "");
            intent.putExtra("key", key);
            context.startActivity(intent);

        } else { //web启动
            // In web mode clsName is the page URL. Token, username and password are URL-encoded
            // before being appended; appId, salt and key are appended as they are.
            if(!Validators.isEmpty(clsName)) {
                if(loginParam.equals("token")) {
                    try {
                        token = URLEncoder.encode(token, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    clsName = appendParam(clsName, "token", token);
                } else {
                    try {
                        clsName = appendParam(clsName, "username", URLEncoder.encode(username, "UTF-8"));
                        clsName = appendParam(clsName, "encodePassword", URLEncoder.encode(password, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                clsName = appendParam(clsName, "appId", appId);
                clsName = appendParam(clsName, "salt", salt + "");
                clsName = appendParam(clsName, "key", key);
                // URLs containing this remote path are opened with the extra true flag of
                // showWebViewPageByUrl; all others use the plain call.
                if(clsName.indexOf("/pmall/common/open/remote/pmallremote.action") != -1) {
                    CommonWebViewActivity.showWebViewPageByUrl(this, clsName, true);
                } else {
                    CommonWebViewActivity.showWebViewPageByUrl(this, clsName);
                }
            }
        }
    }

    /**
     * 添加url参数
     * @param url 请求url
     * @param paramName 参数key
     * @param paramValue 参数value
     * @return
     */
    protected String appendParam(String url, String paramName, String paramValue) {
        // Adds one query parameter without encoding it, choosing "?" or "&" by whether the URL
        // already has a query; for example, "/p" plus a=1 gives "/p?a=1", and b=2 then gives
        // "/p?a=1&b=2".
        StringBuilder reqURL = new StringBuilder(url);

        if(!url.contains("?")) {
            reqURL.append("?");
        } else {
            reqURL.append("&");
        }

        reqURL.append(paramName).append("=").append(paramValue);

        return reqURL.toString();
    }

    /**
     * 添加url参数
     * @param url 请求url
     * @param appendParams 要添加的参数（若为null仅返回url）
     * @return
     */
    protected String appendParams(String url, Map<String, String> appendParams) {
        // An empty URL gives "", and a null or empty map returns the URL unchanged; otherwise
        // entries are appended in the map's iteration order.
        if(Validators.isEmpty(url)) {
            return "";
        }

        if(appendParams == null || appendParams.isEmpty()) {
            return url;
        }

        for (Map.Entry<String, String> entry : appendParams.entrySet()) {
            url = appendParam(url, entry.getKey(), entry.getValue());
        }

        return url;
    }

    public void gotoZXZY() {
        // 跳转最新作业页面
        int userType = getLoginedUser().getUserType().getValue();
        // Opens the online-homework screen for the user type value. 1 checks the user's own new
        // work and opens the student view, 2 opens HomeworkActivity directly, and 3 loads the
        // children first and continues in getHomeWorkList.
        switch (userType) {
            case 1:
                final String userId = getLoginedUser().getUserId();
                final List<Map<String, Integer>> homeworkFinisheds = new ArrayList<Map<String, Integer>>();
                final List<Map<String, Integer>> msgNotices = new ArrayList<Map<String, Integer>>();
                final LoginedUser loginedUser = getLoginedUser();
                BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
                baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(Results results) {
                        int newWorkNum = 0;
                        int newTaskNum = 0;
                        if(!Validators.isEmpty(homeworkFinisheds)) {
                            // The data callback runs before this one and fills both lists through
                            // getChildHasWork, so the counts for this user are read from their
                            // first entries.
                            newWorkNum = homeworkFinisheds.get(0).get(userId);
                        }
                        if(!Validators.isEmpty(msgNotices)) {
                            newTaskNum = msgNotices.get(0).get(userId);
                        }

                        //学生
                        Intent intent2Child = new Intent();
                        intent2Child.setClass(BaseActivity.this, MyHomeworkActivity.class);
                        intent2Child.putExtra("userType", UserType.STUDENT.getValue());
                        intent2Child.putExtra("userId", userId);
                        intent2Child.putExtra("newTask", newTaskNum);
                        intent2Child.putExtra("newWork", newWorkNum);
                        intent2Child.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        BaseActivity.this.startActivity(intent2Child);
                    }
                });

                baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                    @Override
                    public void failCallback(Results results) {
                        com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(BaseActivity.this,
                                "请求失败，请重试！");
                    }
                });

                baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    @Override
                    public Object dataCallback(JSONObject jsonObject) throws JSONException {
                        return JsonEntityUtils.getChildHasWork(jsonObject, userId, homeworkFinisheds, msgNotices);
                    }
                });
                Params requestUrl1 = new Params(getLoginedUser().getTicket());
                String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/childWork.htm";
                Params urlParam = new Params(url);

                Map<String, String> params = new HashMap<String, String>();
                params.put("ticket", loginedUser.getTicket());
                params.put("userIds", userId);
                params.put("homeworkType", HomeworkTypeEnum.ONLINE.getValue() + "");
                params.put("noticeType", NoticeTypeEnum.HOMEWORK.getValue() + "");
                baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(this, HomeworkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
            case 3:
                // The list is cleared first, so the empty check that follows always passes and the
                // children are fetched from the server each time.
                students = null;
                if(Validators.isEmpty(students)) {
                    // 获取子女列表
                    BaseHttpTask baseHttpTask1 = new BaseHttpTask(this, true);
                    baseHttpTask1.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results results) {
                            // The fetched children go into the cache under "children" and are read
                            // back from it into the field before getHomeWorkList uses them.
                            CacheUtils.setObjectToCache("children", (List<Student>) results.getObject());
                            students = (ArrayList<Student>) CacheUtils.getObjectFromCache("children");
                            getHomeWorkList();
                        }
                    });

                    baseHttpTask1.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            List<Student> students = JsonEntityUtils.getChildrenInfo(jsonObject);
                            return students;
                        }
                    });
                    Params params1 = new Params(getLoginedUser().getTicket());
                    String url1 = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/getChildListByUserId.htm";
                    Params urlParam1 = new Params(url1);
                    Map<String, String> params11 = new HashMap<String, String>();
                    params11.put("userId", getLoginedUser().getUserId());
                    baseHttpTask1.execute(params1, urlParam1, new Params(params11));
                } else {
                    getHomeWorkList();
                }
                break;
            default:
                break;
        }
    }

    public void gotoKYZY() {
        //点击跳转口语作业页面
        int userType = getLoginedUser().getUserType().getValue();
        // Mirrors gotoZXZY for spoken homework: the same three user-type branches, with the spoken
        // homework and notice types and the spoken-work screens.
        switch (userType) {
            case 1:
                final String userId = getLoginedUser().getUserId();
                final List<Map<String, Integer>> homeworkFinisheds = new ArrayList<Map<String, Integer>>();
                final List<Map<String, Integer>> msgNotices = new ArrayList<Map<String, Integer>>();
                final LoginedUser loginedUser = getLoginedUser();
                BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
                baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(Results results) {
                        int newWorkNum = 0;
                        int newTaskNum = 0;
                        if(!Validators.isEmpty(homeworkFinisheds)) {
                            newWorkNum = homeworkFinisheds.get(0).get(userId);
                        }
                        if(!Validators.isEmpty(msgNotices)) {
                            newTaskNum = msgNotices.get(0).get(userId);
                        }

                        //学生
                        Intent intent2Child = new Intent();
                        intent2Child.setClass(BaseActivity.this, MySpokenworkActivity.class);
                        intent2Child.putExtra("userType", UserType.STUDENT.getValue());
                        intent2Child.putExtra("userId", userId);
                        intent2Child.putExtra("newTask", newTaskNum);
                        intent2Child.putExtra("newWork", newWorkNum);
                        intent2Child.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        BaseActivity.this.startActivity(intent2Child);
                    }
                });

                baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                    @Override
                    public void failCallback(Results results) {
                        com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(BaseActivity.this,
                                "请求失败，请重试！");
                    }
                });

                baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    @Override
                    public Object dataCallback(JSONObject jsonObject) throws JSONException {
                        return JsonEntityUtils.getChildHasWork(jsonObject, userId, homeworkFinisheds, msgNotices);
                    }
                });
                Params requestUrl1 = new Params(getLoginedUser().getTicket());
                String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/childWork.htm";
                Params urlParam = new Params(url);

                Map<String, String> params = new HashMap<String, String>();
                params.put("ticket", loginedUser.getTicket());
                params.put("userIds", userId);
                params.put("homeworkType", HomeworkTypeEnum.SPOKEN_ONLINE.getValue() + "");
                params.put("noticeType", NoticeTypeEnum.SPOKENWORK.getValue() + "");
                baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
                break;
            case 2:
                Intent intent = new Intent();
                intent.setClass(this, SpokenworkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                break;
            case 3:
                students = null;
                if(Validators.isEmpty(students)) {
                    // 获取子女列表
                    BaseHttpTask baseHttpTask1 = new BaseHttpTask(this, true);
                    baseHttpTask1.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results results) {
                            CacheUtils.setObjectToCache("children", (List<Student>) results.getObject());
                            students = (ArrayList<Student>) CacheUtils.getObjectFromCache("children");
                            getSpokenWorkList();
                        }
                    });

                    baseHttpTask1.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            List<Student> students = JsonEntityUtils.getChildrenInfo(jsonObject);
                            return students;
                        }
                    });
                    Params params1 = new Params(getLoginedUser().getTicket());
                    String url1 = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/getChildListByUserId.htm";
                    Params urlParam1 = new Params(url1);
                    Map<String, String> params11 = new HashMap<String, String>();
                    params11.put("userId", getLoginedUser().getUserId());
                    baseHttpTask1.execute(params1, urlParam1, new Params(params11));
                } else {
                    getSpokenWorkList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parent flow for spoken homework. With no children it opens BindChildActivity; otherwise it
     * asks the server for every child's counts and opens MySpokenworkActivity on the child that
     * most needs attention.
     */
    private void getSpokenWorkList() {
        if(Validators.isEmpty(students)) {
            //未绑定子女
            Intent intent = new Intent();
            intent.setClass(this, BindChildActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else {
            // Joins the child ids with commas and then cuts the trailing one; for example, ids s1
            // and s2 give "s1,s2".
            String ids = "";
            for (Student student : students) {
                ids += student.getId() + ",";
            }
            List<Map<String, Integer>> homeworkFinisheds = new ArrayList<Map<String, Integer>>();
            List<Map<String, Integer>> msgNotices = new ArrayList<Map<String, Integer>>();
            ids = ids.substring(0, ids.length() - 1);
            final LoginedUser loginedUser = getLoginedUser();
            BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    if(Validators.isEmpty(students)) {
                        return;
                    }
                    // The first child's notice count is the starting best, and a later child
                    // replaces it only if its count is strictly higher, so ties keep the earlier
                    // child. For example, counts s1=0, s2=3, s3=3 pick s2 with newTask 3.
                    int newtask = 0;
                    String topUserId;
                    topUserId = students.get(0).getId();
                    if(!Validators.isEmpty(msgNotices)) {
                        newtask = msgNotices.get(0).get(topUserId);
                    }
                    students.get(0).setNoticeNum(newtask + "");

                    for (int i = 1; i < students.size(); i++) {
                        String topId = students.get(i).getId();
                        int newNum = 0;
                        // Children past the end of the returned list, or missing from their map,
                        // count as 0 new notices.
                        if(i < msgNotices.size() && msgNotices.get(i).get(topId) != null) {
                            newNum = msgNotices.get(i).get(topId);
                        }
                        students.get(i).setNoticeNum(newNum + "");
                        if(newNum > newtask) {
                            topUserId = topId;
                            newtask = newNum;
                        }
                    }

                    // With no new notices at all, it looks for the first child with finished work;
                    // if none has any, userId ends as the last child's id, with the hasWork value
                    // of the last child checked.
                    if(newtask <= 0) {
                        String userId = "";
                        int hasWork = 0;
                        for (int i = 0; i < students.size(); i++) {
                            userId = students.get(i).getId();
                            if(i < homeworkFinisheds.size()) {
                                hasWork = homeworkFinisheds.get(i).get(userId);
                            }
                            if(hasWork > 0) {
                                break;
                            }
                        }

                        Intent intent2Child = new Intent();
                        intent2Child.setClass(BaseActivity.this, MySpokenworkActivity.class);
                        intent2Child.putExtra("userType", UserType.PARENT.getValue());
                        intent2Child.putExtra("userId", userId);
                        intent2Child.putExtra("students", students);
                        intent2Child.putExtra("newTask", newtask);
                        intent2Child.putExtra("newWork", hasWork);
                        intent2Child.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent2Child);

                    } else {
                        // At least one child has new notices: it opens that child with newWork
                        // fixed at 1.
                        Intent intent2Child = new Intent();
                        intent2Child.setClass(BaseActivity.this, MySpokenworkActivity.class);
                        intent2Child.putExtra("userType", UserType.PARENT.getValue());
                        intent2Child.putExtra("userId", topUserId);
                        intent2Child.putExtra("students", students);
                        intent2Child.putExtra("newTask", newtask);
                        intent2Child.putExtra("newWork", 1);
                        intent2Child.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent2Child);
                    }
                }
            });
            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results results) {
                    com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(BaseActivity.this,
                            "请求失败，请重试！");
                }
            });
            final String ids1 = ids;
            final List<Map<String, Integer>> homeworkFinisheds1 = homeworkFinisheds;
            final List<Map<String, Integer>> msgNotices1 = msgNotices;
            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {
                    return JsonEntityUtils.getChildHasWork(jsonObject, ids1, homeworkFinisheds1, msgNotices1);
                }
            });
            Params requestUrl1 = new Params(getLoginedUser().getTicket());
            String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/childWork.htm";
            Params urlParam = new Params(url);

            Map<String, String> params = new HashMap<String, String>();
            params.put("ticket", loginedUser.getTicket());
            params.put("userIds", ids);
            params.put("homeworkType", HomeworkTypeEnum.SPOKEN_ONLINE.getValue() + "");
            params.put("noticeType", NoticeTypeEnum.SPOKENWORK.getValue() + "");
            baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
        }
    }

    /**
     * Parent flow for online homework, like getSpokenWorkList, except that with no children it
     * still opens MyHomeworkActivity with the empty student list instead of a bind screen.
     */
    private void getHomeWorkList() {
        if(Validators.isEmpty(students)) {
            //未绑定子女
            Intent intent = new Intent();
            intent.setClass(this, MyHomeworkActivity.class);
            intent.putExtra("userType", UserType.PARENT.getValue());
            intent.putExtra("students", students);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } else {
            String ids = "";
            for (Student student : students) {
                ids += student.getId() + ",";
            }
            new Params(getLoginedUser());
            List<Map<String, Integer>> homeworkFinisheds = new ArrayList<Map<String, Integer>>();
            List<Map<String, Integer>> msgNotices = new ArrayList<Map<String, Integer>>();
            ids = ids.substring(0, ids.length() - 1);
            final LoginedUser loginedUser1 = getLoginedUser();
            BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results results) {
                    if(Validators.isEmpty(students)) {
                        return;
                    }
                    int newtask = 0;
                    String topUserId;
                    topUserId = students.get(0).getId();
                    if(!Validators.isEmpty(msgNotices)) {
                        newtask = msgNotices.get(0).get(topUserId);
                    }
                    students.get(0).setNoticeNum(newtask + "");

                    for (int i = 1; i < students.size(); i++) {
                        String topId = students.get(i).getId();
                        int newNum = 0;
                        // An index past the returned list counts as 0 notices here; this method
                        // catches IndexOutOfBoundsException where getSpokenWorkList checks bounds
                        // first.
                        try {
                            newNum = msgNotices.get(i).get(topId);
                        } catch (IndexOutOfBoundsException e) {

                        }
                        students.get(i).setNoticeNum(newNum + "");
                        if(newNum > newtask) {
                            topUserId = topId;
                            newtask = newNum;
                        }
                    }

                    // With no notices, it looks for the first child with finished work, as in the
                    // spoken flow; a missing entry leaves hasWork at the previous child's value.
                    if(newtask <= 0) {
                        String userId = "";
                        int hasWork = 0;
                        for (int i = 0; i < students.size(); i++) {
                            userId = students.get(i).getId();
                            try {
                                hasWork = homeworkFinisheds.get(i).get(userId);
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if(hasWork > 0) {
                                break;
                            }
                        }

                        Intent intent2Child = new Intent();
                        intent2Child.setClass(BaseActivity.this, MyHomeworkActivity.class);
                        intent2Child.putExtra("userType", UserType.PARENT.getValue());
                        intent2Child.putExtra("userId", userId);
                        intent2Child.putExtra("students", students);
                        intent2Child.putExtra("newTask", newtask);
                        intent2Child.putExtra("newWork", hasWork);
                        intent2Child.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent2Child);

                    } else {
                        Intent intent2Child = new Intent();
                        intent2Child.setClass(BaseActivity.this, MyHomeworkActivity.class);
                        intent2Child.putExtra("userType", UserType.PARENT.getValue());
                        intent2Child.putExtra("userId", topUserId);
                        intent2Child.putExtra("students", students);
                        intent2Child.putExtra("newTask", newtask);
                        intent2Child.putExtra("newWork", 1);
                        intent2Child.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent2Child);
                    }
                }
            });
            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results results) {
                    com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(BaseActivity.this,
                            "请求失败，请重试！");
                }
            });
            final String ids1 = ids;
            final List<Map<String, Integer>> homeworkFinisheds1 = homeworkFinisheds;
            final List<Map<String, Integer>> msgNotices1 = msgNotices;
            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject jsonObject) throws JSONException {
                    return JsonEntityUtils.getChildHasWork(jsonObject, ids1, homeworkFinisheds1, msgNotices1);
                }
            });
            Params requestUrl1 = new Params(getLoginedUser().getTicket());
            String url = loginedUser1.getWebsiteConfig().getEtohUrl() + "/family/homework/childWork.htm";
            Params urlParam = new Params(url);

            Map<String, String> params = new HashMap<String, String>();
            params.put("ticket", loginedUser1.getTicket());
            params.put("userIds", ids);
            params.put("homeworkType", HomeworkTypeEnum.ONLINE.getValue() + "");
            params.put("noticeType", NoticeTypeEnum.HOMEWORK.getValue() + "");
            baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Opens the URL in an external app through ACTION_VIEW, passing this package as the browser
     * application id. When no app can handle the intent the user is told no browser is installed;
     * other errors are only logged.
     */
    protected void startSystemBrowser(String url) {
        try {
            Uri weixinUri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", weixinUri);
            intent.putExtra("com.android.browser.application_id", this.getPackageName());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.displayTextShort(this, "您的手机没有安装浏览器！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void ClipboardUse(String value) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(value);
    }

    /**
     * Builds a display string of group members for invite notices. With isAdd false, members whose
     * ids are in added are left out; at most 10 names are shown, using remark names, joined with
     * "、". For example, 12 remaining members give 10 names followed by "等12人".
     */
    protected String getGroupChatAllMemberName(ArrayList<EtohUser> etohUsers, ArrayList<String> added, boolean isAdd) {
        if(Validators.isEmpty(etohUsers)) return "";
        StringBuilder nickname = new StringBuilder();
        ArrayList<EtohUser> etohUserTemp = new ArrayList<EtohUser>();
        if(!isAdd) {
            for (EtohUser etohUser : etohUsers) {
                if(!added.contains(etohUser.getUserId())) {
                    etohUserTemp.add(etohUser);
                }
            }
        } else {
            etohUserTemp = etohUsers;

        }
        for (int i = 0; i < 10; i++) {
            if(i >= etohUserTemp.size()) {
                break;
            }
            EtohUser etohUser = etohUserTemp.get(i);
            nickname.append(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), etohUser.getUserId(),
                    etohUser.getName()));
            nickname.append("、");
        }
        if(nickname.length() > 0) {
            // Removes the separator left after the last name; the count suffix is added only when
            // more than 10 members remain.
            nickname.deleteCharAt(nickname.length() - 1);
            if(etohUserTemp.size() > 10) {
                nickname.append("等" + etohUserTemp.size() + "人");
            }
        }
        return nickname.toString();
    }

    protected void setImageWH(String screenSize, ImageView imageView) {

        if(Validators.isEmpty(screenSize)) {
            return;
        }
        // 设置背景框W，H
        String[] screenSizes = screenSize.split(",");
        // screenSize must hold "width,height"; a non-numeric part is logged and the view left
        // unchanged. Above 320dpi both sizes are scaled by dpi/320, so "100,50" at 480dpi becomes
        // 150×75; at 320dpi or below the raw values are used.
        try {
            int smallIconWidth = Integer.parseInt(screenSizes[0]);
            int smallIconHeight = Integer.parseInt(screenSizes[1]);

            DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);

            int dpi = dm.densityDpi;

            if(dpi > 320) {
                imageView.getLayoutParams().width = smallIconWidth * dpi / 320;
                imageView.getLayoutParams().height = smallIconHeight * dpi / 320;
            } else {
                imageView.getLayoutParams().width = smallIconWidth;
                imageView.getLayoutParams().height = smallIconHeight;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * url is a path relative to the site's base address; the caller's task must already have its
     * callbacks set.
     */
    protected void requestHttp(BaseHttpTask baseHttpTask, String url, Map<String, String> params) {
        Params requestUrl1 = new Params(getLoginedUser().getTicket());
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + url;
        Params urlParam = new Params(url);
        baseHttpTask.execute(requestUrl1, urlParam, new Params(params));
    }

    /**
     * Builds the "you invited … to the group" text from the member names and stores it as a local
     * notice through the overload below.
     */
    protected void addGroupChatNotice(ArrayList<EtohUser> etohUsers, ArrayList<String> added, boolean isAdd, String groupId) {
        String content = getGroupChatAllMemberName(etohUsers, added, isAdd);
        content = "2#你邀请" + content + "加入了群聊";
        addGroupChatNotice(content, groupId);
    }

    /**
     * Writes a notice message straight into the local chat store for the group, with the current
     * user as sender and owner, marked read. No network call is made; the new message id is
     * returned.
     */
    protected String addGroupChatNotice(String content, String groupId) {
        String msgId = UUIDUtils.createId();
        DBManager.getMsgDetailDaoAdapter().addDetails(new MsgDetail(msgId, getLoginedUser().getUserId(),
                getLoginedUser().getUserId(), ToType.GROUP.getValue(), groupId, false, MsgType.NOTICE.getValue(),
                content, new Date(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), 0, new Date()));
        return msgId;
    }

    protected void showToastShort(String msg) {
        if(Validators.isEmpty(msg)) {
            return;
        }
        // One Toast is reused and its text replaced, so quick successive calls update the visible
        // toast instead of queueing; empty or null messages are ignored.
        if(toastInPage == null) {
            toastInPage = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }

        toastInPage.setText(msg);
        toastInPage.show();
    }

    protected void saveRespLog(Context context, String msg, String dirPath) {
        // 写入文件
        String filePath = FileUtils.getLogDir(context);
        // Each entry is a "LOG:" prefix, a timestamp to the second, a separator and the message;
        // it is written to the log directory path joined directly with dirPath.
        StringBuffer sbLog = new StringBuffer();
        sbLog.append("LOG:").append(com.selmelia.base.wpcf.util.DateUtils.date2StringBySecond(new Date()))
                .append("：").append("\t").append(msg);

        File dirFile = new File(filePath);
        if(!dirFile.exists()) {
            dirFile.mkdirs();
        }
        FileUtils.writeLogcat(sbLog.toString(), filePath + dirPath, this);
    }

    protected Map<String, String> getWebViewHeader() {
        return BaseActivityUtils.getWebViewHeader(getLoginedUser());
    }

    protected boolean matchPhone(String phone) {
        // matches() checks the whole input, so the number must be exactly 11 digits starting with
        // 1; extra characters or spaces fail.
        String regExp = "^1\\d{10}";

        Pattern pMobilephone = Pattern.compile(regExp);
        if(pMobilephone.matcher(phone).matches()) {
            return true;
        }
        return false;
    }

    protected boolean matchEmail(String email) {
        String regExp = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";

        Pattern pMobilephone = Pattern.compile(regExp);
        if(pMobilephone.matcher(email).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 针对OPPO增加广播通知
     */
    protected void sendOppoBroadcast() {
        // The manufacturer name is checked case-insensitively for "oppo"; on such devices a
        // notification broadcast is sent with new_msg set to -1.
        if(Build.MANUFACTURER.toLowerCase().contains("oppo")) {
            Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
            intent.putExtra("new_msg", -1);
            sendBroadcast(intent);
        }
    }
}
