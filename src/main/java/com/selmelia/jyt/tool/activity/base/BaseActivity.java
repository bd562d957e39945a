/*
 * Base for the app's screens. It registers each screen with ActivityManager and makes the status
 * bar translucent. On every setContentView it binds ButterKnife views and pads the R.id.frameHead
 * header below the status bar. It keeps a reminder overlay (floatView) in the window's content
 * frame in step with FloatManager's static reminder state: it rechecks the overlay in each
 * onResume and follows show, dismiss and refresh commands sent by broadcast. Other broadcast
 * receivers, registered in onCreate and removed in onDestroy, either finish the screen when it has
 * opted in via setNeedFinish or setOrder, or call the overridable hooks checkGroupAuth and
 * refreshUserStates.
 */
package com.selmelia.jyt.tool.activity.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.utils.FloatManager;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.common.Constants;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.ActivityManager;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.StatusBarUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {
    
    private static final String TAG = "BaseActivity";
    
    /**
     * 是否有状态栏
     */
    public boolean hasStatusBar = true;
    
    /**
     * 悬浮框layout
     */
    protected FrameLayout contentFrameLayout;
    
    /**
     * 悬浮框view
     */
    protected View floatView;
    
    /**
     * Handler
     */
    protected Handler handler = new Handler();
    
    /**
     * 关闭activity广播接收器
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * 有序关闭activity广播接收器
     */
    private BroadcastReceiver finishReceiver;
    
    /**
     * 检测是否有群组权限的广播接收器
     */
    private BroadcastReceiver checkGroupAuthReceiver;
    
    /**
     * 刷新用户状态的广播
     */
    private BroadcastReceiver refreshUserStateReceiver;
    
    /**
     * 控制悬浮框的广播接收器
     */
    protected BroadcastReceiver floatViewReceiver;
    
    /**
     * preferenceModel偏好设置
     */
    private PreferenceModel preferenceModel;
    
    /**
     * Static, so every screen shares it: the first getNoticeDB call creates it, and updateNoticeDB
     * clears it so the next call builds a new one.
     */
    private static NoticeDB noticeDB = null;
    
    /**
     * Set through setNeedFinish; while true, a Constants.FINISH_ACTIVITY broadcast finishes this
     * screen.
     */
    private boolean isNeedFinish = false;

    /**
     * Set through setOrder; while true, a Constants.ORDER_FINISH_ACTIVITY broadcast finishes this
     * screen.
     */
    private boolean isOrder = false;
    
    /**
     * Last dialog built by initPicSelectPopupWindow; its item handlers read this field when
     * clicked, so they dismiss whichever picker was built most recently.
     */
    private Dialog dialog;

    /**
     * True from onResume until onStop or onDestroy, and false right after onCreate.
     */
    public boolean isOnActive = false;
    
    /**
     * Looks the content frame up once and caches it. showFloatView does nothing while it is still
     * null, so the overlay can only appear after a setContentView overload has run.
     */
    protected void getContentFrameLayout() {
        if (null != contentFrameLayout) {
            return;
        }
        contentFrameLayout = FloatManager.getContentFrameLayout(this);
    }
    
    /**
     * 检测所有状态，若有未处理的信息，添加floatview
     */
    public void checkFloatView() {
        // FloatManager.remindObject is static, so a reminder set while another screen was in front
        // is still pending when this one resumes.
        if (null != FloatManager.remindObject) {
            // 有未处理的提醒，显示悬浮框
            showFloatView();
        } else {
            // 没有提醒，移除悬浮框
            dismissFloatView();
        }
    }
    
    /**
     * 弹出通知
     */
    public void showFloatView() {
        // A finishing screen gets no overlay, and neither does one whose content frame was never
        // looked up.
        if (this.isFinishing()) {
            return;
        }
        
        if (contentFrameLayout == null) {
            return;
        }
        
        // The overlay view is created lazily. An existing one is detached first so that adding it
        // below does not add it twice, which addView rejects for a view that already has a parent.
        if (floatView == null) {
            floatView = FloatManager.initFloatView(this);
        } else {
            contentFrameLayout.removeView(floatView);
        }
        
        // Contents and callbacks are refreshed before the view is attached, so it appears with
        // current data.
        refreshFloatView();
        if (contentFrameLayout != null && floatView != null) {
            contentFrameLayout.addView(floatView);
        }
    }
    
    /**
     * 刷新悬浮框内容及其点击回调
     */
    public void refreshFloatView() {
        // Each callback removes the overlay first. goToDetail and read then pass the reminder's
        // group id and message time on to ChatHelper.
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
            public void goToDetail(String groupId, long msgTime) {
                dismissFloatView();
                ChatHelper.goToStrongRemind(BaseActivity.this, groupId, msgTime);
            }
    
            @Override
            public void read(String groupId, long msgTime) {
                dismissFloatView();
                ChatHelper.strongRemindReaded(BaseActivity.this, groupId, msgTime);
            }
        });
    }
   
    /**
     * 隐藏悬浮框
     */
    public void dismissFloatView() {
        // Clears FloatManager's static reminder fields even when no overlay is attached, so a
        // later checkFloatView in any screen finds nothing pending.
        if (contentFrameLayout != null && floatView != null) {
            contentFrameLayout.removeView(floatView);
            floatView = null;
        }
        FloatManager.remindMsgId = "";
        FloatManager.remindObject = null;
        FloatManager.remindTime = 0L;
    }
    
    
    /**
     * 注册悬浮广播
     */
    private void registerReceiver() {
        // commandCode 2 shows the overlay, 3 dismisses it and 4 refreshes it. A missing extra
        // reads as 0 and, like any other value, is ignored.
        floatViewReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent == null){
                    return;
                }
                
                int command = intent.getIntExtra("commandCode", 0);
                if (command == 2) {
                    showFloatView();
                } else if (command == 3) {
                    dismissFloatView();
                } else if (command == 4) {
                    refreshFloatView();
                }
            }
        };
        // Unlike the other receivers, this one uses the Activity's own registerReceiver, and the
        // no-argument unregisterReceiver below removes it.
        registerReceiver(floatViewReceiver, new IntentFilter(Constants.ACTION_FLOAT_VIEW));
    }
    
    /**
     * 注销注册悬浮广播
     */
    private void unregisterReceiver() {
        // Only valid after registerReceiver() has run, since the framework throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(floatViewReceiver);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with ActivityManager; onDestroy removes it again.
        ActivityManager.addActivity(this);
        isOnActive = false;
        // Cached here, though getPreferenceModel still rebuilds it lazily if it is null.
        preferenceModel = PreferenceModel.instance(getApplicationContext());
        // The translucent status bar lets content draw beneath it, which is why setContentView
        // pads the header by AppConstants.statusBarHeight.
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
        
        // All receivers are registered here and unregistered in onDestroy, so each lives as long
        // as the screen.
        initReceiver();
    }
    
    private void initReceiver() {
        // 设置关闭acitivity的广播接收器
        broadcastReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver stays registered whatever the flag says; the flag only decides,
                // when a broadcast arrives, whether it finishes this screen.
                if (isNeedFinish) {
                    finish();
                }
            }
        };
        ReceiverUtils.registerReceiver(this, broadcastReceiver, Constants.FINISH_ACTIVITY);

        // 设置关闭acitivity的广播接收器(有序)
        finishReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (isOrder) {
                    finish();
                }
            }
        };
        ReceiverUtils.registerReceiver(this, finishReceiver, Constants.ORDER_FINISH_ACTIVITY);
        
        // 设置检测群组权限的广播接收器
        checkGroupAuthReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                // Hands the whole intent to the checkGroupAuth hook, which does nothing unless a
                // subclass overrides it.
                checkGroupAuth(intent);
            }
        };
        ReceiverUtils.registerReceiver(this, checkGroupAuthReceiver, Constants.CHECK_GROUP_AUTH);
        
        // 设置刷新用户状态的广播
        refreshUserStateReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                // Calls the refreshUserStates hook, which is empty unless overridden.
                refreshUserStates();
            }
        };
        ReceiverUtils.registerReceiver(this, refreshUserStateReceiver, Constants.REFRESH_USER_STATE);
        
        registerReceiver();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, getClass().getSimpleName() + ":onNewIntent");
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here means @BindView fields declared in any subclass are set as soon as the
        // layout is, before subclass code that follows super.setContentView.
        ButterKnife.bind(this);
        
        getContentFrameLayout();
        
        // 设置状态栏和标题栏
        if (hasStatusBar) {
            // With hasStatusBar true, the layout must contain a RelativeLayout with id frameHead;
            // otherwise findViewById returns null and setPadding throws. Screens without that
            // header must set hasStatusBar to false before calling setContentView.
            RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.frameHead);
            relativeLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        }
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
        
        getContentFrameLayout();
        
        // 设置状态栏和标题栏
        if (hasStatusBar) {
            RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.frameHead);
            relativeLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        }
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
        
        getContentFrameLayout();
        
        // 设置状态栏和标题栏
        if (hasStatusBar) {
            RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.frameHead);
            relativeLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen active and rechecks the overlay, so a reminder that arrived while
        // another screen was in front appears now.
        isOnActive = true;
        // 检查悬浮框
        checkFloatView();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnActive = false;
    }
    
    public void setNeedFinish(boolean isNeedFinish) {
        this.isNeedFinish = isNeedFinish;
    }

    public void setOrder(boolean isOrder) {
        this.isOrder = isOrder;
    }

    protected void checkGroupAuth(Intent checkGroupAuthIntent) {
    }
    
    protected PreferenceModel getPreferenceModel() {
        if (preferenceModel == null) {
            preferenceModel = PreferenceModel.instance(getApplicationContext());
        }
        return preferenceModel;
    }
    
    public NoticeDB getNoticeDB(String group_id) {
        if (noticeDB == null) {
            // group_id matters only for this first creation. Later calls return the cached
            // instance whatever id they pass, until updateNoticeDB resets it.
            noticeDB = new NoticeDB(getBaseContext(), group_id);
        }
        return noticeDB;
    }
    
    public static void updateNoticeDB() {
        noticeDB = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here, and onBackPress runs 200 ms later through the
            // handler. Other keys return false without calling super.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPress();
                }
            }, 200);

            return true;
        }
        return false;
    }

    /**
     * Subclasses override this to change what the back key does; by default it finishes the
     * screen.
     */
    protected void onBackPress() {
        finish();
    }
    
    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, getClass().getName() + " onDestroy");
        // Receivers are removed before super.onDestroy, each pairing with its registration in
        // onCreate.
        ReceiverUtils.unregisterReceiver(this, broadcastReceiver);
        ReceiverUtils.unregisterReceiver(this, finishReceiver);
        ReceiverUtils.unregisterReceiver(this, checkGroupAuthReceiver);
        ReceiverUtils.unregisterReceiver(this, refreshUserStateReceiver);
        ActivityManager.removeActivity(this);
        unregisterReceiver();
        super.onDestroy();
        isOnActive = false;
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 设置activity跳转时动画
        super.startActivityForResult(intent, requestCode);
        // The transition is set right after the start call so that it applies.
        // Activity.startActivity also routes through this method, so plain starts get the same
        // animation.
        overridePendingTransition(R.anim.jyt_activity_out, R.anim.jyt_activity_out_reset);
    }
    
    @Override
    public void finish() {
        // 设置activity返回时动画
        super.finish();
        // Called after super.finish so that it applies to the closing transition. The finish
        // receivers and onBackPress end the screen through here too.
        overridePendingTransition(R.anim.jyt_activity_in, R.anim.jyt_activity_in_reset);
    }
    
    /**
     * 判断应用是否安装
     *
     * @param pckName 包名
     * @return true表示安装
     */
    protected boolean isPkgInstalled(String pckName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // packageInfo null and the result false.
            packageInfo = getPackageManager().getPackageInfo(pckName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * 调用系统默认的浏览器打开链接
     *
     * @param url 地址
     */
    protected void startSystemBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Browser.EXTRA_APPLICATION_ID tags the request with this app's package name, so a
            // browser can reuse one window for later links from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.displayTextShort(ToastUtils.WARNING, "您的手机没有安装浏览器");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 剪切板使用
     *
     * @param text 要复制的文本
     */
    protected void ClipboardUse(String text) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // 参数为CharSequence，将文本复制到剪贴板
        cmb.setText(text);
    }
    
    /**
     * 软键盘操作
     *
     * @param editText 已经获得焦点的输入框
     * @param isOn     是否开启软键盘
     */
    protected void setSoftInputStatus(EditText editText, boolean isOn) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isOn) {
            // showSoftInput works on a view that already has focus. Hiding uses the view's window
            // token, so editText must be attached to a window.
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    
    /**
     * 显示toast
     *
     * @param content 显示内容，为空时不显示
     */
    protected void showToastShort(String content) {
        // Content that Validators.isEmpty rejects is dropped without showing a toast.
        if(Validators.isEmpty(content)){
            return;
        }
        ToastUtils.displayTextShort(ToastUtils.WARNING, content);
    }
    
    /**
     * 判断手机号的正则表达式校验
     *
     * @param mobiles 手机号
     * @return 是否匹配
     */
    protected boolean matchPhone(String mobiles) {
        // matches() requires the whole string to fit: a 1 followed by exactly ten digits. So
        // "13812345678" passes, while "1381234567" (ten digits) and "23812345678" fail. A null
        // argument throws from matcher.
        Pattern p = Pattern.compile("^1\\d{10}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    
    /**
     * 判断邮箱输入的格式
     *
     * @param emails 邮箱
     * @return 是否匹配
     */
    protected boolean matchEmail(String emails) {
        Pattern p = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
        Matcher m = p.matcher(emails);
        return m.matches();
    }
    
    /**
     * 初始化底部弹出窗口
     *
     * @param title                头部标题
     * @param cameraClickListener  相机点击事件
     * @param photoClickListener   相册点击事件
     * @return 弹出的对话框
     */
    protected Dialog initPicSelectPopupWindow(String title, final NoDoubleClickListener cameraClickListener, final NoDoubleClickListener photoClickListener) {
        // Index 0 is the camera entry and index 1 the album entry, matching the order in which the
        // click handlers are added below.
        String[] items = new String[] {getResources().getString(R.string.jyt_poput_pat), getResources().getString(R.string.jyt_poput_pic)};
        List<PopupWindowUtils.OnPopupItemClick> clicks = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        clicks.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                if (cameraClickListener != null) {
                    // The listener receives a null view, so its onClick must not rely on the view
                    // argument.
                    cameraClickListener.onClick(null);
                }
                dialog.dismiss();
            }
        });
        
        clicks.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                if (photoClickListener != null) {
                    photoClickListener.onClick(null);
                }
                dialog.dismiss();
            }
        });

        // The field is set before any item can be clicked, so the handlers above find the dialog
        // when they dismiss it.
        dialog = PopupWindowUtils.show(this, items, clicks, title, null, true);
        return dialog;
    }

    /**
     * 密码输入过滤，只保留数字和字母，最长18位
     */
    protected InputFilter[] getPasswordInputFilter(){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Keeps only ASCII digits and letters from the inserted range; for example,
                // pasting "ab-1 C" yields "ab1C". Returning a String, even an unchanged one,
                // replaces the insertion with that text.
                String str = new String();
                for (int i = start; i < end; i++) {
                    char x = source.charAt(i);
                    if(x >='0' && x <='9' || x >='A' && x <='Z' || x >='a' && x <= 'z'){
                        str += x;
                    }
                }
                LogUtils.debug(TAG, "str length:" + str.length());
                return str;
            }
        };

        // Filters run in array order, so the 18-character cap counts only the characters that
        // passed the first filter.
        InputFilter[] filters = new InputFilter[]{filter, new InputFilter.LengthFilter(18)};
        return filters;
    }

    /**
     * 刷新用户状态
     */
    protected void refreshUserStates() {
    }
}
