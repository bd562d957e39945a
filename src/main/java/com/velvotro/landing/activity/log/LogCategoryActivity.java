/*
 * Shows a two-entry menu for browsing either the app's own log directory or the SDK's log
 * directory. onCreate resolves both directory paths once, logs them, then sets up the return
 * button and the two entries. Each entry opens LogListActivity with the matching path in the
 * "logDir" extra, which that screen reads to list the files.
 */
package com.velvotro.landing.activity.log;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;

public class LogCategoryActivity extends BaseActivity {

    /**
     * Log tag taken from this class's simple name.
     */
    private final static String TAG = LogCategoryActivity.class.getSimpleName();

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.appLogTv)
    private TextView appLogTv;

    @InjectView(R.id.sdkLogTv)
    private TextView sdkLogTv;

    /**
     * Resolved once in onCreate and passed to LogListActivity when the app-log entry is tapped.
     */
    private String appDir;
    /**
     * Resolved once in onCreate and passed to LogListActivity when the SDK-log entry is tapped.
     */
    private String sdkDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_log_category_list);

        //app
        appDir = FileUtils.getLogDir(this);
        //sdk
        sdkDir = com.selmelia.jyt.tool.utils.FileUtils.getLogDir(this);
        LogUtils.info(TAG, "app日志目录：" + appDir + "，sdk日志目录：" + sdkDir);

        // Both init methods use the injected views, so they run only after setContentView.
        initTitle();
        initView();
    }

    /**
     * @desc: 初始化标题
     */
    private void initTitle() {
        // The return button only closes this screen, going back to whatever started it.
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        title.setText("日志列表");
    }


    /**
     * @desc: 初始化视图
     */
    private void initView() {

        appLogTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(LogCategoryActivity.this, LogListActivity.class);
                // The "logDir" key must match the key LogListActivity.getIntentData reads, or the
                // list screen gets no path.
                intent.putExtra("logDir", appDir);
                startActivity(intent);
            }
        });

        sdkLogTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(LogCategoryActivity.this, LogListActivity.class);
                intent.putExtra("logDir", sdkDir);
                startActivity(intent);
            }
        });
    }
}
