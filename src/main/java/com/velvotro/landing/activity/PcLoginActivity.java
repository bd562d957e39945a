/*
 * Shows a confirmation screen for a login request carried in by a scanned QR code. The launching
 * intent must supply a request URL and a token under the keys qrLoginUrl and qrToken. onCreate
 * loads the two checkbox icons, reads the intent, then wires the title and the buttons. Pressing
 * login posts the token, the user ids, a timestamp and the message-sync choice to that URL. On
 * failure the view switches to an error state, and from then on the same button only closes the
 * screen.
 */
package com.velvotro.landing.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码登录
 */
public class PcLoginActivity extends BaseActivity {
    private static final String TAG = PcLoginActivity.class.getSimpleName();

    @InjectView(R.id.loginLayout)
    private LinearLayout loginLayout;
    @InjectView(R.id.syncMsgTv)
    private TextView syncMsgTv;
    @InjectView(R.id.loginBtn)
    private Button loginBtn;
    @InjectView(R.id.cancelBtn)
    private Button cancelBtn;

    /**
     * 错误提示布局
     */
    @InjectView(R.id.errorLl)
    private LinearLayout errorLl;
    /**
     * 错误消息提示
     */
    @InjectView(R.id.errorMsgTv)
    private TextView errorMsgTv;

    /**
     * 标题头
     */
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView titleTv;

    /**
     * Left-hand icons of syncMsgTv for the checked and unchecked sync choice. They are loaded once
     * in initResource, which runs before any click can reach refreshSyncMsgBtn.
     */
    private Drawable enableSyncDrawable;
    private Drawable disableSyncDrawable;

    /**
     * Message-sync choice, false until the user taps syncMsgTv; login sends it as 1 or 0.
     */
    private boolean isSyncMsg;

    /**
     * Decides what loginBtn does. True sends the login request; false closes the screen instead.
     * Only showErrorPage sets it to false, so after a failure the button acts as the rescan action
     * its label names.
     */
    private boolean isSuccess = true;

    /**
     * Both are read from the launching intent and are only used by login.
     */
    private String requestUrl;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_pc_login);

        initResource();
        getIntentData();
        initTitle();
        initEvent();
    }

    private void initResource() {
        enableSyncDrawable = getResources().getDrawable(R.drawable.icon_select_dan_sel36);
        disableSyncDrawable = getResources().getDrawable(R.drawable.icon_select_dan_sel);
    }

    private void getIntentData() {
        requestUrl = getIntent().getStringExtra("qrLoginUrl");
        token = getIntent().getStringExtra("qrToken");

        // Both values are required by login. If either is null or empty, the user is told and the
        // activity is asked to finish.
        if (Validators.isEmpty(requestUrl) || Validators.isEmpty(token)) {
            LogUtils.debug(TAG, "请求地址为空或token为空");
            showToastShort("请求地址为空或token为空");
            finish();
        }
    }

    private void initTitle() {
        titleTv.setText("二维码登录");

        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        loginBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isSuccess) {
                    login();
                } else {
                    //重新扫描或者返回
                    finish();
                }
            }
        });
        syncMsgTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each tap flips the flag and redraws the icon, so the shown state matches the
                // value login will send.
                isSyncMsg = !isSyncMsg;
                refreshSyncMsgBtn();
            }
        });

        cancelBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    private void login() {
        BaseHttpTask task = new BaseHttpTask(this, true, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // On success the main screen is started; the returned result is not read.
                Intent intent = new Intent(PcLoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // A null result passes an empty message, which showErrorPage replaces with its
                // timeout text.
                showErrorPage(results != null ? results.getMessage() : "");
            }
        });
        Params params = new Params(requestUrl);
        Map<String, Object> parameters = new HashMap<String, Object>();
        // The timestamp is the current time in milliseconds. Both user ids come from
        // getLoginedUser(), which is called once for each id.
        parameters.put("timestamp", System.currentTimeMillis());
        parameters.put("userId", getLoginedUser().getJytUserId());
        parameters.put("appUserId", getLoginedUser().getAppUserId());
        parameters.put("token", token);
        // The boolean is sent as an integer: 1 when sync is checked, 0 otherwise.
        parameters.put("isSyncMsg", isSyncMsg ? 1 : 0);
        // The first Params is built from the target URL and the second from the field map above.
        task.execute(params, new Params(parameters));
    }

    private void refreshSyncMsgBtn() {
        if (isSyncMsg) {
            syncMsgTv.setCompoundDrawablesWithIntrinsicBounds(enableSyncDrawable, null, null, null);
        } else {
            syncMsgTv.setCompoundDrawablesWithIntrinsicBounds(disableSyncDrawable, null, null, null);
        }
    }

    /**
     * 展示错误页面
     */
    private void showErrorPage(String errormsg) {
        // A null or empty message falls back to a fixed timeout notice, so the error view never
        // shows blank text.
        if (Validators.isEmpty(errormsg)) {
            errormsg = "请求超时，请稍后再试";
        }
        // Turning isSuccess off makes loginBtn call finish(), matching its new label. The confirm
        // layout and the cancel button are hidden, so only the error text and that button remain.
        isSuccess = false;
        loginLayout.setVisibility(View.GONE);
        errorLl.setVisibility(View.VISIBLE);
        errorMsgTv.setText(errormsg);
        loginBtn.setText("重新扫描");
        cancelBtn.setVisibility(View.GONE);
    }
}
