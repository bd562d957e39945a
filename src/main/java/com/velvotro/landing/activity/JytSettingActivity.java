package com.velvotro.landing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseTitleActivity;
import com.velvotro.landing.common.RequestCodeInfo;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.selmelia.andframe.bigapple.ioc.InjectView;

/**
 * 设置：新消息通知、声音、振动（按用户保存），关于，退出登录
 */
public class JytSettingActivity extends BaseTitleActivity {

    @InjectView(R.id.notificationCb)
    private CompoundButton notificationCb;
    @InjectView(R.id.soundCb)
    private CompoundButton soundCb;
    @InjectView(R.id.shakeCb)
    private CompoundButton shakeCb;
    @InjectView(R.id.aboutTv)
    private TextView aboutTv;
    @InjectView(R.id.logoutBtn)
    private Button logoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyt_setting);

        bindSwitch(notificationCb, "notification.enable");
        bindSwitch(soundCb, "notification.sound");
        bindSwitch(shakeCb, "notification.shake");

        aboutTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(JytSettingActivity.this, AboutActivity.class));
            }
        });

        logoutBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // MainActivity logs out when it receives this result (request code 33).
                Intent intent = new Intent();
                intent.putExtra(RequestCodeInfo.IS_LOG_OUT, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected TitleBarWraper initTitle() {
        return new TitleBarWraper("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindSwitch(CompoundButton button, final String key) {
        button.setChecked(getNoticeDB().getBooleanValue(key, true));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getNoticeDB().setBooleanValue(key, isChecked);
                AppApplication.setNotificationConfig(JytSettingActivity.this, getLoginedUser());
            }
        });
    }
}
