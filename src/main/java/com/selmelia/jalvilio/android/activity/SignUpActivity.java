/*
 * First step of phone sign-up for a teacher or parent. onCreate reads the region code and user
 * type from the intent, titles the screen by user type, and wires the agreement checkbox, the
 * agreement links and the buttons. Tapping Next first requires the agreement box to be ticked,
 * then validates the phone number into mPhone. It then opens an image-code dialog whose OK
 * callback starts SignUpCaptchaActivity with the phone, user type and region code. The login link
 * replaces this screen with LoginActivity.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.LoginTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ImageCodeDialogUtils;

public class SignUpActivity extends BaseActivity {
	// 顶部返回
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	// 标题
	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.signup_teacher)
	private EditText textPhone;
	@InjectView(R.id.btnNext)
	private Button btnNext;

	// 登陆地页
	@InjectView(R.id.signup_teacher_land)
	private TextView signupTeacherLand;
	@InjectView(R.id.checkArea)
	private RelativeLayout checkArea;
	@InjectView(R.id.checkBox1)
	private CheckBox checkBox;
	@InjectView(R.id.agreeTv)
	private TextView agreeTv;

	/**
	 * Boxed and null until first assigned. Both places that read it assign it from the checkbox
	 * first.
	 */
	private Boolean checkValue; // "阅读并同意覆盖服务的复选框"的值
	private String websiteConfig;
	/**
	 * Defaults to 0 when the intent has no "userType" extra. Any value other than TEACHER's is
	 * titled as parent registration.
	 */
	private int userType;
	private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_tab_teacher);

		initData();
		initTitle();
		initEvents();
	}

	private void initData() {
		Intent in = getIntent();
		websiteConfig = in.getStringExtra("website");// 地区代码
		userType = in.getIntExtra("userType", 0);
	}

	private void initTitle() {
		if (userType == UserType.TEACHER.getValue()) {
			title.setText("老师注册");
		} else {
			title.setText("家长注册");
		}
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initEvents() {
		// 初始化勾选
		checkBox.setChecked(false);
		checkArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere in the area flips the box: it reads the current state and sets
				// the inverse, so unchecked becomes checked and checked becomes unchecked.
				checkValue = checkBox.isChecked();
				checkBox.setChecked(!checkValue);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The agreement check comes before phone validation, so an unticked box shows its
                // toast even when the phone field is empty.
                if (validateCheckBox()) {
                    next();
                }
			}
		});

		String text = "我已阅读并同意《用户服务协议》和《隐私政策》";
		// Turns the agreement sentence into styled, linked text using the area's URL map. The link
		// setup below is skipped if the result is empty.
		CharSequence span = TextViewHtmlUtil.getUrlContent(this, text, AreaPackageConfig.getTextUrlMap(), R.color.skin_text1);
		if (!Validators.isEmpty(span.toString())) {
			agreeTv.setText(span);
			// LinkMovementMethod makes the spans respond to taps, and the transparent highlight
			// hides the tap flash.
			agreeTv.setMovementMethod(LinkMovementMethod.getInstance());
			agreeTv.setHighlightColor(getResources().getColor(R.color.color_transparent));
		}

		signupTeacherLand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换登陆页面
				Intent intent = new Intent();
				intent.setClass(SignUpActivity.this, LoginActivity.class);
				startActivity(intent);
				// Finishing means Back from the login screen does not return here.
				finish();
			}
		});
	}

	/**
	 * 复选框判定
	 * 
	 * @return 是否已勾选
	 */
	private boolean validateCheckBox() {
		checkValue = checkBox.isChecked();
		if (!checkValue) {
			ToastUtils.displayTextShort(this, "注册前请阅读并同意《用户服务协议》和《隐私政策》");
		}
		return checkValue;
	}

	/**
	 * 验证手机号
	 * 
	 * @return 验证手机号
	 */
	private boolean validatePhone() {
		// Cleared first, so a failed check never leaves an earlier number in mPhone.
		mPhone = "";
		// Whitespace-only input counts as empty here, but the untrimmed text is what gets matched
		// and stored below.
		if (isNull(textPhone)) {
			ToastUtils.displayTextShort(this, "请输入手机号码");
			textPhone.requestFocus();
			return false;
		}
		String num = textPhone.getText().toString();
		if (!matchPhone(num)) {
			ToastUtils.displayTextShort(this, "手机号格式不正确");
			textPhone.requestFocus();
			return false;
		}
		mPhone = num;
		return true;
	}

	private boolean isNull(EditText ev) {
		return Validators.isEmpty(ev.getText().toString().trim());
	}

	private void next() {
		if (validatePhone()) {
			// Runs only after the phone number passes validation. Navigation to the captcha step
			// happens only in okClick. The phone, mobile login type, user type and region code are
			// forwarded to the dialog.
			ImageCodeDialogUtils.show(this, true, websiteConfig, getLoginedUser(), 3, "", mPhone,
					LoginTypeEnum.MOBILE.getValue(), "", userType, new ImageCodeDialogUtils.CallbackListener() {
				@Override
				public void okClick(DialogInterface dialog) {
					
					Intent intent = new Intent();
					intent.putExtra("phoneNum", mPhone);
					intent.putExtra("userType", userType);
					intent.putExtra("website", websiteConfig);
					intent.setClass(SignUpActivity.this, SignUpCaptchaActivity.class);
					startActivity(intent);
					
				}
			}, true);
		}
	}

}
