/*
 * Base activity for the app's screens. onCreate registers the activity with ActivityManager, makes
 * the status bar translucent, listens for a finish broadcast and a floating-reminder broadcast,
 * and checks the signing certificate digest against a fixed set. Each setContentView override pads
 * the header for the status bar and finds the container for the floating reminder. When
 * needSoftListener was set beforehand, it also resizes the root layout around the soft keyboard.
 * onResume re-reads FloatManager's shared reminder state, and onDestroy undoes the onCreate
 * registrations. Static caches for the logged-in user and the notice database are shared by all
 * instances.
 */
package com.velvotro.landing.activity.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.umeng.analytics.MobclickAgent;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.ActivityManager;
import com.velvotro.landing.model.SoftKeyBoardListener;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.StatusBarUtil;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.popupwindow.PopupWindowUtils;
import com.velvotro.landing.view.CommonOneBtnDialog;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.utils.FloatManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends ExtendActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Four distinct request codes, so a result can be matched to the image source that produced
     * it.
     */
    public static final int LOAD_IMAGE_FROM_ALBUM = 1; // 从相册
    public static final int LOAD_IMAGE_FROM_CAMERA = 2; // 拍照
    public static final int PHOTO_FROM_ALBUM = 3; // 从相册
    public static final int PHOTO_FROM_CAMERA = 4; // 拍照

    private RelativeLayout rootLayout; // 根布局
    private ViewGroup.LayoutParams rootParams; // 根布局参数
    /**
     * Read in a posted runnable after the first layout and 0 until then, so a keyboard shown
     * before that makes the subtraction in keyBoardShow non-positive and nothing is resized.
     */
    private int rootHeight; // 界面原本高度
    private boolean hasGetKeyboardHeight; // 是否已经获取到软键盘高度
    /**
     * Set once, from the first nonzero height that keyBoardShow reports; getKeyboardHeight returns
     * 0 before that.
     */
    private int keyboardHeight; // 软键盘高度
    /**
     * Checked only inside setContentView, so it must be set before setContentView is called.
     */
    public boolean needSoftListener; // 是否需要软键盘监听
    /**
     * When true, the layout must contain a RelativeLayout with id frameHead, since setContentView
     * calls setPadding on it; layouts without one need this cleared before setContentView.
     */
    public boolean hasStatusBar = true;

    private PreferenceModel preferenceModel;

    protected Handler handler = new Handler();
    /**
     * Created with the activity and released in onDestroy, so it cannot be used after that.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Gates the FINISH_ACTIVITY broadcast: only activities that called setNeedFinish(true) close
     * when it arrives.
     */
    private boolean isNeedFinish = false;

    /**
     * Shared by all instances and volatile, so a user set on one thread is visible to the others;
     * filled from the cached login when getLoginedUser finds it null.
     */
    private static volatile LoginedUser loginedUser;
    /**
     * Built on the first getNoticeDB call for the current user's id and shared by all instances
     * until updateNoticeDB clears it.
     */
    private static NoticeDB noticeDB;

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    //---------------------------------------悬浮框处理-start----------------------------------------//

    protected FrameLayout contentFrameLayout;

    protected View floatView;

    protected BroadcastReceiver floatViewReceiver;

    // 获取主布局，添加悬浮框
    protected void getContentFrameLayout() {
        // Looked up once per activity; later setContentView calls reuse the first result.
        if (contentFrameLayout != null) {
            return;
        }

        contentFrameLayout = FloatManager.getContentFrameLayout(this);
    }

    // 显示/隐藏悬浮框
    public void checkFloatView() {
        // remindObject is static state in FloatManager, so a reminder raised while another screen
        // was in front is shown when this one resumes.
        if (FloatManager.remindObject != null) {
            showFloatView();
        } else {
            dismissFloatView();
        }
    }

    // 显示悬浮框
    public void showFloatView() {
        if (isFinishing()) return;
        if (contentFrameLayout == null) return;

        // The first show builds the view; a repeat show detaches it first, because addView throws
        // for a view that already has a parent.
        if (floatView == null) {
            floatView = FloatManager.initFloatView(this);
        } else {
            contentFrameLayout.removeView(floatView);
        }

        refreshFloatView();

        if (contentFrameLayout != null && floatView != null) {
            contentFrameLayout.addView(floatView);
        }
    }

    // 刷新悬浮框
    public void refreshFloatView() {
        // Every callback dismisses the reminder first; goToDetail and read then hand the message
        // id and send time to ChatHelper.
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
            public void goToDetail(String remindMsgId, long sendTime) {
                dismissFloatView();
                ChatHelper.goToStrongRemind(BaseActivity.this, remindMsgId, sendTime);
            }

            @Override
            public void read(String remindMsgId, long sendTime) {
                dismissFloatView();
                ChatHelper.strongRemindReaded(BaseActivity.this, remindMsgId, sendTime);
            }
        });
    }

    // 隐藏悬浮框
    public void dismissFloatView() {
        // Also clears FloatManager's shared fields, so no other activity shows the same reminder
        // again in its onResume.
        if (contentFrameLayout != null && floatView != null) {
            contentFrameLayout.removeView(floatView);
            floatView = null;
        }

        FloatManager.remindMsgId = "";
        FloatManager.remindObject = null;
        FloatManager.remindTime = 0L;
    }

    // 设置悬浮框广播打开
    private void registerReceiver() {
        floatViewReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;

                // commandCode 2 shows, 3 dismisses, 4 refreshes; any other value, including the
                // default 0 when the extra is missing, is ignored.
                int action = intent.getIntExtra("commandCode", 0);
                if (action == 2) {
                    showFloatView();
                } else if (action == 3) {
                    dismissFloatView();
                } else if (action == 4) {
                    refreshFloatView();
                }
            }
        };
        // Registered in onCreate and unregistered in onDestroy, so commands also arrive while the
        // activity is in the background.
        registerReceiver(floatViewReceiver, new IntentFilter(Constants.ACTION_FLOAT_VIEW));
    }

    // 取消悬浮框
    private void unregisterReceiver() {
        // onDestroy calls this unconditionally and relies on onCreate having registered the
        // receiver.
        unregisterReceiver(floatViewReceiver);
    }

    //---------------------------------------悬浮框处理-end------------------------------------------//

    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将当前界面加入界面管理器
        ActivityManager.addActivity(this);

        preferenceModel = PreferenceModel.instance(this.getApplicationContext());

        // 设置当前界面为透明状态栏
        StatusBarUtil.setTranslucentStatus(this);

        // 设置状态栏文字为深色
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // 不支持设置状态栏字体颜色时改为设置半透明状态栏颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        // 注册广播
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every live BaseActivity receives this broadcast, but only those flagged through
                // setNeedFinish close.
                if (isNeedFinish) {
                    finish();
                }
            }
        };
        ReceiverUtils.registerReceiver(this, broadcastReceiver, Constants.FINISH_ACTIVITY);

        // 检测签名是否一致
        boolean checkFlag = checkAppSignature(this);
        // 签名不一致且不是开发者模式
        if (!ApplicationConfigHelper.isDevMode() && !checkFlag) {
            // Outside dev mode a mismatch shows a dialog that cannot be cancelled; its only button
            // finishes every tracked activity and ends the process. The rest of onCreate still
            // runs while the dialog is up.
            CommonOneBtnDialog dialog = new CommonOneBtnDialog(this, R.style.dialog, "应用签名不一致，请重新安装",
                    "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityManager.finishAllActivity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        registerReceiver();
    }

    // 获取包名和签名，判断签名是否一致
    public static boolean checkAppSignature(Context context) {
        // Starts false, so any exception (package info not found, no signatures, digest
        // unavailable) counts as a mismatch.
        boolean flag = false;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is compared.
            Signature signature = packageInfo.signatures[0];
            // "SHA" gives a SHA-1 digest, and Base64.DEFAULT adds a trailing newline, which is why
            // every expected string ends in \n.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());

            String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            Log.d(TAG, "currentSignature：" + currentSignature);

            // 与已知的发布签名比对
            if ("ofov14vUdZyQEsy1X6fMYKA91do=\n".equals(currentSignature) ||
                    "Bzvh8cIEzvFisKWEZZoUCHbSfKM=\n".equals(currentSignature) ||
                    "dqmIWspdlVTVmjy+S9AylTx7hhU=\n".equals(currentSignature) ||
                    "IvB3nrohW5Vp9Zj48OVCSHPWHx0=\n".equals(currentSignature) ||
                    "gQucQWReAlGqqC1B+w3+CXogQQA=\n".equals(currentSignature) ||
                    "XhrNlkwYxFVHwQEEW66faz1hLvc=\n".equals(currentSignature)
            ) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, getClass().getSimpleName() + ":onNewIntent");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super.setContentView because the keyboard listener, the float container and
        // the header padding all look up views in the new layout.
        setSoftKeyboardListener();

        getContentFrameLayout();
        if (hasStatusBar) {
            // 头部留出状态栏高度
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.frameHead);
            rl.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        }
    }

    @Override
    public void setContentView(View view) {
        // Same steps as the layout-id overload.
        super.setContentView(view);
        setSoftKeyboardListener();

        getContentFrameLayout();
        if (hasStatusBar) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.frameHead);
            rl.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same steps as the layout-id overload, with explicit layout params.
        super.setContentView(view, params);
        setSoftKeyboardListener();

        getContentFrameLayout();
        if (hasStatusBar) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.frameHead);
            rl.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent can time the screen.
        MobclickAgent.onResume(this);

        // Re-evaluated on every resume, because the reminder may have been raised or cleared while
        // this screen was hidden.
        checkFloatView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 监听软键盘高度
     */
    protected void setSoftKeyboardListener() {
        if (!needSoftListener) return;
        // Only layouts with a RelativeLayout named rootLayout are resized; other layouts return
        // here without a listener.
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        if (rootLayout == null) return;

        // 当前界面布局参数
        rootParams = rootLayout.getLayoutParams();

        // 获取根布局原本的高度
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootHeight = rootLayout.getHeight();
                LogUtils.debug(TAG, "rootHeight：" + rootHeight);
            }
        });

        SoftKeyBoardListener.setListener(BaseActivity.this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        LogUtils.debug(TAG, "软件盘弹出，height：" + height);
                        // Only the first nonzero report is stored, so a later keyboard of a
                        // different height does not change keyboardHeight.
                        if (!hasGetKeyboardHeight && height != 0) {
                            hasGetKeyboardHeight = true;
                            keyboardHeight = height;
                        }

                        // Example: root 1800 px and keyboard 700 px give a root height of 1100; a
                        // keyboard at least as tall as the root leaves the layout unchanged.
                        int minusHeight = rootHeight - height;
                        if (minusHeight <= 0) return;
                        rootParams.height = minusHeight;
                        rootLayout.setLayoutParams(rootParams);
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        LogUtils.debug(TAG, "软件盘收起，height：" + height);

                        // Restores the pixel height measured after layout, not the original layout
                        // param value such as MATCH_PARENT.
                        rootParams.height = rootHeight;
                        rootLayout.setLayoutParams(rootParams);
                    }
                });
    }

    public void setNeedFinish(boolean needFinish) {
        this.isNeedFinish = needFinish;
    }

    public static void setLoginedUser(LoginedUser name) {
        loginedUser = name;
    }

    public LoginedUser getLoginedUser() {
        // 内存中没有LoginedUser数据时，先从缓存获取一次
        if (null == loginedUser) {
            LogUtils.debug(TAG, "loginedUser为空，从缓存取");
            loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
        }
        // Serialized only for the debug log. DisableCircularReferenceDetect writes repeated
        // objects in full rather than as reference paths.
        String loggedUserStr = JSON.toJSONString(loginedUser,
                SerializerFeature.DisableCircularReferenceDetect);
        LogUtils.debug(TAG, "loginedUser不为空：" + loggedUserStr);
        return loginedUser;
    }

    protected PreferenceModel getPreferenceModel() {
        // Falls back to the application context when onCreate has not set the field yet.
        if (preferenceModel == null) {
            preferenceModel = PreferenceModel.instance(AppApplication.getContext());
        }
        return preferenceModel;
    }

    /**
     * 获取通知消息db操作对象
     */
    public NoticeDB getNoticeDB() {
        // Keyed to the user id at creation time. After a user change, call updateNoticeDB, or the
        // previous user's database keeps being returned.
        if (noticeDB == null) {
            noticeDB = new NoticeDB(getBaseContext(), getLoginedUser().getJytUserId());
        }

        return noticeDB;
    }

    public static void updateNoticeDB() {
        noticeDB = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 系统按键被重写，使用后退键，退出当前界面统一处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is delayed 200 ms and then routed to onBackPress. Returning true consumes the
            // key, so subclasses change back behaviour by overriding onBackPress. Every other key
            // returns false without calling super.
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

    protected void onBackPress() {
        finish();
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG, getClass().getName() + " onDestroy");

        // Removes both receivers registered in onCreate before the player is released and the
        // activity leaves ActivityManager.
        ReceiverUtils.unregisterReceiver(this, broadcastReceiver);
        unregisterReceiver();

        mediaPlayer.release();
        // 将当前界面移出界面管理器
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // overridePendingTransition must follow the start call to apply to that transition.
        overridePendingTransition(R.anim.activity_out, R.anim.activity_out_reset);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the animation applies to this activity's exit.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_in_reset);
    }

    /**
     * Only NameNotFoundException counts as not installed; any package info found means installed.
     */
    protected boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    protected void startSystemBrowser(String addr) {
        try {
            Uri uri = Uri.parse(addr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tags the request with this package so the browser can reuse one window for this
            // app's links.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ToastUtils.displayTextShort(ToastUtils.WARNING, "您的手机没有安装浏览器");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void ClipboardUse(String str) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(str);
    }

    protected void setSoftInputStatus(EditText et, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(et, 0);
        } else {
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was explicitly forced open.
            imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showToastShort(String msg) {
        // Null or empty messages are dropped rather than shown as a blank toast.
        if (Validators.isEmpty(msg)) return;
        ToastUtils.displayTextShort(ToastUtils.WARNING, msg);
    }

    protected Map<String, String> getWebViewHeader() {
        return BaseActivityUtils.getWebViewHeader(getLoginedUser());
    }

    protected boolean matchPhone(String phone) {
        // matches() needs the whole string, so exactly 11 digits starting with 1 pass: 12345678901
        // matches, 1234567890 (10 digits) does not.
        Pattern pattern = Pattern.compile("^1\\d{10}");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean matchEmail(String email) {
        Pattern pattern = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared by both picker methods; each item callback dismisses whichever dialog was created
     * last.
     */
    private Dialog dialog;

    /**
     * 初始化选择图片Dialog
     */
    protected Dialog initPicSelectPopupWindow(String title,
                                              final NoDoubleClickListener popupCameraClickListener,
                                              final NoDoubleClickListener popupPicClickListener) {
        // Labels and listeners are paired by index, so both lists must stay in the same order.
        String[] itemStrs = new String[]{getResources().getString(R.string.poput_pat),
                getResources().getString(R.string.poput_pic)};
        List<PopupWindowUtils.OnPopupItemClick> listeners = new ArrayList<>();
        listeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                // Listeners receive a null View, and the dialog is dismissed whether or not a
                // listener was given.
                if (popupCameraClickListener != null)
                    popupCameraClickListener.onClick(null);
                dialog.dismiss();
            }
        });
        listeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                if (popupPicClickListener != null)
                    popupPicClickListener.onClick(null);
                dialog.dismiss();
            }
        });
        dialog = PopupWindowUtils.show(this,
                itemStrs,
                listeners,
                title,
                null,
                true);
        return dialog;
    }

    /**
     * 初始化选择图片Dialog，包含系统图片选项
     */
    protected Dialog initClassPicSelectPopupWindow(String title,
                                                   final NoDoubleClickListener popupCameraClickListener,
                                                   final NoDoubleClickListener popupPicClickListener,
                                                   final View.OnClickListener popupSystemPicClickListener) {
        // Same pairing by index as the two-item picker, with a third item for the system-picture
        // listener.
        String[] itemStrs = new String[]{getResources().getString(R.string.poput_pat),
                getResources().getString(R.string.poput_pic),
                getResources().getString(R.string.poput_system_pic)};
        List<PopupWindowUtils.OnPopupItemClick> listeners = new ArrayList<>();
        listeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                if (popupCameraClickListener != null)
                    popupCameraClickListener.onClick(null);
                dialog.dismiss();
            }
        });
        listeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                if (popupPicClickListener != null)
                    popupPicClickListener.onClick(null);
                dialog.dismiss();
            }
        });
        listeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                if (popupSystemPicClickListener != null)
                    popupSystemPicClickListener.onClick(null);
                dialog.dismiss();
            }
        });
        dialog = PopupWindowUtils.show(this,
                itemStrs,
                listeners,
                title,
                null,
                true);
        return dialog;
    }

    /**
     * 获取 密码输入框过滤器
     */
    protected InputFilter[] getPasswordInputFilter() {
        // Keeps only ASCII letters and digits from each insertion, pasted text included; for
        // example, "ab#1" is inserted as "ab1", and an empty result rejects the input.
        InputFilter pwdSupportKeyboardLength = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = new String();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c >= '0' && c <= '9') ||
                            (c >= 'A' && c <= 'Z') ||
                            (c >= 'a' && c <= 'z')) {
                        str += c;
                    }
                }
                LogUtils.debug(TAG,"str:"+str);
                return str;
            }
        };

        // Filters apply in array order, so the 18-character cap counts only the characters that
        // passed the first filter.
        InputFilter lengthFilte = new InputFilter.LengthFilter(18);

        InputFilter passwordFilter[] = {pwdSupportKeyboardLength, lengthFilte};

        return passwordFilter;
    }


}
