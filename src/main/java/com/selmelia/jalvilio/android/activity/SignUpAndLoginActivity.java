/*
 * Shown after a successful sign-up. It logs in with the phone number and password from the intent
 * when the user taps the button. login shows a progress cover, builds a LoginModel and hands
 * isSingleAccount to ThreadUtils.schedule; view changes made from there are posted to handler. A
 * String result logs in directly. A list of SelectUserDto is saved to preferences and offered in a
 * LoginDialog, where picking an entry runs a second login. doLogin stores the credentials in the
 * local login-user table, fetches the children list for parents, and opens MainActivity.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.LoginDialogListAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LoginUserDaoAdapter;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.LoginModel;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.view.LoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignUpAndLoginActivity extends BaseActivity2 {
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.textView)
	private TextView textView;
	@InjectView(R.id.btnNext)
	private Button btnNext;

	private String password;
	private String phoneNum;
	private String selectedRegion;
	private LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();
	private WebsiteConfig mWebsiteConfig;
	/**
	 * Handler() binds to the looper of the thread that constructs the activity, the main thread,
	 * so posted runnables touch the views there.
	 */
	private Handler handler = new Handler();
	private LoginModel loginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_student_phone);

		Intent intent = getIntent();
		password = intent.getStringExtra("password");
		// The phone number arrives under the "weikehao" extra key.
		phoneNum = intent.getStringExtra("weikehao");
		// The region falls back to AreaPackageConfig's default. It selects the WebsiteConfig used
		// for login and keys the saved login-user row.
		selectedRegion = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedRegion",
				AreaPackageConfig.getDefaultRegion(), Types.STRING);
		mWebsiteConfig = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(selectedRegion);

		initViews();
		initEvents();
	}

	private void initViews() {
		title.setText("注册成功");
		btnNext.setText("进入" + AreaPackageConfig.getCurrentEnum().getNameValue());
		textView.setText("为了您的账户安全，建议登录后尽快设置密码并完成实名登记");
	}

	private void initEvents() {
		btnNext.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				login();
			}
		});
	}

	private void login() {
		showLoginingCover();

		final LoginUser loginUser = new LoginUser();
		loginUser.setLoginMode(0);
		loginUser.setUsername(phoneNum);
		loginUser.setPassword(password);

		loginModel = new LoginModel(SignUpAndLoginActivity.this, mWebsiteConfig, loginUser, true, false, handler);

		// Clears any identity list left from an earlier attempt. isSingleAccount writes a fresh
		// one only when the server returns several accounts.
		getPreferenceModel().removeSystemProperties("jalvilio.selectedIdentity");

		ThreadUtils.schedule(new Runnable() {

			@Override
			public void run() {
				// The cover is hidden on failure and on the multi-account path, where it was
				// already hidden once. On single-account success, doLogin only dismisses the
				// progress dialog and btnNext stays disabled.
				if (!SignUpAndLoginActivity.this.isSingleAccount()) {
					hideLoginingCover();
				}
			}
		});
	}

	private void showLoginingCover() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				btnNext.setEnabled(false);
			}
		});

		ProgressDialogUtils.instance(this).show("登录中...");
	}

	private void hideLoginingCover() {
		ProgressDialogUtils.instance(this).dismiss(SignUpAndLoginActivity.this);
		// Posted because this runs from the scheduled task as well as from the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				btnNext.setEnabled(true);
			}
		});
	}

	private boolean isSingleAccount() {
		Results results = loginModel.login();

		// Returns false, and so re-enables the button, for a failed login and for a successful one
		// that carries no object.
		if (!results.isSuccess() || null == results.getObject()) {
			return false;
		}

		// A String result means a single account. The string is passed to doLogin as the password
		// to store.
		if (results.getObject() instanceof String) {
			// 单账号登陆
			doLogin((String) results.getObject());
		} else {
			// 多账号处理

			final ArrayList<SelectUserDto> sUserList = (ArrayList<SelectUserDto>) results.getObject();
			// An empty list still returns false, so the caller hides the cover and no dialog
			// appears.
			if (!Validators.isEmpty(sUserList)) {
				// 用来判断是否需要再输入账号密码

				String loginstring = JSON.toJSONString(sUserList, SerializerFeature.DisableCircularReferenceDetect);
				getPreferenceModel().saveSystemProperties("jalvilio.selectedIdentity", loginstring,
						Types.STRING);

				hideLoginingCover();
				// The dialog is built 100 ms later on the main thread. isFinishing is checked both
				// before building it and before showing it, so nothing is shown over a closing
				// screen.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (SignUpAndLoginActivity.this.isFinishing()) {
							return;
						}
						LoginDialog loginDialog = new LoginDialog(SignUpAndLoginActivity.this, R.style.LoginDialog,
								sUserList, new LoginDialogListAdapter.MyClickListener() {

							@Override
							public void click(final SelectUserDto selectUser, LoginDialog mDialog) {
								final LoginUser loginUser = new LoginUser();
								loginUser.setLoginMode(0);
								// Logs in again using the chosen entry's sequence number as the
								// username and its own password.
								loginUser.setUsername(Integer.toString(selectUser.getSequence()));
								loginUser.setPassword(selectUser.getPassword());

								loginModel = new LoginModel(SignUpAndLoginActivity.this, mWebsiteConfig, loginUser,
										true, false, handler);
								ThreadUtils.schedule(new Runnable() {

									@Override
									public void run() {
										Results results = loginModel.login();
										if (results.isSuccess()) {
											// Stores the chosen entry's password, still under
											// phoneNum, through saveUsernameAndPassword.
											doLogin(selectUser.getPassword());
										}
									}
								});
							}
						});

						if (SignUpAndLoginActivity.this.isFinishing()) {
							// 当已退出此页面时就 不显示登录弹出框
							return;
						}

						loginDialog.show();

						/* 调整dialog背景大小 */
						WindowManager.LayoutParams layoutParams = loginDialog.getWindow().getAttributes();
						// Widens the dialog to 600 units converted by DisplayUtils.getRealPx. The
						// attributes are set after show().
						layoutParams.width = (int) DisplayUtils.getRealPx(600);
						loginDialog.getWindow().setAttributes(layoutParams);
					}
				}, 100);

			}

			return false;
		}

		return true;
	}

	private void doLogin(String pwd) {
		saveUsernameAndPassword(pwd);

		
		final LoginedUser loginedUser = getLoginedUser();
		// Only parents trigger the extra request. It is posted to handler, so the task is created
		// and executed on the main thread.
		if (loginedUser.getUserType() == UserType.PARENT) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					BaseHttpTask baseHttpTask = new BaseHttpTask(SignUpAndLoginActivity.this, false);
					baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

						@Override
						public void successCallback(Results results) {
							// Caches the parsed children list under "children" once the request
							// succeeds. dataCallback below supplies that list from the JSON
							// response.
							CacheUtils.setObjectToCache("children", (List) results.getObject());
						}
					});

					baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

						@Override
						public Object dataCallback(JSONObject object) throws JSONException {
							return JsonEntityUtils.getChildrenInfo(object);
						}
					});
					Params ticketParam = new Params(loginedUser.getTicket());
					String qrUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/user/getChildListByUserId.htm";
					Params urlParam = new Params(qrUrl);

					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("userId", loginedUser.getUserId());
					Params paramsParams = new Params(paramMap);
					// Ticket, URL and parameter map are passed to BaseHttpTask in this order.
					baseHttpTask.execute(ticketParam, urlParam, paramsParams);

				}
			});
		}

		// 进入主页面
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in the
		// task, if there is one, instead of stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(SignUpAndLoginActivity.this, MainActivity.class);
		startActivity(intent);

		ProgressDialogUtils.instance(this).dismiss(SignUpAndLoginActivity.this);

	}

	private void saveUsernameAndPassword(String pwd) {
		// 账号密码
		LoginUser loginUserz = loginUserDaoAdapter.getLoginUser(selectedRegion, phoneNum);
		LoginUser loginUser = new LoginUser();
		loginUser.setRegionId(selectedRegion);
		loginUser.setUsername(phoneNum);
		loginUser.setPassword(pwd);
		loginUser.setAutoLogin(true);
		loginUser.setLoginMode(0);
		if (loginUserz == null) {
			loginUserDaoAdapter.addLoginUser(loginUser);
		} else {
			loginUserDaoAdapter.modifyLoginUser(loginUser);
		}
	}

}
