/*
 * Shows a screen titled with a network-unavailable message; its only control is the back button,
 * which closes the activity.
 */
package com.selmelia.jalvilio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;

public class NoNetworkActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_network);

        initViews();
    }

    private void initViews() {
        title.setVisibility(View.VISIBLE);
        title.setText("网络连接不可用");

        returnBtn.setVisibility(View.VISIBLE);
        // Finishing this activity returns the user to the screen that started it.
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
