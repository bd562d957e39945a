/*
 * Lets the logged-in user switch new-message alerts, their sound and their vibration on or off.
 * initWidgits reads the three stored flags from AppstoreConfigManager under the user's id, using
 * the keys new_msg, new_msg_sound and new_msg_shake. It shows them in three checkboxes and writes
 * each change straight back under the same key. onPreferenceChange separately stores a changed
 * checkbox preference through the preference model.
 */
package com.selmelia.jalvilio.android.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.util.AppstoreConfigManager;
import com.selmelia.jalvilio.android.util.LogUtils;

/**
 * 新消息通知界面
 */
public class NewMessageNoticeActivity extends BaseActivity implements Preference.OnPreferenceChangeListener {

    private static final String TAG = NewMessageNoticeActivity.class.getSimpleName();
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.tips)
    private TextView tips;

    @InjectView(R.id.alertsetting_checkbox)
    private CheckBox alertSettingCheckBox;

    @InjectView(R.id.msg_sound_checkbox)
    private CheckBox msgSoundCheckBox;

    @InjectView(R.id.msg_shake_checkbox)
    private CheckBox msgShakeCheckBox;

    private Vibrator vibrator;
    private NoticeDB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_message_notice);
        initWidgits();
    }

    /**
     * 初始化使用界面中的组件
     */
    private void initWidgits() {
        title.setText("新消息通知");
        tips.setText("当软件在运行时，您可以设置是否需要声音或者振动");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Used only to give a short vibration when vibration is switched on.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        db = new NoticeDB(this, getLoginedUser().getUserId());
        // Each flag is set on its checkbox before the listener is attached, so loading the stored
        // value neither writes it back nor vibrates. setChecked unboxes the Boolean, so a stored
        // value must be present.
        Boolean flag = AppstoreConfigManager.getBoolean(getLoginedUser().getUserId(), "new_msg");
        alertSettingCheckBox.setChecked(flag);
        alertSettingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppstoreConfigManager.setBoolean(getLoginedUser().getUserId(), "new_msg", isChecked);
            }
        });

        Boolean soundFlag = AppstoreConfigManager.getBoolean(getLoginedUser().getUserId(), "new_msg_sound");
        msgSoundCheckBox.setChecked(soundFlag);
        msgSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppstoreConfigManager.setBoolean(getLoginedUser().getUserId(), "new_msg_sound", isChecked);
            }
        });

        Boolean shakeFlag = AppstoreConfigManager.getBoolean(getLoginedUser().getUserId(), "new_msg_shake");
        msgShakeCheckBox.setChecked(shakeFlag);
        msgShakeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A 400 ms vibration previews the setting as it is turned on; turning it off
                    // is silent.
                    vibrator.vibrate(400);
                }
                AppstoreConfigManager.setBoolean(getLoginedUser().getUserId(), "new_msg_shake", isChecked);
            }
        });

        LogUtils.debug(TAG, "接收消息：" + flag + ",声音：" + soundFlag + ",震动：" + shakeFlag);
    }

    /**
     * Copies the new value onto the checkbox preference and saves it under the preference's key as
     * a boolean; returning true lets the change stand.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ((CheckBoxPreference) preference).setChecked((Boolean) newValue);
        getPreferenceModel().saveSystemProperties(preference.getKey(), newValue, Types.BOOLEAN);
        return true;
    }
}
