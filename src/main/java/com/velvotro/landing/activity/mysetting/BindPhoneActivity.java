/*
 * Lets the user bind or change the account's phone number: they first request an SMS code, then
 * submit the number together with that code. The from_type extra sets the mode, which decides
 * where the site configuration comes from, the title and button texts, and the type code sent with
 * both requests (2 when changing, 3 otherwise). onCreate runs initData first because the title,
 * view and event setup all read the type it stores. After the server accepts a change, the new
 * number is written into the stored login record and the shared logged-in user, and RESULT_OK goes
 * back to the caller.
 */
package com.velvotro.landing.activity.mysetting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.LoginUserDaoAdapter;
import com.velvotro.landing.entity.LoginUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.CommonHelper;
import com.velvotro.landing.helper.UserHelper;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.LoginModel;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.StringUtil;
import com.velvotro.landing.view.DelEditText;
import com.velvotro.landing.view.DelPhoneEditText;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneActivity extends BaseActivity {

    private static final String TAG = BindPhoneActivity.class.getSimpleName();
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.confirmBtn)
    private Button confirmBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.phoneEt)
    private DelPhoneEditText phoneEt;
    @InjectView(R.id.msgCodeBtn)
    private Button msgCodeBtn;
    @InjectView(R.id.codeEt)
    private DelEditText codeEt;
    @InjectView(R.id.tipTv)
    private TextView tipTv;
    /** 0从创建班牌进入 1从加入班牌进入 2.从扫一扫进入 3.从用户进入绑定 4.从用户进入改绑 */
    private int type = 0;
    /**
     * Blocks a second code request while one is still pending; both the success and failure
     * callbacks of requestMsgCode clear it.
     */
    private boolean isRequestingCode = false;
    /**
     * Set when modifyPhone starts and cleared only on failure, because success closes the screen.
     */
    private boolean isCommiting = false;

    public static final String FROM_TYPE = "from_type";
    public static final String WEBSITE_CONFIG = "website_config";

    /**
     * Values compared against the from_type extra; an intent without the extra reads as 0, which
     * is CREATE_CLASS.
     */
    public static final int CREATE_CLASS = 0;
    public static final int JOIN_CLASS = 1;
    public static final int SCAN = 2;
    public static final int BIND_PHONE = 3;
    public static final int CHANGE_PHONE = 4;
    public static final int REQUEST_BIND_PHONE = 5;

    private CountDownTimer countDownTimer;
    private LoginModel loginModel;
    private LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();

    /** 个人配置信息 */
    private WebsiteConfig websiteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initData();
        initTitle();
        initView();
        initEvent();
    }
    private void initData() {
        type = getIntent().getIntExtra(FROM_TYPE, 0);
        // Only CREATE_CLASS takes the configuration from the intent, so every other mode needs a
        // logged-in user whose configuration is already set.
        if (type == CREATE_CLASS) {
            websiteConfig = (WebsiteConfig)getIntent().getSerializableExtra(WEBSITE_CONFIG);
        } else {
            websiteConfig = getLoginedUser().getWebsiteConfig();
        }

        LogUtils.debug(TAG,"来源：" + type);
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });

        title.setText(type==CHANGE_PHONE ? "更改手机号":"绑定手机号");
    }
    private void initView() {
        if (type == CHANGE_PHONE) {
            // The current number goes through StringUtil.getPhone before it is shown in the tip.
            String phoneText = StringUtil.getPhone(getLoginedUser().getPhone());
            tipTv.setText("当前绑定手机号为" + phoneText + "，更改后可用新的手机号登录");
            confirmBtn.setText("确认更改");
        } else {
            tipTv.setText("应国家法律要求，互联网服务需进行账号实名。为保障蓝叮账号的正常使用，请完成手机号验证，感谢您的理解和支持。" );
            confirmBtn.setText("绑定");
        }

        codeEt.setNeedRightBound(true);
        codeEt.updateOffSet(120f);

    }

    private void initEvent() {
        // Runs 61 seconds with one tick per second; the label is the remaining milliseconds
        // divided by 1000 with integer division, so 59,500 ms left shows "59s".
        countDownTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                msgCodeBtn.setText((millisUntilFinished/1000) + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the button that startTimer disabled and restores its normal color.
                msgCodeBtn.setEnabled(true);
                msgCodeBtn.setText("重新获取");
                msgCodeBtn.setTextColor(getResources().getColor(R.color.color_head));
            }
        };

        msgCodeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override public void onNoDoubleClick(View v) {
                // The request uses getPhoneText, whereas validate checks the raw edit text, so the
                // two checks can see different strings.
                String phone = phoneEt.getPhoneText();
                if (Validators.isEmpty(phone)) {
                    showToastShort("请输入手机号");
                    return;
                }
                // Comes after the empty check, so an empty field still gets its toast during a
                // pending request.
                if (isRequestingCode) {
                    return;
                }
                requestMsgCode(phone);
            }
        });

        confirmBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override public void onNoDoubleClick(View v) {
                if (isCommiting) {
                    return;
                }
                if (!validate()){
                    return;
                }

                // Only the modes other than CREATE_CLASS submit through modifyPhone.
                if (type == CREATE_CLASS) {
                    checkSmsCode();
                } else {
                    modifyPhone();
                }

            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void requestMsgCode(final String phone) {
        isRequestingCode = true;
        // The numeric argument is 2 for CHANGE_PHONE and 3 for every other mode, the same value
        // modifyPhone sends as its type.
        CommonHelper.getSmsCode(this, websiteConfig, false, phone, type==CHANGE_PHONE?2 : 3, new CommonCallback() {
            @Override public void onFailed(Results results) {
                isRequestingCode = false;
                showToastShort(results.getMessage());
            }

            @Override
            public void onSuccess(Results results) {
                isRequestingCode = false;
                // 显示开始倒计时提示
                showToastShort("发送成功");
                // The countdown starts only after a successful send, so a failed request leaves
                // the button enabled for another try.
                startTimer();
            }
        });
    }

    private void checkSmsCode() {
    }

    /**
     * 修改手机号
     */
    private void modifyPhone() {
        isCommiting = true;
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                //账号密码登陆的,需要修改用户名为新输入的手机号
                LoginUser loginUser = loginUserDaoAdapter.getLoginUserByRidAndPhone(getLoginedUser().getWebsiteConfig().getRegionId(), getLoginedUser().getAccount());
                // The stored record is updated only when it exists and has login mode 1. The old
                // phone's last-login entry is first cleared with an empty id, and then the new
                // phone is mapped to this user's id.
                if (loginUser != null && loginUser.getLoginMode() == 1) {
                    String phone = loginUser.getPhone();
                    if (!Validators.isEmpty(phone)) {
                        UserHelper.modifyLastLoginUserId(websiteConfig.getRegionId(), phone, "");
                    }

                    loginUser.setPhone(phoneEt.getPhoneText());
                    loginUserDaoAdapter.modifyLoginUser(loginUser);
                    UserHelper.modifyLastLoginUserId(websiteConfig.getRegionId(), loginUser.getPhone(), getLoginedUser().getJytUserId());
                }

                // The in-memory user gets the new phone in every success case. It is then saved as
                // last-login info and set on both base activity classes, so other screens read the
                // new number.
                getLoginedUser().setPhone(phoneEt.getPhoneText());
                ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                BaseActivity.setLoginedUser(getLoginedUser());
                BaseFragmentActivity.setLoginedUser(getLoginedUser());
                setResult(RESULT_OK);
                finish();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                isCommiting = false;
                // A failure with an empty message only clears the flag, so the user can tap again
                // without seeing a toast.
                if(!Validators.isEmpty(results.getMessage())){
                    showToastShort(results.getMessage());
                }
            }
        });

        // The request goes to the mpUrl of the configuration chosen in initData and sends the new
        // number under both keyValue and phone, plus the trimmed SMS code.
        String url = websiteConfig.getMpUrl() + "/login/modifyInfoByPhone.htm";
        Params params = new Params(url);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("key", "phone");
        param.put("keyValue", phoneEt.getPhoneText());
        param.put("phone", phoneEt.getPhoneText());
        param.put("smsCode", codeEt.getEditableText().toString().trim());
        param.put("type", type == CHANGE_PHONE ? 2 :3);
        baseHttpTask.execute(params, new Params(param));

    }

    /**
     * 校验输入
     */
    private boolean validate() {
        // The trimmed raw text must be exactly 13 characters and the code exactly 4. Each failure
        // shows its own toast and stops the submission.
        if (phoneEt.getEditableText().toString().trim().length() != 13) {
            showToastShort("请输入正确的手机号码");
            return false;
        }
        if (codeEt.getEditableText().toString().trim().length() != 4) {
            showToastShort("验证码错误");
            return false;
        }

        return true;
    }

    private void startTimer() {
        msgCodeBtn.setEnabled(false);
        msgCodeBtn.setTextColor(getResources().getColor(R.color.color_999999));
        // Guarded because onDestroy sets the timer to null.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
