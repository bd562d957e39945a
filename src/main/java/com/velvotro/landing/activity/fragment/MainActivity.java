/*
 * Runs the main screen: a bottom tab bar built on FragmentTabHost, a left drawer with the user's
 * icon, name and account actions, and the link to the messaging SDK. onCreate builds only a
 * placeholder tab and a progress dialog. The first onResume either verifies the login or goes
 * straight to loading channels and the server tab list. Only dealGetTabListSuccess logs in the
 * socket, registers receivers, builds the tabs and handles pending push, external-app and
 * shared-file data. The activity also takes the SDK callbacks and turns them into database writes,
 * broadcasts or screen launches. The static tabList, loadedUrlTabMap and meetHomeUrl are shared by
 * all instances.
 */
package com.velvotro.landing.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.FeedBackActivity;
import com.velvotro.landing.activity.JytSettingActivity;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.PushActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.jyt.AddressBookSearchActivity;
import com.velvotro.landing.activity.jyt.AddressUserDetailActivity;
import com.velvotro.landing.activity.jyt.SelectTransportActivity;
import com.velvotro.landing.activity.mysetting.UserInfoActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.asynctask.ChannelListTask;
import com.velvotro.landing.broadcastreceiver.HomeWatcher;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.common.PreferenceConstants;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.ChannelDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.MsgSessionDao;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzUnit;
import com.velvotro.landing.entity.ContentChannel;
import com.velvotro.landing.entity.LoginUser;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.MsgSession;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.SelectUserDto;
import com.velvotro.landing.entity.SendMsg;
import com.velvotro.landing.entity.Tab;
import com.velvotro.landing.entity.TabCode;
import com.velvotro.landing.entity.TabProperty;
import com.velvotro.landing.entity.UpdateModel;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.enums.AreaTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.enums.CommandEnum;
import com.velvotro.landing.enums.TabCodeEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.ClazzHelper;
import com.velvotro.landing.helper.MeetHelper;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.helper.UserHelper;
import com.velvotro.landing.helper.VoipHelper;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.BackHandleInterface;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.ActivityManager;
import com.velvotro.landing.model.FileUploadManager;
import com.velvotro.landing.model.LoginModel;
import com.velvotro.landing.receiver.NetworkBroadcastReceiver;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.DeviceUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.DrawerlayoutUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.HttpUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.NotificationUtils;
import com.velvotro.landing.utils.ProgressDialogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.StringUtil;
import com.velvotro.landing.utils.ThreadUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.UpgradeProgressBarUtils;
import com.velvotro.landing.utils.JalvilioUpgradeDialogUtils;
import com.velvotro.landing.utils.alterdialog.AlterDialogUtils3;
import com.velvotro.landing.utils.originalcopy.FragmentTabHost;
import com.velvotro.landing.view.BadgeView;
import com.velvotro.landing.view.TransportDialog;
import com.selmelia.andframe.bigapple.cache.AnCacheUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.enums.TransportTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.interfaces.ChannelCountCallback;
import com.selmelia.jyt.sdk.interfaces.MsgCallback;
import com.selmelia.jyt.sdk.interfaces.OuterCallback;
import com.selmelia.jyt.sdk.interfaces.PushCallback;
import com.selmelia.jyt.sdk.interfaces.SocketCallback;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.FloatManager;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.AppCallback;
import com.selmelia.jyt.tool.interfaces.LifecycleCallbacks;
import com.selmelia.jyt.tool.utils.FileSize;
import com.selmelia.jyt.tool.utils.ImageCuttingUtils;
import com.selmelia.jyt.tool.utils.ImageUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.CommonOneBtnDialog;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements six SDK callback interfaces plus BackHandleInterface. initSdkCallback writes this
 * instance into six static callback slots, so SDK events reach whichever MainActivity ran it last.
 */
public class MainActivity extends BaseFragmentActivity implements BackHandleInterface, SocketCallback, ChannelCountCallback, PushCallback, OuterCallback, AppCallback, MsgCallback {

    private static final String TAG = "MainActivity";

    // 当前选中的Fragment
    private BaseFragment baseFragment;
    // 更新下载进度对话框
    private Dialog progressDialog;
    // 更新提示对话框
    private Dialog updateDialog;

    /**
     * The same key serves as an intent extra and as the saved-state key. In both cases it holds a
     * tab index.
     */
    public static final String PARAM_CURRENT_TAB = "currentTab";
    /**
     * -1 means no tab is selected yet. gotoMainTab skips clearing an old tab style for -1, and
     * onResume treats -1 as first entry.
     */
    private int currentTab = -1;
    /**
     * The index selected once the tab list loads. onCreate takes it from saved state and lets an
     * intent extra override it; otherwise it is 0.
     */
    private int defaultTab = 0;

    /**
     * The first onResume consumes this flag to start verification or loading. changeOrganization
     * sets it back to true so the next onResume reloads everything for the new account.
     */
    private boolean isFirstLoad = true;
    /**
     * Forces the first class-data request of this activity, whatever the stored two-hour timestamp
     * says. It is cleared on success and on failure.
     */
    private boolean isFirstLoadClazz = true;
    /**
     * True once dealGetTabListSuccess has run. onResume and onNewIntent request the tab list again
     * while it is false.
     */
    private boolean tabSuccess = false;
    /**
     * Stops getServerTabList from sending a second request while one is in flight. It is cleared
     * in dealGetTabListSuccess, or when the failure path finds no usable cached tabs.
     */
    private boolean isRequesting = false;

    /**
     * The DAOs are fetched once, when the activity object is constructed.
     */
    private MsgSessionDao sessionDao = DBManager.getMsgSessionDao();
    private ChannelDao channelDao = DBManager.getChannelDao();
    /**
     * Comes from the SDK's own DBManager, not the app's DBManager used by the fields around it.
     */
    private EtohUserDao etohUserDao = com.selmelia.jyt.sdk.db.DBManager.getEtohUserDao();
    private AddressBookDao addressBookDao = DBManager.getAddressBookDao();

    // 处理返回键，是否直接退出到后台，父页面是否阻止了返回上一页面
    private boolean isCustomBack = false;
    // 登陆验证是否成功
    private boolean loginSuccess = false;

    // 是否需要同步验证登录
    public static final String PARAM_SYNC_VERIFY = "is_sync_verify";

    /**
     * These three receivers and the home watcher are created by initReceiver, registered by
     * registerReceiver, and unregistered and set to null by unregisterReceiver.
     */
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver goBackReceiver;
    private BroadcastReceiver commonReceiver;
    private HomeWatcher homeWatcher;

    /**
     * Timestamps of the last two taps on the message tab, used to detect a double tap within 600
     * ms.
     */
    private long mLastTime = 0L;
    private long mCurTime = 0L;

    //socket连接服务
    private SocketHelper mSocketHelper;

    /**
     * initTabHost must call setup on this host before tabs are added. Every tab rebuild goes
     * through initTabHost.
     */
    @InjectView(R.id.tab_host)
    private FragmentTabHost tabHost;
    @InjectView(R.id.real_tab_content)
    private FrameLayout realTabContent;
    @InjectView(R.id.footerLinear)
    private LinearLayout footerLinear;
    @InjectView(R.id.nav_view)
    private RelativeLayout navView;

    private int defineSize;

    @Override
    protected void onStart() {
        super.onStart();

        LogUtils.debug(TAG, "--onStart--");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LogUtils.debug(TAG, "--onRestart--");
    }

    /**
     * Handles screens started for a result. Code 23 comes from the user info page, 33 from
     * settings, 80 from the account picker, and 25 brings a scanned QR URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "requestCode = " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);

        // 获取当前tab页面标识
        String currentTabTag = null;
        // Cancelled or failed child screens end here, so none of the request-code branches runs
        // for them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 个人中心页面修改信息
        if (requestCode == 23) {
            // 如果是个人中心、消息界面页面
            currentTabTag = tabHost.getCurrentTabTag();
            // Tab tags are a tab code followed by the tab's index, so contains() matches the code
            // at any position. Only these two tab types get REFRESH_USER_INFO, and the drawer's
            // name and icon are redrawn with them.
            if (currentTabTag != null && (currentTabTag.contains(TabCodeEnum.WO_DE_JYT.getCode()) || currentTabTag.contains(TabCodeEnum.XIAO_XI.getCode()))) {
                callFragment(currentTabTag, CommandEnum.REFRESH_USER_INFO.getValue());
                initWidgits();
            }
        } else if (requestCode == 25) { // 扫描二维码
            // The URL is read from the resultQrUrl extra and handed on together with the logged-in
            // user.
            String qrUrl = data.getStringExtra("resultQrUrl");
            BaseActivityUtils.dealQRScanResult(MainActivity.this, getLoginedUser(), qrUrl, false);
        } else if (requestCode == 33) {
            // A null intent or a missing extra counts as "not logged out", so nothing happens.
            boolean isLogout = data != null ? data.getBooleanExtra("isLogOut", false) : false;
            // The socket is logged out before the local logout, and the activity finishes last.
            if (isLogout) {
                logoutSocket();
                // 退出登录
                doLogout();
                LogUtils.debug(TAG, "退出登录");
                finish();
            }
        } else if (requestCode == 80) {
            // 切换账户
            changeOrganization();
            // The tag is read after changeOrganization has run. Only the message tab is told about
            // the account change.
            currentTabTag = tabHost.getCurrentTabTag();
            if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.XIAO_XI.getCode())) {
                callFragment(currentTabTag, CommandEnum.CHANGE_ACCOUNT.getValue());
            }
        }
    }

    /** 更换组织 */
    private void changeOrganization() {
        //重新初始化sdk的环境变量
        AppApplication.initMsgSdkEnv(this,getLoginedUser());

        // Resets per-account state after switching account. The receivers, socket, upload token,
        // net-disk data and remembered web URLs are all dropped here. Receivers are not registered
        // again in this method. dealGetTabListSuccess re-creates and registers them when the new
        // tab list loads.
        unregisterReceiver();
        resetSocket();
        FileUploadManager.resetToken();
        NetWorkDiskHelper.reset(this);
        // The map is static, so clearing it also affects any other instance. It can be null after
        // onDestroy.
        if (null != loadedUrlTabMap) {
            loadedUrlTabMap.clear();
        }

        initSocket();

        // onActivityResult runs before onResume. These resets therefore make the next onResume
        // behave like a first load: it calls afterSyncVerify, fetches channels and tabs for the
        // new account, and then selects tab 0.
        isFirstLoad = true;
        isRequesting = false;
        defaultTab = 0;
        currentTab = -1;

        // Clearing this extra makes that reload skip verifyLoginUser and request data directly.
        getIntent().putExtra(MainActivity.PARAM_SYNC_VERIFY, false);

        // Clears every shown notification and the launcher badge count, so nothing from before the
        // switch stays visible.
        NotificationUtils.cancelAllNotification();
        BadgeUtils.resetBadgeCount(this);

        setIcon();
        setName();

        LaunchGroupChatActivity.clearGlobalDatas();

        // Closes the drawer, because the account switch is started from a button inside it.
        drawerLayout.closeDrawer(Gravity.LEFT);

        // Clears WebView cookies and cache, so web tabs loaded for the new account do not reuse
        // earlier web state.
        FileUtils.clearWebViewCookies(this);
        FileUtils.clearWebViewCache(this);

        // tabList still holds the old tabs at this point. Each fragment is addressed by the tag
        // initTabView gave it, code plus index, and told to destroy itself.
        for (int i = 0; i < tabList.size(); i++) {
            callFragment(tabList.get(i).getCode() + i, CommandEnum.DESTROY.getValue());
        }
    }

    /**
     * Request code 3 covers the file permission. The stored external file is processed only when
     * every requested permission was granted. An empty result array skips handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty or null grant array skips all handling, and the call still reaches the
        // superclass.
        if (grantResults != null && grantResults.length > 0) {
            if (requestCode == 3) { // 授权文件权限
                boolean success = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        success = false;
                        break;
                    }
                }
                if (success) { // 权限申请通过则处理文件
                    dealOpenOutFile();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds only the shell here: layout, a placeholder tab with a progress dialog, SDK callbacks,
     * the socket helper and the drawer buttons. Verification and data loading wait for onResume,
     * where isFirstLoad is consumed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "--onCreate--");

        setContentView(R.layout.frame_main_new);

        // 默认做首次加载
        isFirstLoad = true;
        // 默认显示第一个tab
        defaultTab = 0;

        if (null != loadedUrlTabMap) {
            loadedUrlTabMap.clear();
        }

        // A recreated activity restores the tab saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            LogUtils.debug(TAG, "onCreate--savedInstanceState不为空");

            defaultTab = savedInstanceState.getInt(PARAM_CURRENT_TAB);
        }
        LogUtils.debug(TAG, "defaultTab--" + defaultTab);
        // An intent extra overrides the restored value. For example, saved 2 with an intent
        // carrying 1 gives 1; without the extra, 2 is kept.
        defaultTab = getIntent().getIntExtra(PARAM_CURRENT_TAB, defaultTab);
        LogUtils.debug(TAG, "currentTab：" + currentTab);


        // Shows an empty placeholder tab so the host has content until the server tab list
        // arrives.
        initDefaultTabHost();

        dp8 = (int) DisplayUtils.getPxByDp(8);


        // 取消通知栏消息
        NotificationUtils.cancelAllNotification();
        // Pending notifications and the launcher badge are cleared when the main screen is
        // created.
        BadgeUtils.resetBadgeCount(this);

        // 重置网盘的数据
        NetWorkDiskHelper.reset(this);

        //初始化socket回调
        initSdkCallback();

        //初始化socket
        initSocket();

        LogUtils.debug(TAG, "onCreate end");

        // 顶部留出状态栏高度
        topArea.setPadding(0, AppConstants.StatusBarHeight,0,0);

        // Both calls read getLoginedUser(), so a logged-in user must already be set when this
        // activity is created.
        setIcon();
        setName();

        // The user info page opens with request code 23. On return, onActivityResult refreshes the
        // current fragment and the drawer.
        iconAndName.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 个人信息页面
                Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
                startActivityForResult(intent, 23);
            }
        });
        // 反馈
        feedBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(MainActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });
        // 设置
        settingRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Settings opens with code 33. If it returns the isLogOut extra as true,
                // onActivityResult logs out and finishes.
                Intent intent = new Intent(MainActivity.this, JytSettingActivity.class);
                startActivityForResult(intent, 33);
            }
        });
        // 切换账户
        changeAccountRl.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The multi-user picker gets selectedMode 1 and the current user id. Its result
                // comes back with code 80, which triggers changeOrganization.
                Bundle params = new Bundle();
                params.putInt("selectedMode", 1);
                params.putString("selectedUserId", getLoginedUser().getJytUserId());
                UserHelper.goToSelectMulUserPage(MainActivity.this,80,params);
            }
        });

        // Sets the size of the left edge area from which the drawer can be dragged, passing 0.1f.
        DrawerlayoutUtils.setDrawerLeftEdgeSize(this, drawerLayout, 0.1f);

        // A clickable listener makes the drawer background take its own taps, so they do not reach
        // the views behind it.
        meLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //点击空白区域，什么也不做
            }
        });

        //重置全局数据变量,否则在通讯录的详情页面（可能也会存在其他地方？）修改了某个用户信息，再进入群创的时候，会显示旧数据
        LaunchGroupChatActivity.clearGlobalDatas();

        //判断切换账户的入口：如果当前账户，包含的角色大于 1 显示。只有一个 隐藏
        List<SelectUserDto> userList = UserHelper.getLoginUserList();
        // The account switcher shows only when two or more logins are stored. A null list or a
        // single login hides it.
        if(null == userList || userList.size() < 2){
            changeAccountRl.setVisibility(View.GONE);
        }else{
            changeAccountRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each static slot now points at this activity. SDK callbacks for lifecycle, socket, push,
     * channel counts, outer actions and messages all arrive on this instance.
     */
    private void initSdkCallback(){
        //初始化自定义回调
        LifecycleCallbacks.sAppCallback = this;
        //初始化socket回调
        CallbackHelper.sSocketCallback = this;
        //初始化pushMsg回调
        CallbackHelper.sPushCallback = this;
        //初始化ChannelCount回调
        CallbackHelper.sChannelCountCallback = this;
        //初始化OuterCallback回调
        CallbackHelper.sOuterCallback = this;
        //初始化MsgCallback回调
        CallbackHelper.sMsgCallback = this;
    }

    /**
     * Creates a helper only when none exists; calling it again does nothing.
     */
    private void initSocket(){
        if(null != mSocketHelper){
            return;
        }
        // The helper gets the activity only through a WeakReference, plus the application context.
        mSocketHelper = new SocketHelper(new WeakReference<Activity>(this),getApplication());
    }

    /**
     * Does nothing when there is no helper or no logged-in user. After logging in with the user's
     * id, nickname and icon, it registers the push service. dealGetTabListSuccess calls it with
     * both flags true.
     */
    private void loginSocket(boolean isLogin,boolean isInitInfo){
        if(null != mSocketHelper){

            LoginedUser user = getLoginedUser();
            if(user == null){
                return;
            }

            mSocketHelper.login(isLogin,isInitInfo,user.getJytUserId(),user.getNickName(),user.getHeadIcon(),true);
            //登录后，注册推送服务
            mSocketHelper.registerPushServer(true);
        }
    }

    /**
     * Logs out but keeps the helper object. Only destroySocket releases it.
     */
    private void logoutSocket(){
        if(null != mSocketHelper){
            mSocketHelper.logout();
        }
    }

    /**
     * 重置，会断开socket链接
     */
    private void resetSocket(){
        // Resets the connection on the existing helper and keeps the helper instance.
        if(null != mSocketHelper){
            mSocketHelper.reset();
        }
    }

    /**
     * Sets the field to null after onDestroy so a later initSocket can build a new helper.
     */
    private void destroySocket(){
        if(null != mSocketHelper){
            mSocketHelper.onDestroy();
            mSocketHelper = null;
        }
    }

    /**
     * 弹出对话框退出app
     *
     * @param title 对话框标题
     *
     */
    private void showDialogToLogout(final String title) {
        //断开socket服务
        logoutSocket();

        // The socket is logged out even if the activity is already finishing. The dialog itself is
        // built inside a runnable posted to handler.
        if (isFinishing()) {
            return;
        }

        // Inside the runnable: the float view closes, the dialog is shown with an adjusted width,
        // and the other activities are finished. The local logout waits until the dialog is
        // dismissed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 关闭悬浮窗
                dismissFloatView();

                Dialog dialog;

                // The dialog shows the given title, with null as the second argument.
                dialog = AlterDialogUtils3.getDialog(MainActivity.this, title, null);
                // Logout and finishing the top activity happen only when the dialog is dismissed.
                // Nothing happens if the activity has started finishing by then.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isFinishing()) {
                            return;
                        }

                        doLogout();
                        ActivityManager.getTopActivityAndFinish();
                    }
                });

                // Checked again because the activity can start finishing between posting the
                // runnable and running it.
                if (isFinishing()) {
                    return;
                }

                try {
                    dialog.show();

                    // 此处为了调整dialog的宽度
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    // The width is set after show(), from DisplayUtils.getRealPx(600) cut to an
                    // int. Any exception from showing or resizing is only logged.
                    layoutParams.width = Float.valueOf(DisplayUtils.getRealPx(600)).intValue();
                    dialog.getWindow().setAttributes(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 关闭其他页面
                ActivityManager.finishNotTopActivity(MainActivity.this);

            }
        });

    }

    /**
     * 初始化广播监听器
     */
    private void initReceiver() {
        // Creates new receiver objects but does not register them; registerReceiver must follow.
        // The network callback only logs availability.
        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {

            @Override
            public void callback(boolean isAvailable) {
                LogUtils.debug(TAG, "网络监听器--是否有网络：" + isAvailable);

            }
        });

        // Any GO_BACK_BROADCAST sends the task to the background through goHome instead of
        // finishing.
        goBackReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent arg1) {
                goHome();
            }
        };

        // A Home press sets the inherited runInBackground flag. onResume reads that flag to select
        // tab 0 when no tab has been chosen yet.
        homeWatcher = new HomeWatcher(this);

        // 设置广播监听
        homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // 点击HOME键, 进入后台
                LogUtils.info(TAG, "点击HOME键了， 进入后台 ");
                runInBackground = true;
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.info(TAG, "长按HOME键了。");
            }
        });

        // Only commandCode 1 is handled, and a missing extra defaults to 0 and is ignored. Code 1
        // pushes the current nickname and icon to the SDK and clears that user's cached user and
        // group-member data. It also writes the icon into the user's own address-book row.
        commonReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent arg1) {
                int command = arg1.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "command：" + command);
                if (1 == command) {
                    LogUtils.debug(TAG,"刷新当前用户头像");
                    //回调通知底层，刷新用户头像
                    SocketHelper.updateUser(getLoginedUser().getNickName(), getLoginedUser().getHeadIcon());
                    //刷新用户缓存
                    com.selmelia.jyt.sdk.helper.UserHelper.clearUserCacheTime(getLoginedUser().getJytUserId());
                    GroupHelper.clearAllGroupMemberCache(getLoginedUser().getJytUserId());

                    //把当前用户头像更新到本地的通讯录
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("head_url", getLoginedUser().getHeadIcon());
                    // Updates the address-book row whose id is the current user and whose type is
                    // USER, changing only head_url.
                    DBManager.getAddressBookDao().updateByIdAndType(getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue(), contentValues);
                }
            }
        };
    }

    /**
     * initReceiver must have run first, since the receivers and homeWatcher it uses are created
     * there.
     */
    private void registerReceiver() {
        // 网络监听器
        ReceiverUtils.registerReceiver(this, networkReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
        // 返回首页的监听器
        ReceiverUtils.registerReceiver(this, goBackReceiver, Constants.GO_BACK_BROADCAST);
        // 通用广播
        ReceiverUtils.registerReceiver(this, commonReceiver, Constants.MAIN_COMMON_BROADCAST);

        // Home-key watching starts only after the three broadcast receivers are registered.
        homeWatcher.startWatch();
    }

    /**
     * Each receiver is null-checked and then set to null, so a second call, for example from
     * onPause and then onDestroy, finds nothing to do.
     */
    private void unregisterReceiver() {
        if (networkReceiver != null) {
            ReceiverUtils.unregisterReceiver(this, networkReceiver);
            networkReceiver = null;
        }

        if (homeWatcher != null) {
            homeWatcher.stopWatch();
            homeWatcher = null;
        }

        if (goBackReceiver != null) {
            ReceiverUtils.unregisterReceiver(this, goBackReceiver);
            goBackReceiver = null;
        }

        if (commonReceiver != null) {
            ReceiverUtils.unregisterReceiver(this, commonReceiver);
            commonReceiver = null;
        }

    }

    /** 初始化tab界面 */
    private void initTabView() {
        // Rebuilds the host from the static tabList. Each tag is the tab code plus its index: a
        // tab with code "abc" at index 2 gets tag "abc2" and indicator "2". Code elsewhere finds
        // tabs by checking the tag with contains(code).
        LogUtils.debug(TAG, "初始化tab界面");

        initTabHost();

        for (int i = 0; i < tabList.size(); i++) {
            Tab tab = tabList.get(i);

            // The indicator text is the index only; the visible footer is built separately by
            // initFooter.
            TabHost.TabSpec spec = tabHost.newTabSpec(tab.getCode() + i).setIndicator(i + "");
            tabHost.addTab(spec, tab.getFragmentClass(), null);
        }

        // 底部tab
        initFooter();
    }

    /** 初始化一个tab对象 */
    private TabViewHolder getOneTabView() {
        // Inflates with a null parent. The layout params are supplied later, when initFooter adds
        // the view to footerLinear.
        View view = LayoutInflater.from(this).inflate(R.layout.include_footer_item, null);

        TabViewHolder viewHolder = new TabViewHolder();
        viewHolder.tabLayout = (RelativeLayout) view.findViewById(R.id.tabLayout);
        viewHolder.tabImage = (ImageView) view.findViewById(R.id.tabImage);
        viewHolder.tabText = (TextView) view.findViewById(R.id.tabText);
        viewHolder.unReadNumTv = (BadgeView) view.findViewById(R.id.unReadNumTv);

        return viewHolder;
    }

    /**
     * A single "empty" tab backed by FragmentEmpty is shown until the real tabs are built.
     */
    private void initDefaultTabHost() {
        initTabHost();

        // This placeholder is replaced when initTabView calls initTabHost, which clears all tabs.
        TabHost.TabSpec spec = tabHost.newTabSpec("empty").setIndicator(0 + "");
        tabHost.addTab(spec, FragmentEmpty.class, null);

        // Posted so the progress dialog appears after onCreate returns. Both the success and
        // failure callbacks of getServerTabList dismiss it.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ProgressDialogUtils.instance(MainActivity.this).show("请稍候...", false);
            }
        });
    }

    /**
     * Clears both the host's tab info and its tabs, so rebuilding never adds duplicates to the old
     * ones.
     */
    private void initTabHost() {
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.clearTabInfo();
        tabHost.clearAllTabs();
    }

    /** 获取频道列表 */
    private void getChannelList(boolean loadNew, CommonCallback commonCallback) {
        // A null callback is allowed, as afterSyncVerify passes. loadNew is true only when
        // dealSession needs to fetch a missing channel.
        ChannelListTask.getChannelList(this, false, loadNew, getLoginedUser(), commonCallback);
    }

    /** 获取所有的通讯录数据 */
    private void getAddressBook() {
        // Fetches in two stages. The first request loads the user's own unit and stores
        // departments and users. Its success callback then starts a second request for all units
        // and decides whether an other-unit tab should appear. Each stage only logs on failure.
        BaseHttpTask task = new BaseHttpTask(this, false, 2);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // 处理业务
                Map<String, Object> map = (Map<String, Object>) results.getObject();

                List<AddressBook> deptList = (List<AddressBook>) map.get("deptList");
                List<AddressBook> addressUserList = (List<AddressBook>) map.get("addressUserList");
                final List<AddressBook> ownerList = (List<AddressBook>) map.get("ownerList");
                // The result map must contain manageDept, because the cast unboxes it into an int.
                int manageDept = (int) map.get("manageDept");

                // Departments are stored as ORGANIZATION and people as USER, both under the
                // current user's id.
                AddressbookHelper.addAddressBookList(getLoginedUser().getJytUserId(), deptList, BookTypeEnum.ORGANIZATION.getValue());
                AddressbookHelper.addAddressBookList(getLoginedUser().getJytUserId(), addressUserList, BookTypeEnum.USER.getValue());

                // This timestamp feeds the 120-minute rule in checkAddressBook.
                getNoticeDB().setLongValue("addressbook.content.last.update.time" + getLoginedUser().getJytUserId(), System.currentTimeMillis());
                // 保存管理权限
                getPreferenceModel().putInt(PreferenceConstants.getManageDept(getLoginedUser().getJytUserId()), manageDept);
                // The manage-dept value is set on the shared logged-in user. The user is then
                // saved to config and to both base activity classes, so other screens read the
                // same value.
                getLoginedUser().setManageDept(manageDept);

                // 重新存储用户
                ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                BaseActivity.setLoginedUser(getLoginedUser());
                BaseFragmentActivity.setLoginedUser(getLoginedUser());
                LogUtils.debug(TAG, "testLoginUser:" + getLoginedUser().getJytUserId());
                AddressbookHelper.updateAddressOpenState(getLoginedUser());

                // 刷新通讯录页面
                String currentTabTag = tabHost.getCurrentTabTag();
                // Only an address-book tab on screen is told to refresh; other tabs read the new
                // data when they next load.
                if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.ADDRESS_BOOK.getCode())) {
                    callFragment(currentTabTag, CommandEnum.REFRESH_ADDRESS_BOOK.getValue());
                }

                // 获取每个单位下面通讯录
                BaseHttpTask task1 = new BaseHttpTask(MainActivity.this, false, 2);
                task1.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                    @Override
                    public void successCallback(Results results) {
                        List<AddressBook> addressBooks = (List<AddressBook>) results.getObject();

                        Set<String> userIds = new HashSet<>();
                        boolean isContains = false;
                        boolean hasMyUnit = false;
                        // Keeps the book ids of units that no owner entry claims as its unitId.
                        // For example, owners with unitIds {A} and results A, B give {B}. Null
                        // entries are skipped.
                        for (AddressBook addressBook : addressBooks) {
                            if (addressBook == null) {
                                continue;
                            }
                            isContains = false;
                            for (AddressBook owner : ownerList) {
                                if (addressBook.getBookId().equals(owner.getUnitId())) {
                                    isContains = true;
                                    break;
                                }
                            }

                            if (!isContains) {
                                userIds.add(addressBook.getBookId());
                            }
                        }

                        // True only when at least one unclaimed unit exists and the current user
                        // has their own USER row in the local address book.
                        hasMyUnit = !Validators.isEmpty(userIds) && DBManager.getAddressBookDao().getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue()) != null ? true : false;

                        // All returned units are stored as OTHER_ORGANIZATION, including the owned
                        // ones filtered out above.
                        addressBookDao.addAddressBook(getLoginedUser().getJytUserId(), addressBooks, BookTypeEnum.OTHER_ORGANIZATION.getValue());

                        // 通知通讯录是否显示其他单位tab
                        getNoticeDB().setBooleanValue("addressbook.show.other.unit" + getLoginedUser().getJytUserId(), hasMyUnit);
                    }
                });
                task1.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                    @Override
                    public void failCallback(Results results) {
                        LogUtils.debug(TAG, "获取数字校园单位通讯录失败：" + results.getMessage());
                    }
                });
                task1.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    @Override
                    public Object dataCallback(JSONObject data) throws JSONException {
                        return JsonEntityUtils.getSzxyAddressBook(data, getLoginedUser().getJytUserId());
                    }
                });

                // Both stages build URLs from the open API base of the logged-in user's website
                // config.
                String url1 = getLoginedUser().getWebsiteConfig().getOpenApiUrl() + "/addressbook/getAll.htm";
                Params params1 = new Params(url1);

                Map<String, String> paramsMap1 = new HashMap<String, String>();
                paramsMap1.put("userId", getLoginedUser().getJytUserId());

                task1.execute(params1, new Params(paramsMap1));
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "获取通讯录失败：" + results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {

                return JsonEntityUtils.getMainAddressBook(data, getLoginedUser().getJytUserId());
            }
        });
        // First-stage request, sent with the current user id as the only parameter.
        String url = getLoginedUser().getWebsiteConfig().getOpenApiUrl() + "/addressbook/getAddressByUnit.htm";
        Params params = new Params(url);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", getLoginedUser().getJytUserId());

        task.execute(params, new Params(paramsMap));
    }

    /** 组装tablist数据 */
    private static List<Tab> tabList = new ArrayList<Tab>();

    /**
     * Clears the static list first, so an empty or null result leaves no tabs. The result is then
     * sorted, filtered and given a fragment class for each tab.
     */
    private void getTabList(List<Tab> result) {

        tabList.clear();
        if (Validators.isEmpty(result)) {
            return;
        }

        // Sorts the caller's list in place by ascending displayOrder. For example, orders 3, 1, 2
        // become 1, 2, 3. Equal orders compare as 0.
        Collections.sort(result, new Comparator<Tab>() {

            @Override
            public int compare(Tab lhs, Tab rhs) {
                if (lhs.getDisplayOrder() > rhs.getDisplayOrder()) {
                    return 1;
                } else if (lhs.getDisplayOrder() < rhs.getDisplayOrder()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        for (Tab tab : result) {
            String code = tab.getCode();

            // Filtered codes never appear in tabList, so tab indices count only the kept tabs.
            if (filterTab(code)) {
                continue;
            }

            // Codes with no fragment in TabCode.tabMap still get a tab, backed by FragmentUnknown.
            Class<? extends BaseFragment> fragment = (Class<? extends BaseFragment>) TabCode.tabMap.get(code);

            if (fragment != null) {
                tab.setFragmentClass(fragment);
            } else {// 找不到fragment则采用未知fragment去占位
                tab.setFragmentClass(FragmentUnknown.class);
            }

            tabList.add(tab);
        }

        LogUtils.debug(TAG, "组装tab数据成功JSON :" + JSONArray.toJSONString(tabList));

    }

    /**
     * Drops empty codes and WO_DE_JYT every time. MEET is dropped when showMeet() is false, and
     * DOCUMENT when showNetDisk() is false.
     */
    private boolean filterTab(String code) {
        if (Validators.isEmpty(code)) {
            return true;
        }

        if (TabCodeEnum.WO_DE_JYT.getCode().equals(code)) {
            return true;
        }

        if (TabCodeEnum.MEET.getCode().equals(code) && !AreaPackageConfig.showMeet()) {
            return true;
        }

        if (TabCodeEnum.DOCUMENT.getCode().equals(code) && !AreaPackageConfig.showNetDisk()) {
            return true;
        }

        return false;
    }

    /**
     * Returns null for an empty list, an index outside 0 to size-1, or a null entry. loadWebUrl
     * relies on this to skip tabs it cannot resolve.
     */
    public TabProperty getTabProperty(int order) {
        if (Validators.isEmpty(tabList)) {
            return null;
        }

        if (order < 0 || order >= tabList.size()) {
            return null;
        }

        Tab tab = tabList.get(order);
        if (tab == null) {
            return null;
        }

        return tab.getTabProperty();
    }

    /**
     * The footer arrays are parallel and indexed by tab position. initFooter reallocates them all
     * to tabList's size.
     */
    private RelativeLayout[] tabBtns;

    private ImageView[] tabImgs;

    private TextView[] tabTexts;

    private BadgeView[] tabUnReadCountTexts;

    private String[] unSelectColors;

    private String[] selectColors;

    private String[] unselectedImages;

    private String[] selectedImages;

    /**
     * Unread counts per tab. setTabBadge writes them and getAllTabBadge sums them.
     */
    private int[] tabUnReadCount;

    /**
     * Rebuilds the footer from tabList. The arrays are refilled at the same indices the tab host
     * uses, so currentTab can index both.
     */
    private void initFooter() {
        footerLinear.removeAllViews();
        tabBtns = new RelativeLayout[tabList.size()];
        tabImgs = new ImageView[tabList.size()];
        tabTexts = new TextView[tabList.size()];
        tabUnReadCountTexts = new BadgeView[tabList.size()];
        unSelectColors = new String[tabList.size()];
        selectColors = new String[tabList.size()];
        unselectedImages = new String[tabList.size()];
        selectedImages = new String[tabList.size()];
        tabUnReadCount = new int[tabList.size()];

        // Zero width with weight 1 splits the footer evenly. With four tabs, each takes a quarter.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        // 判断是否存在消息tab
        boolean hasXiaoxiTab = false;
        int xiaoXiTabIndex = -1;

        for (int i = 0; i < tabList.size(); i++) {
            Tab tab = tabList.get(i);

            // Only the first tab with the XIAO_XI code gets the double-tap listener.
            if (!hasXiaoxiTab && tab.getCode().equals(TabCodeEnum.XIAO_XI.getCode())) {
                hasXiaoxiTab = true;
                xiaoXiTabIndex = i;
            }

            TabProperty tabProperty = tab.getTabProperty();

            TabViewHolder viewHolder = getOneTabView();

            // 初始化控件
            tabBtns[i] = viewHolder.tabLayout;
            tabImgs[i] = viewHolder.tabImage;
            tabTexts[i] = viewHolder.tabText;
            tabUnReadCountTexts[i] = viewHolder.unReadNumTv;
            tabUnReadCountTexts[i].setText("");

            tabTexts[i].setText(tabProperty.getWord());

            unSelectColors[i] = tabProperty.getWordColor();
            selectColors[i] = tabProperty.getWordColorSel();
            unselectedImages[i] = tabProperty.getPicUrl();
            selectedImages[i] = tabProperty.getPicUrlSel();
            tabUnReadCount[i] = 0;

            // 根据图片地址加载图片
            int color = 0;

            // A null or unparsable color string throws here, and the text then falls back to
            // color_666666.
            try {
                color = Color.parseColor(unSelectColors[i]);
            } catch (Exception e) {
                e.printStackTrace();
                color = getResources().getColor(R.color.color_666666);
            }

            tabTexts[i].setTextColor(color);

            // Icons start unselected at 20dp. The selected and unselected styles applied later use
            // 25dp.
            loadTabUrl(tabImgs[i], unselectedImages[i], (int) DisplayUtils.getPxByDp(20), (int) DisplayUtils.getPxByDp(20));

            // 监听事件
            if (hasXiaoxiTab && xiaoXiTabIndex == i) {

                final int position = i;
                // A plain click listener is used so quick taps reach the double-tap check, unlike
                // the NoDoubleClickListener used on the other tabs.
                tabBtns[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String currentTabTag = tabHost.getCurrentTabTag();
                        // When already on the message tab, two taps under 600 ms apart send
                        // DOUBLE_CLICK_TAB. For example, taps at 1000 ms and 1400 ms are 400
                        // apart. A slower tap calls gotoMainTab, which returns at once because the
                        // index equals currentTab.
                        if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.XIAO_XI.getCode())) { // 本身就在消息页面
                            LogUtils.debug(TAG, "已经在消息tab页");
                            mLastTime = mCurTime;
                            mCurTime = System.currentTimeMillis();
                            // The first tap compares against 0 or an old time, so it always takes
                            // the single-tap path.
                            if (((mCurTime - mLastTime) < 600)) { // 双击消息tab事件
                                LogUtils.debug(TAG, "双击消息tab事件");
                                callFragment(currentTabTag, CommandEnum.DOUBLE_CLICK_TAB.getValue());
                            } else {
                                LogUtils.debug(TAG, "单击消息tab事件");
                                gotoMainTab(position);
                            }
                        } else {
                            LogUtils.debug(TAG, "不在消息tab页，单击消息tab事件");
                            gotoMainTab(position);
                        }

                    }
                });
            } else {
                final int position = i;
                // The other tabs ignore rapid repeat taps through NoDoubleClickListener.
                tabBtns[i].setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    public void onNoDoubleClick(View v) {
                        gotoMainTab(position);
                    }
                });
            }
            footerLinear.addView(tabBtns[i], params);

        }
    }

    /**
     * <p>
     * Description:切换tab,改变tab显示的样式
     * </p>
     */
    private void gotoMainTab(int index) {
        // Does nothing for the tab already shown. Otherwise it restyles the old tab, switches the
        // host and decides how back is handled. It sets the drawer lock, runs the periodic
        // address-book, class and auth checks, and styles the new tab last.
        if (currentTab == index) {
            return;
        }
        int oldTab = currentTab;
        // With -1 there is no old tab to restyle. clearSelectedTabStyle must run before currentTab
        // changes, because it indexes by currentTab.
        if (oldTab != -1) {
            clearSelectedTabStyle();
        }

        currentTab = index;
        LogUtils.debug(TAG, "切换tab:" + currentTab);

        // The tag read just after this switch decides the web, meeting and drawer behavior below.
        tabHost.setCurrentTab(currentTab);

        String currentTabTag = tabHost.getCurrentTabTag();
        LogUtils.debug(TAG, "当前Fragment的tag标识：" + currentTabTag);

        // Web tabs take over the back key through their fragment, and their URL is sent after 500
        // ms.
        if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.WANG_YE.getCode())) {
            isCustomBack = true;
            loadWebUrl(currentTabTag, currentTab, 500);
        } else if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.MEET.getCode())) {
            // 会议可用时拦截返回按钮
            if (!AreaPackageConfig.enableMeet()) {
                isCustomBack = false;
            } else {
                isCustomBack = true;
                // The meeting home URL is requested once and kept in the static meetHomeUrl.
                // isRequestingMeetHomeUrl blocks duplicate requests while one is in flight. A
                // fresh URL loads without delay, while a cached one is posted after 300 ms.
                if (Validators.isEmpty(meetHomeUrl)) {
                    if (!isRequestingMeetHomeUrl) {
                        LogUtils.debug(TAG, "会议地址为空，请求url");
                        isRequestingMeetHomeUrl = true;
                        // 调用会议接口获取首页地址
                        MeetHelper.getVideoConferenceUrl(MainActivity.this, false, getLoginedUser(), "", 1, "", new CommonCallback() {
                            @Override
                            public void onFailed(Results results) {
                                isRequestingMeetHomeUrl = false;
                            }

                            @Override
                            public void onSuccess(Results results) {
                                isRequestingMeetHomeUrl = false;
                                meetHomeUrl = (String) results.getObject();
                                loadMeetHomeUrl(currentTabTag, 0);
                            }
                        });
                    }
                } else {
                    LogUtils.debug(TAG, "会议地址不为空，直接加载url");
                    // Sends the URL again on every switch to the meeting tab, unlike web tabs,
                    // which skip a URL they already loaded.
                    loadMeetHomeUrl(currentTabTag, 300);
                }

            }
        } else {
            isCustomBack = false;
        }

        // Only the message tab lets the drawer open by swiping. On other tabs it stays closed but
        // can still be opened from code, such as command 9988.
        if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.XIAO_XI.getCode())) {
            // 启动抽屉布局
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // 锁住抽屉布局，不响应触摸，但是可以由代码控制打开关闭
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // 检查更新通讯录
        checkAddressBook();

        // Class data reloads when the stored time is more than 120 minutes old, or on the first
        // switch. For example, last at 09:00 and now 10:30 is 90 minutes, so it skips unless it is
        // the first switch.
        long lastUpdateTime = getNoticeDB().getLongValue("addressbook.clazz.time" + getLoginedUser().getJytUserId());
        //两小时请求一次班级数据
        if (DateUtils.addMinute(new Date(lastUpdateTime), 120).before(new Date()) ||
                isFirstLoadClazz) {
            ClazzHelper.getUserClazzes(MainActivity.this, getLoginedUser().getJytUserId(), getLoginedUser(), new CommonCallback() {
                @Override
                public void onFailed(Results results) {
                    // On failure the timestamp is reset to 0 and the cached class unit is cleared,
                    // so the next tab switch asks again.
                    isFirstLoadClazz = false;
                    getNoticeDB().setLongValue("addressbook.clazz.time" + getLoginedUser().getJytUserId(), 0);
                    ClazzHelper.clazzUnit = null;
                }

                @Override
                public void onSuccess(Results results) {
                    isFirstLoadClazz = false;
                    getClazzSuccess(results);
                }
            });
        }

        // The net-disk auth config is checked on every switch, but only requested once per 24
        // hours.
        checkAuthConfig();

        // Applied last, after currentTab already holds the new index.
        setSelectedTabStyle();
    }

    /** 记录已加载的网页tab地址 */
    private static Map<String, String> loadedUrlTabMap = new HashMap<>();

    /**
     * Remembers the last URL sent to each web tab's tag and sends nothing if it is unchanged. The
     * WEBVIEW_URL command is posted after delay rather than sent immediately.
     */
    private void loadWebUrl(String currentTabTag, int currentTab, long delay) {
        if (Validators.isEmpty(currentTabTag)) {
            return;
        }

        // When the map is null, "" is used, so any non-empty URL counts as new.
        String loadedUrl = null != loadedUrlTabMap ? loadedUrlTabMap.get(currentTabTag) : "";

        if (currentTabTag.contains(TabCodeEnum.WANG_YE.getCode())) {
            String webViewUrl = "";
            TabProperty tabProperty = getTabProperty(currentTab);
            if (null != tabProperty) {
                webViewUrl = tabProperty.getWebViewUrl();
            }

            if (!Validators.isEmpty(webViewUrl)) {
                // 避免重复加载url
                if (webViewUrl.equals(loadedUrl)) {
                    return;
                }
                // onDestroy sets the static map to null, so it is created again here when needed.
                if (null == loadedUrlTabMap) {
                    loadedUrlTabMap = new HashMap<>();
                }
                loadedUrlTabMap.put(currentTabTag, webViewUrl);

                final String tag = currentTabTag;
                final int tabPosition = currentTab;
                // Tag and position are copied into finals for the delayed runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.debug(TAG, "通知网页Fragment加载地址");
                        callFragment(tag, CommandEnum.WEBVIEW_URL.getValue(), tabPosition);
                    }
                }, delay);
            }
        } else if (currentTabTag.contains(TabCodeEnum.MEET.getCode())) {
            // 会议tab的地址由loadMeetHomeUrl加载
        }
    }

    /**
     * Static, so the URL survives recreation of the activity. Once set, gotoMainTab never requests
     * it again.
     */
    private static String meetHomeUrl;
    /**
     * Per-instance guard, set before the request and cleared in both callbacks.
     */
    private boolean isRequestingMeetHomeUrl;

    /**
     * The runnable reads meetHomeUrl when it runs, not when it is posted.
     */
    private void loadMeetHomeUrl(String currentTabTag, long delay) {
        final String tag = currentTabTag;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "通知加载会议首页地址");
                callFragment(tag, CommandEnum.WEBVIEW_URL.getValue(), meetHomeUrl);
            }
        }, delay);
    }

    /**
     * <p>
     * Description:加载tab图片
     * </p>
     */
    private void loadTabUrl(ImageView view, String url, int width, int height) {

        LogUtils.debug(TAG, "加载url：" + url);

        // The image is resized to the given size, and the transformed result is kept in the disk
        // cache. The same loading drawable is both placeholder and error image. Glide.with throws
        // for a destroyed activity, and such failures are only logged.
        RequestOptions options = new RequestOptions().override(width, height).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.loading_square).error(R.drawable.loading_square);
        try {
            Glide.with(this).load(url).apply(options).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Description:把原来选中的变成没选中的
     * </p>
     */
    private void clearSelectedTabStyle() {
        // 取消原来tab的选择状态
        loadTabUrl(tabImgs[currentTab], unselectedImages[currentTab], (int) DisplayUtils.getPxByDp(25), (int) DisplayUtils.getPxByDp(25));
        // Restyles the tab at currentTab as unselected. Its fallback text color is color_head,
        // which differs from the color_666666 fallback used when the footer is built.
        int unSelectedColor = 0;
        try {
            unSelectedColor = Color.parseColor(unSelectColors[currentTab]);
        } catch (Exception e) {
            e.printStackTrace();
            unSelectedColor = getResources().getColor(R.color.color_head);
        }
        tabTexts[currentTab].setTextColor(unSelectedColor);
    }

    /**
     * <p>
     * Description:设置tab为选中状态
     * </p>
     */
    private void setSelectedTabStyle() {
        // tab状态设置为选中
        loadTabUrl(tabImgs[currentTab], selectedImages[currentTab], (int) DisplayUtils.getPxByDp(25), (int) DisplayUtils.getPxByDp(25));
        // Restyles the tab at currentTab as selected, with color_666666 when the configured color
        // cannot be parsed.
        int selectedColor = 0;
        try {
            selectedColor = Color.parseColor(selectColors[currentTab]);
        } catch (Exception e) {
            e.printStackTrace();
            selectedColor = getResources().getColor(R.color.color_666666);
        }
        tabTexts[currentTab].setTextColor(selectedColor);
    }

    /**
     * Back goes to the selected fragment only on web or active meeting tabs, and only once
     * onSelectedFragment has reported a fragment. Otherwise the app moves to the background
     * instead of finishing.
     */
    @Override
    public void onBackPress() {
        LogUtils.debug(TAG, "onBackPress");

        // 如果子页面处理了返回按钮功能，拦截了返回，返回主页面
        if (isCustomBack && baseFragment != null) {
            baseFragment.onBackPressed();
        } else {
            // 退出app到后台
            goHome();
        }
    }

    /**
     * <p>
     * Description:退出后台
     * </p>
     */
    private void goHome() {
        // 返回app，不关闭应用程序
        runInBackground = true;
        // The flag is set before moving the task, so a later onResume can tell the user left
        // through back or Home.
        moveTaskToBack(true);
    }

    /**
     * Handles forced upgrades first, then the load state. The first resume starts verification or
     * loading. Later resumes either select tab 0 after a return from the background or request the
     * tab list again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.debug(TAG, "--onResume--");
        LogUtils.debug(TAG, "" + AnCacheUtils.getObjectMemoryCache().maxSize() + ":" + AnCacheUtils.getObjectMemoryCache().size());

        LogUtils.debug(TAG, "tab数据是否请求成功：" + tabSuccess);

        // If a download or upgrade dialog is already showing, the returns below also skip all the
        // loading logic for this resume.
        if (AppConstants.needUpdate) {
            LogUtils.debug(TAG, "app需要强制升级");
            // 如果正在下载中
            if (progressDialog != null && progressDialog.isShowing()) {
                LogUtils.debug(TAG, "正在下载apk，无需处理");
                return;
            }

            // 如果提示升级弹框已经出现
            if (updateDialog != null && updateDialog.isShowing()) {
                LogUtils.debug(TAG, "升级弹框已经弹出，无需处理");
                return;
            }

            getServerAppUpdated();
        } else {
            LogUtils.debug(TAG, "app无需强制升级");
        }

        // The flag is cleared before the work starts, so a second resume cannot start the load
        // again.
        if (isFirstLoad) {
            isFirstLoad = false;
            // 首次创建时，需要同步验证则先验证身份，否则直接请求数据
            if (getIntent().getBooleanExtra(PARAM_SYNC_VERIFY, false)) {
                // Verification runs 100 ms later through ThreadUtils when the launching intent
                // asked for a synchronous check.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        verifyLoginUser();
                    }
                }, 100);
            } else {
                afterSyncVerify();
            }
        } else {
            // Tab 0 is selected only when no tab has been chosen and the app came back from the
            // background. A failed earlier load is retried here.
            if (tabSuccess) { // tab成功处理tab
                if (currentTab == -1) { // 首次进入
                    if (runInBackground) {
                        gotoMainTab(0);
                    }
                }
            } else {// tab重新请求
                LogUtils.debug(TAG, "onResume--页面不是第一次加载并且tab数据没有请求成功，则请求tab数据");
                getServerTabList();
            }
        }
    }

    /** 检查刷新通讯录 */
    private void checkAddressBook() {
        // Refreshes when the force flag is set, and it defaults to true, so the first run fetches.
        // Otherwise it refreshes after 120 minutes: last update 08:00 plus 120 is 10:00, which is
        // before 10:01, so it fetches.
        LogUtils.debug(TAG, "检查通讯录页面刷新");

        long lastUpdateTime = getNoticeDB().getLongValue("addressbook.content.last.update.time" + getLoginedUser().getJytUserId());

        // 如果是强制请求或者两小时请求一次通讯录
        if (getNoticeDB().getBooleanValue("addressbook.force.requst", true) || DateUtils.addMinute(new Date(lastUpdateTime), 120).before(new Date())) {
            LogUtils.debug(TAG, "需要刷新通讯录数据");

            getAddressBook();
            // The force flag is cleared as soon as the request starts, whatever its outcome.
            getNoticeDB().setBooleanValue("addressbook.force.requst", false);
        }
    }

    /** 检查网盘权限定义刷新 */
    private void checkAuthConfig() {
        LogUtils.debug(TAG, "检查网盘权限定义数据刷新");
        // Skipped when the user has no company id. The timestamp key is per company, and a missing
        // value of 0 always triggers a request.
        String companyId = getLoginedUser().getCompanyId();
        if (Validators.isEmpty(companyId)) {
            LogUtils.debug(TAG, "公司id为空，不检查网盘权限定义数据");
            return;
        }

        // 1440 minutes is 24 hours. The stored time is read here but not written anywhere in this
        // class.
        long lastUpdateTime = getPreferenceModel().getLong("lastRequestAuthConfigTime_" + companyId, 0);
        LogUtils.debug(TAG, "最近请求的时间戳：" + lastUpdateTime);
        // 24小时请求一次
        boolean needRequest = DateUtils.addMinute(new Date(lastUpdateTime), 1440).before(new Date());
        LogUtils.debug(TAG, "是否需要重新请求网盘权限定义接口：" + needRequest);
        if (needRequest) {
            // On success, only a document tab currently on screen is refreshed. Failure is
            // ignored.
            NetWorkDiskHelper.requestAuthConfig(MainActivity.this, getLoginedUser(), companyId, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    String currentTabTag = tabHost.getCurrentTabTag();
                    if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.DOCUMENT.getCode())) {
                        callFragment(currentTabTag, CommandEnum.REFRESH_AUTH_CONFIG.getValue());
                    }
                }

                @Override
                public void onFailed(Results results) {

                }
            });
        } else {
            LogUtils.debug(TAG, "无需请求网盘权限定义接口");
        }
    }

    /** 验证身份 */
    private void verifyLoginUser() {
        // 如果无网络直接视为验证失败
        if (!ContextUtils.isNetworkAvailable(MainActivity.this)) {
            // With no network, verification counts as failed. verifyAutoLogin gets an empty
            // message and shows the logout dialog with the default login-failure text.
            verifyAutoLogin(new Results(false, ""));
            return;
        }

        // 获取选择区域
        final String selectedRegion = (String) getPreferenceModel().getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);

        // 根据区域id获取认证地址
        final WebsiteConfig websiteConfig = getWebsiteConfigModel().getWebsiteConfig(AreaPackageConfig.getAreaType(), selectedRegion);

        // The login-mode upgrade defaults to true and is consumed once, whatever the login result.
        boolean needLoginModeUpdate = getPreferenceModel().getBoolean("loginModeUpdate", true);
        LogUtils.debug(TAG, "是否登录模式升级：" + needLoginModeUpdate);

        final LoginUser loginUser = DBManager.getLoginUserDaoAdapter().getLatestLoginUserByRid(selectedRegion);

        final int loginType;
        String modifiedPwd = "";
        String areaType = AreaPackageConfig.getAreaType();
        // Login type 1 is used when no upgrade is pending, or in the XIZANG area. Otherwise type 0
        // logs in with the current user's stored password, after the region's last-login user id
        // is updated.
        if (!needLoginModeUpdate || AreaTypeEnum.XIZANG.getCode().equals(areaType)) { // 不需要升级，或者是西藏地区
            loginType = 1;
        } else {
            // 登录模式升级，使用当前用户的密码登录
            UserHelper.modifyLastLoginUserId(selectedRegion, loginUser.getPhone(), getLoginedUser().getJytUserId());
            modifiedPwd = getLoginedUser().getPassword();
            loginType = 0;
        }

        // 只升级一次，不管后面是否登录成功
        if (needLoginModeUpdate) {
            getPreferenceModel().putBoolean("loginModeUpdate", false);
        }

        // The model gets the current token, the handler and the latest login record for the
        // selected region. The request runs through ThreadUtils.
        final LoginModel loginModel = new LoginModel(MainActivity.this, loginType, websiteConfig, loginUser, modifiedPwd, "", getLoginedUser().getToken(), handler, false, true, false);
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // 请求登陆
                loginModel.requestLogin(new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        verifyAutoLogin(results);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // On success the last-login user id is written again. Both outcomes end in
                        // verifyAutoLogin.
                        UserHelper.modifyLastLoginUserId(selectedRegion, loginUser.getPhone(), getLoginedUser().getJytUserId());
                        verifyAutoLogin(results);
                    }
                });
            }
        });
    }

    /** 验证身份 */
    private void verifyAutoLogin(Results results) {
        // On failure it clears loginSuccess, dismisses the progress dialog and shows the logout
        // dialog. On success it carries on to afterSyncVerify.
        if (results == null) {
            return;
        }

        // 关闭加载对话框
        if (!results.isSuccess()) { // 登录失败
            LogUtils.debug(TAG, "验证身份失败");
            loginSuccess = false;

            // A failure-flagged or empty-message result shows the default login-failure text;
            // otherwise the server message is shown. For example, success false with message "x"
            // and not a failure shows "x".
            String text = results.isFailure() || Validators.isEmpty(results.getMessage()) ? "登录失败" : results.getMessage();

            // 对话框
            ProgressDialogUtils.instance(MainActivity.this).dismiss(handler, MainActivity.this);
            showDialogToLogout(text);

            return;
        }

        LogUtils.debug(TAG, "验证身份成功");
        loginSuccess = true;
        afterSyncVerify();
    }

    /** 验证身份成功后进行请求数据 */
    private void afterSyncVerify() {
        // Posted to handler, so the channel and tab requests start from the handler's thread even
        // when a login callback calls this.
        handler.post(new Runnable() {

            @Override
            public void run() {
                LogUtils.info("info", "自动登录结束：" + System.currentTimeMillis());
                // 获取主页频道列表
                getChannelList(false, null);

                // 请求tab栏数据
                getServerTabList();
            }
        });
    }

    /**
     * Returns 0 for an empty code, an empty list or no match, so callers cannot tell "not found"
     * from the first tab.
     */
    public static int getTabIndex(String code) {
        if (Validators.isEmpty(code)) {
            return 0;
        }

        if (Validators.isEmpty(tabList)) {
            return 0;
        }

        for (int i = 0; i < tabList.size(); i++) {
            Tab tab = tabList.get(i);
            if (tab != null && code.equals(tab.getCode())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The cached tab JSON, kept per user, is the fallback when the server request fails. Without a
     * usable cache the user is shown the logout dialog.
     */
    private void getServerTabList() {
        if (isRequesting) {
            return;
        }

        LogUtils.debug(TAG, "正在请求服务端tab数据");
        // tabSuccess is reset here, so a later onResume retries if this request neither succeeds
        // nor falls back.
        isRequesting = true;
        tabSuccess = false;
        BaseHttpTask task = new BaseHttpTask(this, false, 1);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                LogUtils.debug(TAG, "请求服务端tab数据成功");
                ProgressDialogUtils.instance(MainActivity.this).dismiss(handler, MainActivity.this);
                List<Tab> tabList = (List<Tab>) result.getObject();
                // A successful list is cached under serverTabList_ plus the user id. The local
                // tabList here hides the static field, and getTabList later copies it into that
                // field.
                getPreferenceModel().putString("serverTabList_" + getLoginedUser().getJytUserId(), JSON.toJSONString(tabList));

                dealGetTabListSuccess(tabList);
            }

        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, "请求服务端tab数据失败!");
                ProgressDialogUtils.instance(MainActivity.this).dismiss(handler, MainActivity.this);
                // An empty cached string or unparsable text leaves the array null.
                String tabJson = getPreferenceModel().getString("serverTabList_" + getLoginedUser().getJytUserId(), "");
                LogUtils.debug(TAG, "本地tabList数据：" + tabJson);
                JSONArray jsonObject = null;
                try {
                    jsonObject = JSON.parseArray(tabJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no cache, the request guard is released and the user is logged out.
                if (jsonObject == null) {
                    LogUtils.debug(TAG, "本地tabList数据为空，视为登录失败");
                    isRequesting = false;
                    loginSuccess = false;
                    // 显示授权提示，退出登录界面
                    showDialogToLogout("登录失败");
                    return;
                } else {
                    LogUtils.debug(TAG, "本地tabList数据不为空，以本tab地数据为准");
                }

                // The cached text is parsed a second time into Tab objects and takes the normal
                // success path.
                List<Tab> tabList = JSONObject.parseArray(tabJson, Tab.class);
                dealGetTabListSuccess(tabList);
            }

        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return JsonEntityUtils.getAppTabList(data);
            }
        });
        String url = getLoginedUser().getWebsiteConfig().getOpenApiUrl() + "/tab/getAppTabList.htm";
        Params params = new Params(url);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", getLoginedUser().getJytUserId());

        task.execute(params, new Params(paramsMap));
    }

    /**
     * Runs after every tab-list load, including repeated ones. That is why receivers are
     * unregistered before being created and registered again.
     */
    private void dealGetTabListSuccess(List<Tab> tabList) {
        LogUtils.info("info", "底部tab接口获取成功");
        // 成功获取底部tab接口
        isRequesting = false;
        tabSuccess = true;
        loginSuccess = true;

        // The order matters: the socket logs in first, then web headers are set and receivers
        // refreshed. Tabs and the footer are built before badges and gotoMainTab, which index the
        // footer arrays. Upgrades, external opens, shared files and push data come after, and push
        // is delayed 1000 ms.
        loginSocket(true,true);

        // 设置网页请求头
        JytEnvConfigs.getInstance().setWebHeaderMap(getWebViewHeader());

        // 删除监听器
        unregisterReceiver();
        // 重新添加监听器
        initReceiver();
        // 注册监听器
        registerReceiver();

        // 获取tab数据
        getTabList(tabList);
        // 刷新tab
        initTabView();

        // 初始化tab徽章
        initAllTabBadge();

        // 如果页面跳转
        gotoMainTab(defaultTab);

        // 获取升级版本
        getServerAppUpdated();

        // 处理其他application拉起
        dealWithOpenApp();

        // 处理其他app进行文件操作
        if (PermissionManager.readExternalPermission(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 授权文件权限
            // The stored external file is handled only with read permission, or below Android 6,
            // where permissions are granted at install. Otherwise its path stays stored for a
            // later call.
            dealOpenOutFile();
        }

        // 处理消息推送数据(只能放在底部接口后执行)
        dealPushData(getIntent(), 1000);

        // 启动用户状态定时请求服务
        ChatHelper.startUserStateTimerService(this);
    }

    /**
     * After the delay, a stored push_json takes priority over the intent's pushNoticeParamJson.
     * Only the stored value is cleared after use.
     */
    private void dealPushData(final Intent intent, long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "处理消息推送数据");
                String pushJson = getPreferenceModel().getString("push_json", "");
                LogUtils.debug(TAG, "本地存储的pushJson：" + pushJson);
                boolean needDeal = true;
                // The intent is checked only when no stored push JSON exists.
                if (Validators.isEmpty(pushJson)) {
                    LogUtils.debug(TAG, "本地存储的pushJson为空，再检查intent的数据");
                    pushJson = intent.getStringExtra("pushNoticeParamJson");
                    LogUtils.debug(TAG, "intent中pushJson：" + pushJson);
                    if (Validators.isEmpty(pushJson)) {
                        LogUtils.debug(TAG, "intent中的pushJson也为空，不做处理");
                        needDeal = false;
                    }
                } else {
                    // Cleared before handling, so a stored push is handled at most once.
                    getPreferenceModel().putString("push_json", "");
                }

                if (!needDeal) {
                    return;
                }

                // Passes the current user id, or "" when no user is logged in.
                JSONObject jsonObject = JSON.parseObject(pushJson);
                PushActivity.dealPushPage(MainActivity.this, jsonObject, getLoginedUser() != null ? getLoginedUser().getJytUserId() : "");
            }
        }, delayTime);
    }

    /** 处理其他application拉起，可能是h5，可能原生 */
    private void dealWithOpenApp() {
        // Reads the stored open_app URI. With app=0, a domain is required and the param JSON
        // becomes query values. Type 0 appends them with StringUtil.appendParams; any other type
        // uses HttpUtils.getLdH5ParamsUrl. The finally block clears the stored URI on every path,
        // including exceptions.
        LogUtils.debug(TAG, "处理外部拉起app");
        String applicationUri = getPreferenceModel().getString("open_app", "");
        if (Validators.isEmpty(applicationUri)) {
            return;
        }

        Uri uri = Uri.parse(applicationUri);

        if (uri == null) {
            LogUtils.debug(TAG, "拉起app的uri为空");
            return;
        }

        try {
            Set<String> params = uri.getQueryParameterNames();

            if (Validators.isEmpty(params)) {
                LogUtils.debug(TAG, "拉起app的参数为空");
                return;
            }

            // A URI without the app parameter is logged and dropped.
            if (params.contains("app")) {
                // A non-numeric app value throws NumberFormatException. It is caught below, and
                // the stored URI is still cleared.
                int app = Integer.parseInt(uri.getQueryParameter("app"));
                // Without a param value, "" is parsed, data is null, and the copy loop below is
                // skipped.
                JSONObject data = JSON.parseObject(params.contains("param") ? uri.getQueryParameter("param") : "");
                if (app == 0) { // h5类型
                    LogUtils.debug(TAG, "h5类型");
                    String domain = params.contains("domain") ? uri.getQueryParameter("domain") : "";
                    if (Validators.isEmpty(domain)) {
                        LogUtils.debug(TAG, "h5地址为空");
                        return;
                    }

                    // A missing type means 0, so values are appended as plain query parameters.
                    int type = params.contains("type") ? Integer.parseInt(uri.getQueryParameter("type")) : 0;

                    Map<String, String> paramsMap = new HashMap<>();
                    Map<String, Object> ldParamsMap = new HashMap<>();
                    if (null != data) {
                        for (Map.Entry entry : data.entrySet()) {
                            String key = (String) entry.getKey();
                            if (Validators.isEmpty(key)) {
                                continue;
                            }

                            // Values are turned into strings, so a JSON number 1 becomes "1".
                            String value = String.valueOf(entry.getValue());
                            paramsMap.put(key, value);
                            ldParamsMap.put(key, value);
                        }
                    }

                    String url = domain;
                    // For example, domain=D, type=0 and param={"a":1} give D with a=1 appended. An
                    // empty param map leaves D unchanged.
                    if (type == 0) {
                        LogUtils.debug(TAG, "h5无需拼接data");
                        if (!paramsMap.isEmpty()) {
                            url = StringUtil.appendParams(url, paramsMap);
                        }
                    } else {
                        LogUtils.debug(TAG, "h5需要拼接data");
                        url = HttpUtils.getLdH5ParamsUrl(url,ldParamsMap);
                    }

                    LogUtils.debug(TAG, "最终url：" + url);

                    CommonWebViewActivity.showWebViewPageByUrl(this, url);
                } else { // 原生类型
                    LogUtils.debug(TAG, "原生类型");

                    String tabCode = params.contains("code") ? uri.getQueryParameter("code") : "";
                }
            } else {
                LogUtils.debug(TAG, "不是定义好的uri");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after every return path above, so a URI is never handled twice.
            getPreferenceModel().putString("open_app", "");
        }
    }

    /** 处理其他app打开文件 */
    private void dealOpenOutFile() {
        // The stored path is cleared before processing, so each external file gets exactly one
        // attempt.
        LogUtils.debug(TAG, "开始处理外部文件");
        String outFilePath = getPreferenceModel().getString("out.file.path", "");
        if (Validators.isEmpty(outFilePath)) {
            LogUtils.debug(TAG, "外部文件路径为空");
            return;
        }

        // Cleared even if the file later turns out empty, too large or unreadable.
        getPreferenceModel().putString("out.file.path", "");

        LogUtils.debug(TAG, "外部文件路径不为空");

        dealFileByOtherApp(false, outFilePath);
    }

    /**
     * Turns one external file into a single message for forwarding. Sizes of 0 or less stop here,
     * and anything over 104857600 bytes (100 × 1024 × 1024) shows a limit dialog. The extension
     * decides between an image, video or file message, which is then opened in
     * SelectTransportActivity.
     */
    private void dealFileByOtherApp(boolean downLocalFile, String path) {
        File file = new File(path);
        long fileSize = FileUtils.getFileSize(file);
        LogUtils.debug(TAG, "外部文件大小：" + fileSize + " byte");
        if (fileSize <= 0) {
            LogUtils.debug(TAG, "外部文件为空文件");
            return;
        }

        // 文件大小不能超过100MB
        if (fileSize > 104857600L) {
            // The dialog text formats the same 104857600-byte limit with FileSize.format.
            LogUtils.debug(TAG, "文件大小超过100MB");
            String tipText = "文件大小不能超过" + FileSize.format(104857600L);
            CommonOneBtnDialog commonOneBtnDialog = new CommonOneBtnDialog(MainActivity.this, R.style.jyt_dialog, tipText, "确定", null);
            commonOneBtnDialog.show();
            return;
        }

        try {
            String fileName = file.getName(); // 文件名
            String fileSizeStr = FileSize.format(fileSize);
            String fileType = FileUtils.getExtension(path); // 文件类型
            if (Validators.isEmpty(fileType)) {
                fileType = "";
            }
            LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + fileSizeStr + "，文件类型：" + fileType);
            LogUtils.debug(TAG, "外部文件后缀：" + (Validators.isEmpty(fileType) ? "未知" : fileType));

            List<MsgDetail> msgDetails = new ArrayList<MsgDetail>(); // 待转发的消息列表

            String detailId = UUIDUtils.createId();
            // Images are compressed and cut first. A null result means the failure was already
            // shown as a toast, so nothing is forwarded.
            if (isImageFile(fileType)) { // 是图片
                // picTip is whatever cuttingChatImage returns for the compressed copy.
                String picTip = compressAndCutImage(detailId, path);
                if (picTip == null) {
                    return;
                }

                MsgDetail msgDetail = new MsgDetail(detailId, detailId, detailId, true, MsgType.IMAGE.getValue(), detailId, System.currentTimeMillis(),
                        1);
                msgDetail.setPicTip(picTip);
                msgDetails.add(msgDetail);
            } else if (isVideoFile(fileType)) { // 是视频
                // 保存视频封面
                String videoCoverImg = saveVideoThumbnail(detailId, path);

                // 压缩视频封面
                String compressVideoCoverImg = compressVideoThumbnail(detailId, videoCoverImg);

                // 获取文件时长
                long duration = com.selmelia.jyt.tool.utils.FileUtils.getVideoDuration(path);

                // Videos carry a cover saved from the file and a compressed cover. Either may be
                // an empty string if extracting the thumbnail failed, and the video is still
                // forwarded.
                MsgDetail msgDetail = new MsgDetail(detailId, detailId, detailId, true, MsgType.VIDEO.getValue(), path, System.currentTimeMillis(),
                        1);
                msgDetail.setThumbnailPath(videoCoverImg); // 本地路径
                msgDetail.setThumbnailPathId(detailId);
                msgDetail.setPicTip(compressVideoCoverImg);
                msgDetail.setRealFileSize(fileSize);
                msgDetail.setFileSize(fileSizeStr);
                msgDetail.setDuration(duration);
                msgDetails.add(msgDetail);
            } else { // 是文件
                MsgDetail msgDetail = new MsgDetail(detailId, detailId, detailId, true, MsgType.FILE.getValue(), path, System.currentTimeMillis(),
                        1);
                msgDetail.setFileName(fileName);
                msgDetail.setFileSize(fileSizeStr);
                msgDetail.setRealFileSize(fileSize);
                msgDetail.setFileType(fileType);
                msgDetails.add(msgDetail);
            }

            // The list is passed as Serializable, with the COMMON transport type.
            Intent intent = new Intent(MainActivity.this, SelectTransportActivity.class);
            intent.putExtra(SelectTransportActivity.MSG_DETAIL_LIST, (Serializable) msgDetails);
            intent.putExtra(SelectTransportActivity.TRANSPORT_TYPE, TransportTypeEnum.COMMON.getValue());

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
        }
    }

    /** 保存视频缩略图 */
    private String saveVideoThumbnail(String videoNameId, String videoPath) {
        // Returns "" for an empty path, a missing frame or a failed save. Otherwise it returns the
        // video directory plus the id plus ".jpg".
        if (Validators.isEmpty(videoPath)) {
            return "";
        }

        // Takes a frame from the video with 2000L as the time argument.
        Bitmap bitmap = com.selmelia.jyt.tool.utils.FileUtils.getVideoThumbnail(videoPath, 2000L);

        String coverFilePath = "";
        if (bitmap != null) {
            String coverFileDir = com.selmelia.jyt.tool.utils.FileUtils.getVideoDir(this);
            coverFilePath = coverFileDir + videoNameId + ".jpg";

            if (!com.selmelia.jyt.tool.utils.FileUtils.saveVideoThumbnail(coverFilePath, bitmap)) {
                coverFilePath = "";
            }
        }

        return coverFilePath;
    }

    /** 压缩视频缩略图 */
    private String compressVideoThumbnail(String detailId, String videoCoverPath) {
        // Returns "" when there is no cover. Otherwise it returns compressAndCutImage's result,
        // which is null on failure.
        String imgPath = "";
        if (!Validators.isEmpty(videoCoverPath)) {
            imgPath = compressAndCutImage(detailId, Uri.fromFile(new File(videoCoverPath)).getPath());
        }

        return imgPath;
    }

    /** 压缩和切割图片 */
    private String compressAndCutImage(String detailId, String picPath) {
        // Returns null for an empty path or id, and also after any failure, once a toast has been
        // shown.
        if (Validators.isEmpty(picPath) || Validators.isEmpty(detailId)) {
            return null;
        }

        String tmpImageDir = com.selmelia.jyt.tool.utils.FileUtils.getTempImageDir(this);
        String chatImageDir = com.selmelia.jyt.tool.utils.FileUtils.getChatImageDir(this);
        LogUtils.debug(TAG, "图片地址：" + picPath);

        try {
            // The compressed copy is written to the temp image dir as the id plus ".tmp".
            String outPath = tmpImageDir + detailId + ".tmp";

            if (ImageUtils.compressImage(this, picPath, outPath) == null) {
                String errorMsg = "图库图片不正常，请重试";
                if (!Validators.isEmpty(errorMsg)) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, errorMsg);
                }
                return null;
            }

            // The medium and large versions go under the chat image dir, in a folder named after
            // the id, as "m" and "l".
            Map<String, String> paths = new HashMap<String, String>();

            paths.put("m", chatImageDir + detailId + "/m"); // 中图路径
            paths.put("l", chatImageDir + detailId + "/l"); // 大图路径

            return ImageCuttingUtils.cuttingChatImage(this, Uri.parse("file://" + outPath), paths);
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "图片压缩失败";
            if (!Validators.isEmpty(errorMsg)) {
                ToastUtils.displayTextShort(ToastUtils.ERROR, errorMsg);
            }
            return null;
        }
    }

    /**
     * The comparison is case-sensitive, so "JPG" is treated as an ordinary file.
     */
    private boolean isImageFile(String type) {
        return "jpg".equals(type) || "png".equals(type) || "jpeg".equals(type);
    }

    private boolean isVideoFile(String type) {
        return "mp4".equals(type);
    }

    /** 初始化tab徽章 */
    private void initAllTabBadge() {
        // Only the message tab gets a badge, from the unread total across all stored sessions.
        setTabBadge(TabCodeEnum.XIAO_XI.getCode(), calculateMsgCount());
    }

    /**
     * Finds the first tab whose code matches and records the count. The footer arrays must already
     * exist. A count of 0 or less hides the badge, and over 99 shows "99+". For example, 150 shows
     * "99+" and 7 shows "7".
     */
    private void setTabBadge(String code, int unReadCount) {
        if (Validators.isEmpty(code)) {
            return;
        }

        LogUtils.debug(TAG, "设置" + code + " tab未读数：" + unReadCount);
        if (Validators.isEmpty(tabList)) {
            return;
        }

        int tabIndex = -1;
        for (Tab tab : tabList) {
            if (tab == null) {
                continue;
            }

            String tabCode = Validators.isEmpty(tab.getCode()) ? "" : tab.getCode();
            if (tabCode.equals(code)) {
                tabIndex = tabList.indexOf(tab);
                break;
            }
        }

        if (tabIndex == -1) {
            return;
        }

        LogUtils.debug(TAG, "tab下标：" + tabIndex);
        // tabIndex comes from tabList, which initFooter used to size this array, so the two stay
        // aligned.
        tabUnReadCount[tabIndex] = unReadCount;

        if (unReadCount > 0) {
            tabUnReadCountTexts[tabIndex].setVisibility(View.VISIBLE);
        } else {
            tabUnReadCountTexts[tabIndex].setVisibility(View.GONE);
        }

        // The text is set even when hidden, so a hidden badge holds "0" or a negative number.
        tabUnReadCountTexts[tabIndex].setText(unReadCount > 99 ? "99+" : "" + unReadCount);
    }

    /**
     * Sums every tab's stored count. A null or empty array gives 0.
     */
    private int getAllTabBadge() {
        if (tabUnReadCount == null || tabUnReadCount.length == 0) {
            return 0;
        }

        int res = 0;
        for (int unReadCount : tabUnReadCount) {
            res += unReadCount;
        }

        return res;
    }

    /**
     * 计算消息的未读数
     */
    private int calculateMsgCount() {
        // Adds unreadNum over all of the user's sessions in the database, skipping null rows. An
        // empty or null list gives 0.
        List<MsgSession> list = sessionDao.getAllSessions(getLoginedUser().getJytUserId());
        if (Validators.isEmpty(list)) {
            return 0;
        }

        int total = 0;

        for (MsgSession session : list) {
            if (session == null) {
                continue;
            }

            total += session.getUnreadNum();
        }
        LogUtils.debug(TAG, "消息页未读数：" + total);
        return total;
    }

    /** 获取服务端升级的APP */
    private void getServerAppUpdated() {
        // 是否首次请求云配置
        final PreferenceModel preference = getPreferenceModel();
        // The first-request flag defaults to true. On that first request, a missing update model
        // or a failed request loads the default cloud config, and the flag is then cleared.
        // FileUploadManager.initConfig runs on both paths.
        final boolean isFirstRequestYun = preference == null ? true : preference.getBoolean("isFirstRequestYunConfig", true);
        BaseHttpTask task = new BaseHttpTask(this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {

                UpdateModel updateModel = (UpdateModel) result.getObject();
                if (updateModel != null) {

                    int innerVerNo = updateModel.getInnerVerNo();
                    int versionCode = DeviceUtils.getAppVersionCode(MainActivity.this);

                    String versionNo = updateModel.getVersionNo();
                    String content = updateModel.getContent();
                    String downUrl = updateModel.getDownloadUrl();

                    // The upgrade dialog appears only when the server's inner version is above the
                    // installed versionCode. For example, 120 against 118 shows it, and 118
                    // against 118 does not.
                    if (innerVerNo > versionCode) {
                        downloadApk(versionNo, content, downUrl, updateModel.isNeedUpdate(), updateModel.getMd5());
                    }
                } else {
                    if (isFirstRequestYun) {// 首次请求时读取默认云配置
                        UpdateModel.loadDefaultYunConfig(MainActivity.this);
                    }
                }

                // Cleared after any successful response, whether or not an update model came back.
                if (isFirstRequestYun) { // 已经请求过云配置了
                    if (null != preference) {
                        preference.putBoolean("isFirstRequestYunConfig", false);
                    }
                }
                FileUploadManager.initConfig();
            }

        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {

                // A failure loads the default config only on the first request; later failures
                // keep the current config.
                if (isFirstRequestYun) {
                    // 请求失败，读取默认云配置
                    UpdateModel.loadDefaultYunConfig(MainActivity.this);
                    if (null != preference) {
                        preference.putBoolean("isFirstRequestYunConfig", false);
                    }
                }
                FileUploadManager.initConfig();
            }

        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {

                return JsonEntityUtils.dealWithVersionUpdate(data, MainActivity.this);
            }
        });

        // Uses the mp base URL, not the open API base, and sends no parameters.
        String url = getLoginedUser().getWebsiteConfig().getMpUrl() + "/sys/getAppInfo.htm";
        Params params = new Params(url);

        Map<String, String> paramsMap = new HashMap<String, String>();

        task.execute(params, new Params(paramsMap));
    }

    /**
     * <p>
     * Description:下载apk
     * </p>
     */
    private void downloadApk(String versionNo, String content, final String downUrl, final boolean isUpdateCompulsory, final String md5) {

        // 重复下载问题
        if (null != updateDialog && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        // Any visible upgrade dialog was dismissed just above, so at most one is shown. OK starts
        // the download with the MD5 and the compulsory flag; cancel only dismisses.
        updateDialog = JalvilioUpgradeDialogUtils.show(this, versionNo, content, isUpdateCompulsory, new JalvilioUpgradeDialogUtils.OkOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                updateApk(downUrl, md5, isUpdateCompulsory);
                dialog.dismiss();
            }

        }, new JalvilioUpgradeDialogUtils.CancelOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * <p>
     * Description:开始下载新版本
     * </p>
     */
    private void updateApk(final String updateUrl, final String md5, final boolean isUpdateCompulsory) {

        // 重复下载问题
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Any download dialog already showing was dismissed just above. onResume checks whether
        // this dialog is showing, so it does not start a second upgrade flow.
        progressDialog = UpgradeProgressBarUtils.show(this, isUpdateCompulsory, updateUrl, md5, new UpgradeProgressBarUtils.CancelOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);

    }

    /**
     * Holds the four views of one inflated footer item until initFooter copies them into the
     * parallel arrays.
     */
    private static class TabViewHolder {
        RelativeLayout tabLayout;
        ImageView tabImage;
        TextView tabText;
        BadgeView unReadNumTv;
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.debug(TAG, "--onPause--");

        // Receivers are dropped early when the activity is finishing. onDestroy calls this again,
        // and the null checks make that a no-op.
        if (isFinishing()) {
            unregisterReceiver();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtils.debug(TAG, "--onSaveInstanceState--");
        // onCreate reads this back as defaultTab.
        outState.putInt(PARAM_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        LogUtils.debug(TAG, "--onRestoreInstanceState--");
    }

    @Override
    protected void onStop() {
        super.onStop();

        LogUtils.debug(TAG, "--onStop--");
    }

    @Override
    protected void onDestroy() {
        // The socket helper is destroyed and the static URL map set to null. loadWebUrl creates
        // the map again when needed.
        super.onDestroy();

        LogUtils.debug(TAG, "--onDestroy--");
        unregisterReceiver();

        destroySocket();

        NetWorkDiskHelper.reset(this);
        if (null != loadedUrlTabMap) {
            loadedUrlTabMap.clear();
            loadedUrlTabMap = null;
        }
    }

    /**
     * Fragments send commands here. CHANGE_ACCOUNT is ignored and REFRESH_MSG_TAB_BADGE recounts
     * message unread. 9988 opens the drawer, 100 creates a meeting with an empty group id, and 101
     * joins with empty ids. Other values are ignored.
     */
    @Override
    public void callByFragment(int command, Object... paras) {
        LogUtils.debug(TAG, "command = " + command);
        if (CommandEnum.CHANGE_ACCOUNT.getValue() == command) { // 切换账户，不做处理

        } else if (CommandEnum.REFRESH_MSG_TAB_BADGE.getValue() == command) { // 消息页刷新汇总未读数
            setTabBadge(TabCodeEnum.XIAO_XI.getCode(), calculateMsgCount());
        } else if (9988 == command) { // 打开抽屉布局
            drawerLayout.openDrawer(Gravity.LEFT);
        } else if (100 == command) { // 创建会议
            createMeet("");
        } else if (101 == command) { // 加入会议
            joinMeet("", "");
        }
    }

    /**
     * getIntent() keeps the original intent because setIntent is not called, so the new intent is
     * passed explicitly where it is needed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils.debug(TAG, "--onNewIntent--");
        LogUtils.debug(TAG, "tab数据是否请求成功：" + tabSuccess);

        if (tabSuccess) { // tab成功处理tab
            // 切换apk到前台，根据tab进入主页面相关tab
            int currentTab = intent.getIntExtra(PARAM_CURRENT_TAB, this.currentTab);
            // Without the extra, the current tab is used, and gotoMainTab then returns at once.
            gotoMainTab(currentTab);

            // 处理其他application拉起
            dealWithOpenApp();

            // 处理其他app进行文件操作
            if (PermissionManager.readExternalPermission(this) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 授权文件权限
                dealOpenOutFile();
            }

            // The new intent's push data is handled after 800 ms, but the stored push_json still
            // takes priority.
            dealPushData(intent, 800);
        } else {// tab重新请求
            LogUtils.debug(TAG, "onNewIntent--tab数据没有请求成功，则请求tab数据");
            getServerTabList();
        }
    }

    /**
     * Records the fragment that onBackPress forwards back to.
     */
    @Override
    public void onSelectedFragment(BaseFragment selectedFragment) {
        this.baseFragment = selectedFragment;
    }

    /*===============================datas↓=================================*/

    @Override
    public int setChannelCount(long channelId, int count, long time, String content, boolean isOnlyCount) {
        // Overwrites the channel's unread count. It returns the new total from the database at
        // once, while the refresh broadcast is sent later.
        LogUtils.debug(TAG, "setChannelCount回调--channelId：" + channelId + "，count：" + count + "，time：" + time
                + "，content：" + content + "，isOnlyCount：" + isOnlyCount);
        dealSession(false, channelId, count, time, content, isOnlyCount);
        return calculateMsgCount();
    }

    /**
     * Adds count to the stored unread count, then returns the new total.
     */
    @Override
    public int addChannelCount(long channelId, int count, long time, String content, boolean isOnlyCount) {
        LogUtils.debug(TAG, "addChannelCount回调--channelId：" + channelId + "，count：" + count + "，time：" + time
                + "，content：" + content + "，isOnlyCount：" + isOnlyCount);
        dealSession(true, channelId, count, time, content, isOnlyCount);
        return calculateMsgCount();
    }

    /**
     * Looks up the session. A channel is fetched only for a missing session or one of type 0. A
     * missing session with a known channel is inserted directly. With no channel known, a
     * placeholder is inserted, channels are fetched again, and icon, title and type are filled in.
     * Existing sessions are updated, and every path ends in a refresh.
     */
    private void dealSession(boolean isAdd, long channelId, int unReadNum, long msgTime, String msgContent, boolean onlySynUnread) {

        // 查询本地会话入口
        MsgSession msgSession = sessionDao.getSingleSession(getLoginedUser().getJytUserId(), channelId);

        // 检查是否是同步会话入口，是的话，则不需要从频道拿数据
        int sessionType = msgSession != null ? msgSession.getSessionType() : 0;

        ContentChannel contentChannel = null;
        // Sessions with a non-zero type are not matched to a channel, so updateSession keeps their
        // icon, title and type.
        if (msgSession == null || sessionType == 0) {
            // 不是同步的会话入口，或者本地找不到这个入口，需要根据频道id去查找频道
            contentChannel = channelDao.getChannelById(getLoginedUser().getJytUserId(), channelId);
        }

        // The refresh is sent directly here, but for a fetched channel it is sent from the request
        // callbacks.
        if (msgSession == null) {
            LogUtils.debug(TAG, "本地会话入口不存在，需要根据频道创建");

            // 新增会话
            boolean isRequestUrl = false;
            if (contentChannel == null) { // 本地不存在频道
                LogUtils.debug(TAG, "本地频道不存在，需要请求接口");
                isRequestUrl = true;
            }

            // 不需要请求链接，直接新增会话
            if (!isRequestUrl) {
                LogUtils.debug(TAG, "本地频道存在，不需要请求接口，直接新增会话入口");
                // The placeholder on the fetch path goes through the same insert with a null
                // channel, so it starts with code 0 and an empty icon and title.
                insertSession(contentChannel, channelId, unReadNum, msgTime, msgContent, onlySynUnread);

                // 通知刷新会话
                notifyRefreshSession(channelId);
            } else { // 需要请求链接，拉取频道，再新增会话
                // 先新增会话入口
                insertSession(null, channelId, unReadNum, msgTime, msgContent, onlySynUnread);

                // 拉取频道
                getChannelList(true, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        // 通知刷新会话
                        notifyRefreshSession(channelId);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        List<ContentChannel> channels = (List<ContentChannel>) results.getObject();
                        ContentChannel contentChannel = null;
                        if (!Validators.isEmpty(channels)) {
                            for (ContentChannel channel : channels) {
                                if (channel == null) {
                                    continue;
                                }

                                if (channel.getChannelId() == channelId) {
                                    contentChannel = channel;
                                    break;
                                }
                            }
                        }

                        // A fetched list without this channel leaves the placeholder as it is, and
                        // the refresh is still sent.
                        if (contentChannel != null) { // 拉取的频道下有自己需要更新的数据
                            ContentValues values = new ContentValues();
                            values.put("icon", contentChannel.getChannelIcon());
                            values.put("title", contentChannel.getChannelName());
                            values.put("session_type", contentChannel.getChannelCode());

                            sessionDao.updateSession(getLoginedUser().getJytUserId(), channelId, values);
                        }

                        // 通知刷新会话
                        notifyRefreshSession(channelId);
                    }
                });
            }
        } else { // 更新会话
            // Unlike the insert path, the refresh here always runs at once, after the update.
            updateSession(isAdd, channelId, unReadNum, msgTime, msgContent, onlySynUnread, msgSession, contentChannel);

            // 通知刷新会话
            notifyRefreshSession(channelId);
        }
    }

    /** 新增会话 */
    private void insertSession(ContentChannel contentChannel, long channelId, int unReadNum, long msgTime, String msgContent, boolean onlySynUnread) {
        // With no channel, the session is stored with code 0 and an empty icon and title, for
        // dealSession to fill in later.
        int channelCode = contentChannel != null ? contentChannel.getChannelCode() : 0;
        String channelIcon = contentChannel != null ? contentChannel.getChannelIcon() : "";
        String channelName = contentChannel != null ? contentChannel.getChannelName() : "";

        MsgSession msgSession = new MsgSession(getLoginedUser().getJytUserId(), channelCode, channelId, new Date(msgTime));
        msgSession.setIcon(channelIcon);
        msgSession.setTitle(channelName);

        if (!onlySynUnread) { // 需要同步数据
            msgSession.setContent(msgContent);
        } else { // 只是同步未读数
            msgSession.setContent("");
        }

        // Negative counts are stored as 0, so -3 becomes 0.
        msgSession.setUnreadNum(Math.max(unReadNum, 0)); // 未读数不小于0
        sessionDao.addSession(msgSession);
    }

    private void updateSession(boolean isAdd, long channelId, int unReadNum, long msgTime, String msgContent, boolean onlySynUnread, MsgSession msgSession, ContentChannel contentChannel) {
        // Adding: stored 5 plus 3 gives 8. Setting: 3 replaces 5 with 3.
        if (isAdd) { // 追加未读数才需要考虑原先的未读数，否则都是直接覆盖的逻辑
            int originalUnReadNum = msgSession == null ? 0 : msgSession.getUnreadNum();
            LogUtils.debug(TAG, "原先未读数：" + originalUnReadNum);
            unReadNum += originalUnReadNum;
            LogUtils.debug(TAG, "新未读数：" + unReadNum);
        }

        // Clamped after adding, so stored 5 plus -10 gives -5, which is stored as 0.
        unReadNum = Math.max(unReadNum, 0);
        LogUtils.debug(TAG, "该频道总的未读数：" + unReadNum);

        ContentValues values = new ContentValues();
        values.put("unread_num", unReadNum);

        // 同步会话入口的时候，需要更新频道的会话类型
        if (contentChannel != null) {
            // Only present for sessions of type 0 or channels found locally, which refreshes their
            // display fields.
            values.put("session_type", contentChannel.getChannelCode());
            values.put("icon", contentChannel.getChannelIcon());
            values.put("title", contentChannel.getChannelName());
        }

        // With onlySynUnread set, modify_time and content stay as they were.
        if (onlySynUnread) { // 只同步未读数，不更新会话内容
            sessionDao.updateSession(getLoginedUser().getJytUserId(), channelId, values);
            LogUtils.debug(TAG, "只更新会话未读数");
        } else {
            values.put("modify_time", DateUtils.date2String(new Date(msgTime)));
            values.put("content", msgContent);

            sessionDao.updateSession(getLoginedUser().getJytUserId(), channelId, values);
            LogUtils.debug(TAG, "更新会话");
        }
    }

    /**
     * Waits 500 ms, then broadcasts REFRESH_SESSION with the channel id and recounts the
     * message-tab badge.
     */
    private void notifyRefreshSession(final long channelId) {
        // 延迟刷新会话
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 通知刷新会话
                Intent intent = new Intent(Constants.REFRESH_SESSION);

                // 保存频道id到广播
                intent.putExtra("session_id", channelId);
                // The badge is recounted after sending, from the database state at that moment.
                sendBroadcast(intent);
                // 设置消息页底部徽章
                setTabBadge(TabCodeEnum.XIAO_XI.getCode(), calculateMsgCount());
            }
        }, 500);
    }

    /*===============================app↓=================================*/

    @Override
    public void leaveApp(Activity activity) {
        // Leaving the app pauses the user-state timer, and back2App restarts it.
        LogUtils.debug(TAG, "离开应用或应用退出");
        ChatHelper.pauseUserStateTimer();
    }

    @Override
    public void back2App(Activity activity) {
        // Returning to the foreground clears notifications and the badge. It stores the
        // notification setting under new_msg, then restarts the user-state timer.
        LogUtils.debug(TAG, "从后台回到前台");
        NotificationUtils.cancelAllNotification();
        BadgeUtils.resetBadgeCount(this);
        // new_msg is set to whatever isNotificationEnabled reports at this moment.
        if (com.selmelia.jyt.sdk.utils.NotificationUtils.isNotificationEnabled(this, "")) {
            getNoticeDB().setBooleanValue("new_msg", true);
        } else {
            getNoticeDB().setBooleanValue("new_msg", false);
        }
        ChatHelper.restartUserStateTimer();
    }

    /*===============================socket↓=================================*/

    @Override
    public void bind(boolean success, String errorMsg) {
        // Bind results are only logged.
        LogUtils.debug(TAG, "bind---success：" + success + "，errorMsg：" + errorMsg);
    }

    @Override
    public void unbind(boolean success, String errorMsg) {
        LogUtils.debug(TAG, "unbind---success：" + success + "，errorMsg：" + errorMsg);
        if (!success && loginSuccess) {
            // 解绑失败暂不处理
        }
    }

    @Override
    public void getPushToken(boolean success, String token, int pushType, String errorMsgTip) {
        LogUtils.debug(TAG, "getPushToken---success：" + success + "，token：" + token + "，pushType：" + pushType+ "，errorMsg：" + errorMsgTip);
    }

    @Override
    public void handleMessage(String msgId, String msg) {
        // Handles only messages whose JSON has a pushNoticeParamJson string. That nested JSON
        // takes the same PushActivity path as dealPushData.
        LogUtils.debug(TAG, "handleMessage----msg：" + msg);
        if(Validators.isEmpty(msg)){
            LogUtils.debug(TAG, "消息内容为空");
            return;
        }

        // An unparsable message throws from here, because this parse is not wrapped in a try
        // block.
        JSONObject jsonObject = JSON.parseObject(msg);
        if(!jsonObject.containsKey("pushNoticeParamJson")){
            LogUtils.debug(TAG, "消息内容不包含sdk推送参数，不做处理");
            return;
        }

        String pushJson = JsonEntityUtils.getNotNullString(jsonObject, "pushNoticeParamJson");
        if (Validators.isEmpty(pushJson)) {
            LogUtils.debug(TAG, "pushJson为空，不做处理");
            return;
        }

        // The inner string is parsed again as its own JSON object.
        JSONObject pushNoticeObj = JSON.parseObject(pushJson);
        PushActivity.dealPushPage(this, pushNoticeObj, getLoginedUser() != null ? getLoginedUser().getJytUserId() : "");
    }

    @Override
    public void connected(boolean connectSuccess, String errorMsg) {
        LogUtils.debug(TAG, "socket连接" + (connectSuccess ? "成功" : "失败，错误原因：" + errorMsg));
    }

    @Override
    public void disconnect() {
        LogUtils.debug(TAG, "socket断开连接");
    }

    @Override
    public void kickedOut() {
        // Clears loginSuccess and shows the logout dialog. showDialogToLogout logs the socket out
        // first.
        LogUtils.debug(TAG, "socket账号被踢");
        loginSuccess = false;
        // 显示授权提示，退出登录界面
        String content = "您的账号在其他地方登录，请确保账号安全";
        showDialogToLogout(content);
    }

    @Override
    public void unbind() {
        // The overload without arguments only logs.
        LogUtils.debug(TAG, "socket账号注销");
    }

    /**
     * 当前用户头像变更
     * @param headIcon 新头像url
     */
    @Override
    public void userIconChanged(String headIcon) {

        // Stores the new icon on the shared user, then saves it to config and both base activity
        // classes. Visible user-info tabs and the drawer are refreshed, and the user's
        // address-book row is updated.
        LogUtils.debug(TAG, "当前用户头像变更：" + headIcon);
        getLoginedUser().setHeadIcon(headIcon);
        ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
        BaseActivity.setLoginedUser(getLoginedUser());
        BaseFragmentActivity.setLoginedUser(getLoginedUser());

        String currentTabTag = tabHost.getCurrentTabTag();
        // Uses the same tab check as request code 23 in onActivityResult.
        if (currentTabTag != null && (currentTabTag.contains(TabCodeEnum.WO_DE_JYT.getCode()) || currentTabTag.contains(TabCodeEnum.XIAO_XI.getCode()))) {
            callFragment(currentTabTag, CommandEnum.REFRESH_USER_INFO.getValue());
            initWidgits();
        }

        //更新通讯录头像记录
        ContentValues contentValues = new ContentValues();
        contentValues.put("head_url", headIcon);
        DBManager.getAddressBookDao().updateByIdAndType(getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue(), contentValues);
    }

    /**
     * 其他用户部门变更，收到通知后去处理
     * @param value [{"userId":"123"}]
     */
    @Override
    public void otherDeptChanged(String value) {
        // Expects a JSON array of objects with userId. It rebuilds those users' address-book rows
        // from locally stored user records, not from the server, and refreshes a visible
        // address-book tab. Unparsable input is logged and ignored.
        LogUtils.debug(TAG, "收到部门变更通知数据：" + value);
        JSONArray jsonArray = null;
        try {
            jsonArray = JSONArray.parseArray(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "dealOtherDeptChanged---value转换JSONArray失败");
            return;
        }

        List<String> userIdList = new ArrayList<>();
        // Null entries and empty ids are skipped, so the lookup below gets only non-empty ids.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
                String userId = jsonObject.getString("userId");
                if (!Validators.isEmpty(userId)) {
                    userIdList.add(userId);
                }
            }
        }

        //根据本地用户数据更新通讯录，并刷新UI

        List<EtohUser> etohUserLists = etohUserDao.getEtohUserLists(userIdList.toArray(new String[0]));
        LogUtils.debug(TAG, "部门变更-本地用户数据：" + JSON.toJSONString(etohUserLists));

        // Users with no local record are not rebuilt, so their address-book rows stay as they
        // were.
        List<AddressBook> addressBookList = new ArrayList<>();
        for (EtohUser etohUser : etohUserLists) {
            if (etohUser == null) continue;

            AddressBook addressBook = new AddressBook();
            addressBook.setOwnerId(getLoginedUser().getJytUserId());
            addressBook.setBookId(etohUser.getJytUserId());
            addressBook.setBookName(etohUser.getName());
            addressBook.setAddressType(1);
            addressBook.setBookType(BookTypeEnum.USER.getValue());
            addressBook.setPinYin(etohUser.getPinyin());
            addressBook.setHeadUrl(etohUser.getHeadIcon());

            // An empty dept gives the same empty parent id and manageDept 0. Otherwise the first
            // element of the dept JSON array supplies deptId and manageDept.
            String dept = etohUser.getDept();
            if (Validators.isEmpty(dept)) {
                addressBook.setParentId(dept);
                addressBook.setManageDept(0);
            } else {
                JSONArray deptArray = JSON.parseArray(dept);
                // An empty array gives an empty object, so deptId reads as null and manageDept as
                // 0.
                JSONObject deptObject = deptArray.isEmpty() ? new JSONObject() : deptArray.getJSONObject(0);
                String parentId = deptObject.getString("deptId");
                int manageDept = deptObject.getIntValue("manageDept");

                addressBook.setParentId(parentId);
                addressBook.setManageDept(manageDept);
            }
            addressBook.setUserTage(etohUser.getDuty());

            addressBook.setAppUserId(etohUser.getAppUserId());
            addressBook.setPhone(etohUser.getPhone());
            addressBook.setEmail(etohUser.getEmail());

            addressBookList.add(addressBook);
        }

        // All rebuilt rows are saved as USER entries under the current user.
        addressBookDao.addAddressBookUser(getLoginedUser().getJytUserId(), addressBookList, BookTypeEnum.USER.getValue());

        String currentTabTag = tabHost.getCurrentTabTag();
        if (currentTabTag != null && currentTabTag.contains(TabCodeEnum.ADDRESS_BOOK.getCode())) {
            callFragment(currentTabTag, CommandEnum.REFRESH_ADDRESS_BOOK.getValue());
        }
    }

    /** 刷新用户在线状态 */
    @Override
    public void userStateRefresh() {
        // Turns the SDK's timer tick into a USER_STATE_REFRESH broadcast with commandCode 1.
        LogUtils.debug(TAG, "-----定时一分钟刷新通知------");
        Intent intent = new Intent(Constants.USER_STATE_REFRESH);
        intent.putExtra("commandCode", 1);
        sendBroadcast(intent);
    }

    /*===============================other↓=================================*/

    /**
     * 外部调用提醒
     * @param actionType 1单聊界面，2群聊界面，3用户详情
     * @param actionParams 调用界面，需要的中转参数
     */
    @Override
    public void outerAction(int actionType, JSONObject actionParams) {
        // Type 1 opens LaunchGroupChatActivity in mode 2 with both ids as starting members, and
        // type 2 opens it in mode 1 for the group's members. Type 3 opens user details. Null
        // params and other types are ignored.
        LogUtils.debug(TAG, "outerAction--actionType：" + actionType + "，actionParams："
                + (actionParams == null ? "" : actionParams.toJSONString()));
        if (actionParams == null) {
            LogUtils.debug(TAG, "actionParams为空");
            return;
        }
        if (1 == actionType) {
            // 单聊界面
            Intent intent = new Intent(this, LaunchGroupChatActivity.class);
            // The two ids become the initial member list in the order given.
            intent.putExtra("type", 2);
            String jytUserId = actionParams.getString("jytUserId");
            String toJytUserId = actionParams.getString("toJytUserId");
            ArrayList<String> jytUserIdList = new ArrayList<>();
            jytUserIdList.add(jytUserId);
            jytUserIdList.add(toJytUserId);
            intent.putStringArrayListExtra("initMemberIdList", jytUserIdList);
            startActivity(intent);
        } else if (2 == actionType) {
            //群聊界面
            Intent intent = new Intent(this, LaunchGroupChatActivity.class);
            // Only members with a non-empty jytUserId are passed on, and a missing members array
            // gives an empty list.
            intent.putExtra("type", 1);
            intent.putExtra("title", "添加成员");
            intent.putExtra("groupId", actionParams.getString("groupId"));
            ArrayList<String> jytUserIdList = new ArrayList<>();
            JSONArray memberArray = actionParams.getJSONArray("members");
            if (!Validators.isEmpty(memberArray)) {
                for (int i = 0; i < memberArray.size(); i++) {
                    JSONObject jsonObject = memberArray.getJSONObject(i);
                    if (jsonObject != null) {
                        String jytUserId = jsonObject.getString("jytUserId");
                        if (!Validators.isEmpty(jytUserId)) {
                            jytUserIdList.add(jytUserId);
                        }
                    }
                }
            }
            intent.putStringArrayListExtra("initMemberIdList", jytUserIdList);

            startActivity(intent);
        } else if (3 == actionType) {
            //用户详情
            Intent intent = new Intent(this, AddressUserDetailActivity.class);
            // The detail page gets only toJytUserId.
            intent.putExtra("toUserId", actionParams.getString("toJytUserId"));
            startActivity(intent);
        }
    }

    @Override
    public void homeSearchViewClick() {
        // Opens the address-book search with contacts, groups, chat messages and files all
        // enabled.
        Intent intent = new Intent();
        //AddressBookSearchActivity
        intent.setClass(this, AddressBookSearchActivity.class);
        //暂时设定有这四种类型的数据，根据需要自行调整
        intent.putExtra("showContact", true);
        intent.putExtra("showGroup", true);
        intent.putExtra("showChatMsg", true);
        intent.putExtra("showFile", true);
        startActivity(intent);
    }

    @Override
    public void searchViewVisible(boolean visible) {
        // 广播通知刷新搜索框
        Intent intent = new Intent(Constants.REFRESH_SEARCH);
        // The extra key is the same string as the broadcast action, and its value is the
        // visibility flag.
        intent.putExtra(Constants.REFRESH_SEARCH, visible);
        sendBroadcast(intent);
    }

    @Override
    public void transportMsg(int fromChatType, List<MsgDetail> msgDetailList, int transportTypeEnum, String chatName) {
        // Passes the SDK's forwarding request unchanged to SelectTransportActivity.
        LogUtils.debug(TAG, "跳转转发");
        Intent intent = new Intent(this, SelectTransportActivity.class);
        intent.putExtra(SelectTransportActivity.FROM_CHAT_TYPE, fromChatType);
        intent.putExtra(SelectTransportActivity.MSG_DETAIL_LIST, (Serializable) msgDetailList);
        intent.putExtra(SelectTransportActivity.TRANSPORT_TYPE, transportTypeEnum);
        intent.putExtra(SelectTransportActivity.CHAT_NAME, chatName);

        startActivity(intent);
    }

    @Override
    public void sendmsgCallback(boolean success) {
        // Sends TransportDialog.sendMsgs one message at a time. Each callback removes the head,
        // which was just sent, and sends the new head whether or not the last send succeeded. For
        // example, [a, b, c] becomes [b, c], and b is sent.
        if (Validators.isEmpty(TransportDialog.sendMsgs)) {
            return;
        }

        // Removing first means the queue's head is always the message in flight.
        TransportDialog.sendMsgs.remove(0);
        if (Validators.isEmpty(TransportDialog.sendMsgs)) {
            return;
        }

        // A null head stops the chain and stays in the queue.
        SendMsg sendMsg = TransportDialog.sendMsgs.get(0);
        if (sendMsg == null) {
            return;
        }

        ChatHelper.sendMessage(this, getLoginedUser().getJytUserId(), getLoginedUser().getNickName(), sendMsg.getMsgDetail(), sendMsg.getChatCategory());
    }

    @Override
    public void showChooseVoipDialog(Context context, JSONObject chatObj) {
        // Passes straight to VoipHelper.
        VoipHelper.showChooseVoipDialog(context, chatObj);
    }

    @Override
    public void startVoiceCall(Context context, JSONObject chatObj) {
        // Calls are refused with a warning toast when VoipHelper.voipEnable() is false. The video
        // path below checks the same way.
        if (!VoipHelper.voipEnable()) {
            ToastUtils.displayTextLong(ToastUtils.WARNING, "当前系统版本过低，不支持语音通话功能，请升级系统版本到6.0及以上或换部手机");
            return;
        }

        VoipHelper.startVoiceCall(context, chatObj);
    }

    @Override
    public void startVideoCall(Context context, JSONObject chatObj) {
        if (!VoipHelper.voipEnable()) {
            ToastUtils.displayTextLong(ToastUtils.WARNING, "当前系统版本过低，不支持视频通话功能，请升级系统版本到6.0及以上或换部手机");
            return;
        }

        VoipHelper.startVideoCall(context, chatObj);
    }

    @Override
    public void createMeet(String groupId) {
        // Meeting creation and joining are blocked with a toast when
        // AreaPackageConfig.enableMeet() is false, the same flag that controls meeting back
        // handling in gotoMainTab.
        LogUtils.debug(TAG, "创建视频会议--groupId：" + groupId);
        if (!AreaPackageConfig.enableMeet()) {
            ToastUtils.displayTextLong(ToastUtils.WARNING, "目前仅支持PC版创建会议，移动版正在开发中");
            return;
        }
        MeetHelper.createMeet(this, getLoginedUser(), groupId);
    }

    @Override
    public void joinMeet(String meetId, String groupId) {
        LogUtils.debug(TAG, "加入会议--conferencingId：" + meetId + "，groupId：" + groupId);
        if (!AreaPackageConfig.enableMeet()) {
            ToastUtils.displayTextLong(ToastUtils.WARNING, "目前仅支持PC版加入会议，移动版正在开发中");
            return;
        }
        MeetHelper.joinMeet(this, getLoginedUser(), meetId, groupId);
    }

    @Override
    public void loadMeetWebPage(String url) {
        // Loads the URL without checking it, unlike openWebUrl, which ignores empty URLs.
        LogUtils.debug(TAG, "加载会议url---url：" + url);
        MeetHelper.loadMeetWeb(this, url);
    }


    @Override
    public void modifySecondTag(String msgId, ContentMsg contentMsg) {

        // Acts only when msgId matches the reminder currently shown, the message has a parseable
        // extJson, and a reminder object exists. The new extJson is then stored, and the float
        // view is told to refresh with command 4.
        LogUtils.debug(TAG, "修改二级标签---msgId：" + msgId + "，contentMsg：" + JSON.toJSONString(contentMsg));

        //只有当弹框内容是当前点击的弹框内容才进行刷新
        if (FloatManager.remindMsgId == null || !FloatManager.remindMsgId.equals(msgId)) {
            return;
        }
        if (null == contentMsg) {
            return;
        }

        String extJsonStr = contentMsg.getExtJson();
        if(Validators.isEmpty(extJsonStr)){
            return;
        }

        JSONObject extJson = JSON.parseObject(extJsonStr);

        if (null == extJson) {
            return;
        }
        // remindObject is null after hideStrongRemindMsg, so a late update for a hidden reminder
        // is dropped.
        if (null == FloatManager.remindObject) {
            return;
        }
        // Mutates the shared reminder object in place, which the float view reads after the
        // broadcast.
        FloatManager.remindObject.put("extJson", extJson);
        Intent intent = new Intent(Constants.ACTION_FLOAT_VIEW);
        intent.putExtra("commandCode", 4);
        sendBroadcast(intent);
    }

    @Override
    public void showStrongRemindMsg(String msgId, JSONObject extJson, long showTime) {

        // Stores the reminder in FloatManager's static fields before posting, so the float view
        // finds them when command 2 arrives.
        LogUtils.debug(TAG, "显示强提醒弹层---msgId：" + msgId);

        // These fields identify the reminder that modifySecondTag later checks against.
        FloatManager.remindMsgId = msgId;
        FloatManager.remindObject = extJson;
        FloatManager.remindTime = showTime;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constants.ACTION_FLOAT_VIEW);
                intent.putExtra("commandCode", 2);
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public void hideStrongRemindMsg(String msgId) {

        // Clears the reminder and posts command 3. With remindMsgId set to "", no later
        // modifySecondTag call with a non-empty id can match.
        LogUtils.debug(TAG, "隐藏强提醒弹层---msgId：" + msgId);
        // An empty string is used rather than null, and modifySecondTag rejects both.
        FloatManager.remindMsgId = "";
        FloatManager.remindObject = null;
        FloatManager.remindTime = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Constants.ACTION_FLOAT_VIEW);
                intent.putExtra("commandCode", 3);
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public void clickByOutApp(String json) {
        // Opens linkUrl only when openType is "webview". hideNavigationBar equal to 1 hides the
        // navigation bar. Invalid JSON or an empty link is logged and dropped.
        LogUtils.debug(TAG, "sdk助手消息点击回调：" + json);
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            LogUtils.error(TAG, "JSON对象转换失败");
            return;
        }

        String linkUrl = JsonEntityUtils.getNotNullString(jsonObject, "linkUrl");
        if (Validators.isEmpty(linkUrl)) {
            LogUtils.error(TAG, "链接地址为空");
            return;
        }

        String openType = jsonObject.getString("openType");
        LogUtils.debug(TAG, "打开方式：" + openType);
        // Any other openType, including a missing one, does nothing.
        if ("webview".equals(openType)) {
            CommonWebViewActivity.showWebViewPageByUrl(this, linkUrl, true, jsonObject.getIntValue("hideNavigationBar") == 1);
        }
    }

    @Override
    public void openWebUrl(String url, boolean hideNavigation) {
        // Empty URLs are ignored; others open in CommonWebViewActivity with the SDK's navigation
        // choice.
        LogUtils.debug(TAG, "sdk通知外部打开url：" + url + "，hideNavigation：" + hideNavigation);
        if (Validators.isEmpty(url)) {
            return;
        }
        CommonWebViewActivity.showWebViewPageByUrl(this, url, true, hideNavigation);
    }

    /*===============================userinfo↓=================================*/

    private boolean isLandingLogin = AreaPackageConfig.isLandingLogin();

    /**
     * The drawer holding the user's icon, name, feedback, settings and account switch. gotoMainTab
     * changes its lock mode on every switch.
     */
    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;

    @InjectView(R.id.changeAccountRl)
    private RelativeLayout changeAccountRl;
    @InjectView(R.id.feedback)
    private TextView feedBack;
    @InjectView(R.id.settingRl)
    private RelativeLayout settingRl;


    @InjectView(R.id.top_area)
    private LinearLayout topArea;
    @InjectView(R.id.me)
    private RelativeLayout meLayout;
    @InjectView(R.id.icon_and_name_area)
    private RelativeLayout iconAndName;
    @InjectView(R.id.user_icon)
    private ImageView userIcon;
    @InjectView(R.id.user_nickname)
    private TextView userName;

    private int dp8;
    private int dp50;

    private void setIcon() {
        // Draws the drawer avatar from the logged-in user's icon URL and nickname.
        String name = getLoginedUser().getNickName();
        String photoUrl = getLoginedUser().getHeadIcon();

        // timesize is 0 for landing login and 1 otherwise, and it is passed to UserIconUtils.
        int timesize = isLandingLogin ? 0 : 1;

        UserIconUtils.setUserIconImage(this, userIcon, dp50, timesize, photoUrl, name, 6, R.drawable.img_list_user_default);
    }

    private void setName() {
        // Shows the nickname only when it is non-empty. An empty name leaves the previous text and
        // visibility unchanged.
        String realName = getLoginedUser().getNickName();
        if (!Validators.isEmpty(realName)) {
            userName.setVisibility(View.VISIBLE);
            userName.setText(realName);
        }
    }

    private void initWidgits(){
        // Redraws the drawer name and icon after user info changes.
        setName();
        setIcon();
    }


    /*===============================clazz↓=================================*/

    private void getClazzSuccess(Results results) {
        // Uses only the first ClazzUnit. An empty list clears the static ClazzHelper.clazzUnit,
        // while a null first entry leaves it unchanged.
        List<ClazzUnit> clazzUnits = (List<ClazzUnit>) results.getObject();
        if (Validators.isEmpty(clazzUnits)) {
            ClazzHelper.clazzUnit = null;
            return;
        }

        // The first unit becomes the shared ClazzHelper.clazzUnit, which other code reads.
        ClazzUnit clazzUnit = clazzUnits.get(0);
        if (clazzUnit == null) {
            return;
        }

        ClazzHelper.clazzUnit = clazzUnit;

        // A set, so repeated class ids are requested once.
        Set<String> clazzIds = new HashSet<>();
        for (Clazz clazz : clazzUnit.getClazzList()) {
            if (clazz == null) {
                continue;
            }

            clazzIds.add(clazz.getClazzId());
        }

        // The same key gotoMainTab checks. Class users are fetched only when it is more than 120
        // minutes old, so a first-load request that passed only through isFirstLoadClazz may skip
        // this step.
        long lastUpdateTime = getNoticeDB().getLongValue("addressbook.clazz.time" + getLoginedUser().getJytUserId());

        //两小时请求一次班级用户数据
        if (DateUtils.addMinute(new Date(lastUpdateTime), 120).before(new Date())) {
            ClazzHelper.getClazzUsers(MainActivity.this, getNoticeDB(), getLoginedUser(), clazzIds);
        }

        // The bare ADDRESS_BOOK code is passed as the tag here, while tab tags elsewhere are code
        // plus index.
        callFragment(TabCodeEnum.ADDRESS_BOOK.getCode(), CommandEnum.REFRESH_ADDRESS_BOOK.getValue());
    }
}
