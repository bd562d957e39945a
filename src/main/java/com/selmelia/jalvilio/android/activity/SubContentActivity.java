/*
 * An Android activity that edits one account field (name, sex, phone number, a password change or
 * a first password set), picking the form from the title passed in the launching intent. onCreate
 * reads the extras, wires the title bar, then lets initWidgits show one section and record the
 * mode in type. Pressing the done button runs isContentLegal, which checks the input and copies it
 * into account. If that passes, a worker thread sends account, the logged-in user and type to
 * SzxyHttpUtils.updateAccountV3. On success the result is posted back, password changes are
 * written to every stored copy of the credentials, and the edited text goes back to the caller
 * through setResult.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.Account;
import com.selmelia.jalvilio.android.entity.LoginUser;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.user.UserModel;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.ArrayList;

/**
 * 子内容输入Activity
 */
public class SubContentActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.contentName)
    private LinearLayout contentName;
    @InjectView(R.id.groupObject)
    private RadioGroup groupObject;
    @InjectView(R.id.boy)
    private RadioButton boyBtn;
    @InjectView(R.id.girl)
    private RadioButton girlBtn;
    @InjectView(R.id.linear_password)
    private LinearLayout scrollViewPassword;
    @InjectView(R.id.contentEditText)
    private DelEditText contentEditText;
    @InjectView(R.id.newPassword)
    private DelEditText newPasswordText;
    @InjectView(R.id.oldPassword)
    private DelEditText oldPasswordText;
    @InjectView(R.id.pwdTip)
    private TextView pwdTip;
    @InjectView(R.id.pwdLengthTip)
    private TextView pwdLengthTip;
    @InjectView(R.id.toggleOldPwd)
    private ToggleButton toggleOldPwd;
    @InjectView(R.id.toggleNewPwd)
    private ToggleButton toggleNewPwd;
    @InjectView(R.id.newPwd)
    private LinearLayout newPwd;
    @InjectView(R.id.currPwd)
    private LinearLayout currPwd;
    @InjectView(R.id.rlSetPwd)
    private RelativeLayout rlSetPwd;
    @InjectView(R.id.etNewPwd)
    private DelEditText etNewPwd;
    @InjectView(R.id.togglePwd)
    private ToggleButton togglePwd;

    /**
     * Original value of the field being edited, taken from the CONTENT extra; used to pre-fill the
     * text box or pre-select a sex button.
     */
    private String value;

    /**
     * Title from the TITLE extra; it picks both the form shown in initWidgits and the validation
     * branch in isContentLegal, so the two must match the same literal strings.
     */
    private String titleStr;

    /**
     * Text handed back to the caller under CONTENT on success; only the name, phone and sex
     * branches of isContentLegal assign it.
     */
    private String contentStr;

    /**
     * Account object received from the caller; isContentLegal writes the edited fields into it
     * before it is sent to the server.
     */
    private Account account;

    /**
     * Intent extra keys shared with the launching screen; CONTENT is also reused for the result
     * intent.
     */
    public static final String TITLE = "title";

    public static final String CONTENT = "content";

    public static final String ACCOUNTSTR = "account_str";

    /**
     * 1名字<br>
     * 2性别<br>
     * 4修改手机号<br>
     * 5修改密码<br>
     * 6设置密码<br>
     */
    private int type = -1;

    /**
     * The order matters: initData must run first because initTitle and initWidgits read titleStr
     * and value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_content);
        initData();
        initTitle();
        initWidgits();
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the intent carries no extras, so callers must always supply
        // this bundle or this line throws.
        account = (Account) extras.getSerializable(ACCOUNTSTR);
        titleStr = extras.getString(TITLE);
        value = extras.getString(CONTENT);
    }

    /**
     * 初始化顶部标题<br>
     */
    private void initTitle() {
        title.setText(titleStr);
        returnBtn.setVisibility(View.VISIBLE);
        // Finishes without setting a result, so the caller gets the default cancelled result; the
        // success path and onBackPress reuse this same listener through performClick.
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("完成");
        // Done goes through NoDoubleClickListener's onNoDoubleClick rather than a plain click
        // listener.
        rightBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                completeAction();
            }
        });
    }

    /**
     * 根据标题内容，初始化控件<br>
     */
    private void initWidgits() {
        // A title that matches none of these strings leaves type at -1 and changes no section
        // visibility.
        if ("名字".equals(titleStr)) {
            modifyName();
        } else if ("性别".equals(titleStr)) {
            modifySex();
        } else if ("修改手机号".equals(titleStr)) {
            modifyPhone();
        } else if ("修改密码".equals(titleStr) || "设置密码".equals(titleStr)) {
            initPwd();
        }
    }

    /**
     * 修改名字<br>
     */
    private void modifyName() {
        // The type codes here must agree with the codes that updateAccountV3 and the success
        // handler in completeAction check.
        type = 1;
        contentEditText.setText(value);
        // Puts the cursor after the pre-filled text, for example at index 4 for a four-character
        // name.
        contentEditText.setSelection(contentEditText.getText().length());
        contentName.setVisibility(View.VISIBLE);
        groupObject.setVisibility(View.GONE);
        scrollViewPassword.setVisibility(View.GONE);
    }

    /**
     * 修改性别<br>
     */
    private void modifySex() {
        type = 2;
        SkinChooseUtil.setDrawableRight(boyBtn, R.drawable.radio_selector);
        SkinChooseUtil.setDrawableRight(girlBtn, R.drawable.radio_selector);
        // Any value other than the two exact strings leaves both buttons unchecked, so
        // isContentLegal rejects the form until the user picks one.
        if ("女".equals(value)) {
            girlBtn.setChecked(true);
            boyBtn.setChecked(false);
        } else if ("男".equals(value)) {
            boyBtn.setChecked(true);
            girlBtn.setChecked(false);
        } else {
            boyBtn.setChecked(false);
            girlBtn.setChecked(false);
        }
        contentName.setVisibility(View.GONE);
        groupObject.setVisibility(View.VISIBLE);
        scrollViewPassword.setVisibility(View.GONE);
    }

    /**
     * 修改手机号<br>
     */
    private void modifyPhone() {
        type = 4;
        contentEditText.setText(value);
        contentEditText.setSelection(contentEditText.getText().length());
        contentName.setVisibility(View.VISIBLE);
        groupObject.setVisibility(View.GONE);
        scrollViewPassword.setVisibility(View.GONE);
    }

    /**
     * 初始化密码<br>
     */
    private void initPwd() {
        contentName.setVisibility(View.GONE);
        groupObject.setVisibility(View.GONE);
        scrollViewPassword.setVisibility(View.VISIBLE);
        // Both password modes share the scrollViewPassword section; setPwd then hides the two
        // change-password rows and shows a single field instead.
        if ("修改密码".equals(titleStr))
            modifyPwd();
        else
            setPwd();
    }

    /**
     * 修改密码<br>
     */
    private void modifyPwd() {
        type = 5;
        // Both fields get the input filter from getPasswordInputFilter, which BaseActivity is
        // expected to provide.
        oldPasswordText.setFilters(getPasswordInputFilter());
        newPasswordText.setFilters(getPasswordInputFilter());
        oldPasswordText.updateOffSet(50f);
        newPasswordText.updateOffSet(50f);
        oldPasswordText.setNeedRightBound(true);
        newPasswordText.setNeedRightBound(true);
        toggleOldPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Checked shows the password as plain text and unchecked masks it; the focus calls
                // that follow keep the keyboard on the field after the toggle is tapped.
                if (arg1) {
                    oldPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    oldPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                oldPasswordText.requestFocus();
                oldPasswordText.requestFocusFromTouch();
                // The trimmed length is never longer than the text, so the caret index stays in
                // range and lands at the end of the input.
                oldPasswordText.setSelection(oldPasswordText.getText().toString().trim().length());
            }
        });
        toggleNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    newPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                newPasswordText.requestFocus();
                newPasswordText.requestFocusFromTouch();
                newPasswordText.setSelection(newPasswordText.getText().toString().trim().length());
            }
        });
    }

    /**
     * 设置密码<br>
     */
    private void setPwd() {
        type = 6;
        // Set-password mode replaces the hint text and shows the length tip, which change-password
        // mode never shows.
        pwdTip.setText(getResources().getText(R.string.set_pwd_ts));
        pwdLengthTip.setVisibility(View.VISIBLE);
        pwdLengthTip.setText(getResources().getText(R.string.pwd_length_tip));
        currPwd.setVisibility(View.GONE);
        newPwd.setVisibility(View.GONE);
        rlSetPwd.setVisibility(View.VISIBLE);
        etNewPwd.setFilters(getPasswordInputFilter());
        etNewPwd.updateOffSet(50f);
        etNewPwd.setNeedRightBound(true);
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etNewPwd.requestFocus();
                etNewPwd.requestFocusFromTouch();
                etNewPwd.setSelection(etNewPwd.getText().toString().trim().length());
            }
        });
    }

    /**
     * 完成输入<br>
     */
    private void completeAction() {
        // Validation runs on the click thread and shows its own toasts, so the progress dialog and
        // the network thread start only after the input has passed.
        if (isContentLegal()) {
            ProgressDialogUtils.instance(SubContentActivity.this).show("正在提交信息...");
            Thread t = new Thread() {

                @Override
                public void run() {
                    try {
                        // This return leaves the thread without posting anything back.
                        if (type == -1) {
                            return;
                        }
                        // A blocking network call made on the worker thread; the result is then
                        // posted through handler, so the views, toasts and dialog are touched
                        // there rather than on this thread.
                        final Result result = SzxyHttpUtils.updateAccountV3(account, getLoginedUser(), type);
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (result.isSuccess()) {
                                    // After a password change, every cached copy of the
                                    // credentials is updated so later automatic logins use the new
                                    // password: the in-memory user, the saved last-login info, the
                                    // static user in both base activities, the database row and
                                    // the saved identity list.
                                    if (type == 5 || type == 6) {
                                        getLoginedUser().setPassword(account.getNewPassword());
                                        if (type == 6) {
                                            // In set-password mode the user's passwordSet flag is
                                            // cleared to 0 once the server accepts the new
                                            // password.
                                            getLoginedUser().setPasswordSet(0);
                                        }
                                        ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                                        BaseActivity.setLoginedUser(getLoginedUser());
                                        BaseFragmentActivity.setLoginedUser(getLoginedUser());
                                        // Loads the stored login row for the current user's region
                                        // and overwrites only its password before saving it back.
                                        LoginUser entity = new UserModel(SubContentActivity.this).getLoginUser(getLoginedUser()
                                                .getWebsiteConfig().getRegionId());
                                        entity.setPassword(getLoginedUser().getPassword());
                                        DBManager.getLoginUserDaoAdapter().modifyLoginUser(entity);

                                        // The preference holds a JSON array of SelectUserDto; an
                                        // empty string means there is nothing to update.
                                        String selectedIdentity = (String) getPreferenceModel().getSystemProperties(
                                                "jalvilio.selectedIdentity", "", Types.STRING);
                                        if (!Validators.isEmpty(selectedIdentity)) {
                                            ArrayList<SelectUserDto> selectUserDtoList = JSON.parseObject(selectedIdentity,
                                                    new TypeReference<ArrayList<SelectUserDto>>() {
                                                    });
                                            if (!Validators.isEmpty(selectUserDtoList)) {
                                                for (SelectUserDto sud : selectUserDtoList) {
                                                    sud.setPassword(getLoginedUser().getPassword());
                                                    if (type == 6) {
                                                        sud.setPasswordSet(0);
                                                    }
                                                }
                                                // DisableCircularReferenceDetect makes fastjson
                                                // write repeated objects in full instead of as
                                                // reference markers, so the stored JSON can be
                                                // parsed back as a plain list.
                                                String loginstring = JSON.toJSONString(selectUserDtoList,
                                                        new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect });
                                                getPreferenceModel().saveSystemProperties("jalvilio.selectedIdentity", loginstring,
                                                        Types.STRING);
                                            }
                                        }
                                    }
                                    ProgressDialogUtils.instance(SubContentActivity.this).dismiss(SubContentActivity.this);
                                    // The result is put on this activity's own launch intent, so
                                    // the caller reads the new text under CONTENT; in the password
                                    // modes contentStr is never assigned by isContentLegal.
                                    getIntent().putExtra(CONTENT, contentStr);
                                    setResult(RESULT_OK, getIntent());
                                    // Closes the screen through the return button's listener,
                                    // which calls finish; the toast is still shown because it uses
                                    // the activity as its context before the activity is torn
                                    // down.
                                    returnBtn.performClick();
                                    if (type == 6) {
                                        ToastUtils.displayTextShort(SubContentActivity.this, "设置成功");
                                    } else {
                                        ToastUtils.displayTextShort(SubContentActivity.this, "修改成功");
                                    }
                                } else {
                                    // On a server failure the screen stays open and shows the
                                    // server's message, so the user can correct the input and
                                    // press done again.
                                    ToastUtils.displayTextShort(SubContentActivity.this, result.getMessage());
                                    ProgressDialogUtils.instance(SubContentActivity.this).dismiss(SubContentActivity.this);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from the request or from posting the result leads here:
                        // the dialog is closed, a generic network-failure toast is shown, and the
                        // error is logged.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                ProgressDialogUtils.instance(SubContentActivity.this).dismiss(SubContentActivity.this);
                                ToastUtils.displayTextShort(SubContentActivity.this, "提交失败，请检查网络");
                            }
                        });
                        LogUtils.error("error.out", e);
                    }
                }
            };
            t.setName("subContent");
            t.start();
        }
    }

    /**
     * 判断输入是否合法<br>
     */
    protected boolean isContentLegal() {
        // getCheckedRadioButtonId returns -1 when neither button is selected, and that case fails
        // with no message.
        if ("性别".equals(titleStr)) {// 性别
            int checkId = groupObject.getCheckedRadioButtonId();
            if (checkId == -1) {
                return false;
            }
            // The label of the checked button is mapped to a code: the male label gives 1, the
            // female label gives 2, and any other label fails.
            contentStr = ((RadioButton) findViewById(checkId)).getText().toString();
            if ("男".equals(contentStr)) {
                account.setSex(1);
                return true;
            } else if ("女".equals(contentStr)) {
                account.setSex(2);
                return true;
            }
            return false;
        } else if ("名字".equals(titleStr)) {// 名字
            // Names are trimmed before the empty check, so input made only of spaces counts as
            // empty and is rejected.
            contentStr = contentEditText.getText().toString().trim();
            if (Validators.isEmpty(contentStr)) {
                ToastUtils.displayTextShort(this, "请输入名字");
                return false;
            } else {
                account.setNickname(contentStr);
                return true;
            }
        } else if ("修改手机号".equals(titleStr)) { // 手机号
            // Unlike the name, the phone number is not trimmed, so it is stored exactly as typed.
            contentStr = contentEditText.getText().toString();
            if (Validators.isEmpty(contentStr)) {
                ToastUtils.displayTextShort(this, "请输入手机号");
                return false;
            } else {
                account.setPhone(contentStr);
                return true;
            }
        } else if ("修改密码".equals(titleStr)) { // 修改密码
            // In change-password mode the old password goes into password and the new one into
            // newPassword; the success handler later reads newPassword back to update the stored
            // credentials.
            String oldPwd = oldPasswordText.getText().toString().trim();
            String newPwd = newPasswordText.getText().toString().trim();
            if (validatePassword(oldPwd, newPwd)) {
                account.setPassword(oldPwd);
                account.setNewPassword(newPwd);
                return true;
            } else {
                return false;
            }
        } else if ("设置密码".equals(titleStr)) {// 设置密码
            String newPwd = etNewPwd.getText().toString().trim();
            if (validatePassword(newPwd)) {
                account.setNewPassword(newPwd);
                return true;
            } else {
                return false;
            }
        }
        // A title outside the known forms passes validation here; completeAction then depends on
        // the type == -1 check in its worker thread.
        return true;
    }

    /**
     * 验证输入密码是否合法<br>
     */
    private boolean validatePassword(String oldPwd, String newPwd) {
        // The checks run in order and stop at the first failure, each with its own toast; for
        // example an old value of "abc" and a new value of "abc" pass both empty checks and fail
        // at the equality check.
        if (Validators.isEmpty(oldPwd)) {
            ToastUtils.displayTextShort(this, "当前密码不能为空");
            return false;
        }
        if (Validators.isEmpty(newPwd)) {
            ToastUtils.displayTextShort(this, "新密码不能为空");
            return false;
        }
        if (oldPwd.equals(newPwd)) {
            ToastUtils.displayTextShort(this, "新密码不能和旧密码相同");
            return false;
        }
        return true;
    }

    /**
     * 验证输入密码是否合法<br>
     */
    private boolean validatePassword(String newPwd) {
        // Set-password mode has no old password to compare against, so only emptiness is checked
        // here.
        if (Validators.isEmpty(newPwd)) {
            ToastUtils.displayTextShort(this, "密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Sends the back action through the return button so it closes the screen the same way,
     * through finish with no result set.
     */
    @Override
    public void onBackPress() {
        returnBtn.performClick();
    }
}
