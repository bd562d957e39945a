/*
 * Collects a display name and a password, checks them locally, and posts them with the phone
 * number and owner type to the register endpoint. The password rule is 6 to 16 characters after
 * trimming, and the confirmation field must match. The name limit is measured by length(), which
 * weighs characters by byte width. A successful reply sends owner type "1" to
 * SignUpAndLoginActivity with the returned object. Every other type goes to LoginActivity with
 * auto-login extras carrying the phone and password.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.RelativeLayout2;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善信息，注册
 */
public class SignUpConfirmActivity extends BaseActivity {

    @InjectView(R.id.frameHead)
    private RelativeLayout header;
    @InjectView(R.id.textUsername)
    private EditText textUsername;
    @InjectView(R.id.textPassword)
    private EditText textPassword;
    @InjectView(R.id.textConfirmPWord)
    private EditText textConfirmPWord;
    @InjectView(R.id.btnSignup)
    private Button btnSignup;

    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.relativtLayout2)
    private RelativeLayout2 relativtLayout2;
    @InjectView(R.id.scrollView_login)
    private ScrollView scrollView_login;
    @InjectView(R.id.linearId)
    private LinearLayout linearId;

    private String password;
    /**
     * Set only by validateUsername and cleared at its start, so a failed check leaves it null.
     */
    private String userName;
    private String phoneNum;
    private String websiteConfig;
    private int userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signup_fill_info);
        Intent intent = getIntent();
        websiteConfig = intent.getStringExtra("website");
        userType = intent.getIntExtra("userType", 0);
        phoneNum = intent.getStringExtra("phoneNum");

        initViews();
    }

    private void initViews() {
        if (userType == UserType.TEACHER.getValue()) {
            title.setText("老师注册");
        } else if (userType == UserType.STUDENT.getValue()) {
            title.setText("学生注册");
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

        // Typed passwords pass through the inherited input filters before validation.
        textPassword.setFilters(getPasswordInputFilter());

        // When the listener reports true, the form scrolls so its bottom stays visible above the
        // keyboard.
        relativtLayout2.setOnKeyBoardStateChangListener(new RelativeLayout2.OnKeyBoardStateChangListener() {

            @Override
            public void onKeyBoardStateChanged(boolean state) {
                if (state) {
                    scrollToBottom(scrollView_login, linearId);
                }
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in order and stops at the first failure, so the password is not
                // checked while the name is invalid.
                if (!validateUsername())
                    return;
                if (!validatePassword())
                    return;

                BaseHttpTask task = new BaseHttpTask(SignUpConfirmActivity.this, true);
                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(Results results) {
                        if (results == null) {
                            return;
                        }
                        ToastUtils.displayTextShort(SignUpConfirmActivity.this, "注册成功！");

                        // Compares the type as a string, so only the int value 1 takes this
                        // branch.
                        if ("1".equals(String.valueOf(userType))) {
                            Intent intent = new Intent();
                            intent.setClass(SignUpConfirmActivity.this, SignUpAndLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // The object returned by dealWithRegister is cast to String and passed
                            // on, together with the password just entered.
                            intent.putExtra("weikehao", (String) results.getObject());
                            intent.putExtra("password", password);
                            startActivity(intent);
                            finish();

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(SignUpConfirmActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("is.auto.login", true);
                            intent.putExtra("auto.login.username", phoneNum);
                            intent.putExtra("auto.login.password", password);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
                task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    @Override
                    public Object dataCallback(JSONObject jsonObject) throws JSONException {
                        // The owner type is passed as a string so the reply can be parsed
                        // according to it.
                        return JsonEntityUtils.dealWithRegister(jsonObject, String.valueOf(userType));
                    }
                });
                Params params = new Params("");

                String requestUrl = websiteConfig + "/user/register.htm";
                Params url = new Params(requestUrl);
                Map<String, String> param = new HashMap<String, String>();

                param.put("ownerType", String.valueOf(userType));
                param.put("realName", userName);
                param.put("pwd", password);
                param.put("mobile", phoneNum);

                Params parms = new Params(param);
                task.execute(params, url, parms);
            }
        });

    }

    private Boolean validateUsername() {
        userName = null;
        if (isNull(textUsername)) {
            ToastUtils.displayTextShort(SignUpConfirmActivity.this, "请输入用户名！");
            textUsername.requestFocus();
            return false;
        } else
            userName = textUsername.getText().toString().trim();
        // Ten units means 20 single-byte characters or 10 double-byte ones, matching the message's
        // count of 2 per Chinese character.
        if (length(userName) > 10) {
            ToastUtils.displayTextShort(SignUpConfirmActivity.this, "真实姓名不能超过20个字符，1个汉字为2个字符！");
            return false;
        }

        return true;
    }

    /**
     * 计算长度：双字节字符计1，单字节字符每2个计1
     */
    public static int length(String value) {
        // Characters in the 0x00–0xff range count half, rounded up, and all others count one. For
        // example, "张三abc" has 5 characters, 3 of them single-byte: ceil(3/2) = 2, plus 2 gives 4.
        int totalLength = value.length();
        int singleByteLength = value.replaceAll("[^\\x00-\\xff]", "").length();
        return (singleByteLength % 2 == 0 ? singleByteLength / 2 : singleByteLength / 2 + 1) + (totalLength - singleByteLength);
    }

    private Boolean validatePassword() {
        password = null;
        if (isNull(textPassword)) {
            ToastUtils.displayTextShort(this, "请输入密码！");
            textPassword.requestFocus();
            return false;
        } else
            password = textPassword.getText().toString().trim();

        // Lengths are counted in Java chars after trimming, so surrounding spaces are not part of
        // the password.
        if (password.length() < 6) {
            ToastUtils.displayTextShort(this, "密码至少6位，请重输！");
            return false;
        }
        if (password.length() > 16) {
            ToastUtils.displayTextShort(this, "密码最多16位，请重输！");
            return false;
        }
        // The confirmation is trimmed too, so it matches the password's treatment.
        if (!password.equals(textConfirmPWord.getText().toString().trim())) {
            ToastUtils.displayTextShort(this, "两次输入的密码不一致！");
            textConfirmPWord.requestFocus();
            return false;
        }
        return true;
    }

    private boolean isNull(EditText editText) {
        String text = editText.getText().toString().trim();
        // True when the trimmed text is empty, so a field of only spaces counts as blank.
        return text == null || text.length() <= 0 ? true : false;
    }

    private void scrollToBottom(final View scroll, final View inner) {

        Handler mHandler = new Handler();

        // The 100 ms delay lets layout settle after the keyboard change before heights are read.
        mHandler.postDelayed(new Runnable() {
            public void run() {

                if (scroll == null || inner == null) {
                    return;
                }

                // Negative offsets, where the content is shorter than the viewport, are clamped to
                // 0 so the view scrolls to the top instead.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();

                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        }, 100);

    }

    @Override
    public void onBackPress() {
        // Back goes through the return button's listener, which finishes the activity.
        returnBtn.performClick();
    }
}
