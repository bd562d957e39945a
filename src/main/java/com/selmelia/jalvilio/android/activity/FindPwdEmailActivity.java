/*
 * Confirmation screen shown after a reset email is sent. It shows the address from the "EmailNum"
 * extra and a logo chosen by AreaPackageConfig. The confirm button returns to LoginActivity with
 * auto-login turned off and closes this screen.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;

/**
 * 发送邮箱成功页面
 * 
 */
public class FindPwdEmailActivity extends BaseActivity2{
	
	/** 确认按钮. */
	@InjectView(R.id.quHuiMMBtn_Email)
	private Button				confirmBtn;
	
	/** 返回按钮. */
	@InjectView(R.id.returnBtn)
	private RelativeLayout		returnBtn;
	
	/** 标题. */
	@InjectView(R.id.title)
	private TextView			title;
	
	/** 邮箱号码. */
	@InjectView(R.id.textView_findpwd_mail)
	private TextView			mailNumView;
	
	@InjectView(R.id.imageView1)
	private ImageView      logo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_mail);
		
		initWidgets();
	}
	
	private void initWidgets(){
		title.setText("忘记密码");
		logo.setBackgroundResource(AreaPackageConfig.getEmailLogo(this));
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				FindPwdEmailActivity.this.finish();
			}
		});
		
		Intent intent = getIntent();
		String email = intent.getStringExtra("EmailNum");
		
		
		// The address is wrapped in quotes with a trailing comma, so input x is shown as "x",
		// followed by the layout's own text.
		mailNumView.setText("\""+email+"\",");
		
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.setClass(FindPwdEmailActivity.this, LoginActivity.class);
				intent.putExtra("system.auto.login", "false");//是否自动登录
				startActivity(intent);
				// Finishing here keeps Back on the login screen from returning to this
				// confirmation.
				FindPwdEmailActivity.this.finish();
			}
		});
	}
}
