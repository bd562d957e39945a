/*
 * Verifies a new phone number by SMS code and then saves it to the account. The target number and
 * the Account arrive as intent extras, and a 61-second countdown locks the resend link. "完成" first
 * checks the code with BaseHttpTask. Only on success does changePhoneToServer send the updated
 * Account on a background thread, posting results back through handler. A final success toast says
 * either bind or change, the logged-in user's phone is updated, and ProfileActivity is brought
 * back to the front.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Account;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ImageCodeDialogUtils;

import java.util.HashMap;

public class BindOrChangePhoneVerifyActivity extends BaseActivity {

  public final static String PARAM_PHONE = "param_phone";
  public final static String ACCOUNTSTR = "account_str";
  /**
   * The number being verified, taken from the PARAM_PHONE extra; it is not the user's current
   * phone.
   */
  private String phone;
  private Account account;
  /**
   * True when the logged-in user already had a phone, which makes this a change rather than a
   * bind; it only selects the success toast text.
   */
  private boolean hasPhone;

  @InjectView(R.id.title)
  private TextView title;
  @InjectView(R.id.returnBtn)
  private RelativeLayout returnBtn;
  @InjectView(R.id.rightBtn2)
  private Button rightBtn;
  @InjectView(R.id.top_tip)
  private TextView topTip;
  @InjectView(R.id.authCodeEdit)
  private EditText authCodeEdit;
  @InjectView(R.id.resendText)
  private TextView resendText;
  private TimeCount timeCount;



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bind_change_phone_verify);
    initData();
    initTitle();
    initView();
  }

  private void initData() {
    phone = getIntent().getStringExtra(PARAM_PHONE);
    account = (Account) getIntent().getSerializableExtra(ACCOUNTSTR);
    // This local shadows the field, so it reads the user's stored phone, not the new number from
    // the intent.
    String phone = getLoginedUser().getPhone();
    hasPhone = !(phone == null || "".equals(phone));
  }

  private void initTitle() {
    title.setText("验证手机号");
    returnBtn.setVisibility(View.VISIBLE);
    returnBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void initView() {
    String topContent = String.format(getString(R.string.merge_account_phone_validate), phone);
    topTip.setText(topContent);

    rightBtn.setText("完成");
    rightBtn.setVisibility(View.VISIBLE);
    rightBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        String authCode = authCodeEdit.getText().toString();
        // An empty code is rejected locally and no request is sent.
        if (Validators.isEmpty(authCode)) {
          ToastUtils.displayTextShort(BindOrChangePhoneVerifyActivity.this, "请输入验证码");
          return;
        }
        validateCode(authCode);
      }
    });

    // The timer runs 61 seconds with 1-second ticks; onTick divides with integers, so 45500 ms
    // left shows as 45.
    timeCount = new TimeCount((long) 61 * 1000, 1000);

    resendText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Resend goes through the image-code dialog, and the countdown restarts only when that
        // dialog reports okClick; the null check covers a callback arriving after onDestroy has
        // cleared timeCount.
        ImageCodeDialogUtils.show(BindOrChangePhoneVerifyActivity.this, true, "", getLoginedUser(), 2, "", phone, new ImageCodeDialogUtils.CallbackListener(){
          @Override
          public void okClick(DialogInterface dialog) {
            if (timeCount != null) {
              timeCount.start();
            }
          }
        }, true);
      }
    });

    // Starting at once keeps resend disabled for the first minute after the screen opens.
    timeCount.start();
  }

  @Override
  protected void onDestroy() {
    // Cancelling stops onTick and onFinish from writing to resendText after the activity is gone.
    if (timeCount != null) {
      timeCount.cancel();
      timeCount = null;
    }
    super.onDestroy();
  }

  /**
   * While ticking, it keeps resendText disabled and shows the seconds left; on finish it
   * re-enables the link and shows "重新发送".
   */
  private class TimeCount extends CountDownTimer {

    public TimeCount(long l, long i) {
      super(l, i);
    }

    @Override
    public void onFinish() {
      resendText.setEnabled(true);
      resendText.setVisibility(View.VISIBLE);
      String string = "重新发送";
      resendText.setText(string);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      resendText.setEnabled(false);
      resendText.setVisibility(View.VISIBLE);
      String string = String.format(getString(R.string.merge_account_phone_validate_resend), millisUntilFinished / 1000);
      resendText.setText(string);
    }
  }

  /**
   * 校验验证码
   * 
   * @param authCode
   */
  private void validateCode(String authCode) {
    BaseHttpTask baseHttpTask = new BaseHttpTask(BindOrChangePhoneVerifyActivity.this, true);
    // Code validation is only the first step; its success chains into changePhoneToServer, and
    // this method sets no failure callback of its own.
    baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
      @Override
      public void successCallback(Results results) {
       changePhoneToServer();
      }
    });

    // The three Params are passed in order: ticket, endpoint URL, then the form fields.
    Params params = new Params(getLoginedUser().getTicket());
    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/validateAuthCode.htm";
    Params urls = new Params(url);
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("mobile", phone);
    map.put("authCode", authCode);
    map.put("type", "2");

    baseHttpTask.execute(params, urls, new Params(map));
  }

  private void doAfterSuccess(){
    if (hasPhone) {
      ToastUtils.displayTextShort(BindOrChangePhoneVerifyActivity.this, "更换手机号码成功");
    } else {
      ToastUtils.displayTextShort(BindOrChangePhoneVerifyActivity.this, "绑定手机号码成功");
    }
    // The in-memory user gets the new number so the rest of the app sees it without reloading.
    getLoginedUser().setPhone(phone);
    Intent intent = new Intent();
    intent.setClass(this, ProfileActivity.class);
    // CLEAR_TOP removes every activity stacked above an existing ProfileActivity, this one
    // included, instead of adding a second profile screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  private void changePhoneToServer(){
    // The shared Account is changed before the request, so it holds the new phone even if the
    // update fails.
    account.setPhone(phone);
    ProgressDialogUtils.instance(BindOrChangePhoneVerifyActivity.this).show("正在提交信息...");
    // The network call runs off the main thread, and every toast and navigation goes through
    // handler.post so it runs on the UI thread.
    Thread th = new Thread() {
      @Override
      public void run() {
        try {
          final Result result = SzxyHttpUtils.updateAccountV3(account, getLoginedUser(), 4);
          handler.post(new Runnable() {
            @Override
            public void run() {
              // On failure the server's own message is shown and the user stays on this screen.
              if(result.isSuccess()){
                doAfterSuccess();
              }else{
                ToastUtils.displayTextShort(BindOrChangePhoneVerifyActivity.this, result.getMessage());
              }
            }
          });
        } catch (Exception e) {
          // An exception is logged and a failure message is shown, and finally still dismisses the
          // progress dialog.
          LogUtils.error("error.out", e);
          e.printStackTrace();
          handler.post(new Runnable() {
            @Override
            public void run() {
              ToastUtils.displayTextShort(BindOrChangePhoneVerifyActivity.this, "提交失败，请重试");
            }
          });
        } finally {
          // The dialog is dismissed in finally, so it closes after success, a failed result or an
          // exception.
          ProgressDialogUtils.instance(BindOrChangePhoneVerifyActivity.this).dismiss(BindOrChangePhoneVerifyActivity.this);
        }
      }
    };
    th.setName("subContent");
    th.start();
  }
}
