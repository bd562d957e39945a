/*
 * Entry screen for binding or changing the user's phone number. initData decides whether a phone
 * is bound from the logged-in user's phone. initTitle and initView then pick the title, image,
 * texts and button label for that case. The button opens BindOrChangePhoneOneActivity with the
 * account and, only when a phone is bound, HAS_PHONE set to true.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Account;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 绑定或更换手机号码：
 * 1:如果原手机号为空:【绑定手机号】 ：“现在绑定”,点击跳转到BindOrChangePhoneOneActivity
 * 2:如果原手机号不为空:【更换手机号】”更换手机号“,点击跳转到BindOrChangePhoneOneActivity
 */

public class BindOrChangePhoneActivity extends BaseActivity {

	/**
	 * Extra key for the Account received from the caller and forwarded to the next step.
	 */
	public static final String ACCOUNTSTR = "account_str";

	/** 返回按钮 */
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	/** 标题 */
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.topTv)
	private TextView topTv;
	@InjectView(R.id.bottomTv)
	private TextView bottomTv;
	@InjectView(R.id.button)
	private TextView button;
	@InjectView(R.id.imageView)
	private ImageView imageView;

	private Account account;
	/**
	 * True when the logged-in user's phone is neither null nor empty; it selects every text and
	 * image on this screen.
	 */
	private boolean hasPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_change_phone);

		initData();
		initTitle();
		initView();
	}

	private void initData() {
		account = (Account) getIntent().getSerializableExtra(ACCOUNTSTR);
		String phone = getLoginedUser().getPhone();
		hasPhone = !(phone == null || "".equals(phone));
	}

	private void initTitle() {
		if (hasPhone) {
			title.setText("更换手机号");
		} else {
			title.setText("绑定手机号");
		}
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		// The intent and bundle are built once and reused by the click handler, so repeated clicks
		// resend the same extras.
		final Intent intent = new Intent(this, BindOrChangePhoneOneActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putSerializable(ACCOUNTSTR, account);

		if (hasPhone) {
			imageView.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.bind_phone_simle));
			topTv.setText("已绑定手机号:" + getLoginedUser().getPhone());
			bottomTv.setVisibility(View.GONE);
			button.setText("更换手机号");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到填写新手机号界面:BindOrChangePhoneOneActivity
					bundle.putBoolean(BindOrChangePhoneOneActivity.HAS_PHONE, true);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} else {
			imageView.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.bind_phone_unsimle));
			topTv.setText("你还没有绑定手机号");
			bottomTv.setVisibility(View.VISIBLE);
			bottomTv.setText("绑定后可用于登录和找回密码");
			button.setText("现在绑定");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到填写新手机号界面:BindOrChangePhoneOneActivity
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}


	}

}
