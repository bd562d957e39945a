package com.velvotro.landing.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.common.PreferenceConstants;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.enums.AreaTypeEnum;
import com.velvotro.landing.helper.ConfigHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.model.ActivityManager;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.DeviceUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.NetWorkUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.alterdialog.CommonDialogUtils;
import com.velvotro.landing.utils.alterdialog.ProtocolDialogUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.tool.JytApplication;

/**
 * 应用启动
 */
public class WelcomeActivity extends BaseActivity {

    private static final String TAG = "WelcomeActivity";

    /**
     * Consent text used when AreaPackageConfig.isLandingLogin() is true. Being a static constant,
     * it reads the phone number from AreaPackageConfig once, when the class is loaded.
     */
    private static final String LANDING_PROTOCOL = "我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请仔细阅读并同意《用户服务协议》与《隐私政策》内的所有内容。\r\n如果您对以上协议内容有任何疑问或者意见，可以拨打" + AreaPackageConfig.getCallPhone() +"与我们联系。";
    private static final String JYT_PROTOCOL = "尊敬的用户您好，为保障您的隐私安全，本应用所采集的信息仅用于为您提供优质的服务体验，请您在使用前务必仔细阅读《用户服务协议》和《隐私政策》，我们将严格按照最新的法律法规及监管政策要求使用和保护您的个人信息，感谢您的信任。";
    /**
     * Reminder text shown in the second dialog after the first is closed without agreeing; the
     * LANDING variant below pairs with it the same way.
     */
    private static final String JYT_PROTOCOL2 = "若您不同意本隐私政策，很遗憾我们将无法为您提供服务。";
    private static final String LANDING_PROTOCOL2 = "您需要阅读并同意《用户服务协议》与《隐私政策》内的所有内容，才能继续使用我们的服务。";

    /**
     * Delay that getStartDataUrl passes down to the jump thread; it is added to the 100 ms post in
     * init, so the next screen opens about 3.1 s after init.
     */
    private static final int KEEP_TIME_MILLIS = 3 * 1000;

    private String appName = "";
    private String selectedRegion;
    private Thread thread;
    /**
     * Set to LoginActivity in onCreate and used whenever no other target applies, including when
     * className is still null or starting the target throws.
     */
    private Class loginActivityName;
    /**
     * Target chosen by initData; it stays null until init runs.
     */
    private Class className;

    @InjectView(R.id.logoIv)
    private ImageView logoIv;
    @InjectView(R.id.nameTv)
    private TextView nameTv;
    @InjectView(R.id.descriptionTv)
    private TextView descriptionTv;
    @InjectView(R.id.copyRightTv)
    private TextView copyRightTv;
    /**
     * Used only when gotoActivity is called with useThread false, which jumpActivity never does.
     */
    private Runnable jumpRunnable;
    /**
     * Set by the agree button before its dialog closes, so the dismiss listener can tell agreeing
     * apart from closing.
     */
    private boolean isAgree;
    /**
     * Version code saved on the previous run, or 0 when nothing was ever stored; init overwrites
     * the saved value only after every check that reads it.
     */
    private int lastAppCode;
    private int curAppCode;
    private boolean isPermissionOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        hasStatusBar = false;

        super.onCreate(savedInstanceState);

        // Returns before setContentView, so a duplicate instance started from the launcher icon
        // builds no UI and is already finishing.
        if(checkTaskRoot()) {
            return;
        }

        setContentView(R.layout.activity_welcome);
        loginActivityName = LoginActivity.class;
        this.appName = AreaPackageConfig.getCurrentEnum().getNameValue();
        // Together with the area type, this region selects which WebsiteConfig row is loaded
        // below.
        this.selectedRegion = (String) getPreferenceModel().getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);

        // Only a toast is shown; startup continues whether or not a proxy is set.
        if(NetWorkUtils.isWifiProxy(this)) {
            ToastUtils.displayCommonToast(ToastUtils.SUCCESS, "检测到系统开启了网络代理模式", Gravity.TOP, 0, 0, Toast.LENGTH_LONG);
        }

        lastAppCode = getPreferenceModel().getInt("appCode", 0);
        curAppCode = DeviceUtils.getAppVersionCode(this);
        // Uses logoIv and the other annotated views, so it comes after setContentView.
        setLaunchPic();
        //获取是否需要重新获取配置并显示弹框
        boolean isShowDialog = getPreferenceModel().getBoolean(PreferenceConstants.SHOW_PROTOCOL_DIALOG, true);
        WebsiteConfig wenSiteC = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(AreaPackageConfig.getAreaType(), selectedRegion);

        // The flag defaults to true, so a first run always shows the dialog, and showProtocol
        // forces it again on the upgrade it checks for. Both callbacks open the dialog, so a
        // failed config request does not block consent. Without a dialog, config is requested with
        // no callback and startup goes on at once.
        if(isShowDialog || showProtocol()) {
            ConfigHelper.requestConfig(this, wenSiteC, new CommonCallback() {
                @Override
                public void onFailed(Results results) {
                    initProtocolDialog();
                }

                @Override
                public void onSuccess(Results results) {
                    initProtocolDialog();
                }
            });
        }else {
            ConfigHelper.requestConfig(this, wenSiteC);
            checkPermission();
        }
    }

    private boolean showProtocol() {
        // Example: a saved code of 160 and a current code of 170 in the XIZANG area gives true. A
        // fresh install gives a saved code of 0, which also passes the first test.
        return lastAppCode < 165 && curAppCode >= 165 && AreaTypeEnum.XIZANG.getCode().equals(AreaPackageConfig.getAreaType());
    }

    /**
     * True only when this is not the task root and the intent is the launcher's MAIN plus LAUNCHER
     * intent. A null intent, or any other action, lets the duplicate carry on.
     */
    private boolean checkTaskRoot() {
        if (!isTaskRoot()) {
            LogUtils.debug(TAG, "当前的WelcomeActivity不是任务的根activity");
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is decided and init
        // is not called.
        if (permissions == null || permissions.length == 0) return;
        //requestCode唯一，用于识别将要处理的操作
        if (requestCode == 999) {
            isPermissionOK = true;
            //判断权限是否已经授予
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                switch (permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isPermissionOK = false;
                            // Both storage permissions test the rationale for
                            // WRITE_EXTERNAL_STORAGE. When no rationale would be shown, a dialog
                            // points the user to settings, and both buttons and dismissing it all
                            // finish the activity. Otherwise a toast is shown and the activity
                            // finishes at once.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                CommonDialogUtils.show(this, false, "不开启SD卡读写权限将无法使用" + appName + "，请在设置-应用中将" + appName + "的SD卡读写权限开启", Color.parseColor("#9b9b9b"), null,
                                        "确定", new CommonDialogUtils.OkOnclickListner() {
                                            @Override
                                            public void onClick(View v, DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }, "取消", new CommonDialogUtils.CancelOnclickListner() {
                                            @Override
                                            public void onClick(View v, DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }, "", null, dialogInterface -> finish());
                            } else {
                                ToastUtils.displayTextShort(ToastUtils.WARNING, "不开启SD卡读写权限将无法使用" + appName);
                                finish();
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
        // Reached only when no storage result was denied, because any denial clears the flag
        // inside the loop.
        if (isPermissionOK) {
            init();
        }
    }

    private void init() {
        // The two application objects are initialized here, after consent, and not in onCreate.
        JytApplication.initialize(getApplication());
        AppApplication.initialize(getApplication());
        DeviceUtils.checkDeviceId(this); //生成DeviceID
        // Must run before the version code is saved, because it reads the old value, where 0 means
        // no code was ever recorded.
        clearAllUserInfoCache(lastAppCode);
        initData();
        initExternalData();

        // Waits 100 ms before starting the timed jump; getStartDataUrl then adds its own 3 s wait
        // on a separate thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getStartDataUrl();
            }
        }, 100);

        // Saved last so that clearAllUserInfoCache and needReLogin both see the code from the
        // previous run.
        getPreferenceModel().putInt("appCode", curAppCode);
    }

    private void clearAllUserInfoCache(int lastAppCode) {
        //没有记录过版本号时清除所有用户缓存时间
        if(lastAppCode == 0) {
            UserHelper.clearAllUserCacheTime();
        }
    }

    private void initProtocolDialog() {
        boolean isLogin = AreaPackageConfig.isLandingLogin();
        // Type 1 goes with the login-style texts and type 2 with the others; both dialogs get the
        // same type.
        int type = isLogin ? 1 : 2;
        String title = isLogin? "用户服务协议和隐私保护" : "用户协议与隐私政策";
        String content = isLogin? LANDING_PROTOCOL : JYT_PROTOCOL;
        String btnOkText = isLogin? "同意并开始使用" : "同意";
        ProtocolDialogUtils.OkOnclickListner okOnclickListner = new ProtocolDialogUtils.OkOnclickListner() {
            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                isAgree = true;
                // Storing false skips the dialog on later launches unless showProtocol reports the
                // version upgrade.
                getPreferenceModel().putBoolean(PreferenceConstants.SHOW_PROTOCOL_DIALOG, false);
                dialog.dismiss();
                checkPermission();
            }
        };

        ProtocolDialogUtils.CancelOnclickListner cancelOnclickListner = new ProtocolDialogUtils.CancelOnclickListner() {
            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                // Keeps the flag true so the dialog returns on the next launch. Dismissing here
                // with isAgree still false makes the dismiss listener open the reminder dialog.
                getPreferenceModel().putBoolean(PreferenceConstants.SHOW_PROTOCOL_DIALOG, true);
                dialog.dismiss();
            }
        };

        Dialog dialog2;

        // Built before the reminder because the reminder's agree listener shows this dialog again.
        Dialog dialog1 = ProtocolDialogUtils.getDialog(WelcomeActivity.this, type, title, content, AreaPackageConfig.getTextUrlMap(), btnOkText, okOnclickListner, "我再想想", cancelOnclickListner);

        content = isLogin? LANDING_PROTOCOL2 : JYT_PROTOCOL2;
        ProtocolDialogUtils.OkOnclickListner okOnclickListner2 = new ProtocolDialogUtils.OkOnclickListner() {
            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                // The first dialog is shown again before the reminder is dismissed, returning the
                // user to the consent choice.
                dialog1.show();
                dialog.dismiss();
            }
        };

        ProtocolDialogUtils.CancelOnclickListner cancelOnclickListner2 = new ProtocolDialogUtils.CancelOnclickListner() {
            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining on the reminder closes every activity tracked by ActivityManager,
                // which ends startup.
                ActivityManager.finishAllActivity();
            }
        };

        dialog2 = ProtocolDialogUtils.getDialog(WelcomeActivity.this, type, "温馨提醒", content, AreaPackageConfig.getTextUrlMap(), "返回同意", okOnclickListner2, "退出应用", cancelOnclickListner2);


        if (dialog1 != null) {
            dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Agreeing sets isAgree before calling dismiss, so the reminder opens only
                    // when the dialog closes without agreement.
                    if (!isAgree) {
                        dialog2.show();
                    }
                }
            });
            dialog1.show();
        }
    }

    private void checkPermission() {
        // Goes straight to init; no runtime permission request is made on this path.
        init();
    }

    private boolean needReLogin() {
        // Same test as showProtocol. It is called from init before the new code is saved, so
        // lastAppCode still holds the previous run's value.
        return lastAppCode < 165 && curAppCode >= 165 && AreaTypeEnum.XIZANG.getCode().equals(AreaPackageConfig.getAreaType());
    }

    private void initData() {
        boolean reLogin = needReLogin();
        LoginedUser loginedUser = getLoginedUser();
        // The forced re-login wins over a logged-in user. Otherwise the login screen is used
        // unless the stored user reports isLogin.
        if (reLogin) {
            LogUtils.debug(TAG, "强制重新登录");
            className = loginActivityName;
        } else {
            if (loginedUser != null) {
                if (loginedUser.isLogin()) {
                    LogUtils.debug(TAG, "已登录，直接到主界面");
                    className = MainActivity.class;
                } else {
                    LogUtils.debug(TAG, "未登录，但是登录过，到登录界面");
                    className = loginActivityName;
                }
            } else {
                LogUtils.debug(TAG, "第一次进入，到登录界面");
                className = loginActivityName;
            }
        }
    }

    /**
     * 处理外部带过来的数据
     */
    private void initExternalData() {
        // 清除之前的数据
        getPreferenceModel().putString("out.file.path", "");
        // All three keys are cleared first so that values from an earlier launch do not carry into
        // this one.
        getPreferenceModel().putString("open_app", "");
        getPreferenceModel().putString("push_json", "");
        //得到intent
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.debug(TAG, "intent为空，不做处理");
            return;
        } else {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action：" + action);
            //得到消息推送内容
            String pushJson = intent.getStringExtra("push");
            LogUtils.debug(TAG, "pushJson：" + pushJson);
            if (Validators.isEmpty(pushJson)) {
                LogUtils.debug(TAG, "pushJson为空，不是sdk消息业务，处理其他业务");
                dealOtherIntent(intent);
            } else {
                LogUtils.debug(TAG, "处理消息推送Intent");
                JSONObject jsonObject = JSON.parseObject(pushJson);
                if (jsonObject == null) {
                    LogUtils.debug(TAG, "消息推送JSONObject为空，不做处理");
                } else {
                    String param = JsonEntityUtils.getNotNullString(jsonObject, "pushNoticeParamJson");
                    if (Validators.isEmpty(param)) {
                        LogUtils.debug(TAG, "pushNoticeParamJson为空，不做处理");
                    } else {
                        // Only the inner pushNoticeParamJson value is kept, stored as the raw
                        // string.
                        getPreferenceModel().putString("push_json", param);
                    }
                }
            }
        }
    }

    /**
     * Picks up a link or file handed in by another app. The URI comes from the intent data, or,
     * for ACTION_SEND with no data, from EXTRA_STREAM.
     */
    private void dealOtherIntent(Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        String scheme;
        String uriString;
        String uriAuthority;

        LogUtils.debug(TAG, "intent action：" + action);

        // With no data URI, only ACTION_SEND carrying an EXTRA_STREAM URI is handled; anything
        // else returns without storing a value.
        if (uri == null) {
            LogUtils.debug(TAG, "uri为空，判断是否是分享过来的文件");

            boolean isShare = Intent.ACTION_SEND.equals(action);
            LogUtils.debug(TAG, "是否是第三方分享过来的：" + isShare);

            if (!isShare) {
                LogUtils.debug(TAG, "既不是打开，也不是分享，不做处理");
                return;
            } else {
                Bundle bundle = intent.getExtras();

                if (bundle == null) {
                    LogUtils.debug(TAG, "第三方分享过来的数据为空，不做处理");
                    return;
                } else {
                    //得到分享的文件uri
                    uri = bundle.getParcelable(Intent.EXTRA_STREAM);

                    if (uri == null) {
                        LogUtils.debug(TAG, "第三方分享过来的uri为空，不做处理");
                        return;
                    }
                }
            }
        }

        uriString = uri.toString();
        scheme = uri.getScheme();
        uriAuthority = uri.getAuthority();
        LogUtils.debug(TAG, "uri：" + uriString + "，uri scheme：" + scheme + "，uri authority：" + uriAuthority);

        // A VIEW intent whose scheme equals the current area enum's code is treated as an app
        // launch link, and its whole URI string is stored. Any other VIEW or SEND intent is
        // treated as a file.
        if (Intent.ACTION_VIEW.equals(action) && scheme != null && scheme.equals(AreaPackageConfig.getCurrentEnum().getCode())) {
            LogUtils.debug(TAG, "外部拉起app");
            getPreferenceModel().putString("open_app", uriString);
        } else if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            // The stored path stays empty when FileUtils cannot resolve one from the URI.
            String path = FileUtils.getPath(this, uri);

            if (Validators.isEmpty(path)) {
                LogUtils.debug(TAG, "外部文件路径为空");
            } else {
                LogUtils.debug(TAG, "外部文件路径不为空，地址为：" + path);

                // The extension is only logged; the full path is stored whatever the extension is.
                String extension = FileUtils.getExtension(path);
                LogUtils.debug(TAG, "文件后缀：" + (extension == null ? "未知" : extension));

                getPreferenceModel().putString("out.file.path", path);
            }
        }
    }

    /**
     * 延迟跳转到下一页
     */
    private void getStartDataUrl() {
        jumpActivity(className, KEEP_TIME_MILLIS);
    }

    /**
     * 根据屏幕进行调整
     */
    private void setLaunchPic() {

        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics();

        //设置logo的margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoIv.getLayoutParams();
        // Scales a 110-unit margin against a 667-unit screen height. Example: heightPixels 1334
        // gives 110 * 1334 / 667 = 220 px.
        layoutParams.topMargin = (int) (110 * displayMetrics.heightPixels / 667d);
        logoIv.setImageResource(AreaPackageConfig.getMainBackground(this));

        nameTv.setText(appName);

        // 显示标语
        String desText = AreaPackageConfig.getCurrentEnum().getDescription();

        // The slogan view is removed from the layout (GONE) when the current area enum has no
        // description.
        if (Validators.isEmpty(desText)) {
            descriptionTv.setVisibility(View.GONE);
        } else {
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(desText);
        }

        //设置版权声明
        copyRightTv.setText(AreaPackageConfig.getCopyRight());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 启动时，拦截home、返回等按键事件
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_STAR || keyCode == KeyEvent.KEYCODE_CALL
                || keyCode == KeyEvent.KEYCODE_SYM || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Returning true consumes these keys, so pressing back does not close the launch
            // screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据msec值跳转到指定的界面
     *
     * @param msec
     */
    private void jumpActivity(Class<?> activityName, long msec) {
        // Always uses the thread path, which means jumpRunnable and the handler branch are not
        // used from here.
        gotoActivity(activityName, true, msec);
    }

    /**
     * 跳转对应的窗口
     *
     * @param cls
     * @param useThread 是否使用thread跳转
     * @param delay     延迟多少毫秒进行跳转
     */
    private void gotoActivity(final Class<?> cls, boolean useThread, final long delay) {
        if (useThread) {
            // The interrupted thread catches the exception, stops sleeping early and still calls
            // _gotoActivity, so interrupting it shortens its wait rather than stopping its jump.
            if (thread != null) {
                thread.interrupt();
            }

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Runs on the "startLaunch" thread, not the main thread.
                    _gotoActivity(cls);
                }
            }, "startLaunch");
            thread.start();
        } else {
            if (jumpRunnable != null) {
                handler.removeCallbacks(jumpRunnable);
            }

            jumpRunnable = new Runnable() {
                @Override
                public void run() {
                    _gotoActivity(cls);
                }
            };
            handler.postDelayed(jumpRunnable, delay);
        }
    }

    /**
     * 页面跳转
     *
     * @param cls
     */
    private synchronized void _gotoActivity(Class<?> cls) {
        if (cls == null) {
            cls = loginActivityName;
            LogUtils.debug(TAG, "跳转默认登录页");
        } else {
            LogUtils.debug(TAG, "界面跳转" + cls.getSimpleName());
        }

        Intent intent = new Intent();
        try {
            intent.setClass(this, cls);
            // Only the main screen gets the is_sync_verify extra, set to true.
            if (cls == MainActivity.class) {
                intent.putExtra("is_sync_verify", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            intent.setClass(this, loginActivityName);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } finally {
            // Runs in every case, so the welcome screen always finishes after a jump attempt.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the reference does not stop a thread that is already sleeping; it still wakes
        // and calls _gotoActivity.
        thread = null;
        handler = null;
        super.onDestroy();
    }

}
