/*
 * Second step of binding or changing a phone number. It reads HAS_PHONE and the account from the
 * intent, and the flag picks the prompt text and enables the same-number check. Pressing 下一步 trims
 * and validates the typed number, then shows the image-code dialog. Only that dialog's OK callback
 * opens BindOrChangePhoneVerifyActivity, carrying the account and the number.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Account;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.alterdialog.ImageCodeDialogUtils;

/**
 * 绑定或更换手机号码：第二步
 * 
 * 由BindOrChangePhoneActivity进入：如果原手机号为空:【绑定手机号码】。如果不为空:【更换手机号码】
 * 
 * 功能说明：填写新手机号码，弹出图片验证框，确认后跳转到BindOrChangePhoneVerifyActivity
 * 
 * 
 */

public class BindOrChangePhoneOneActivity extends BaseActivity {

	public static final String ACCOUNTSTR = "account_str";
	/**
	 * Extra key set to true by the previous screen only when a phone is already bound; absent
	 * means binding a first number.
	 */
	public static final String HAS_PHONE = "has_phone";

	/** 返回按钮 */
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	/** 标题 */
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.rightBtn2)
	private Button rightBtn;
	@InjectView(R.id.authCodeEdit)
	private EditText editText;

	@InjectView(R.id.top_tip)
	private TextView topTip;

	private Account account;
	/**
	 * The trimmed number is saved at click time so the dialog callback forwards the same value
	 * that was validated.
	 */
	private String phoneStr;

	private boolean hasPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_change_phone_one);

		initData();
		initTitle();
		initView();
	}

	private void initData() {
		// Defaults to false, which selects the bind wording and skips the same-number check.
		hasPhone = getIntent().getBooleanExtra(HAS_PHONE, false);
		account = (Account) getIntent().getSerializableExtra(ACCOUNTSTR);
	}

	private void initTitle() {
		title.setText("填写手机号");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	private void initView() {
		String tscontent = "请填写需要更换的手机号";
		if (!hasPhone) {
			tscontent = "请填写需要绑定的手机号";
		}
		topTip.setText(tscontent);
		rightBtn.setText("下一步");
		rightBtn.setVisibility(View.VISIBLE);

		rightBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				phoneStr = editText.getText().toString().trim();
				if (!validate(phoneStr)) {
					return;
				}
				// 点击下一步【弹出图片验证】，确认后跳转到BindOrChangePhoneVerifyActivity
				ImageCodeDialogUtils.show(BindOrChangePhoneOneActivity.this, true, "", getLoginedUser(), 2,
						"", phoneStr, new ImageCodeDialogUtils.CallbackListener() {
							@Override
							public void okClick(DialogInterface dialog) {
								Intent intent = new Intent(BindOrChangePhoneOneActivity.this, BindOrChangePhoneVerifyActivity.class);
								// The literal "account_str" matches ACCOUNTSTR; "param_phone" is
								// the key the verify screen receives the number under.
								intent.putExtra("account_str", account);
								intent.putExtra("param_phone", phoneStr);
								startActivity(intent);
							}
						}, true);

			}
		});
	}

	/**
	 * Checks run in order: empty input, then matchPhone, then equality with the current number,
	 * and each failure shows its own toast and returns false.
	 */
	private boolean validate(String phoneNum) {
		if (Validators.isEmpty(phoneNum)) {
			ToastUtils.displayTextShort(BindOrChangePhoneOneActivity.this, "请输入手机号码");
			return false;
		}
		if (!matchPhone(phoneNum)) {
			ToastUtils.displayTextShort(BindOrChangePhoneOneActivity.this, "手机号码格式不正确");
			return false;
		}

		String phone = getLoginedUser().getPhone();
		// hasPhone is tested first, so phone.equals only runs when the caller said a phone exists.
		// It relies on HAS_PHONE being true only when the logged-in phone is non-null, which the
		// previous screen ensures.
		if (hasPhone && phone.equals(phoneNum)) {
			ToastUtils.displayTextShort(BindOrChangePhoneOneActivity.this, "该手机号与当前绑定的手机号相同");
			return false;
		}


		return true;
	}
}
