/*
 * Registers a teacher or parent account from a phone number and an SMS code, then logs the new
 * account in straight away. The screen starts with the resend button locked by a 61-second
 * countdown; resending goes through an image-code dialog that restarts the same timer. Confirming
 * calls register, whose success callback hands the returned sequence and password to autoLogin.
 * autoLogin runs accountLogin, which stores the extra identities and calls doLogin. doLogin saves
 * the ticket, caches a parent's children and opens MainActivity.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LoginUserDaoAdapter;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.LoginTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.LoginModel;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.ImageCodeDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师/家长注册
 */

public class SignUpCaptchaActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.phone_captcha)
    private TextView phone_captcha;
    @InjectView(R.id.signup_captcha)
    private EditText signup_captcha;
    @InjectView(R.id.sendCaptcha)
    private Button sendCaptcha;
    @InjectView(R.id.btnNext)
    private Button btnNext;

    //手机号
    private String mPhone;
    /**
     * Base URL string from the "website" extra; it prefixes the register request and is passed to
     * the image-code dialog.
     */
    private String websiteConfig;
    /**
     * Owner type from the intent, 0 if absent; it picks the title and is sent as "ownerType" on
     * registration.
     */
    private int userType;
    private LoginModel loginModel;
    /**
     * Config object loaded for the selected region; LoginModel needs it, whereas the raw URL
     * string is not enough.
     */
    private WebsiteConfig mWebsiteConfig;
    private String selectedRegion;

    private CountDownTimer countDownTimer;

    private LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();
    /**
     * Filled by register's success callback and read later by accountLogin, so the two share it
     * across the asynchronous gap.
     */
    private List<SelectUserDto> moreUserList = new ArrayList<SelectUserDto>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_captcha_teacher);

        init();
    }

    /**
     * Data must load before the title and view, because both read userType and mPhone set in
     * initData.
     */
    private void init() {
        initData();

        initTitle();

        initView();

        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        websiteConfig = intent.getStringExtra("website");
        userType = intent.getIntExtra("userType", 0);
        mPhone = intent.getStringExtra("phoneNum");

        // Falls back to the package's default region when none has been chosen; the same region
        // keys the config lookup and the saved login.
        selectedRegion = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedRegion",
                AreaPackageConfig.getDefaultRegion(), Types.STRING);

        mWebsiteConfig = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(selectedRegion);

    }

    private void initTitle() {
        // Only the teacher and parent values set a title; any other value leaves the layout's own
        // text.
        if (userType == UserType.TEACHER.getValue()) {
            title.setText("老师注册");
        } else if (userType == UserType.PARENT.getValue()) {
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

    private void initView() {
        phone_captcha.setText("验证码已发送到手机:" + mPhone);
        phone_captcha.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) DisplayUtils.getPxBySp(this, 18));

        btnNext.setText("确认并注册");
    }

    private void initListener() {
        //发送验证码按钮
        sendCaptcha.setOnClickListener(new NoDoubleClickListener() {
            // The dialog is shown with type value 3; the button is disabled and the countdown
            // restarted only inside okClick, so cancelling the dialog leaves the button usable.
            @Override
            public void onNoDoubleClick(View v) {
                // type=3
                ImageCodeDialogUtils.show(SignUpCaptchaActivity.this, true, websiteConfig, getLoginedUser(), 3, "", mPhone, LoginTypeEnum.MOBILE.getValue(), "", userType, new ImageCodeDialogUtils.CallbackListener()
                {

                    @Override
                    public void okClick(DialogInterface dialog)
                    {
                        sendCaptcha.setEnabled(false);
                        sendCaptcha.setTextColor(Color.parseColor("#bbbbbb"));
                        // The timer is null after onDestroy, so a late dialog callback does not
                        // restart it.
                        if (countDownTimer != null)
                        {
                            countDownTimer.start();
                        }

                    }

                },true);
            }
        });

        //下一步
        btnNext.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String verifyCode = signup_captcha.getText().toString().trim();
                register(verifyCode);
            }
        });

        // 61000 ms with 1000 ms ticks; each tick shows whole seconds by integer division, so 59400
        // ms left displays 59.
        countDownTimer = new CountDownTimer(61000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCaptcha.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Re-enabling happens only here, so the button stays locked until the full
                // countdown ends.
                sendCaptcha.setEnabled(true);
                sendCaptcha.setText("重新发送");
                sendCaptcha.setTextColor(Color.parseColor("#0EC587"));
            }
        };

        //刚进来后等60秒可以发送验证码
        sendCaptcha.setEnabled(false);
        // Set by hand because the timer's first onTick may not have run yet.
        sendCaptcha.setText("60秒后重发");
        sendCaptcha.setTextColor(Color.parseColor("#bbbbbb"));
        countDownTimer.start();

    }

    /**
     * The task gets three Params in order: an empty one, the request URL and the form fields
     * (code, phone, owner type). JsonEntityUtils.register turns the JSON reply into the map the
     * success callback reads.
     */
    private void register(String verifyCode) {
        BaseHttpTask task = new BaseHttpTask(SignUpCaptchaActivity.this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) results.getObject();
                // An empty or missing result map ends here silently, with no login and no message.
                if (result == null || result.isEmpty()) {
                    return;
                }
                int sequence = (Integer) result.get("sequence");
                String password = (String) result.get("password");

                // A missing password or a zero sequence means there is nothing to log in with, so
                // the method stops.
                if (Validators.isEmpty(password) || sequence == 0) {
                    return;
                }

                moreUserList = (List<SelectUserDto>) result.get("moreUserList");

                // Stores true under the new account's sequence as the preference key.
                getPreferenceModel().putBoolean(String.valueOf(sequence), true);

                autoLogin(sequence, password);
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // A failure shows the server's message only when it is non-empty; otherwise
                // nothing is displayed.
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(SignUpCaptchaActivity.this, results.getMessage());
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.register(jsonObject);
            }
        });

        Params params = new Params();
        String requestUrl = websiteConfig + "/user/registerByPhone.htm";

        Params url = new Params(requestUrl);
        Map<String, String> param = new HashMap<String, String>();
        param.put("verifyCode", verifyCode);
        param.put("mobile", mPhone);
        param.put("ownerType", String.valueOf(userType));

        Params parms = new Params(param);

        task.execute(params, url, parms);
    }

    /**
     * Logs in with mode 0, using the sequence number as the username, e.g. sequence 1024 becomes
     * username "1024".
     */
    private void autoLogin(int sequence, String password) {

        showLoginingCover();

        LoginUser loginUser = new LoginUser();
        loginUser.setLoginMode(0);
        loginUser.setUsername(String.valueOf(sequence));
        loginUser.setPassword(password);

        loginModel = new LoginModel(this, mWebsiteConfig, loginUser, true, false, handler);

        // 清空上次登陆状态
        getPreferenceModel().removeSystemProperties("jalvilio.selectedIdentity");

        // accountLogin is handed to ThreadUtils.schedule rather than called directly. The cover is
        // removed here only when it returns false; on success accountLogin hides it itself.
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                if (!accountLogin()) {
                    hideLoginingCover();
                }
            }
        });
    }

    private void showLoginingCover() {
        // The button change goes through the inherited handler, while the progress dialog is shown
        // from the calling thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                btnNext.setEnabled(false);
            }
        });

        ProgressDialogUtils.instance(this).show("注册成功，正在登录...");
    }

    private void hideLoginingCover() {
        ProgressDialogUtils.instance(this).dismiss(this);
        handler.post(new Runnable() {

            @Override
            public void run() {
                btnNext.setEnabled(true);
            }
        });
    }

    /**
     * loginModel.login() returns its result directly. It counts as success only when that result
     * is a String, which is then used as the ticket; any other object returns false.
     */
    private boolean accountLogin() {
        Results results = loginModel.login();
        if (results.isSuccess() && results.getObject() != null) {
            if (!(results.getObject() instanceof String)) {
                return false;
            }
            // 保存登陆身份
            if (!Validators.isEmpty(moreUserList)) {
                String jsonMoreUserList = JSON.toJSONString(moreUserList, SerializerFeature.DisableCircularReferenceDetect);
                LogUtils.debug("多账号：", jsonMoreUserList);
                getPreferenceModel().saveSystemProperties("jalvilio.selectedIdentity", jsonMoreUserList, Types.STRING);
            }
            hideLoginingCover();
            doLogin((String) results.getObject());
            return true;
        }
        return false;
    }

    private void doLogin(String ticket) {

        // The ticket is saved as the password for the phone number, so later logins use the ticket
        // rather than the SMS code.
        saveUsernameAndPassword(ticket);

        final LoginedUser loginedUser = getLoginedUser();
        // For a parent, the child list is fetched through the handler and stored in the cache
        // under "children". Navigation below does not wait for this request.
        if (loginedUser.getUserType() == UserType.PARENT) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseHttpTask task = new BaseHttpTask(SignUpCaptchaActivity.this, false);

                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results results) {
                            List children = (List) results.getObject();
                            CacheUtils.setObjectToCache("children", children);
                        }
                    });
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            return JsonEntityUtils.getChildrenInfo(jsonObject);
                        }
                    });
                    Params param = new Params(loginedUser.getTicket());
                    String requestUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/user/getChildListByUserId.htm";
                    Params url = new Params(requestUrl);
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("userId", loginedUser.getUserId());

                    task.execute(param, url, new Params(params));
                }
            });

        }
        setSoftInputStatus(signup_captcha, false);

        ProgressDialogUtils.instance(this).dismiss(this);

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(SignUpCaptchaActivity.this, MainActivity.class);
        // A parent gets tab 6 with the new home or 5 without; everyone else gets 1 or 0. For
        // example, a teacher with the new home disabled opens tab 0.
        int currentTab =  AreaPackageConfig.isShowNewHome() ? 1 : 0;
        intent.putExtra("currentTab", getLoginedUser().getUserType() == UserType.PARENT ? (AreaPackageConfig.isShowNewHome() ? 6 : 5) :currentTab);
        startActivity(intent);
        finish();
    }

    private void saveUsernameAndPassword(String ticket) {

        // Upsert keyed by region and phone: an existing row is modified, otherwise a new one is
        // added, with auto-login enabled either way.
        LoginUser loginUser = loginUserDaoAdapter.getLoginUser(selectedRegion, mPhone);

        LoginUser newLoginUser = new LoginUser();
        newLoginUser.setRegionId(selectedRegion);
        newLoginUser.setUsername(mPhone);
        newLoginUser.setPassword(ticket);
        newLoginUser.setAutoLogin(true);
        newLoginUser.setLoginMode(0);

        if (loginUser == null) {
            loginUserDaoAdapter.addLoginUser(newLoginUser);
        } else {
            loginUserDaoAdapter.modifyLoginUser(newLoginUser);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from touching the button after destruction. Nulling the field
        // makes the dialog callback's null check skip restarting it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
