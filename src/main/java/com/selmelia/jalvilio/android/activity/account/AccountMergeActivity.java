/*
 * Shows an explanation screen for merging several accounts into one. The back control closes the
 * screen. The start button opens AccountMergeInfoActivity, where the merge is confirmed and sent.
 */
package com.selmelia.jalvilio.android.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;

/**
 * 合并多账号服务说明
 */
public class AccountMergeActivity extends BaseActivity {
    // 返回按钮
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    
    @InjectView(R.id.mergeStart)
    private Button mergeStartBtn;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.account_merge);

        title.setText("合并多账号服务说明");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //开始合并
        mergeStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转到合并账号页面
                // This screen is not finished here, so it stays on the back stack under the merge
                // screen and going back returns to it.
                Intent intent = new Intent(AccountMergeActivity.this, AccountMergeInfoActivity.class);
                startActivity(intent);
            }
        });
    }


}
