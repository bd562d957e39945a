/*
 * Runs the login screen, which signs in either by password (mode 0) or by phone number plus SMS
 * code (mode 1) against the region chosen in a spinner. Choosing a region fills in the first
 * stored user for that region, and may auto-click login once. The login button checks the input,
 * shows a progress cover and builds a LoginModel. It then calls isSingleAccount on a worker
 * thread. A single-account result goes to doLogin, which stores the credentials and opens
 * MainActivity. A list of identities is saved to preferences and shown in a LoginDialog, and the
 * chosen entry is logged in again. The fields loginMode, websiteConfig and loginModel are shared
 * by the click handlers, the spinner callback and the worker runnables. A hidden multi-finger tap
 * on the logo shows or hides the region selector.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.adapter.LoginDialogListAdapter;
import com.selmelia.jalvilio.android.adapter.MyArrayAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LoginUserDaoAdapter;
import com.selmelia.jalvilio.android.db.WebsiteConfigDaoAdapter;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.LoginTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.LoginModel;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ImageCodeDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.LoginDialog;
import com.selmelia.jalvilio.android.view.RelativeLayout2;
import com.selmelia.jalvilio.android.view.TabView;
import com.selmelia.jalvilio.android.view.TouchLLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {

	private static final String PROTOCOL = "尊敬的用户您好，为保障您的隐私安全，本应用所采集的信息仅用于为您提供优质的服务体验，请您在使用前务必仔细阅读《用户服务协议》和《隐私政策》，我们将严格按照最新的法律法规及监管政策要求使用和保护您的个人信息，感谢您的信任。";
    /**
     * Longest gap in milliseconds between two extra-finger presses on the logo for touchEvent to
     * count them as one run of taps.
     */
    public static final long CLICK_DELAY_TIME = 2000;
    /**
     * Read together with AUTO_LOGIN_PASSWORD only when IS_AUTO_LOGIN is true and the mode is
     * password, in both onCreate and onNewIntent.
     */
    public static final String AUTO_LOGIN_USERNAME = "auto.login.username";
    public static final String AUTO_LOGIN_PASSWORD = "auto.login.password";
    /**
     * Besides triggering auto login, this flag makes doLogin keep the user's collected shares
     * instead of removing them.
     */
    public static final String IS_AUTO_LOGIN = "is.auto.login";
    /**
     * String extra. Only the exact value "false" matters: spinnerAreaAction then clears the
     * password and cancels the one-time stored auto login.
     */
    public static final String SYSTEM_AUTO_LOGIN = "system.auto.login";
    /**
     * Int extra selecting the start mode; when it is absent, getDefaultMode supplies the value.
     */
    public static final String LOGIN_MODE = "login.mode";
    /**
     * When true, the cpShader overlay is shown and spinnerAreaAction never auto-clicks login for a
     * stored user.
     */
    public static final String IS_CP_LOGIN = "is.cp.login";
	private static final String TAG = "LoginActivity";
	
	@InjectView(R.id.loginLayout)
    private RelativeLayout2 loginLayout;
	
	@InjectView(R.id.layout)
	private LinearLayout layout;
	
	@InjectView(R.id.scrollView_login)
    private ScrollView scrollView_login;
	
	@InjectView(R.id.regionLayout)
	private LinearLayout regionLayout;
	
	@InjectView(R.id.textUsername)
	private DelEditText username;
	
	@InjectView(R.id.textPassword)
	private DelEditText password;
	
	@InjectView(R.id.btnLogin)
	private Button btnLogin;
	
	@InjectView(R.id.spinnerArea)
    private Spinner spinnerArea;
	
	@InjectView(R.id.textView1)
	private Button logo;
	
	@InjectView(R.id.logoLayout)
	private TouchLLayout logoLayout;
	
	@InjectView(R.id.wangJiMiMaText)
	private TextView wangJiMiMaText;
	
	@InjectView(R.id.songpanRegister)
    private TextView songpanRegister;
	
	@InjectView(R.id.cpShader)
	private View cpShader;
	
	@InjectView(R.id.line)
	private TextView line;
	
	@InjectView(R.id.modeSwitchLayout)
    private LinearLayout modeSwitchLayout;
	
	@InjectView(R.id.loginReturn)
    private ImageView loginReturn;
	
	@InjectView(R.id.agreeTv)
	private TextView agreeTv;
	
	@InjectView(R.id.pwdLogin)
	private TabView pwdLogin;
	
	@InjectView(R.id.fastLogin)
	private TabView fastLogin;
	
	@InjectView(R.id.msgCodeBtn)
	private Button msgCodeBtn;
	
	@InjectView(R.id.userNameImg)
	private ImageView userNameImg;
	
	@InjectView(R.id.userAgreementText)
	private TextView userAgreementText;
	
	@InjectView(R.id.helpText)
    private TextView helpText;
	
	/**
	 * Runs for 61 seconds with 1-second ticks after the image-code dialog is confirmed; onDestroy
	 * cancels it and sets it to null.
	 */
	private CountDownTimer countDownTimer;

	private boolean isAgree = false;
	/**
	 * Config of the region currently selected. It supplies the base URL for the code dialog,
	 * forgot-password, help and back-to-gateway, and the region id used when saving the user.
	 */
	private WebsiteConfig websiteConfig;

	private WebsiteConfigDaoAdapter websiteConfigDaoAdapter = DBManager.getWebsiteConfigDaoAdapter();
	private LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();
	private CollectShareDao collectShareDao = DBManager.getCollectShareDao();
	
	/**
	 * Limits the stored-user auto login in spinnerAreaAction to the first spinner selection
	 * handled by this instance.
	 */
	private boolean firstIn = true;
	
	private boolean isAuth = false;
	boolean isCpLogin = false;
	
	/**
	 * State of the logo gesture: count is the number of pointer-down events in the current run,
	 * and lastClickTime is the time of the last one, or 0 when no run is in progress.
	 */
	private int count = 0;
	private long lastClickTime = 0L;
	
	private Dialog dialog;

	private String appId;
	
	private PreferenceModel preferenceModel;
	/**
	 * Replaced on every login attempt and on every identity picked in the dialog; isSingleAccount
	 * reads whichever instance is current.
	 */
	private LoginModel loginModel;
	private int loginMode = 0;	//登录方式：0-密码登录；1-验证码登录
	private boolean isLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // The extras are read before initWidgets because initMode, called inside it, depends on
	    // loginMode.
	    LogUtils.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// 默认不换肤
		SkinManager.getInstance().restoreDefaultTheme();
		setContentView(R.layout.login);
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		isCpLogin = getIntent().getBooleanExtra(IS_CP_LOGIN, false);
		if (isCpLogin) {
			cpShader.setVisibility(View.VISIBLE);
		}
		appId = getIntent().getStringExtra("appId");
		isAuth = getIntent().getBooleanExtra("param_is_auth", false);
		loginMode = getIntent().getIntExtra(LOGIN_MODE, getDefaultMode());

		initWidgets();
		
		// Applied after initWidgets so the values from the intent overwrite the username filled in
		// from the database. performClick then goes through the same validation and login path as
		// a real tap.
		if(getIntent().getBooleanExtra(IS_AUTO_LOGIN, false) && loginMode == 0) {
			username.setText(getIntent().getStringExtra(AUTO_LOGIN_USERNAME));
			password.setText(getIntent().getStringExtra(AUTO_LOGIN_PASSWORD));
			
			btnLogin.performClick();
		}

		startAdvertise();
	}
	
	/**
	 * 获取默认登录模式
	 * @return
	 */
	private int getDefaultMode() {
		// Only a config value of 1 (SMS code only) gives mode 1. Any other value, such as 2 (both
		// modes, switch shown in initWidgets), starts in password mode.
		int loginType = AreaPackageConfig.getAllowLoginMode();
		return loginType == 1 ? 1 : 0;
	}

	private void startAdvertise(){
		// Opens the stored advertisement page at most once: the key is removed right after the
		// page is shown, so the next launch finds nothing unless the key is set again.
		String url = getPreferenceModel().getString("advertise_url", "");
		if(!Validators.isEmpty(url)){
			CommonWebViewActivity.showWebViewPageByUrl(this, url, true);
			getPreferenceModel().removeSystemProperties("advertise_url");
		}
	}
	
	private void initWidgets() {
		// Must be assigned before initFirstRegin, which uses the field directly rather than
		// getPreferenceModel().
		preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
		
		// 初始化地域显示
		initFirstRegin();
		
		logo.setBackgroundResource(AreaPackageConfig.getLoginLogo(this));
		// 多指连点切换地域显示
		logoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                touchEvent(event);
                return true;
            }
        });
		
		// initMode runs first because it sets the tab tags that the click listeners below cast to
		// boolean; a null tag would fail in that cast.
		initMode();
		initForgetPwd();
		
		pwdLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	// The tag is true for the active tab, so tapping it again does nothing and the
            	// typed text is not cleared by initMode.
            	if ((boolean) pwdLogin.getTag()) return;
            	loginMode = 0;
            	initMode();
            	initForgetPwd();
            }
        });
		fastLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	if ((boolean) fastLogin.getTag()) return;
            	loginMode = 1;
            	initMode();
            	initForgetPwd();
            }
        });
		
		//初始化验证码按钮计时器
		countDownTimer = new CountDownTimer(61*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            	msgCodeBtn.setText("(" + millisUntilFinished / 1000 + "s)重发");
            }

            @Override
            public void onFinish() {
            	// 设置按钮为重新可点击
            	msgCodeBtn.setEnabled(true);
            	msgCodeBtn.setText("获取验证码");
            	msgCodeBtn.setTextColor(Color.parseColor("#0EC587"));
            }
        };
		msgCodeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	// The phone number is checked here, before the image-code dialog opens. The button
            	// is disabled and the countdown started only from okClick, so cancelling the
            	// dialog leaves the button usable.
            	String phone = username.getEditableText().toString().trim();
        		if (Validators.isEmpty(phone)) {
        			ToastUtils.displayTextShort(LoginActivity.this, "请输入手机号码");
        			return;
        		}
        		
        		if (!matchPhone(phone)) {
        			ToastUtils.displayTextShort(LoginActivity.this, "请输入正确的手机号码");
        			return;
        		}
        		
        		ImageCodeDialogUtils.show(LoginActivity.this, true, websiteConfig.getEtohUrl(), 
        				getLoginedUser(), 4, "", phone, LoginTypeEnum.MOBILE.getValue(), "", new ImageCodeDialogUtils.CallbackListener() {
							
							@Override
							public void okClick(DialogInterface dialog) {
								// 设置按钮为不可点击并开始倒计时
								msgCodeBtn.setEnabled(false);
								msgCodeBtn.setTextColor(Color.parseColor("#bbbbbb"));
		                    	if (countDownTimer != null) {
		                    		countDownTimer.start();
		                    	}
							}
						}, true);
            }
        });
		
		// 加载地域
		final List<WebsiteConfig> websiteConfigList = websiteConfigDaoAdapter.getAllWebsiteConfigs();

		MyArrayAdapter adapter = new MyArrayAdapter(getApplicationContext(), websiteConfigList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArea.setAdapter(adapter);
		
		final String defaultRegin = AreaPackageConfig.getDefaultRegion();
		// Uses the saved region, or the package default. If no config matches, position stays 0
		// and the first region is selected; for example, a saved id missing from a three-entry
		// list selects index 0.
		String selectedRegion = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedRegion",
		        defaultRegin, Types.STRING);
		int position = 0;
		for (int i = 0; i < websiteConfigList.size(); i++) {
			if (selectedRegion.equals(websiteConfigList.get(i).getRegionId())) {
				position = i;
				break;
			}
		}		
		spinnerArea.setSelection(position);
		spinnerArea.setPrompt("选择地区");
		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				websiteConfig = websiteConfigList.get(position);
				String regionId = websiteConfig.getRegionId();
				spinnerAreaAction(regionId);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Read directly from the spinner so websiteConfig is set without waiting for the selection
		// callback.
		websiteConfig = (WebsiteConfig) spinnerArea.getSelectedItem();
		
		password.setFilters(getPasswordInputFilter());
		
		// Only the username of the first stored user is filled in here; the password field is left
		// empty until spinnerAreaAction runs.
		List<LoginUser> userList = loginUserDaoAdapter.getLoginUsers(selectedRegion);
		LogUtils.info("info.out", "userList:" + userList.size());
		
		LoginUser loginUser = null;
		if (userList.isEmpty()) {
			loginUser = new LoginUser();
		} else {
			loginUser = userList.get(0);
		}
		username.setText(loginUser.getUsername());
		password.setText("");
		
		// When the keyboard opens, the form is scrolled down so the fields and button stay visible
		// above it.
		loginLayout.setOnKeyBoardStateChangListener(new RelativeLayout2.OnKeyBoardStateChangListener() {
			
			@Override
			public void onKeyBoardStateChanged(boolean isPop) {
				if (isPop) {
					scrollToBottom(scrollView_login, layout);
				} 
			}
		});
		
		// Gaining focus puts the caret at the end of the text. Losing focus on the username field
		// trims surrounding whitespace; the password is never trimmed.
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					EditText editText = (EditText)v;
					editText.setSelection(editText.getText().length());
				} else {
					if(v.equals(username)) {
						username.setText(StringUtils.trim(username.getText().toString()));
					}
				}
			}
		};
		username.setOnFocusChangeListener(onFocusChangeListener);
		password.setOnFocusChangeListener(onFocusChangeListener);
		
		// INVISIBLE rather than GONE keeps the arrow's space in the layout when the gateway is
		// disabled.
		if (AreaPackageConfig.isShowGatewayActivity()) {
			loginReturn.setVisibility(View.VISIBLE);
		} else {
			loginReturn.setVisibility(View.INVISIBLE);
		}
		
		loginReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(LoginActivity.this, GatewayActivity.class);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            	startActivity(intent);
            	LoginActivity.this.finish();
            }
        });
		
		// Value 2 allows both modes, so both tabs are shown; for 0 or 1 the switch is hidden and
		// only the mode from getDefaultMode is used.
		int allowLoginType = AreaPackageConfig.getAllowLoginMode();
		if (allowLoginType == 2) {
			modeSwitchLayout.setVisibility(View.VISIBLE);
		} else {
			modeSwitchLayout.setVisibility(View.GONE);
		}
		
		songpanRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	CommonWebViewActivity.showWebViewPageByUrl(LoginActivity.this, "http://203.0.113.10:81/oa7/homepage/register/register");
            }
        });
		
		initAgreeLayout();

		// Forgot-password receives the current region's base URL as "website", so it follows the
		// spinner selection at the time of the tap.
		wangJiMiMaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String website = websiteConfig.getEtohUrl();
            	Intent intent = new Intent();
            	intent.putExtra("website", website);
            	intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            	intent.setClass(LoginActivity.this, FindPwdActivity.class);
            	startActivity(intent);
            }
        });

		userAgreementText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            	CommonWebViewActivity.showWebViewPageByUrl(LoginActivity.this, AreaPackageConfig.getProtocolUrl(), null, true, false, false);
            }
        });

		helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String urlStr = AreaPackageConfig.getQAUrl(websiteConfig.getEtohUrl());
            	CommonWebViewActivity.showWebViewPageByUrl(LoginActivity.this, urlStr);
            }
        });

		btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// 无网络时提示去设置
            	if (!ContextUtils.hasNetwork(LoginActivity.this)) {
            		new AlertDialog.Builder(LoginActivity.this).setCancelable(true).setTitle("无网络连接")
            				.setMessage("此应用程序需要网络接入，请启动移动网络或WIFI连接网络。")
            				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
            						startActivity(intent);
            					}
            				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						dialog.dismiss();
            					}
            				}).create().show();
            		return;
            	}

            	// The password field holds the SMS code in mode 1, so both the messages and the
            	// LoginUser field chosen below depend on loginMode.
            	String name = username.getText().toString();
            	if (StringUtils.isEmpty(name)) {
            		if (loginMode == 0) {
            			ToastUtils.displayTextShort(LoginActivity.this, "请输入用户名或手机号码");
            		} else {
            			ToastUtils.displayTextShort(LoginActivity.this, "请输入手机号码");
            		}
            		return;
            	}

            	String pwd = password.getText().toString();
            	if (StringUtils.isEmpty(pwd)) {
            		if (loginMode == 0) {
            			ToastUtils.displayTextShort(LoginActivity.this, "请输入密码");
            		} else {
            			ToastUtils.displayTextShort(LoginActivity.this, "请输入短信验证码");
            		}
            		return;
            	}

            	showLoginingCover();
            	LogUtils.debug("login.debug", "登录模式：" + loginMode);
            	LoginUser loginUser = new LoginUser();
            	loginUser.setLoginMode(loginMode);
            	loginUser.setUsername(StringUtils.trim(name));
            	if (loginMode == 0) {
            		loginUser.setPassword(pwd);
            	} else {
            		loginUser.setAuthCode(pwd);
            	}
            	// A fresh model is built for each attempt with the current region and input. The
            	// identity list saved by an earlier multi-identity login is then cleared.
            	loginModel = new LoginModel(LoginActivity.this, websiteConfig, loginUser, true, true, handler);
            	getPreferenceModel().removeSystemProperties("jalvilio.selectedIdentity");

            	// The network login runs off the UI thread. The cover is hidden only on a false
            	// result; on true, doLogin dismisses the progress dialog itself and finishes the
            	// activity.
            	ThreadUtils.schedule(new Runnable() {
            		@Override
            		public void run() {
            			if (!isSingleAccount()) {
            				hideLoginingCover();
            			}
            		}
            	});
            }
        });
	}
	
	/**
	 * 初始化忘记密码按钮
	 */
	private void initForgetPwd() {
		// In password mode the forgot-password link is hidden when findPwdControl is true. For
		// Songpan the separator stays, the link is hidden and the register entry is shown,
		// whatever findPwdControl returns. SMS mode hides all three.
		if (loginMode == 0) {
			// 找回密码的控制配置
			if(AreaPackageConfig.findPwdControl()){
				line.setVisibility(View.GONE);
				wangJiMiMaText.setVisibility(View.GONE);
			}else{
                line.setVisibility(View.VISIBLE);
                wangJiMiMaText.setVisibility(View.VISIBLE);
			}
			
			// 松潘地区隐藏找回密码，显示注册入口
		    if(AreaPackageConfig.isSongpan()) {
		        line.setVisibility(View.VISIBLE);
		        wangJiMiMaText.setVisibility(View.GONE);
		        
		        songpanRegister.setVisibility(View.VISIBLE);
		    } else {
		        songpanRegister.setVisibility(View.GONE);
		    }
		    
		} else {
			line.setVisibility(View.GONE);
			wangJiMiMaText.setVisibility(View.GONE);
			songpanRegister.setVisibility(View.GONE);
		}
	}
	
	private void initMode() {
		// The tags copy the selected state so the tab listeners can ignore taps on the active tab.
		if (loginMode == 0) {
			pwdLogin.setSelect(true);
			pwdLogin.setTag(true);
			fastLogin.setSelect(false);
			fastLogin.setTag(false);
			msgCodeBtn.setVisibility(View.GONE);
			userNameImg.setBackgroundResource(R.drawable.icon_username);
			username.setHint(AreaPackageConfig.getAppShortNumber() + "/手机号码/邮箱");
			password.setHint("请输入密码");
			password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			password.setPadding((int)DisplayUtils.getPxByDp(40.0f), 0, (int)DisplayUtils.getPxByDp(10.0f), 0);
			password.updateOffSet(0);
		} else {
			pwdLogin.setSelect(false);
			pwdLogin.setTag(false);
			fastLogin.setSelect(true);
			fastLogin.setTag(true);
			msgCodeBtn.setVisibility(View.VISIBLE);
			userNameImg.setBackgroundResource(R.drawable.img_iphone);
			username.setHint("手机号码");
			password.setHint("请输入短信验证码");
			password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			// The wider right padding in SMS mode (80dp instead of 10dp) leaves room for the
			// get-code button over the field.
			password.setPadding((int)DisplayUtils.getPxByDp(40.0f), 0, (int)DisplayUtils.getPxByDp(80.0f), 0);
			password.updateOffSet(80);
		}	
		// Clears the field on every switch, so a password never carries over as an SMS code, or
		// the other way round.
		password.setText("");
	}
	
	
	
	/**
	 * 初始化第一次登陆显示地区
	 */
	private void initFirstRegin(){
		// 第一次打开程序，确保开始没有地区功能
		if (preferenceModel.getBoolean("isReginFirst", true)) {
			// The very first launch always hides the selector and clears the flag. Later launches
			// show it only if the debug flag was turned on by the logo gesture.
			regionLayout.setVisibility(View.GONE);
			preferenceModel.putBoolean("isReginFirst", false);
		} else if (preferenceModel.getBoolean("isDebugOpen", false)) {
			regionLayout.setVisibility(View.VISIBLE);
			initRegin();
		} else {
			regionLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 触摸事件处理
	 * @param event
	 */
	private void touchEvent(MotionEvent event) {
        // Only ACTION_POINTER_DOWN is counted, meaning a second or further finger going down. For
        // example, three such presses each within 2000 ms of the last give count 1, 2, 3 and
        // toggle the selector. A gap over 2000 ms restarts the run at count 1.
        int handCount = event.getPointerCount();
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            long currentTime = System.currentTimeMillis();
            // 这里的意思就是认为按下first手指和第二根手指的间隔大于delay秒,就当做两次独立点击
            if (lastClickTime == 0) {
                lastClickTime = currentTime;
            }
            if ((currentTime - lastClickTime) <= CLICK_DELAY_TIME) {// 双手连点判断

                lastClickTime = currentTime;
                count++;
                LogUtils.debug("login.debug", "手指数：" + handCount);
                LogUtils.debug("login.debug", "点击次数：" + count);

                // The toggle persists the new debug flag both in preferences and through
                // ApplicationConfigHelper, then resets the run so the next press starts from zero.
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
                    lastClickTime = 0;
                    count = 0;
                }
            } else {
                lastClickTime = currentTime;
                count = 1;
                LogUtils.debug("login.debug", "手指数：" + handCount);
                LogUtils.debug("login.debug", "点击次数：" + count);
            }

        }
    }
	
	/**
	 * 初始化用户协议选项
	 */
	private void initAgreeLayout() {
		// Turns the two titles into links using the package's URL map; LinkMovementMethod makes
		// them clickable, and the transparent highlight hides the tap color.
		String text = "《用户服务协议》和《隐私政策》";
		CharSequence content = TextViewHtmlUtil.getUrlContent(this, text, AreaPackageConfig.getTextUrlMap(), R.color.skin_text1);
		if (!Validators.isEmpty(content.toString())) {
			agreeTv.setText(content);
			agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
			agreeTv.setHighlightColor(getResources().getColor(R.color.color_transparent));
		}
	}
	
	/**
	 * 初始化地域显示
	 */
	private void initRegin(){
		// Selects the spinner entry for the saved region with the same lookup as initWidgets; if
		// the spinner is already there, nothing changes.
		final List<WebsiteConfig> websiteConfigList = websiteConfigDaoAdapter.getAllWebsiteConfigs();
		final String defaultRegin = AreaPackageConfig.getDefaultRegion();
		String selectedRegion = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedRegion",
		        defaultRegin, Types.STRING);
		
		int position = 0;
		for (int i = 0; i < websiteConfigList.size(); i++) {
			if (selectedRegion.equals(websiteConfigList.get(i).getRegionId())) {
				position = i;
				break;
			}
		}

		spinnerArea.setSelection(position);
	}
	
	@SuppressWarnings("unused")
	private void initPopupWindow() {
		// Builds a one-item popup whose single entry opens the help page of the current region,
		// and keeps it in dialog.
		List<PopupWindowUtils.OnPopupItemClick> clickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
		clickList.add(new PopupWindowUtils.OnPopupItemClick() {
			
			@Override
			public void onClick() {
				String urlStr = AreaPackageConfig.getQAUrl(websiteConfig.getEtohUrl());
				CommonWebViewActivity.showWebViewPageByUrl(LoginActivity.this, urlStr);
			}
		});
		dialog = PopupWindowUtils.show(LoginActivity.this, new String[] { "常见问题" }, clickList, "", null, true);
	}

	/**
	 * Runs on the worker thread that called isSingleAccount, or on the one scheduled from the
	 * identity dialog. defaultPassword is the string the login returned, or the chosen identity's
	 * password.
	 */
	private void doLogin(String defaultPassword) {
		saveUsernameAndPassword(defaultPassword);

		LoginedUser loginedUser = getLoginedUser();

		if (!getIntent().getBooleanExtra(IS_AUTO_LOGIN, false)) {

			collectShareDao.removeUserCollectShare(loginedUser.getUserId());
		}

		// For parent accounts the child list is fetched through the handler rather than on this
		// worker thread; a successful result is cached under "children".
		if (loginedUser.getUserType() == UserType.PARENT) {
			handler.post(new Runnable() {
				public void run() {
					BaseHttpTask baseHttpTask = new BaseHttpTask(LoginActivity.this, false);
					baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

						@Override
						public void successCallback(Results result) {
							CacheUtils.setObjectToCache("children", (List) result.getObject());
						}
					});

					baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

						@Override
						public Object dataCallback(JSONObject jsonObject) throws JSONException {
							return JsonEntityUtils.getChildrenInfo(jsonObject);
						}
					});

					Params params = new Params(loginedUser.getTicket());

					String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/user/getChildListByUserId.htm";
					Params param = new Params(url);

					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("userId", loginedUser.getUserId());
					Params params1 = new Params(paramMap);

					baseHttpTask.execute(params, param, params1);
				}
			});
		}
		
        // Both branches open MainActivity; appId and isAuth are passed only when appId is empty or
        // isAuth is true.
        Intent intentIn = new Intent();
        intentIn.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intentIn.setClass(LoginActivity.this, MainActivity.class);

		if (Validators.isEmpty(appId) || isAuth) {
            intentIn.setClass(LoginActivity.this, MainActivity.class);
            intentIn.putExtra("appId", appId);
            intentIn.putExtra("isAuth", isAuth);
		}
		
		startActivity(intentIn);
		
		// The progress dialog is dismissed here because the caller does not hide the cover after a
		// true result.
		ProgressDialogUtils.instance(this).dismiss(this);
		
		LoginActivity.this.finish();
	}
	
	private boolean isSingleAccount() {
		// Returns true only for a successful result whose object is a String, which doLogin
		// completes. A failure, a null object or an empty identity list returns false, and the
		// caller then hides the cover.
		Results r = this.loginModel.login();
		if(r.isSuccess() && r.getObject() != null) {
			
			if(r.getObject() instanceof String) {
				doLogin((String) r.getObject());
				return true;
			} else {
				final ArrayList<SelectUserDto> sUserList = (ArrayList<SelectUserDto>) r.getObject();
				if (Validators.isEmpty(sUserList)) {
					return false;
				}
				
				// DisableCircularReferenceDetect makes fastjson write repeated objects in full
				// instead of as reference markers, so the saved string can be read back as plain
				// JSON.
				SerializerFeature[] array=new SerializerFeature[1];
				array[0]=SerializerFeature.DisableCircularReferenceDetect;
				String str=JSON.toJSONString(sUserList, array);
				//登录userList不为空,用来记住用户选择的userList	
				getPreferenceModel().saveSystemProperties("jalvilio.selectedIdentity",
				        str, Types.STRING);

				hideLoginingCover();
				
				// The 100 ms delay posts the dialog after the cover is hidden. isFinishing is
				// checked both before and after the dialog is built, so nothing is shown on an
				// activity that is closing.
				handler.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	
		            	if(isFinishing()) {
		            		return;
		            	}
		            	
		                LoginDialog dialog = new LoginDialog(LoginActivity.this, R.style.LoginDialog,
		                        sUserList, new LoginDialogListAdapter.MyClickListener() {
		                            @Override
		                            public void click(SelectUserDto sUser, LoginDialog dialog) {
		                                // The chosen identity logs in by password with its
		                                // sequence number as the username. doLogin then saves
		                                // under the text of the username field, not under that
		                                // sequence.
		                                LoginUser loginUser = new LoginUser();
		                                loginUser.setLoginMode(0);
		                                loginUser.setUsername(Integer.toString(sUser.getSequence()));
		                                loginUser.setPassword(sUser.getPassword());
		                                loginModel = new LoginModel(LoginActivity.this, websiteConfig, loginUser, true, false, handler);
		                                ThreadUtils.schedule(new Runnable() {
		                                    @Override
		                                    public void run() {
		                                        if (loginModel.login().isSuccess()) {
		                                            doLogin(sUser.getPassword());
		                                        }
		                                    }

		                                });
		                            }
		                        }
		                       
		                );
		                if(isFinishing()) {
		            		return;
		            	}
		                dialog.show();

		                // Width is set after show(), once the dialog window exists, to a fixed 600
		                // converted by getRealPx.
		                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
						lp.width = (int) DisplayUtils.getRealPx(600);// 设置宽度
		                dialog.getWindow().setAttributes(lp);
		                
		            }
		        }, 100);
				
			}
		}
		return false;
	}

	/**
	 * 地区选择操作
	 * 
	 * @param regionId
	 */
	private void spinnerAreaAction(String regionId) {
		// Every selection persists the region and refills both fields from its first stored user,
		// including the saved password.
		getPreferenceModel().saveSystemProperties("jalvilio.selectedRegion", regionId, Types.STRING);
		List<LoginUser> userList = loginUserDaoAdapter.getLoginUsers(regionId);
		LogUtils.info("info.out", "userList:" + userList.size());
		
		LoginUser loginUser = null;
		if (!userList.isEmpty()) {
			loginUser = userList.get(0);
		} else {
			loginUser = new LoginUser();
		}

		username.setText(loginUser.getUsername());
		password.setText(loginUser.getPassword());
		
		if ("false".equals(getIntent().getStringExtra(SYSTEM_AUTO_LOGIN))) {
			firstIn = false;
			password.setText("");
		} 

		// Only the first selection handled can auto-click login, and only if the stored user has
		// auto login set and this is not a cp login.
		if (firstIn) {
			firstIn = false;
			if (loginUser.isAutoLogin() && !isCpLogin) {
				btnLogin.performClick();
			}
		}
	}

	/**
	 * Upserts by region and current username text. Auto login is always set to true, which is what
	 * lets spinnerAreaAction log this user in on the next start.
	 */
	private void saveUsernameAndPassword(String defaultPassword) {
		String regionId = websiteConfig.getRegionId();
		String username2 = username.getText().toString();

		LoginUser user = loginUserDaoAdapter.getLoginUser(regionId, username2);
		LoginUser loginUser = new LoginUser();
		loginUser.setRegionId(regionId);
		loginUser.setUsername(username2);

		loginUser.setPassword(defaultPassword);
		
		loginUser.setAutoLogin(true);

		if (user == null) {
			loginUserDaoAdapter.addLoginUser(loginUser);
		} else {
			loginUserDaoAdapter.modifyLoginUser(loginUser);
		}
	}

	/**
	 * Disabling the button through the handler lets this be called from any thread. The progress
	 * dialog keeps the login from being started twice while one is running.
	 */
	private void showLoginingCover() {
		LogUtils.debug("showLogin", "loging");
		
		// 防止重复点击
		handler.post(new Runnable() {
            @Override
            public void run() {
            	btnLogin.setEnabled(false);
            }
        });
		//登录时加载动画
		ProgressDialogUtils.instance(this).show("登录中...");
	}

	/**
	 * Called from worker threads too, so enabling the button is posted through the handler.
	 */
	private void hideLoginingCover() {
		ProgressDialogUtils.instance(this).dismiss(this);
		handler.post(new Runnable() {
            @Override
            public void run() {
                btnLogin.setEnabled(true);
            }
        });
		
	}

	@Override
	protected void onDestroy() {
	    LogUtils.debug(TAG, "onDestroy");
        // Cancelled so no tick or finish callback updates msgCodeBtn after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPress() {
		// With the gateway enabled, back opens it with the current region URL and leaves this
		// activity running; otherwise every activity is finished.
		if (AreaPackageConfig.isShowGatewayActivity()) {
			Intent intent = new Intent(LoginActivity.this, GatewayActivity.class);
			intent.putExtra("website", websiteConfig.getEtohUrl());
			startActivity(intent);
		}else {
			ActivityManager.finishAllActivity();
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    LogUtils.debug(TAG, "onResume");
	    cancelAllNotification();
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
	protected void onNewIntent(Intent intent) {
		LogUtils.debug(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// A reused instance re-reads only the mode and the auto-login extras. appId, isAuth and
		// isCpLogin keep their values from onCreate.
		loginMode = intent.getIntExtra(LOGIN_MODE, getDefaultMode());
		isLogin = false;
		initMode();
		initForgetPwd();  
		if(intent.getBooleanExtra(IS_AUTO_LOGIN, false) && loginMode == 0) {
			username.setText(intent.getStringExtra(AUTO_LOGIN_USERNAME));
			password.setText(intent.getStringExtra(AUTO_LOGIN_PASSWORD));
			
			btnLogin.performClick();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single exit item uses Menu.FIRST as its id, which onOptionsItemSelected matches.
		menu.add(0, Menu.FIRST, 0, "退出程序");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case Menu.FIRST:
			// The callback is empty, so exiting only clears the cache, dismisses the progress
			// dialog and finishes this activity.
			logout(new Callback() {
				
				@Override
				public void callback() {
					
				}
			});
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
    private void logout(final Callback callback) {
        // The callback runs on a worker thread and its exceptions are only logged. The cleanup is
        // posted in finally, so the activity closes even if the callback throws.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {

                try {
                    callback.callback();
                    
                } catch (Exception e) {
                    LogUtils.error("error.out", e);
                } finally {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CacheUtils.clearAll();
                            //退出
                            ProgressDialogUtils.instance(LoginActivity.this).dismiss(LoginActivity.this);
                            LoginActivity.this.finish();
                        }
                    });
                }

            }
        });

    }
	/**
     * 滚到底部
     */
    private void scrollToBottom(final View scroll, final View inner) {
        // The 100 ms delay lets the layout settle after the keyboard opens. For example, inner
        // height 1200 and scroll height 800 scroll to 400; a shorter inner view gives 0, with no
        // scroll.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // 内层高度超过外层时才滚动
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        }, 100);

    }
}
