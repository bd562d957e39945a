/*
 * Base activity for fragment screens. It sets up the translucent status bar, registers with
 * ActivityManager, and shows a floating reminder view inside the content frame. That view is
 * driven by FloatManager's static reminder state and by ACTION_FLOAT_VIEW broadcasts. The receiver
 * is registered in onCreate and unregistered in onDestroy. setContentView captures the content
 * frame, and the float view can only be attached after that. onResume re-checks whether a reminder
 * is pending. It also resizes a root layout around the soft keyboard, lazily caches shared objects
 * (the NoticeDB and the logged-in user are static, so all instances share them), and performs
 * logout.
 */
package com.velvotro.landing.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LoginActivity;
import com.velvotro.landing.activity.fragment.call.CallFragmentActivity;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.model.ActivityManager;
import com.velvotro.landing.model.SoftKeyBoardListener;
import com.velvotro.landing.model.WebsiteConfigModel;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.CacheUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.NotificationUtils;
import com.velvotro.landing.utils.StatusBarUtil;
import com.selmelia.andframe.bigapple.io.IOUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.utils.FloatManager;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BaseFragmentActivity extends CallFragmentActivity {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();
    protected FrameLayout contentFrameLayout;
    protected static volatile boolean runInBackground = false;

    /**
     * Created with the activity, so it posts to that thread. It runs the delayed back action and
     * is handed to fragments through BaseFragment.getHandler.
     */
    protected Handler handler = new Handler();
    /**
     * 是否需要软键盘监听,true表示需要
     */
    public boolean needSoftListener;

    private ViewGroup.LayoutParams rootParams;
    private RelativeLayout rootLayout;
    /**
     * Set after the first layout pass by the Runnable posted in setSoftKeyboardListener. It stays
     * 0 until then.
     */
    private int rootHeight;

    public boolean hasStatusBar = false;

    private PreferenceModel preferenceModel;
    private WebsiteConfigModel websiteConfigModel;

    /**
     * Static, so every activity shares one database, opened for the user id current when it was
     * first requested. updateNoticeDB clears it so the next getNoticeDB opens it again.
     */
    private static NoticeDB noticeDB;

    /**
     * Volatile static: loaded lazily from the last saved login, and replaced for all activities by
     * setLoginedUser.
     */
    private static volatile LoginedUser loginedUser;

    protected BroadcastReceiver floatViewReceiver;
    protected View floatView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and onBackPress runs 200 ms later on the handler. Other
        // keys return false without calling super, so they are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下BACK键时延迟执行返回
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPress();
                }
            }, 200);

            return true;
        } else {
            return false;
        }
    }

    protected FrameLayout getContentFrameLayout() {
        if (contentFrameLayout != null) {
            return contentFrameLayout;
        }
        // android.R.id.content is the frame that holds the activity's layout, so the float view
        // overlays the whole screen content.
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            contentFrameLayout = decorView.findViewById(android.R.id.content);
        }
        return contentFrameLayout;
    }

    public void checkFloatView() {
        // A non-null FloatManager.remindObject means a reminder is pending. Otherwise any shown
        // view and the reminder state are cleared.
        if (FloatManager.remindObject != null) {
            showFloatView();
        } else {
            dismissFloatView();
        }
    }

    public void showFloatView() {
        if (isFinishing()) {
            return;
        }
        // contentFrameLayout is only set after setContentView, so a broadcast arriving earlier
        // shows nothing.
        if (contentFrameLayout == null) {
            return;
        }
        if (floatView == null) {
            floatView = FloatManager.initFloatView(this);
        } else {
            // An existing view is detached before being added again, because ViewGroup.addView
            // throws if the child already has a parent.
            contentFrameLayout.removeView(floatView);
        }
        refreshFloatView();
        if (contentFrameLayout != null && floatView != null) {
            contentFrameLayout.addView(floatView);
        }
    }

    public void refreshFloatView() {
        // Every callback dismisses the view first. goToDetail and read then pass the message id
        // and creation time on to ChatHelper.
        FloatManager.refreshFloatView(floatView, new FloatManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissFloatView();
            }
        }, new FloatManager.OnLinkCallback() {
            @Override
            public void later() {
                dismissFloatView();
            }

            @Override
            public void goToDetail(String msgId, long createTime) {
                dismissFloatView();
                ChatHelper.goToStrongRemind(BaseFragmentActivity.this, msgId, createTime);
            }

            @Override
            public void read(String msgId, long createTime) {
                dismissFloatView();
                ChatHelper.strongRemindReaded(BaseFragmentActivity.this, msgId, createTime);
            }
        });
    }

    public void dismissFloatView() {
        if (contentFrameLayout != null && floatView != null) {
            contentFrameLayout.removeView(floatView);
            floatView = null;
        }
        // The static reminder state is reset even when no view was attached, so the next
        // checkFloatView in onResume does not show it again.
        FloatManager.remindMsgId = "";
        FloatManager.remindObject = null;
        FloatManager.remindTime = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is configured before super.onCreate. If dark status bar icons can't be
        // set, a translucent black bar (alpha 0x55, about 33%) is used instead, so light icons
        // stay readable.
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        registerReceiver();
    }

    private void registerReceiver() {
        floatViewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                // Command 2 shows, 3 dismisses and 4 refreshes the float view. A missing extra
                // reads as 0 and is ignored.
                int commandCode = intent.getIntExtra("commandCode", 0);
                if (commandCode == 2) {
                    showFloatView();
                } else if (commandCode == 3) {
                    dismissFloatView();
                } else if (commandCode == 4) {
                    refreshFloatView();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Constants.ACTION_FLOAT_VIEW);
        registerReceiver(floatViewReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        // Paired with the registration in onCreate. It is called exactly once, from onDestroy.
        unregisterReceiver(floatViewReceiver);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setSoftKeyboardListener();
        getContentFrameLayout();
        // hasStatusBar must be set before setContentView. When it is true, the layout must contain
        // frameHead, whose top padding is raised by the status bar height so the header clears the
        // translucent status bar.
        if (hasStatusBar) {
            RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.frameHead);
            relativeLayout.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setSoftKeyboardListener();
        getContentFrameLayout();
        if (hasStatusBar) {
            RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.frameHead);
            relativeLayout.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setSoftKeyboardListener();
        getContentFrameLayout();
        if (hasStatusBar) {
            RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.frameHead);
            relativeLayout.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking pairs onResume here with onPause below.
        MobclickAgent.onResume(this);
        checkFloatView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        // The float view is detached before the receiver is unregistered and the activity is
        // destroyed, so no view stays attached to a dead window.
        if (contentFrameLayout != null && floatView != null) {
            contentFrameLayout.removeView(floatView);
            floatView = null;
        }
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Transition animations are applied right after each start and each finish, so every
        // screen change uses the same pair.
        overridePendingTransition(R.anim.activity_out, R.anim.activity_out_reset);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_in_reset);
    }

    protected void onBackPress() {
        finish();
    }

    /**
     * 设置软键盘监听,当needSoftListener=true时才会生效
     */
    protected void setSoftKeyboardListener() {
        // needSoftListener must be set before setContentView, which is the only caller. The layout
        // also needs a RelativeLayout with id rootLayout.
        if (!needSoftListener) {//如果不需要监听,不做任何事情
            return;
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        if (rootLayout == null) {
            return;
        }
        rootParams = rootLayout.getLayoutParams();
        // The height is read in a posted Runnable because getHeight is 0 before the first layout
        // pass.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootHeight = rootLayout.getHeight();
                LogUtils.debug(TAG, "rootHeight：" + rootHeight);
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogUtils.debug(TAG, "软件盘弹出，height：" + height);
                // Example: rootHeight 1800 and keyboard height 700 give a root height of 1100. If
                // the keyboard appears before rootHeight is measured (still 0), restHeight is
                // negative and nothing changes.
                int restHeight = rootHeight - height;
                if (restHeight <= 0) {
                    return;
                }
                rootParams.height = restHeight;
                rootLayout.setLayoutParams(rootParams);
            }

            @Override
            public void keyBoardHide(int height) {
                LogUtils.debug(TAG, "软件盘收起，height：" + height);
                // Restores the height measured at first layout, not the original layout params
                // value.
                rootParams.height = rootHeight;
                rootLayout.setLayoutParams(rootParams);
            }
        });
    }

    /**
     * 设置软键盘状态
     */
    protected void setSoftInputStatus(EditText editText, boolean isOpen) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOpen) {
            imm.showSoftInput(editText, 0);
        } else {
            // HIDE_NOT_ALWAYS asks the input method to hide unless the keyboard was explicitly
            // shown by the user.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected NoticeDB getNoticeDB() {
        if (noticeDB == null) {
            // Requires a logged-in user. The database is keyed by that user's id until
            // updateNoticeDB clears it.
            noticeDB = new NoticeDB(this, getLoginedUser().getJytUserId());
        }

        return noticeDB;
    }

    /**
     * 清除缓存的NoticeDB，下次调用getNoticeDB()时重新创建
     */
    public static void updateNoticeDB() {
        noticeDB = null;
    }

    /**
     * 获取SharedPreferences
     */
    protected PreferenceModel getPreferenceModel() {
        if (preferenceModel == null) {
            preferenceModel = PreferenceModel.instance(AppApplication.getContext());
        }

        return preferenceModel;
    }

    protected WebsiteConfigModel getWebsiteConfigModel() {
        if (websiteConfigModel == null) {
            websiteConfigModel = new WebsiteConfigModel();
        }
        return websiteConfigModel;
    }

    protected LoginedUser getLoginedUser() {
        if (loginedUser == null) {
            // If the helper returns null, the field stays null and the load is retried on the next
            // call.
            loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
        }
        return loginedUser;
    }

    public static void setLoginedUser(LoginedUser loginedUser) {
        BaseFragmentActivity.loginedUser = loginedUser;
    }

    /**
     * 构建webview必要的头参数
     */
    protected Map<String, String> getWebViewHeader() {
        return BaseActivityUtils.getWebViewHeader(getLoginedUser());
    }

    /**
     * 通过ClassLoader读取图片资源
     */
    protected Drawable getDrawable(String id) {
        // The id is a class-loader resource path, not a resource id. A density of 320 (xhdpi)
        // tells the decoder how to scale the image for the screen.
        InputStream ims = getClassLoader().getResourceAsStream(id);
        TypedValue typedValue = new TypedValue();
        typedValue.density = 320;
        Drawable drawable = Drawable.createFromResourceStream(getResources(), typedValue, ims, "", null);
        IOUtils.closeQuietly(ims);
        return drawable;
    }

    /*
     * 使用系统版本检测这个功能点，是否屏蔽
     * @param versionCodes 排除的版本
     */
    protected boolean isSupport(String versionCodes) {
        // An empty list means the feature is supported on every version.
        if (Validators.isEmpty(versionCodes)) {
            return true;
        }

        final List<String> versionList = Arrays.asList(versionCodes.split(","));
        // Matches whole entries exactly, without trimming. For example, "8.0,8.1" excludes release
        // "8.1", but "8.0, 8.1" does not, because the second entry is " 8.1".
        return !versionList.contains(Build.VERSION.RELEASE);
    }

    protected void doLogout() {
        // Local caches and notifications are cleared first. The user is then saved as not logged
        // in, so the next lazy load of the last user does not see a valid login. After the token
        // is emptied, the login screen is opened; this activity itself is not finished here.
        CacheUtils.clearAll();
        NotificationUtils.cancelAllNotification();
        getLoginedUser().setLogin(false);
        // 更新为非成功登录
        ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
        JytEnvConfigs.getInstance().setLoginToken("");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

}
