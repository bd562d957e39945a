/*
 * First step of password recovery: the user types an email address or a phone number. The input is
 * checked first as email and then as phone, and the result is stored in type as "1" or "2". Then
 * ImageCodeDialogUtils shows an image-code dialog that also receives the account and the website
 * config from the "website" extra. Only when that dialog calls okClick does the screen open
 * FindPwdEmailActivity or FindPwdPhoneActivity.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.LoginTypeEnum;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.alterdialog.ImageCodeDialogUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 忘记密码页面
 * 
 */
public class FindPwdActivity extends BaseActivity{

	/** 输入邮箱或手机号码. */
	@InjectView(R.id.accountEditText)
	private EditText			accountEditText;
	
	/** 恢复密码按钮. */
	@InjectView(R.id.quHuiMMBtn)
	private Button				quHuiMMBtn;
	
	/** 返回按钮. */
	@InjectView(R.id.returnBtn)
	private RelativeLayout		returnBtn;
	
	/** 忘记密码标题. */
	@InjectView(R.id.title)
	private TextView			title;
	
	/** 服务器配置地址. */
	private String				websiteConfig;
	
	/** 修改密码的方式:email或phone. */
	private String				type	= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		
		initWidgets();
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidgets(){
		title.setText("忘记密码");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The keyboard is hidden before finishing so that it does not stay open over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive())
				{
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				
				FindPwdActivity.this.finish();
			}
		});
		
		Intent intent = getIntent();
		websiteConfig = intent.getStringExtra("website");
		
		// On gaining focus the caret moves to the end of the existing text.
		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText)v).setSelection(((EditText)v).getText().length());
                }
            }
        };
        accountEditText.setOnFocusChangeListener(focusChangeListener);
		
		quHuiMMBtn.setOnClickListener(new NoDoubleClickListener()
		{
			
			@Override
			public void onNoDoubleClick(View v)
			{
				final String inputEmailOrPhone = accountEditText.getText().toString();
				// Blank input stops with a toast. Email is tested before phone, so input accepted
				// by both checks is treated as an email.
				if(StringUtils.isEmpty(inputEmailOrPhone)){
					ToastUtils.displayTextShort(FindPwdActivity.this, "请输入邮箱或手机号码");
					return;
				}else if(matchEmail(inputEmailOrPhone)){
					type = "1";
				}else if(matchPhone(inputEmailOrPhone)){
					type = "2";
				}else{
					ToastUtils.displayTextLong(FindPwdActivity.this, "请输入正确的邮箱或手机号码");
					return;
				}
				// The next screen starts only from okClick, so closing the dialog without
				// confirming keeps the user here.
				ImageCodeDialogUtils.CallbackListener callbackListener = new ImageCodeDialogUtils.CallbackListener()
				{
					
					@Override
					public void okClick(DialogInterface dialog)
					{
						Intent intent = new Intent();
						if (LoginTypeEnum.EMAIL.getValue().equals(type))
						{
							intent.setClass(FindPwdActivity.this, FindPwdEmailActivity.class);
							
							// The email route passes only the address, which the next screen just
							// displays.
							intent.putExtra("EmailNum", inputEmailOrPhone);
						}
						else if (LoginTypeEnum.MOBILE.getValue().equals(type))
						{
							intent.setClass(FindPwdActivity.this, FindPwdPhoneActivity.class);
							
							intent.putExtra("phoneNum", inputEmailOrPhone);
							// The phone route also passes the website config, because the phone
							// screen builds its own request URLs from it.
							intent.putExtra("website", websiteConfig);
						}
						startActivity(intent);
					}
				};
				//发送验证码给邮箱或手机号码
				
				ImageCodeDialogUtils.show(FindPwdActivity.this, true,websiteConfig,getLoginedUser(),1,"",inputEmailOrPhone,type, inputEmailOrPhone, callbackListener,true);
			}
		});
	}
}
