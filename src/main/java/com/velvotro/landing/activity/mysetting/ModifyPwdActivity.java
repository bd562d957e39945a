/*
 * Lets a logged-in user either change a password by giving the old one or set one with an SMS
 * code, chosen by the int extra under TYPE. onCreate reads the mode, then builds the title, fields
 * and listeners for it. Requesting a code calls CommonHelper.getSmsCode and, on success, starts a
 * countdown that keeps the code button disabled. Confirm runs validate() and then
 * modifyPassword(), which encrypts the passwords, posts them to one of two endpoints and, on
 * success, stores the new encrypted password on the logged-in user. The isRequestingCode and
 * isCommiting flags keep a second request from starting while one is pending.
 */
package com.velvotro.landing.activity.mysetting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.LoginUserDaoAdapter;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.CommonHelper;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.SecurityUtils;
import com.velvotro.landing.view.DelEditText;
import com.velvotro.landing.view.DelPhoneEditText;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.HashMap;

/***
 * 
 * 功能描述:修改密码/设置密码<br>
 * 
 */
public class ModifyPwdActivity extends BaseActivity{

	/** 修改密码 */
	public static final int MODIFY_PWD = 0;
	/** 设置密码 */
	public static final int SET_PWD = 1;
	public static final int REQUEST_MODIFY_PWD = 6;
	/** 类型 */
	public static final String TYPE = "type";
	private static final String TAG = "ModifyPwdActivity";
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.phoneEt)
	private DelPhoneEditText phoneEt;
	@InjectView(R.id.codeEt)
	private DelEditText codeEt;
	@InjectView(R.id.msgCodeBtn)
	private Button msgCodeBtn;
	@InjectView(R.id.oldPwdEt)
	private DelEditText oldPwdEt;
	@InjectView(R.id.newPwdEt)
	private DelEditText newPwdEt;
	@InjectView(R.id.confirmBtn)
	private Button confirmBtn;
	@InjectView(R.id.setPwdLayout)
	private LinearLayout setPwdLayout;
	@InjectView(R.id.oldPwdLayout)
	private RelativeLayout oldPwdLayout;

	/**
	 * Any value other than MODIFY_PWD gets the SET_PWD layout, validation and endpoint, but only
	 * exactly SET_PWD switches the login mode on success.
	 */
	private int type;

	/**
	 * Each flag is set before its request starts and cleared in that request's callbacks.
	 */
	private boolean isRequestingCode = false;
	private boolean isCommiting = false;

	private CountDownTimer countDownTimer;
	@InjectView(R.id.oldTogglePwd)
	private ToggleButton oldTogglePwd;
	@InjectView(R.id.newTogglePwd)
	private ToggleButton newTogglePwd;

	private LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		// initData must run first because initTitle and initView branch on type.
		initData();
		initTitle();
		initView();
		initEvent();
	}

	private void initData(){
		// With no extra, the screen opens in modify mode.
		type = getIntent().getIntExtra(TYPE, MODIFY_PWD);
	}

	private void initTitle(){
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v){
				finish();
			}
		});

		title.setText(type == MODIFY_PWD ? "修改登录密码" : "设置登录密码");
	}

	private void initView(){
		if(type == MODIFY_PWD){
			setPwdLayout.setVisibility(View.GONE);
			oldPwdLayout.setVisibility(View.VISIBLE);
			oldPwdEt.setFilters(getPasswordInputFilter());
	        oldPwdEt.setNeedRightBound(true);
	        oldPwdEt.updateOffSet(55);
		} else{

			setPwdLayout.setVisibility(View.VISIBLE);
			String phone = getLoginedUser().getPhone();
			// A null or empty phone becomes "", so the field never receives null.
			phone = Validators.isEmpty(phone) ? "" : phone;
			phoneEt.setText(phone);
			// Disabled so the code is requested for the logged-in user's own number.
			phoneEt.setEnabled(false);
			codeEt.requestFocus();
			codeEt.requestFocusFromTouch();

			oldPwdLayout.setVisibility(View.GONE);
			codeEt.setNeedRightBound(true);
			codeEt.updateOffSet(120);
		}
		newPwdEt.setFilters(getPasswordInputFilter());
		newPwdEt.setNeedRightBound(true);
		newPwdEt.updateOffSet(55);
	}

	private void initEvent(){
		// Runs 61 seconds with 1-second ticks, and the label is the remaining millis divided by
		// 1000 with integer division, e.g. 45900 ms shows "45s".
		countDownTimer = new CountDownTimer(61 * 1000, 1000){
			@Override
			public void onTick(long l){
				msgCodeBtn.setText(l / 1000 + "s");
			}

			@Override
			public void onFinish(){
				// Only the finished countdown re-enables the button that startTimer disabled.
				msgCodeBtn.setEnabled(true);
				msgCodeBtn.setText("重新获取");
				msgCodeBtn.setTextColor(getResources().getColor(R.color.color_head));

			}
		};

		msgCodeBtn.setOnClickListener(new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v){
				String phoneText = phoneEt.getPhoneText();

				if(Validators.isEmpty(phoneText)){
					showToastShort("请输入手机号");
					return;
				}

				// The flag stays true until getSmsCode calls back, so taps in that window are
				// ignored.
				if(isRequestingCode){
					return;
				}

				requestMsgCode(phoneText);
			}
		});
		confirmBtn.setOnClickListener(new NoDoubleClickListener(){
			@Override
			public void onNoDoubleClick(View v){
				if(isCommiting){
					return;
				}
				// The pending check comes first, so no validation toasts appear while a submit is
				// in flight.
				if(!validate()){
					return;
				}
				modifyPassword();
			}
		});

		oldTogglePwd.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					//选择状态 显示明文--设置为可见的密码
					oldPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					//默认状态 隐藏密码
					oldPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// 切换后，EditText光标置于末尾
				oldPwdEt.requestFocus();
				oldPwdEt.requestFocusFromTouch();
				// The cursor goes to the trimmed length, so if the text has trailing spaces it
				// lands before them.
				oldPwdEt.setSelection(oldPwdEt.getText().toString().trim().length());
			}
		});
		newTogglePwd.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					//选择状态 显示明文--设置为可见的密码
					newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					//默认状态 隐藏密码
					newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// 切换后，EditText光标置于末尾
				newPwdEt.requestFocus();
				newPwdEt.requestFocusFromTouch();
				newPwdEt.setSelection(newPwdEt.getText().toString().trim().length());
			}
		});
	}

	private void requestMsgCode(String phone){
		isRequestingCode = true;
		// The same 4 is sent as "type" in the set-password request. The timer starts only on
		// success, while the flag is cleared on both outcomes.
		CommonHelper.getSmsCode(this, getLoginedUser().getWebsiteConfig(), false, phone, 4, new CommonCallback(){
			@Override
			public void onFailed(Results results){
				isRequestingCode = false;
				showToastShort(results.getMessage());
			}

			@Override
			public void onSuccess(Results results){
				isRequestingCode = false;
				showToastShort("发送成功");
				startTimer();
			}
		});
	}

	private void modifyPassword(){
		isCommiting = true;
		// Both values go through getDesPwd, which returns "" for blank input or when encryption
		// throws.
		String oldPwd = getDesPwd(oldPwdEt.getEditableText().toString().trim());
		final String newPwd = getDesPwd(newPwdEt.getEditableText().toString().trim());
		BaseHttpTask task = new BaseHttpTask(this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
			@Override
			public void successCallback(Results results){

				// validate() already rejected a blank new password, so an empty value here means
				// encryption failed: the screen closes without updating the user or setting a
				// result.
				if(Validators.isEmpty(newPwd)){
					finish();
					return;
				}

				// The user is updated in place, saved as the last login user, and pushed to both
				// base classes so screens of either kind see the new password.
				getLoginedUser().setPassword(newPwd);
				if(type == SET_PWD){
					// 设置密码后切换为密码登录模式
					getLoginedUser().setLoginMode(0);
				}
				ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
				BaseActivity.setLoginedUser(getLoginedUser());
				BaseFragmentActivity.setLoginedUser(getLoginedUser());
				// RESULT_OK is set only here, so callers see success only after the server
				// accepted the change.
				setResult(RESULT_OK);
				finish();
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
			@Override
			public void failCallback(Results results){
				// Clearing the flag lets the user retry; a blank message shows no toast.
				isCommiting = false;
				if(!Validators.isEmpty(results.getMessage())){
					showToastShort(results.getMessage());
				}
			}
		});

		String url;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// Modify mode proves identity with the old encrypted password, while set mode uses the
		// phone and SMS code and sends the password as a key/value pair.
		if(type == MODIFY_PWD){
			url = getLoginedUser().getWebsiteConfig().getMpUrl() + "/login/modifyPwd.htm";
			paramsMap.put("needPassword", 1);
			paramsMap.put("newPassword", newPwd);
			paramsMap.put("password", oldPwd);
		} else{
			url = getLoginedUser().getWebsiteConfig().getMpUrl() + "/login/modifyInfoByPhone.htm";
			paramsMap.put("key", "password");
			paramsMap.put("keyValue", newPwd);
			paramsMap.put("phone", phoneEt.getPhoneText());
			// The code goes as trimmed plain text; only passwords are encrypted.
			paramsMap.put("smsCode", codeEt.getEditableText().toString().trim());
			paramsMap.put("type", 4);
		}
		task.execute(new Params(url), new Params(paramsMap));
	}

	private String getDesPwd(String password){
		// password must be non-null, since trim() is called on it; the callers pass toString()
		// results, so it is.
		if(Validators.isEmpty(password.trim())){
			return "";
		}
		String desPassword = "";
		try{
			// On any exception the trace is printed and "" is returned, which the success callback
			// above treats as nothing to store.
			desPassword = SecurityUtils.encrypt(password.trim(), "YOUR_16_CHAR_KEY");
		} catch (Exception e){
			e.printStackTrace();
		}
		return desPassword;
	}

	private boolean validate(){
		String newPwd = newPwdEt.getEditableText().toString().trim();
		if(type == MODIFY_PWD){
			String oldPwd = oldPwdEt.getEditableText().toString().trim();
			if(Validators.isEmpty(oldPwd)){
				showToastShort("请输入原密码");
				return false;
			}
		} else{
			// Checks the raw field text, which must be exactly 13 characters, while the requests
			// send getPhoneText().
			if(phoneEt.getEditableText().toString().trim().length() != 13){
				showToastShort("请输入正确的手机号码");
				return false;
			}
			String msgCode = codeEt.getEditableText().toString().trim();
			// The code must be exactly 4 characters, e.g. "123" or "12345" is rejected.
			if(msgCode.length() != 4){
				showToastShort("验证码错误");
				return false;
			}
		}

		// The new password is checked last, so old-password, phone or code errors are reported
		// before it.
		if(Validators.isEmpty(newPwd)){
			showToastShort("请输入新密码");
			return false;
		}

		return true;
	}

	private void startTimer(){
		// The button is disabled before the countdown starts. The null check covers a call after
		// onDestroy has cleared the timer.
		msgCodeBtn.setEnabled(false);
		msgCodeBtn.setTextColor(getResources().getColor(R.color.color_999999));

		if(countDownTimer != null){
			countDownTimer.start();
		}
	}

	@Override
	protected void onDestroy(){
		// Cancelling stops later onTick or onFinish calls from updating the button after the
		// activity is destroyed.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
}
