/*
 * Lets a user set a new password in the forgot-password flow, using the phone number and server
 * base address passed in the intent. Tapping confirm first runs validatePwd, which stores the
 * trimmed input in the pwd field. Only then does it run sendRequestTask, which encodes the
 * password and posts it with the phone to website plus /user/resetPwd.htm. On a successful result
 * the screen opens the login screen with auto login turned off and closes itself; any other
 * outcome only shows a toast.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.SecurityUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码
 */
public class FindPwdResetActivity extends BaseActivity2 {

	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.resetPwd)
	private DelEditText resetPwd;
	@InjectView(R.id.togglePwd)
	private ToggleButton togglePwd;
	@InjectView(R.id.confirmBtn)
	private Button confirmBtn;

	// 其他变量
	private String phone;
	/**
	 * Base address of the server, read from the intent extra website; the reset URL is built by
	 * appending a path to it.
	 */
	private String website;
	/**
	 * Trimmed password, set by validatePwd and read by the confirm handler right after that method
	 * returns true.
	 */
	private String pwd;
	/**
	 * Target of the pending navigation; the scheduled runnable in gotoActivity reads this field
	 * when it runs, not the method argument.
	 */
	private Class<?> targetClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_reset);
		initData();
		initTitle();
		initWidgets();
	}

	private void initData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		website = intent.getStringExtra("website");
	}

	private void initTitle() {
		title.setText("忘记密码");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initWidgets() {
		// The length cap comes from getPasswordInputFilter in the base class, given 20 here.
		resetPwd.setFilters(getPasswordInputFilter(20));
		resetPwd.setNeedRightBound(true);
		resetPwd.updateOffSet(50);
		togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 密码变换
				if (isChecked) {
					// Checked shows the password as plain text; unchecked masks it again.
					resetPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					resetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				resetPwd.requestFocus();
				resetPwd.requestFocusFromTouch();
				// Puts the cursor after the trimmed text, so with text "abc  " (length 5) it lands
				// at index 3, before the trailing spaces.
				resetPwd.setSelection(resetPwd.getText().toString().trim().length());

			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validatePwd()) {
					sendRequestTask(phone, pwd);
				}
			}
		});
	}

	/**
	 * 请求重置密码
	 * 
	 * @param phone
	 * @param pwd
	 */
	private void sendRequestTask(String phone, String pwd) {
		// 加密
		final String _pwd = SecurityUtils.encodeBySelf(pwd);

		BaseHttpTask task = new BaseHttpTask(this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				// A result that reaches this callback but is not marked successful is reported as
				// an unregistered user, with the app short name in the text.
				if (results.isSuccess()) {
					// 设置成功
					ToastUtils.displayTextShort(FindPwdResetActivity.this, "重置成功");

					Intent intent = new Intent();
					// The auto-login extra is passed as the string "false", not as a boolean.
					intent.putExtra("system.auto.login", "false");
					// A delay of 0 schedules the switch at once; finish then removes this screen
					// so pressing back does not return to it.
					gotoActivity(LoginActivity.class, intent, 0);
					finish();
				} else {
					ToastUtils.displayTextShort(FindPwdResetActivity.this, "您尚未注册" + AreaPackageConfig.getAppShortName() + "！");
				}
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results result) {
				String message = "请求失败，请重试！";
				// The server message replaces the default text only when it is non-empty.
				if (!Validators.isEmpty(result.getMessage())) {
					message = result.getMessage();
				}
				ToastUtils.displayTextShort(FindPwdResetActivity.this, message);
			}
		});

		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

			@Override
			public Object dataCallback(JSONObject json) throws JSONException {
				return JsonEntityUtils.getFindPwdReset(json);
			}
		});

		// Request arguments go to the task in the order: ticket of the logged-in user, URL, then
		// the parameter map.
		Params p = new Params(getLoginedUser().getTicket());
		String Url = website + "/user/resetPwd.htm";
		Params q = new Params(Url);
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("mobile", phone);
		requestParams.put("pwd", _pwd);
		Params r = new Params(requestParams);
		task.execute(p, q, r);
		LogUtils.info("info.out", "已经执行了");
	}

	/**
	 * 验证密码是否为空
	 * 
	 * @return
	 */
	private boolean validatePwd() {
		// Only emptiness after trimming is checked, so any non-blank input, even a single
		// character, passes.
		if (isNull(resetPwd)) {
			ToastUtils.displayTextShort(FindPwdResetActivity.this, "密码不能为空");
			return false;
		}
		pwd = resetPwd.getText().toString().trim();
		return true;
	}

	private boolean isNull(EditText editText) {
		String inputStr = editText.getText().toString().trim();
		return inputStr == null || inputStr.length() <= 0;
	}

	private void gotoActivity(final Class<?> target, final Intent data, long delayMilliseconds) {

		this.targetClass = target;
		ThreadUtils.schedule(new Runnable() {

			@Override
			public void run() {
				_gotoActivity(targetClass, data);
			}
		}, delayMilliseconds);
	}

	private synchronized void _gotoActivity(Class<?> target, Intent data) {
		data.setClass(FindPwdResetActivity.this, target);
		// SINGLE_TOP makes Android reuse the target if it is already on top of the stack instead
		// of starting a second copy.
		data.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(data);
	}
}
