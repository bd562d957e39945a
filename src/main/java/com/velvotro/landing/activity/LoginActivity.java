/*
 * Drives the login screen: it lets the user pick a region, log in by password or by SMS code, and
 * then moves on to the main screen. onCreate runs initResource, initWidgets and initEvent in that
 * order, so dimensions, filters and the countdown timer exist before views are set up and
 * listeners are attached. The selected WebsiteConfig, loginMode and lastLoginUser are shared
 * state: the region spinner, the mode switch and requestLogin all read them. Login runs on a
 * scheduled background task, and its callbacks push view changes through the inherited handler. A
 * login that returns several users sends the user to a selection page, and its result is handled
 * in onActivityResult.
 */
package com.velvotro.landing.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.LoginUserDaoAdapter;
import com.velvotro.landing.db.WebsiteConfigDaoAdapter;
import com.velvotro.landing.entity.LoginUser;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.ConfigHelper;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.helper.UserHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.ActivityManager;
import com.velvotro.landing.model.FileUploadManager;
import com.velvotro.landing.model.LoginModel;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.NotificationUtils;
import com.velvotro.landing.utils.ProgressDialogUtils;
import com.velvotro.landing.utils.SecurityUtils;
import com.velvotro.landing.utils.TextViewHtmlUtil;
import com.velvotro.landing.utils.ThreadUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.alterdialog.ImageCodeDialogUtils;
import com.velvotro.landing.view.DelEditText;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jyt.sdk.utils.BadgeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    
    /**
     * Log tag for every LogUtils call in this screen.
     */
    private static final String TAG = LoginActivity.class.getSimpleName();
    
    /**
     * 点击延迟
     */
    public static final long CLICK_DELAY_TIME = 2000;
    
    /** #### Layout 布局 #### **/
    @InjectView(R.id.regionLayout)
    private LinearLayout regionLayout;
    /**
     * Injected views are filled in by the InjectView annotation from activity_login, so they must
     * not be used before setContentView in onCreate.
     */
    @InjectView(R.id.bgIv)
    private ImageView bgIv;
    @InjectView(R.id.userNameIv)
    private ImageView userNameIv;
    @InjectView(R.id.phoneTipTv)
    private TextView phoneTipTv;
    @InjectView(R.id.pwdTipIv)
    private ImageView pwdTipIv;
    @InjectView(R.id.codeTipTv)
    private TextView codeTipTv;
    @InjectView(R.id.agreeTv)
    private TextView agreeTv;
    @InjectView(R.id.appNameRl)
    private RelativeLayout appNameRl;
    /** #### Event 事件 #### **/
    @InjectView(R.id.appNameTv)
    private TextView appNameTv;
    @InjectView(R.id.msgCodeBtn)
    private Button msgCodeBtn;
    @InjectView(R.id.loginBtn)
    private Button loginBtn;
    @InjectView(R.id.changeModeBtn)
    private TextView changeModeBtn;
    
    /** #### 输入框 #### **/
    @InjectView(R.id.accountRl)
    private RelativeLayout accountRl;
    @InjectView(R.id.accountEt)
    private DelEditText accountEt;
    @InjectView(R.id.pwdEt)
    private DelEditText pwdEt;
    @InjectView(R.id.togglePwd)
    private ToggleButton togglePwd;
    
    /** #### 选择区位数据 #### **/
    @InjectView(R.id.spinnerArea)
    private Spinner spinnerArea;
    
    /** #### Constants 常量 #### **/
    private PreferenceModel preferenceModel;
    /**
     * Pixel sizes converted once in initResource and used as paddings when initLoginModeView
     * switches the input layout between modes.
     */
    private int dp10;
    private int dp36;
    private int dp40;
    private int dp72;
    private int dp101;
    /**
     * Text colours for the SMS code button: blue when it can be tapped, grey while the resend
     * countdown runs.
     */
    private int blueColor;
    private int grayColor;
    /**
     * Per-mode length filters for the two inputs; initLoginModeView swaps them in whenever the
     * mode changes.
     */
    private InputFilter[] accountFilters;
    private InputFilter[] phoneFilters;
    private InputFilter[] pwdFilters;
    private InputFilter[] codeFilters;
    /**
     * Resend countdown for the SMS code button; it is created in initResource and cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    
    /**
     * Current login mode: 0 is account plus password, 1 is phone plus SMS code; requestLogin maps
     * mode 1 to account type 2 and mode 0 to account type 0.
     */
    private int loginMode = 0;
    /**
     * count and lastClickTime track the multi-finger tap sequence on the app name area that
     * toggles the debug region selector.
     */
    private int count = 0;
    private long lastClickTime = 0;
    
    /** #### Models ###**/
    private LoginModel loginModel;
    /**
     * Region config currently chosen in the spinner; its region id and API URL are used by the
     * code dialog and by login.
     */
    private WebsiteConfig websiteConfig;
    /**
     * Most recent stored login for the selected region, used to prefill the account field.
     */
    private LoginUser lastLoginUser;
    
    /** #### Data 数据 #### **/
    private List<WebsiteConfig> websiteConfigList = new ArrayList<>();
    /**
     * DAOs are fetched once when the activity is constructed and are reused for region configs and
     * login history.
     */
    private final WebsiteConfigDaoAdapter websiteConfigDaoAdapter = DBManager.getWebsiteConfigDaoAdapter();
    private final LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();
    
    /**
     * Only a RESULT_OK result with request code 80 goes on to the main screen; 80 is the code
     * requestLogin passes when it opens the multi-user selection page, and any other result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult---requestCode：" + requestCode);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (80 == requestCode) {
                    goMainActivity();
                }
                break;
            default:
                return;
        }
    }
    
    /**
     * Views are configured before listeners are attached, so the setup work in initWidgets
     * (setting text, spinner selection) does not run the change listeners registered in initEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasStatusBar = false;
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.activity_login);
        initResource();
        initWidgets();
        initEvent();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Re-running initWidgets on a new intent resets the mode, region selection and prefilled
        // account rather than keeping what was on screen.
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "onNewIntent");
        initWidgets();
    }
    
    @Override
    protected void onResume() {
        // Each time the screen comes to the front, pending notifications are cleared and the
        // launcher badge count is reset.
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        NotificationUtils.cancelAllNotification();
        // 重置角标
        BadgeUtils.resetBadgeCount(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
    }
    
    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so that onTick and onFinish do not keep updating
        // msgCodeBtn after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }
    
    /**
     * @description 初始化静态资源
     */
    private void initResource() {
        // Builds the values that later steps depend on: preferences, pixel sizes, colours, input
        // filters and the SMS resend timer.
        preferenceModel = PreferenceModel.instance(AppApplication.getContext());
        dp10 = (int) DisplayUtils.getPxByDp(10);
        dp36 = (int) DisplayUtils.getPxByDp(36);
        dp40 = (int) DisplayUtils.getPxByDp(40);
        dp72 = (int) DisplayUtils.getPxByDp(72);
        dp101 = (int) DisplayUtils.getPxByDp(101);
        blueColor = getResources().getColor(R.color.color_head);
        grayColor = getResources().getColor(R.color.color_bbbbbb);
        // An empty array removes any length limit when the account field is in password mode.
        accountFilters = new InputFilter[] {};
        phoneFilters = new InputFilter[] { new InputFilter.LengthFilter(11) }; // 手机号最多输入11位
        pwdFilters = new InputFilter[] { new InputFilter.LengthFilter(18) }; // 密码最大输入位数
        codeFilters = new InputFilter[] { new InputFilter.LengthFilter(6) }; // 验证码最多输入6位
        // Counts down 61 seconds in 1-second ticks. The label shows the remaining whole seconds
        // through integer division, for example 45300 ms gives "(45s)重发". When the countdown
        // finishes, the button is enabled again and its blue text is restored.
        countDownTimer = new CountDownTimer(61 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                msgCodeBtn.setText("(" + millisUntilFinished / 1000 + "s)重发");
            }
            
            @Override
            public void onFinish() {
                msgCodeBtn.setEnabled(true);
                msgCodeBtn.setText("获取验证码");
                msgCodeBtn.setTextColor(blueColor);
            }
        };
        
    }
    
    /**
     * An allowed-login-mode setting of 1 starts in SMS-code mode (1); every other value, including
     * 2, starts in password mode (0).
     */
    private int getDefaultMode() {
        return AreaPackageConfig.getAllowLoginMode() != 1 ? 0 : 1;
    }
    
    /**
     * @description 刷新更换登录方式按钮
     * @param isPasswordLogin
     * @return：void
     */
    private void refreshChangeBtn(boolean isPasswordLogin) {
        changeModeBtn.setTag(isPasswordLogin);
        changeModeBtn.setText(isPasswordLogin ? "密码登录" : "验证码登录");
    }
    
    /**
     * @description 控件初始化
     * @return：void
     */
    private void initWidgets() {
        // 登录方式初始化
        loginMode = getDefaultMode();
        refreshChangeBtn(false);// 传递具体的选择状态
        // 背景图
        bgIv.setImageResource(AreaPackageConfig.getLoginBackground(this));
        // app名称
        appNameTv.setText("欢迎使用" + AreaPackageConfig.getCurrentEnum().getNameValue());
        // 页面起始处获取焦点
        accountRl.setFocusableInTouchMode(true);
        // Giving the account container focus at startup keeps the cursor out of both input fields
        // until the user taps one.
        accountRl.requestFocus();
        pwdEt.setNeedRightBound(true);
        pwdEt.updateOffSet(40);
        initFirstRegin();
        // 选择地区初始化
        websiteConfigList = websiteConfigDaoAdapter.getAllWebsiteConfigs(AreaPackageConfig.getAreaType());
        ArrayAdapter<WebsiteConfig> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.text,
                websiteConfigList);
        spinnerArea.setAdapter(adapter);
        int index = getSelectedRegion();
        spinnerArea.setSelection(index);
        spinnerArea.setPrompt("选择地区");
        // 当前选择的地区
        websiteConfig = (WebsiteConfig) spinnerArea.getSelectedItem();
        // 初始化配置信息
        ConfigHelper.requestConfig(this, websiteConfig);
        // 底部协议初始化
        initAgreeLayout();
        // Looks up the last login stored for the selected region, which initAccountName then uses
        // to prefill the account.
        lastLoginUser = loginUserDaoAdapter.getLatestLoginUserByRid(websiteConfig.getRegionId());
        // 是否有更换登录方式按钮
        if (AreaPackageConfig.getAllowLoginMode() == 2) {
            changeModeBtn.setVisibility(View.VISIBLE);
        } else {
            changeModeBtn.setVisibility(View.GONE);
        }
        // 登录模式View初始化
        initLoginModeView();
        // 填入上次登录的account
        initAccountName();
    }
    
    /**
     * Changes the two inputs between password mode and SMS-code mode. It changes hints, input
     * types, filters, icons and paddings, where the wider left padding (72dp) leaves room for the
     * phone and code prefix labels. The password field is always cleared afterwards, so a password
     * is never reused as a code or the reverse. Any loginMode other than 0 or 1 only clears the
     * password field.
     */
    private void initLoginModeView() {
        if (loginMode == 0) {
            userNameIv.setVisibility(View.VISIBLE);
            phoneTipTv.setVisibility(View.GONE);
            accountEt.setHint("请输入账号");
            accountEt.setInputType(InputType.TYPE_CLASS_TEXT);
            accountEt.setPadding(dp36, 0, 0, 0);
            accountEt.setFilters(accountFilters);
            
            pwdTipIv.setVisibility(View.VISIBLE);
            togglePwd.setVisibility(View.VISIBLE);
            codeTipTv.setVisibility(View.GONE);
            msgCodeBtn.setVisibility(View.GONE);
            pwdEt.setHint("请输入密码");
            // Password mode masks the input and keeps right-side room (40) for the show/hide
            // toggle.
            pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdEt.setPadding(dp36, 0, dp40, 0);
            pwdEt.setFilters(pwdFilters);
            pwdEt.setNeedRightBound(true);
            pwdEt.updateOffSet(40);
            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (loginMode == 1) {
            userNameIv.setVisibility(View.GONE);
            phoneTipTv.setVisibility(View.VISIBLE);
            accountEt.setHint("请输入手机号");
            accountEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountEt.setPadding(dp72, 0, dp10, 0);
            accountEt.setFilters(phoneFilters);
            
            pwdTipIv.setVisibility(View.GONE);
            togglePwd.setVisibility(View.GONE);
            codeTipTv.setVisibility(View.VISIBLE);
            msgCodeBtn.setVisibility(View.VISIBLE);
            pwdEt.setHint("请输入验证码");
            // Code mode takes digits only, shows them unmasked, and reserves 101dp on the right
            // for the send-code button.
            pwdEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            pwdEt.setPadding(dp72, 0, dp101, 0);
            pwdEt.setFilters(codeFilters);
            pwdEt.setNeedRightBound(false);
            pwdEt.updateOffSet(101);
            pwdEt.setTransformationMethod(null);
        }
        pwdEt.setText("");
    }
    
    /**
     * @description 地区选择后，初始化底部协议
     * @return：void
     */
    private void initAgreeLayout() {
        // The string holds both link labels separated by a space; each label is matched in the map
        // and turned into a link to its URL.
        String agreeStr = "《用户协议》 《隐私政策》"; // 需要改变颜色的字段之间的空格
        Map<String, String> changeStrMap = new HashMap<String, String>();
        changeStrMap.put("《用户协议》", AreaPackageConfig.getProtocolUrl());
        changeStrMap.put("《隐私政策》", AreaPackageConfig.getSecretUrl());
        
        CharSequence charSequence = TextViewHtmlUtil.getUrlContent(this, agreeStr, changeStrMap, R.color.color_666666);
        // Text and link handling are applied only when the helper returns non-empty content;
        // otherwise agreeTv keeps its earlier text.
        if (!Validators.isEmpty(charSequence.toString())) {
            agreeTv.setText(charSequence);
            agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
            // 设置点击后的颜色为透明色，否则它会有一个默认的覆盖色（灰色）
            agreeTv.setHighlightColor(getResources().getColor(R.color.color_transparent));
        }
    }
    
    private void initEvent() {
        // Pressing the keyboard action key moves focus to the password field. Returning false lets
        // the default action handling continue as well.
        accountEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当输入法按钮变成下一项，且可点击时，触发下面事件
                pwdEt.requestFocus();
                return false;
            }
        });
        
        // 设置输入框回车事件
        pwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当输入法按钮变成完成，且可点击时，触发下面事件。
                setSoftInputStatus(pwdEt, false);
                return false;
            }
        });
        
        // Every touch on the app name area is passed to touchEvent and consumed, which drives the
        // hidden multi-finger gesture.
        appNameRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                return true;
            }
        });
        
        // 地区选择事件
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Switching region resets region-dependent state in this order: save the choice,
                // reinitialise the message SDK environment, reset the upload token, clear the
                // cached static and conference domains, then reload the last user and the account
                // field for the new region.
                websiteConfig = websiteConfigList.get(arg2);
                String regionId = websiteConfig.getRegionId();
                spinnerAreaAction(regionId);
                AppApplication.initMsgSdkEnv(LoginActivity.this, getLoginedUser());
                FileUploadManager.resetToken();
                preferenceModel.putString("static_domain", "");
                preferenceModel.putString("conference_domain", "");
                lastLoginUser = loginUserDaoAdapter.getLatestLoginUserByRid(regionId);
                // 填入上次登录的account
                initAccountName();
                // 初始化配置信息
                ConfigHelper.requestConfig(LoginActivity.this, websiteConfig, new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {
                        // 底部协议初始化
                        initAgreeLayout();
                    }
                    
                    @Override
                    public void onFailed(Results results) {
                        initAgreeLayout();
                    }
                });
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        // 账号输入监听
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Both text watchers call checkLoginBtn, so the login button is enabled only while
                // both fields have text.
                checkLoginBtn();
            }
        });
        // 密码输入监听
        pwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                checkLoginBtn();
            }
        });
        // Tapping or focusing either field restores the normal background, which clears the error
        // background set after a failed login.
        accountEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setBackgroundResource(R.drawable.rounded_edittext);
            }
        });
        accountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountEt.setBackgroundResource(R.drawable.rounded_edittext);
                }
            }
        });
        pwdEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEt.setBackgroundResource(R.drawable.rounded_edittext);
            }
        });
        pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdEt.setBackgroundResource(R.drawable.rounded_edittext);
                }
            }
        });
        
        // 密码隐显事件
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the password is shown as plain text; when unchecked, it is masked
                // again. Focus then returns to the field and the cursor moves to the end of the
                // trimmed length, so for "abc  " the cursor lands at 3.
                if (isChecked) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                pwdEt.requestFocus();// 点击togglebutton时，让edittext获取焦点
                pwdEt.requestFocusFromTouch();
                int textLength = pwdEt.getText().toString().trim().length();
                pwdEt.setSelection(textLength);
            }
        });
        
        // 获取验证码
        msgCodeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(final View view) {
                // Only a non-empty phone number is checked before the image-code dialog opens. The
                // button is disabled and the countdown starts only when the dialog's OK callback
                // runs.
                if (validatePhone()) {
                    String phone = accountEt.getEditableText().toString().trim();
                    ImageCodeDialogUtils.show(LoginActivity.this, false, websiteConfig.getOpenApiUrl(), 1, phone,
                            new ImageCodeDialogUtils.CallbackListener() {
                                @Override
                                public void okClick(DialogInterface dialog) {
                                    msgCodeBtn.setEnabled(false);
                                    msgCodeBtn.setTextColor(grayColor);
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                    }
                                }
                            }, true);
                }
            }
        });
        // 更换登录方式
        changeModeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The tag was set by refreshChangeBtn, so it is always a Boolean here. The new
                // mode comes from the tag, and the tag is then flipped for the next click.
                boolean isPasswordLogin = (Boolean) changeModeBtn.getTag();
                if (isPasswordLogin) {
                    loginMode = 0;
                } else {
                    loginMode = 1;
                }
                refreshChangeBtn(!isPasswordLogin);// 传递具体的选择状态
                initLoginModeView();
            }
        });
        
        // 登录事件
        loginBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Without a network connection the login stops here with a toast, before any
                // loading cover is shown.
                if (!ContextUtils.isNetworkAvailable(LoginActivity.this)) {
                    showToastShort("请先连接Wifi或蜂窝网络");
                    return;
                } else {
                    setSoftInputStatus(pwdEt, false);// 隐藏输入法
                }
                // The loading cover disables the login button until hideLoginingCover runs in one
                // of the login callbacks.
                showLoginingCover();
                // 点击登录
                requestLogin();
            }
        });
    }
    
    /**
     * @description 验证手机号码
     * @return：boolean
     */
    private boolean validatePhone() {
        // Checks only that the trimmed phone number is not empty; no length or format check is
        // done here.
        String phone = accountEt.getEditableText().toString().trim();
        if (Validators.isEmpty(phone)) {
            ToastUtils.displayTextLong(ToastUtils.WARNING, "请输入手机号码");
            return false;
        }
        return true;
    }
    
    // 输入用户名
    private void initAccountName() {
        // Prefills the phone saved with the last login and puts the cursor at its end; with no
        // saved login the field is cleared.
        if (lastLoginUser != null) {
            accountEt.setText(lastLoginUser.getPhone());
            accountEt.setSelection(accountEt.getText().length());
        } else {
            accountEt.setText("");
        }
    }
    
    /**
     * 根据账号和密码是否已输入刷新登录按钮
     */
    private void checkLoginBtn() {
        // Both fields must be non-empty; untrimmed length is used, so input made only of spaces
        // still enables the button.
        if (accountEt.getText().length() > 0 && pwdEt.getText().length() > 0) {
            loginBtn.setEnabled(true);
            loginBtn.setBackgroundResource(R.drawable.shape_bigblue_rectangle_button_enable);
        } else {
            loginBtn.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.shape_bigblue_rectangle_button_disable);
        }
    }
    
    /**
     * 下拉选择地区改变方法
     * 
     * @param region
     */
    private void spinnerAreaAction(String region) {
        // Persists the region id under the same key that getSelectedRegion reads, so the choice is
        // restored on the next launch.
        preferenceModel.saveSystemProperties("landing.selectedRegion", region, Types.STRING);
    }
    
    /**
     * Counts ACTION_POINTER_DOWN events, meaning an extra finger touching while one is already
     * down. Events less than CLICK_DELAY_TIME apart add to the count. For example, events at 0,
     * 1500 and 2800 ms reach 3 and flip the isDebugOpen preference, which shows or hides the
     * region selector. A gap longer than 2000 ms restarts the count at 1.
     */
    private void touchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
            long nowClickTime = System.currentTimeMillis();
            // On the first event of a sequence the stored time equals now, so the gap is 0 and the
            // count rises to 1.
            if (lastClickTime == 0) {
                lastClickTime = nowClickTime;
            }
            if (nowClickTime - lastClickTime <= CLICK_DELAY_TIME) {
                lastClickTime = nowClickTime;
                count++;
                LogUtils.debug(TAG, "手指数：" + pointerCount);
                LogUtils.debug(TAG, "点击次数：" + count);
                if (count >= 3) {
                    boolean isDebugOpen = preferenceModel.getBoolean("isDebugOpen", false);
                    if (isDebugOpen) {
                        regionLayout.setVisibility(View.GONE);
                    } else {
                        regionLayout.setVisibility(View.VISIBLE);
                        initRegin();
                    }
                    preferenceModel.putBoolean("isDebugOpen", !isDebugOpen);
                    ApplicationConfigHelper.setProperties(!isDebugOpen);
                    // Both counters are reset after a toggle, so the next toggle needs three new
                    // multi-finger taps.
                    lastClickTime = 0;
                    count = 0;
                }
            } else {
                lastClickTime = nowClickTime;
                count = 1;
                LogUtils.debug(TAG, "手指数：" + pointerCount);
                LogUtils.debug(TAG, "点击次数：" + count);
            }
        }
    }
    
    /**
     * On the very first launch the region selector stays hidden and the first-launch flag is
     * cleared. After that, the selector's visibility follows the isDebugOpen preference set by the
     * gesture.
     */
    private void initFirstRegin() {
        boolean isReginFirst = preferenceModel.getBoolean("isReginFirst", true);
        if (isReginFirst) {
            regionLayout.setVisibility(View.GONE);
            preferenceModel.putBoolean("isReginFirst", false);
        } else {
            boolean isDebugOpen = preferenceModel.getBoolean("isDebugOpen", false);
            if (isDebugOpen) {
                regionLayout.setVisibility(View.VISIBLE);
                initRegin();
            } else {
                regionLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 用户登录请求
     */
    private void requestLogin() {
        // Builds the LoginUser record that is stored in history after a successful login, using
        // the trimmed account, the region and the mode.
        final LoginUser loginUser = new LoginUser();
        final String account = accountEt.getText().toString().trim();
        loginUser.setPhone(account);
        final String pwd = pwdEt.getText().toString();
        String encryptPwd = "";
        // Only password mode encrypts the input. In code mode encryptPwd stays empty and the raw
        // code reaches LoginModel through pwd.
        if (loginMode == 0) {
            try {
                // 加密密码，传递至后台验证登录
                encryptPwd = SecurityUtils.encrypt(pwd, "YOUR_ENCRYPTION_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed or empty encryption ends the attempt here and removes the loading cover, so
            // the button does not stay disabled.
            if (Validators.isEmpty(encryptPwd)) {
                hideLoginingCover();
                ToastUtils.displayTextShort(ToastUtils.ERROR, "登录失败，请稍后重试");
                LogUtils.error(TAG, "密码转码失败");
                return;
            }
        }
        final String finalPassword = encryptPwd;
        loginUser.setRegionId(websiteConfig.getRegionId());
        loginUser.setLoginMode(loginMode);
        int accountType = loginMode == 1 ? 2 : 0;
        // The model gets both the encrypted and the raw password and the activity handler; its
        // request runs inside a task handed to ThreadUtils.schedule.
        loginModel = new LoginModel(this, accountType, websiteConfig, loginUser, finalPassword, pwd, "", this.handler,
                false, false, false);
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                loginModel.requestLogin(new CommonCallback() {
                    @Override
                    public void onSuccess(final Results results) {
                        hideLoginingCover();
                        NetWorkDiskHelper.reset(LoginActivity.this);
                        // If the login returns several users, the selection page opens with
                        // request code 80 and the encrypted password. Getting to the main screen
                        // then depends on onActivityResult. A single user instead has its
                        // last-login user id recorded for the region right away.
                        if (results.isMulUsers()) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("selectedMode", 0);
                            bundle.putString("password", finalPassword);
                            bundle.putString("selectedUserId", "");
                            UserHelper.goToSelectMulUserPage(LoginActivity.this, 80, bundle);
                        } else {
                            UserHelper.modifyLastLoginUserId(websiteConfig.getRegionId(), account,
                                    getLoginedUser().getJytUserId());
                        }
                        // The login is stored in history in both cases, stamped with the current
                        // time, so it becomes the latest entry for this region.
                        loginUser.setLoginTime(System.currentTimeMillis());
                        loginUserDaoAdapter.addLoginUser(loginUser);
                        if (!results.isMulUsers()) {
                            goMainActivity();
                        }
                    }
                    
                    @Override
                    public void onFailed(final Results results) {
                        hideLoginingCover();
                        LogUtils.debug(TAG, "登录失败");
                        ToastUtils.displayTextLong(ToastUtils.ERROR, results.getMessage());
                        // The red error backgrounds are posted to the handler because this
                        // callback may run off the main thread; tapping or focusing a field clears
                        // them again.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                accountEt.setBackgroundResource(R.drawable.rounded_edittext_error);
                                pwdEt.setBackgroundResource(R.drawable.rounded_edittext_error);
                            }
                        });
                    }
                });
            }
        });
    }
    
    /**
     * The login screen is finished after the main screen starts, so Back from the main screen does
     * not return here.
     */
    private void goMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }
    
    /**
     * 初始化地区选择
     */
    private void initRegin() {
        // Reselects the saved region in the spinner when the debug region selector is shown.
        int index = getSelectedRegion();
        spinnerArea.setSelection(index);
    }
    
    /**
     * @description 显示登录中
     * @return：void
     */
    private void showLoginingCover() {
        LogUtils.debug(TAG, "登录中");
        // Disabling the button is posted through the handler so it runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginBtn.setEnabled(false);
            }
        });
        
        ProgressDialogUtils pdu = ProgressDialogUtils.instance(LoginActivity.this);
        pdu.show("登录中...");
    }
    
    /**
     * @description 隐藏登录中
     * @return：void
     */
    private void hideLoginingCover() {
        // Dismisses the shared progress dialog and posts the re-enabling of the login button to
        // the main thread.
        ProgressDialogUtils pdu = ProgressDialogUtils.instance(LoginActivity.this);
        pdu.dismiss(this);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loginBtn.setEnabled(true);
            }
        });
    }
    
    /**
     * 下拉列表默认展示当前选择的地区
     * 
     * @return
     */
    private int getSelectedRegion() {
        // Returns the list position whose region id equals the saved region, or the configured
        // default region if none was saved; it returns 0 when nothing matches or the list is
        // empty.
        int index = 0;
        String region = (String) preferenceModel.getSystemProperties("landing.selectedRegion",
                AreaPackageConfig.getDefaultRegion(), Types.STRING);
        for (int i = 0; i < websiteConfigList.size(); i++) {
            if (region.equals(websiteConfigList.get(i).getRegionId())) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    @Override
    protected void onBackPress() {
        LogUtils.debug(TAG, "onBackPress");
        ActivityManager.finishAllActivity();
    }
    
}
