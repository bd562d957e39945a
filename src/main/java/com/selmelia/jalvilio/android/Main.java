/*
 * Shows the launch screen and decides which screen opens next. On first use, or while the stored
 * agreement flag is still true, it shows the agreement dialogs, then asks for permissions, then
 * afterAgree runs initData to choose className from the saved login record and the stored version
 * code. After a 100 ms delay getStartDataUrl shows an optional holiday image with a skip
 * countdown, then loadSchoolUrl optionally shows a school image. Both lead to jumpActivity, which
 * starts the chosen activity and finishes this one. A delayed re-login on a worker thread sets
 * className later, and the reLoginFinished / reLoginJumpPending flags hold the jump on the main
 * thread until it is known.
 */
package com.selmelia.jalvilio.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.activity.BaseActivity2;
import com.selmelia.jalvilio.android.activity.GatewayActivity;
import com.selmelia.jalvilio.android.activity.LoginActivity;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.SchoolLaunchDao;
import com.selmelia.jalvilio.android.db.StartDataDaoAdapter;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.StartData;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.LoginModel;
import com.selmelia.jalvilio.android.model.SchoolLaunchModel;
import com.selmelia.jalvilio.android.model.user.UserModel;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.DeviceUtil;
import com.selmelia.jalvilio.android.util.DeviceUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.SyncImageLoader;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.UpdateWork;
import com.selmelia.jalvilio.android.util.alterdialog.ProtocolDialogUtils;
import com.selmelia.jalvilio.android.view.CountDownProgressView;

import java.util.Date;

public class Main extends BaseActivity2{
    private static final String TAG = Main.class.getSimpleName();

    @InjectView(R.id.aboveImage)
    private ImageView aboveImage;

    @InjectView(R.id.belowImage)
    private ImageView belowImage;
    @InjectView(R.id.skipBtn)
    private CountDownProgressView skipBtn;
    
    private PreferenceModel preferenceModel;
    /**
     * Both DAOs are fetched from DBManager when the activity object is built, before onCreate
     * runs.
     */
    private StartDataDaoAdapter startDataDaoAdapter = DBManager.getStartDataDaoAdapter();
    private SchoolLaunchDao schoolLaunchDao = DBManager.getSchoolLaunchDao();
    /**
     * Created with the activity on the main thread, so every runnable posted here, including the
     * re-login result, runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Becomes true only inside reLogin(LoginUser); jumpActivity then uses the handler path so the
     * jump can wait for the login result.
     */
    private boolean reLogin = false;
    /**
     * School launch image URL looked up in getStartDataUrl; empty means no school image is shown.
     */
    private String schoolUrl = "";
    /**
     * True when the stored user has a username and auto-login on, read after initData; required
     * for the school image.
     */
    private boolean isLogin = false;
    //是否已经同意协议
    private boolean isAgree = false;
    /** 用户切换区域 */
    private String selectedRegion;

    /**
     * Target activity chosen by initData or onReLoginFinished; a null value makes _gotoActivity
     * fall back to LoginActivity.
     */
    private Class<?> className;
    /**
     * Background thread that sleeps out the delay on the non-re-login jump path; a new jump
     * interrupts the previous one.
     */
    private Thread thread;
    /**
     * Pending handler jump on the re-login path; each new request removes the old one before
     * posting, so at most one is queued.
     */
    private Runnable jumpRunnable;
    /** 重新登录是否已完成，仅在主线程读写 */
    private boolean reLoginFinished = false;
    /** 重新登录完成前跳转时间已到 */
    private boolean reLoginJumpPending = false;
    /**
     * Written under the activity's lock in onDestroy and read inside the synchronized
     * _gotoActivity, so a jump that arrives after destruction starts nothing.
     */
    private volatile boolean destroyed = false;

    /**
     * Body text of the first agreement dialog; PROTOCOL2 is the follow-up shown when the user does
     * not agree.
     */
    private static final String PROTOCOL = "尊敬的用户您好，为保障您的隐私安全，本应用所采集的信息仅用于为您提供优质的服务体验，请您在使用前务必仔细阅读《用户服务协议》和《隐私政策》，我们将严格按照最新的法律法规及监管政策要求使用和保护您的个人信息，感谢您的信任。";
    private static final String PROTOCOL2 = "若您不同意本隐私政策，很遗憾我们将无法为您提供服务。";

    /**
     * Default time the plain background stays up; the school image uses a third of it, 3000 / 3 =
     * 1000 ms by integer division.
     */
    private static final int KEEP_TIME_MILLIS = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //不是任务的根activity且从桌面图标启动时直接结束，避免重复创建
        if (checkTaskRoot()) return;

        initNavigationBar();
        setContentView(R.layout.main);

        if (NetWorkUtils.isWifiProxy(this)) {
            ToastUtils.displayTextLong(this, "检测到系统开启了网络代理模式");
        }

        // Everything else, including the agreement dialogs and the activity jump, starts from
        // init.
        init();
    }

    /**
     * Returns true only after calling finish(), so onCreate must return at once: no layout is set
     * and no view is injected.
     */
    private boolean checkTaskRoot() {
        if (!isTaskRoot()) {
            LogUtils.debug(TAG, "当前的WelcomeActivity不是任务的根activity");
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                // Requires both the launcher category and the MAIN action, so non-root launches
                // from other intents still run normally.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    LogUtils.debug(TAG, "点击桌面的图标进入应用，重复创建WelcomeActivity，直接finish掉WelcomeActivity");
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array (an interrupted request) still continues the launch, whatever
        // the request code.
        if (permissions == null || permissions.length == 0) {
            afterAgree();
            return;
        }

        // Grant results are not inspected: the launch continues after request 999 whether the
        // permissions were granted or denied.
        if (requestCode == 999) {
            afterAgree();
        }
    }

    private void init() {
        MobclickAgent.setDebugMode(false);
        // Must be set before the URI is saved and before initProtocolDialog reads the agreement
        // flag.
        preferenceModel = getPreferenceModel();

        // 保存外部打开应用时携带的地址
        Intent intent = this.getIntent();
        Uri data = intent.getData();
        if (data != null) {
            preferenceModel.saveSystemProperties("forword_uri", data.toString(), Types.STRING);
        }

        // initData and getStartDataUrl pass this region to UserModel.getLoginUser, so it must be
        // read before either runs.
        selectedRegion = (String)preferenceModel.getSystemProperties("jalvilio.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);

        this.belowImage.setImageResource(AreaPackageConfig.getMainBackground(this));

        initProtocolDialog();
    }

    private void initProtocolDialog() {
        // Defaults to true, so a fresh install sees the dialogs; agreeing stores false and later
        // launches go straight to checkPermission.
        boolean showProtocalDialog = preferenceModel.getBoolean(PreferenceConstants.SHOW_PROTOCOL_DIALOG, true);

        if (!showProtocalDialog) {
            checkPermission();
        } else {
            final Dialog dialog1 = ProtocolDialogUtils.show(this, "用户协议与隐私政策", PROTOCOL, AreaPackageConfig.getTextUrlMap(), "同意", new ProtocolDialogUtils.OkOnclickListner() {
                @Override
                public void onClick(View v, DialogInterface dialog, int which) {
                    // Set before dismiss() because dismissing fires dialog1's dismiss listener,
                    // which shows the reminder dialog whenever isAgree is still false.
                    isAgree = true;
                    preferenceModel.putBoolean(PreferenceConstants.SHOW_PROTOCOL_DIALOG, false);
                    dialog.dismiss();
                    checkPermission();
                }
            }, "我再想想", new ProtocolDialogUtils.CancelOnclickListner() {
                @Override
                public void onClick(View v, DialogInterface dialog, int which) {
                    // Keeps the flag true so the dialogs appear again next launch; the dismiss
                    // then triggers the reminder dialog because isAgree stayed false.
                    preferenceModel.putBoolean(PreferenceConstants.SHOW_PROTOCOL_DIALOG, true);
                    dialog.dismiss();
                }
            });

            final Dialog dialog2 = ProtocolDialogUtils.show(this, "温馨提醒", PROTOCOL2, AreaPackageConfig.getTextUrlMap(), "返回同意", new ProtocolDialogUtils.OkOnclickListner() {
                @Override
                public void onClick(View v, DialogInterface dialog, int which) {
                    // Shows the agreement dialog again; its dismiss listener stays attached, so
                    // declining again brings this reminder back.
                    dialog1.show();
                    dialog.dismiss();
                }
            }, "退出应用", new ProtocolDialogUtils.CancelOnclickListner() {
                @Override
                public void onClick(View v, DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Closes every activity tracked by ActivityManager instead of continuing the
                    // launch.
                    ActivityManager.finishAllActivity();
                }
            });
            if (dialog1 != null) {
                // Any dismissal of dialog1 passes through here, whether it came from the agree
                // button or the decline button; only the decline path leaves isAgree false.
                dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!isAgree) {
                            dialog2.show();
                        }
                    }
                });
                dialog1.show();
            }
        }
    }

    private void checkPermission() {
        // Continues right away when the manager reports the permissions as handled or the device
        // is below Android 6.0; otherwise the launch resumes in onRequestPermissionsResult.
        if (PermissionManager.requestNecessaryPermission(this)
                ||Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            afterAgree();
        }
    }

    private void afterAgree() {

        // 创建设备id
        DeviceUtil.checkDeviceId(this);

        initData();


        // getStartDataUrl runs 100 ms later on the main thread, after initData has set className;
        // onDestroy removes it if the activity closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getStartDataUrl();
            }
        }, 100);


    }

    private void initData() {
        LoginUser loginUser = new UserModel(this).getLoginUser(selectedRegion);//获取本地上次登录成功的用户信息

        //取出以前应用保存于本地的版本号
        int versionCode = (Integer)preferenceModel.getSystemProperties("app.code", 0, Types.INTEGER);
        // The stored version code is read before it is overwritten at the end of initData, so
        // UpdateWork and the checks below compare old against new.
        UpdateWork.onUpdate(versionCode, Main.this);

//      获取当前应用最新的版本号
        int code = DeviceUtils.getAppVersionCode(Main.this);

        // These locals shadow the field reLogin; the field changes only inside reLogin(LoginUser).
        boolean reLogin = UpdateWork.checkReLogin(code, versionCode);//检查是否要重新登录
        boolean clearLogin = UpdateWork.checkClearLogin(code, versionCode);//检查是否要清除登录信息
        boolean clearLoginToken = UpdateWork.checkClearLoginToken(code, versionCode);//检查是否要清除登录token

        // A stored code that was never saved reads as 0, so a first launch counts as a version
        // change and flags the ad data for update.
        if (code != versionCode) {
            ApplicationConfigHelper.setAdNeedUpdate(Main.this, true);
        }

        // This branch runs only for a known user right after a version change; unchanged versions
        // and unknown users go to the else branch.
        if (!Validators.isEmpty(loginUser.getUsername()) && code != versionCode) {
            //如果本地用户最后一次操作登录的用户过期无效，则展示登录页
            if (BaseActivityUtils.checkLoginedUser(getLoginedUser())
                    || reLogin
                    || clearLogin) {
                // clearLogin wins over reLogin: auto-login is turned off and saved, and the user
                // must log in by hand.
                if (clearLogin) {
                    loginUser.setAutoLogin(false);
                    DBManager.getLoginUserDaoAdapter().modifyLoginUser(loginUser);//将最新的用户信息保存到本地
                    className = LoginActivity.class;
                } else if (!reLogin) {
                    // 本地用户资料过期，请重新登录
                    ToastUtils.displayTextShort(Main.this, "本地用户资料过期，请重新登录");
                    className = LoginActivity.class;
                } else {
                    // className stays unset here; onReLoginFinished assigns it after the
                    // background login returns.
                    reLogin(loginUser);
                }
            } else {

                // Clears the four stored token entries for the logged-in user before opening the
                // main screen.
                if (clearLoginToken) {
                    //清除先声英语的token
                    NoticeDB noticeDB = new NoticeDB(Main.this, getLoginedUser().getUserId());
                    noticeDB.setStringValue("ixnevel_accessToken_a", "");
                    noticeDB.setStringValue("ixnevel_loginToken_a", "");
                    noticeDB.setStringValue("ixnevel_accessToken_b", "");
                    noticeDB.setStringValue("ixnevel_loginToken_b", "");
                    LogUtils.debug(TAG, "先声英语loginToken清除");
                }

                className = MainActivity.class;
            }
        } else {
            // Example: with no stored username, isShowGatewayActivity false gives LoginActivity
            // and true gives GatewayActivity.
            if (Validators.isEmpty(loginUser.getUsername())) {
                // 用户没有登录过
                if (!AreaPackageConfig.isShowGatewayActivity()) {
                    className = LoginActivity.class;
                } else {
                    className = GatewayActivity.class;
                }
            } else {
                // Without a version change, only a user with auto-login on and a check that
                // reports false reaches MainActivity; every other case goes to LoginActivity.
                if (loginUser.isAutoLogin()) {
                    if (BaseActivityUtils.checkLoginedUser(getLoginedUser())) {
                        LogUtils.debug(TAG, "本地用户资料过期，请重新登录");
                        ToastUtils.displayTextShort(Main.this, "本地用户资料过期，请重新登录");
                        className = LoginActivity.class;
                    } else {
                        className = MainActivity.class;
                    }
                } else {
                    className = LoginActivity.class;
                }
            }
        }
        // Saving the current code makes the next launch compare equal, so the upgrade branches run
        // once per version change.
        preferenceModel.saveSystemProperties("app.code", code, Types.INTEGER);
    }


    /**
     * 重新登录
     * @param loginUser
     */
    private void reLogin(final LoginUser loginUser) {
        // A null user ends the activity without starting another screen.
        if (loginUser == null) {
            finish();
            return;
        }
        // From here on jumpActivity takes the handler path and waits for onReLoginFinished.
        reLogin = true;
        // Auto-login is saved as false before the attempt, so if the login fails or never returns,
        // the stored user is not logged in automatically next time.
        loginUser.setUsername(getLoginedUser().getSequence());
        loginUser.setAutoLogin(false);
        DBManager.getLoginUserDaoAdapter().modifyLoginUser(loginUser);//将最新的用户信息保存到本地
        final LoginModel loginModel = new LoginModel(this, getLoginedUser().getWebsiteConfig(),loginUser, false, false, new Handler());
        // The login runs on another thread. className is assigned on the main thread once it
        // finishes, and a handler jump that is due earlier waits for that.
        ThreadUtils.schedule(new Runnable(){
            public void run(){
                final boolean success = loginModel.login().isSuccess();
                if(success){
                    loginUser.setAutoLogin(true);
                    DBManager.getLoginUserDaoAdapter().modifyLoginUser(loginUser);//将最新的用户信息保存到本地
                }
                // The result is posted to the main thread so className and the pending flags are
                // only touched there, as the field comments require.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onReLoginFinished(success ? MainActivity.class : LoginActivity.class);
                    }
                });
            }
        });
    }

    private void onReLoginFinished(Class<?> result) {
        // Success maps to MainActivity and failure to LoginActivity before the flags are updated.
        className = result;
        reLoginFinished = true;
        // If the timed jump already fired while the login was still running, the jump happens now;
        // otherwise the queued jumpRunnable will see reLoginFinished and proceed.
        if (reLoginJumpPending) {
            reLoginJumpPending = false;
            _gotoActivity(className);
        }
    }

    /**
     * 节假日背景设置
     */
    private void getStartDataUrl() {
        this.belowImage.setImageResource(AreaPackageConfig.getMainBackground(this));



        // The current time in milliseconds, as a string, selects the holiday record; no record
        // leaves the URL empty.
        final StartData startData = startDataDaoAdapter.getStartData(new Date().getTime() + "");
        String url = "";
        if (startData != null) {
            url = startData.getPicUrl();
        }
        LogUtils.debug(TAG, "节假日启动页地址：" + url);

        // The school ID comes from the logged-in user; an empty result later skips the school
        // image.
        schoolUrl = schoolLaunchDao.findUrl(new SchoolLaunchModel(getLoginedUser()).getSchoolId());
        LogUtils.debug(TAG, "学校启动页地址：" + schoolUrl);

        LoginUser loginUser = new UserModel(this).getLoginUser(selectedRegion);//获取本地上次登录成功的用户信息
        // Reads the stored user again after initData, so a user whose auto-login was just cleared
        // by clearLogin or reLogin counts as not logged in here unless the background login has
        // already turned it back on.
        if (loginUser != null && !Validators.isEmpty(loginUser.getUsername()) && loginUser.isAutoLogin()) {
            isLogin = true;
        }

        // Without a holiday image the plain background is kept for the full KEEP_TIME_MILLIS
        // before jumping, or the school image is tried.
        if (Validators.isEmpty(url)) {//没有节假日启动页图片
            LogUtils.debug(TAG, "没有节假日启动页图片");
            loadSchoolUrl(true, false);
        } else {//有节假日启动页图片
            LogUtils.debug(TAG, "加载节假日启动页图片" + url);
            // The skip button and the ad click are wired only after the image arrives, so a failed
            // load never shows the countdown.
            SyncImageLoader.loadImage(0, url, belowImage, ImageEnums.IMAGE_L, new SyncImageLoader.OnImageLoadListener() {
                @Override
                public void onImageLoad(int position, final Bitmap bitmap, ImageView iv, ImageEnums imageEnums) {
                    LogUtils.debug(TAG, "节假日启动页图片加载成功");
                    belowImage.setImageBitmap(bitmap);
                    belowImage.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            LogUtils.debug(TAG, "点击跳转广告页");
                            String initUrl = "";
                            if (startData != null) {
                                initUrl = startData.getInitUrl();
                            }
                            // Taps do nothing when the holiday record has no target URL.
                            if (Validators.isEmpty(initUrl)) {
                                return;
                            }

                            // The countdown is stopped first so its progress listener cannot also
                            // start a jump.
                            skipBtn.stop();
                            skipBtn.setVisibility(View.GONE);
                            belowImage.setImageResource(AreaPackageConfig.getMainBackground(Main.this));
                            preferenceModel.saveSystemProperties("advertise_url", initUrl, Types.STRING);
                            // The ad URL is saved in preferences for the next screen, and the jump
                            // happens without delay.
                            jumpActivity(className, 0L);
                        }
                    });

                    skipBtn.setVisibility(View.VISIBLE);
                    skipBtn.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {

                            // The progress listener is removed before skipping so the stopped
                            // countdown cannot call loadSchoolUrl a second time.
                            skipBtn.setProgressListener(null);
                            loadSchoolUrl(false, true);

                        }
                    });
                    skipBtn.setProgressListener(new CountDownProgressView.OnProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            // When the countdown runs out, the holiday image stays as the
                            // background (resetBackground false) while the school image loads or
                            // the jump happens.
                            if (progress <= 0) {
                                loadSchoolUrl(false, false);
                            }
                        }
                    });
                    skipBtn.start();
                }

                @Override
                public void onError(int position, ImageView iv, ImageEnums imageEnums) {
                    LogUtils.debug(TAG, "节假日启动页图片加载失败");
                    // A failed holiday image restores the default background and moves on with no
                    // extra delay.
                    loadSchoolUrl(false, true);
                }
            }, null);
        }
    }

    /**
     * 加载学校背景
     * @param isJump 是否按默认时长延迟跳转
     * @param resetBackground 是否恢复默认背景
     */
    private void loadSchoolUrl(boolean isJump, boolean resetBackground) {
        // Stopping and hiding the countdown and removing the ad click apply on every path into
        // this method, so a later tap cannot start a second jump.
        skipBtn.stop();
        skipBtn.setVisibility(View.GONE);
        belowImage.setOnClickListener(null);
        if (resetBackground) {
            belowImage.setImageResource(AreaPackageConfig.getMainBackground(Main.this));
        }

        // The school image needs all three: an auto-login user, the area setting on, and a
        // non-empty URL.
        if (isLogin && AreaPackageConfig.isShowSchoolLaunch() && !Validators.isEmpty(schoolUrl)) {
            RelativeLayout.LayoutParams aboveParams = (RelativeLayout.LayoutParams) aboveImage.getLayoutParams();
            // The bottom margin scales 224 units on a 1335-unit-high layout to the screen, e.g. a
            // 2670 px high screen gives 224 * 2670 / 1335 = 448 px.
            aboveParams.setMargins(0, 0, 0, (int) (224 * DisplayUtils.getDisplayMetrics().heightPixels / 1335f));

            LogUtils.debug(TAG, "加载学校启动页图片" + schoolUrl);
            SyncImageLoader.loadImage(0, schoolUrl, aboveImage, ImageEnums.IMAGE_L, new SyncImageLoader.OnImageLoadListener() {
                @Override
                public void onImageLoad(int position, final Bitmap bitmap, ImageView iv, ImageEnums imageEnums) {
                    // The holiday image, if any, is replaced by the default background under the
                    // school image.
                    belowImage.setImageResource(AreaPackageConfig.getMainBackground(Main.this));
                    int mImageWidth = bitmap.getWidth();
                    int mImageHeight = bitmap.getHeight();
                    LogUtils.debug(TAG, "学校启动页加载成功图片宽：" + mImageWidth + "，图片高：" + mImageHeight);
                    // scaleX is only logged; e.g. a 1080 px wide screen and a 540 px image give
                    // 2.0.
                    float scaleX =  (AppConstants.screenWidth * 1.0f /mImageWidth);
                    LogUtils.debug(TAG, "屏幕宽：" + AppConstants.screenWidth + "，缩放比："+scaleX);
                    aboveImage.setVisibility(View.VISIBLE);
                    aboveImage.setImageBitmap(bitmap);
                    // The school image stays up for 1000 ms before the jump.
                    jumpActivity(className, KEEP_TIME_MILLIS / 3);

                }

                @Override
                public void onError(int position, ImageView iv, ImageEnums imageEnums) {
                    LogUtils.debug(TAG, "学校启动页加载失败");
                    aboveImage.setVisibility(View.GONE);

                    // isJump is true only when no holiday image was shown, so the plain background
                    // still gets the full 3000 ms; after a holiday image the jump is immediate.
                    if (isJump) {
                        jumpActivity(className, KEEP_TIME_MILLIS);
                    } else {
                        jumpActivity(className, 0);
                    }
                }
            }, null);
        } else {
            // Same delay rule as the error case above when no school image is attempted.
            if (isJump) {
                jumpActivity(className, KEEP_TIME_MILLIS);
            } else {
                jumpActivity(className, 0);
            }
        }
    }

    // 隐藏虚拟按键
    private void initNavigationBar(){

        // Runs before setContentView; without a navigation bar the system UI flags stay untouched.
        boolean isHasNavigationBar = DisplayUtils.hasNavigationBar(this);
        LogUtils.debug(TAG, (isHasNavigationBar ? "有" : "没有") + "虚拟键");
        if(!isHasNavigationBar){
            return;
        }

        toggleHideBar();
    }


    // This snippet toggles the system bars.
    public void toggleHideBar() {

        // Reads the current flags so that each XOR below flips just one flag and leaves the others
        // as they were.
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing in the sticky flag leaves the value unchanged only when that flag is already set,
        // e.g. flags 0x1000 | 0x1000 == 0x1000 means immersive mode is on.
        boolean isImmersiveModeEnabled =
                ((newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == newUiOptions);
        if (isImmersiveModeEnabled) {
            LogUtils.info(TAG, "Turning immersive mode mode off. ");
        } else {
            LogUtils.info(TAG, "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // XOR toggles the flag: set becomes cleared and cleared becomes set, so calling this
            // twice restores the original bars.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Sticky immersive mode, toggled together with the flags above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // Writing the combined value applies all three toggles at once.
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back, volume and the other listed keys do nothing
        // while the launch screen is up.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            case KeyEvent.KEYCODE_CALL:
                return true;
            case KeyEvent.KEYCODE_STAR:
                return true;
            case KeyEvent.KEYCODE_SYM:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 跳转到指定界面
     * @param className 跳转的activity类名或类示例
     * @param delay 跳转延迟时间
     */
    private void jumpActivity(Class<?> className, long delay) {
        // The re-login case needs the main-thread handler so it can check reLoginFinished; the
        // normal case sleeps on a separate thread.
        if(reLogin){
            gotoActivity(className, false, delay);
        } else {
            gotoActivity(className, true, delay);
        }
    }


    /** 跳转到指定界面
     * @param clazz 跳转的activity类名或类示例
     * @param isUseThread 是否在新线程中延迟跳转
     * @param delay 跳转延迟时间
     */
    private void gotoActivity(final Class<?> clazz, final boolean isUseThread, final long delay) {

        // Interrupting the older thread ends its sleep early before a new jump thread replaces it.
        if (isUseThread) {
            if (thread != null) {
                thread.interrupt();
            }
            // The jump runs on this background thread after the sleep; _gotoActivity is
            // synchronized and checks destroyed first.
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    _gotoActivity(clazz);
                }
            }, "startLaunch");
            thread.start();
        } else {
            // Removing the older runnable keeps a single jump queued on the handler.
            if (jumpRunnable != null) {
                handler.removeCallbacks(jumpRunnable);
            }
            jumpRunnable = new Runnable() {
                @Override
                public void run() {
                    // If the login result has not arrived, the jump is marked pending and
                    // onReLoginFinished performs it later.
                    if (!reLoginFinished) {
                        reLoginJumpPending = true;
                        return;
                    }
                    // Uses the field className, which onReLoginFinished has set by now, rather
                    // than the clazz argument captured when the jump was scheduled.
                    _gotoActivity(className);
                }
            };
            handler.postDelayed(jumpRunnable, delay);
        }
    }

    /**
     * Synchronized with onDestroy's flag write, so once destroyed is set, a later call returns
     * before building any intent.
     */
    private synchronized void _gotoActivity(Class<?> clazz) {
        if (destroyed) {
            return;
        }
        Class<?> forwardClass = null;
        // A missing target falls back to the login screen.
        if (clazz == null) {
            forwardClass = LoginActivity.class;
            LogUtils.debug(TAG, "跳转默认登录页");
        } else {
            forwardClass = clazz;
            LogUtils.debug(TAG, "界面跳转" + forwardClass.getSimpleName());
        }

        Intent intent = new Intent();
        try {
            intent.setClass(Main.this, forwardClass);

            // MainActivity gets is_sync_verify and LoginActivity gets isLogin; other targets get
            // no extra.
            if(forwardClass == MainActivity.class) {
                intent.putExtra("is_sync_verify", true);
            } else if(forwardClass == LoginActivity.class) {
                intent.putExtra("isLogin", true);
            }

            // SINGLE_TOP keeps an instance already at the top of the task from being created
            // again.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The same intent is reused, so any extra put before the failure is still attached to
            // the LoginActivity start.
            intent.setClass(Main.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } finally{
            // finish() runs in every case so the launch screen leaves the back stack after the
            // jump.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Taking the same lock as _gotoActivity means a jump already inside that method finishes
        // before the flag is set.
        synchronized (this) {
            destroyed = true;
        }
        thread = null;
        // Drops every pending handler task: the queued jump, the delayed getStartDataUrl and an
        // undelivered re-login result.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
