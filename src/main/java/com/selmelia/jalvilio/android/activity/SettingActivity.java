/*
 * Settings screen that sends taps on its rows to other screens and runs a logout confirmation.
 * onCreate inflates the layout, sets up the title and back button, then initView picks which rows
 * to show and builds the logout popup, and initEvent wires the click listeners. The popup is built
 * during onCreate, so the logout button's listener, which only calls dialog.show(), finds it
 * ready. Confirming logout sets a result code, logs out, asks ActivityManager to finish the
 * activities below this one, and 500 ms later dismisses the popup and closes this screen.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.feedback.FeedbackActivity;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {
    public static final int REQUEST_OUT = 110;
    /**
     * Passed to setResult, with the launching intent, when logout is confirmed.
     */
    public static final int RESULT_OUT = 111;
    @InjectView(R.id.setting)
    private RelativeLayout setting;

    // 设置新消息提醒区域
    @InjectView(R.id.new_message_notice_area)
    private RelativeLayout newMsgNotice;

    // 默认配置
    @InjectView(R.id.common_area)
    private RelativeLayout common;

    // 问题反馈
    @InjectView(R.id.feedback_area)
    private RelativeLayout feedback;

    // 关于微课
    @InjectView(R.id.about_jalvilio_area)
    private RelativeLayout about;

    // 退出登录
    @InjectView(R.id.logoutBtn)
    private Button logoutBtn; // 退出登录 弹出框
    @InjectView(R.id.about_app)
    private TextView aboutTv;

    // 顶部返回
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    // 标题
    @InjectView(R.id.title)
    private TextView title;

    // 手机隐私
    @InjectView(R.id.privacy_area)
    private RelativeLayout privacy;

    // 退出登录的dialog
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        // initView creates dialog, so it has to run during onCreate before any tap can reach the
        // logout listener set up in initEvent.
        initTitle();
        initView();
        initEvent();

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        title.setText("设置");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // Every user type except STUDENT sees the privacy row. A student gets GONE, so the row
        // also takes up no space in the layout.
        if (getLoginedUser().getUserType() != UserType.STUDENT) {
            privacy.setVisibility(View.VISIBLE);
        } else {
            privacy.setVisibility(View.GONE);
        }

        initPopupWindow();
        // The label is "关于" followed by the display name of the current area, so each area build
        // shows its own name.
        aboutTv.setText("关于" + AreaPackageConfig.getCurrentEnum().getNameValue());
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        newMsgNotice.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, NewMessageNoticeActivity.class);
                startActivity(intent);
            }
        });
        privacy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MobilePrivacyActivity.class);
                startActivity(intent);
            }
        });
        common.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CommonActivity.class);
                startActivity(intent);
            }
        });
        feedback.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        about.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutJalvilioActivity.class);
                startActivity(intent);
            }
        });

        logoutBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only shows the popup built in initPopupWindow. The actual logout happens in that
                // popup's item listener.
                dialog.show();
            }
        });
    }

    private void initPopupWindow() {
        // items, itemColors and itemClickListeners line up by index: one red "退出登录" entry and the
        // one listener added below.
        String[] items = {"退出登录"};
        String[] itemColors = {"#ff0000"};

        List<PopupWindowUtils.OnPopupItemClick> itemClickListeners = new ArrayList<PopupWindowUtils.OnPopupItemClick>();

        // 退出登录
        itemClickListeners.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                // The result is set before finish, so the caller receives RESULT_OUT when this
                // activity closes.
                setResult(SettingActivity.RESULT_OUT, getIntent());
                // 退出登录：回到登录页，关闭其他界面（首页）
                doLogout();
                // Other screens are closed immediately. This screen stays open until the delayed
                // runnable below.
                ActivityManager.finishNotTopActivity(SettingActivity.this);
                // After a 500 ms delay on the inherited handler, the popup is dismissed before
                // finish is called, so the dialog is not left attached to a finishing window.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                }, 500);
            }
        });
        // The returned Dialog is stored rather than shown here. The logout button shows it later.
        dialog = PopupWindowUtils.show(this, items, itemColors, itemClickListeners, "确定退出登录", null, true);
    }

}
