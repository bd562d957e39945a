/*
 * Second step of phone password recovery: it shows the phone number and starts a resend countdown
 * as soon as it opens. Confirm sends the typed code to validateAuthCode.htm, and a successful
 * result opens FindPwdResetActivity with the phone number and website config. Resend shows the
 * image-code dialog again and restarts the countdown only after its OK. onCreate runs initData
 * before initWidgets because the widgets read phoneNum and websiteConfig.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.LoginTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ImageCodeDialogUtils;

import java.util.HashMap;

/**
 * 忘记密码页面
 * 
 */
public class FindPwdPhoneActivity extends BaseActivity2{
	
	/** 输入验证码. */
	@InjectView(R.id.accountEditText)
	private EditText			accountEditText;
	
	/** 确认按钮. */
	@InjectView(R.id.quHuiMMBtn_Phone)
	private Button				confirmBtn;
	
	/** 验证码重新发送. */
	@InjectView(R.id.reSendCode)
	private TextView			reSendCode;
	
	/** 返回按钮. */
	@InjectView(R.id.returnBtn)
	private RelativeLayout		returnBtn;
	
	/** 标题. */
	@InjectView(R.id.title)
	private TextView			title;
	
	/** 手机号码. */
	@InjectView(R.id.textView_phone)
	private TextView			phoneNumView;
	
	/** 手机号码. */
	private String				phoneNum;
	
	/** 服务器配置地址. */
	private String				websiteConfig;
	
	/** 验证码. */
	private String				authCode;
	
	/** 倒计时. */
	private CountDownTimer		countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_phone);
		
		initData();
		initTitle();
		initWidgets();
	}
	
	/**
	 * 初始化参数
	 */
	private void initData(){
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		websiteConfig = intent.getStringExtra("website");
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		title.setText("忘记密码");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				FindPwdPhoneActivity.this.finish();
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidgets(){
		phoneNumView.setText(phoneNum);
		
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(isNull(accountEditText)){
					ToastUtils.displayTextShort(FindPwdPhoneActivity.this, "请输入验证码！");
				}else{
					authCode = accountEditText.getText().toString();
					//发送给服务器校验验证码
					sendRequestTask(phoneNum, "-1","");
				}
			}
		});
		
		// Runs 61000 ms with one tick per second, and integer division sets the label: a tick with
		// 60998 ms left shows 60.
		countDownTimer = new CountDownTimer(60000+1000, 1000)
		{
			
			@Override
			public void onTick(long millisUntilFinished)
			{
				// While it counts, the resend link is disabled and grey; onFinish enables it again
				// and turns it green.
				reSendCode.setEnabled(false);
				reSendCode.setText((millisUntilFinished / 1000) +"秒后重发");
				reSendCode.setTextColor(Color.parseColor("#999999"));
				reSendCode.setBackgroundResource(R.drawable.bg_countdown_gray);
			}
			
			@Override
			public void onFinish()
			{
				reSendCode.setEnabled(true);
				reSendCode.setText("重新发送");
				reSendCode.setTextColor(Color.parseColor("#0EC587"));
				reSendCode.setBackgroundResource(R.drawable.bg_countdown_green);
			}
		};
		
		reSendCode.setOnClickListener(new NoDoubleClickListener()
		{
			
			@Override
			public void onNoDoubleClick(View v)
			{
				ImageCodeDialogUtils.CallbackListener callbackListener = new ImageCodeDialogUtils.CallbackListener() {
					
					@Override
					public void okClick(DialogInterface dialog) {
						// The null check covers a dialog confirmed after onDestroy has cleared the
						// timer.
						if(countDownTimer != null){
							countDownTimer.start();
						}
					}
				};
				//发送验证码给手机号码
				ImageCodeDialogUtils.show(FindPwdPhoneActivity.this, true,websiteConfig,getLoginedUser(),1,"",phoneNum,LoginTypeEnum.MOBILE.getValue(), "", callbackListener,true);
			}
		});
		
		// Started at once, so resending stays locked for the first minute on this screen.
		countDownTimer.start();
	}
	
	@Override
	protected void onDestroy()
	{
		// The timer is cancelled and cleared so that no tick or finish updates views after the
		// activity is gone.
		if(countDownTimer != null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 发送数据到服务器
	 */
	private void sendRequestTask(String mobile,final String type,String sequence){
		BaseHttpTask task = new BaseHttpTask(this, false);
		
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			
			@Override
			public void successCallback(Results results) {
				// The success callback still checks results.isSuccess(), so a rejected code ends
				// in a toast instead of the reset screen.
				if(results.isSuccess()){
					Intent intent = new Intent();
					intent.putExtra("phone", phoneNum);
					intent.putExtra("website", websiteConfig);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.setClass(FindPwdPhoneActivity.this, FindPwdResetActivity.class);
					startActivity(intent);
					FindPwdPhoneActivity.this.finish();
				}else{
					ToastUtils.displayTextShort(FindPwdPhoneActivity.this, "您的验证码错误！");
				}
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			
			@Override
			public void failCallback(Results results) {
				String resultMessage = results.getMessage();
				// The server's message is shown when there is one; otherwise a generic retry
				// message.
				if(Validators.isEmpty(resultMessage)){
					ToastUtils.displayTextShort(FindPwdPhoneActivity.this, "请求失败，请重试！");
				}else{
					ToastUtils.displayTextShort(FindPwdPhoneActivity.this, resultMessage);
				}
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.getSendAuthCode(jsonObject);
			}
		});
		Params params1 = new Params(getLoginedUser().getTicket());
		String url = null;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		// The confirm button passes "-1", so it always takes the else branch, which sends the code
		// with type "0".
		if ("1".equals(type))// 绑定手机
		{
			url = websiteConfig + "/user/bindMobile.htm";
			hashMap.put("authCode", authCode);
			hashMap.put("mobile", mobile);
			hashMap.put("sequence", sequence);
		}
		else// 忘记密码校验验证码
		{
			url = websiteConfig + "/user/validateAuthCode.htm";
			hashMap.put("authCode", authCode);
			hashMap.put("mobile", mobile);
			hashMap.put("type", "0");
		}
		Params params2 = new Params(url);
		Params params3 = new Params(hashMap);
		task.execute(params1,params2,params3);
	}
	
	/**
	 * 是否为空
	 */
	private boolean isNull(EditText edNum) {
		// Trimming makes input of only spaces count as empty.
		String content = edNum.getText().toString().trim();
		if (content == null || content.length()<=0) {
			return true;
		}
		return false;
	}
}
