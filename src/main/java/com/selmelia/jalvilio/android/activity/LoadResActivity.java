/*
 * Shows a centered waiting text, then on a ThreadUtils worker installs MultiDex and records it
 * through AppApplication.installFinish. Any exception is only logged. Whatever the outcome, the
 * activity finishes and the process exits. Back presses are ignored until then.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.widget.TextView;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;

/**
 * Below Android 5.0, shown in the ":mini" process while AppApplication.attachBaseContext waits: it
 * installs the second dex, records its digest (AppApplication.installFinish), which ends the
 * waiting, and finishes.
 */
public class LoadResActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("正在加载，请稍候…");
        setContentView(textView);
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    MultiDex.install(getApplication());
                    ((AppApplication) getApplication()).installFinish(getApplication());
                } catch (Exception e) {
                    LogUtils.error("loadDex", e);
                }
                finish();
                // This ends the whole process, not just the activity, so nothing after finish
                // keeps running in it.
                System.exit(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 加载完成前不能返回
    }
}
