/*
 * Offers two ways to add a child: bind an existing child account or create a new one. Both the
 * button area and the text inside it open the same next screen, so a tap on either starts
 * MyChildToBindActivity or MyChildToCreateChildActivity. This screen is not finished, so back
 * returns to it.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;

public class MyChildToAddActivity extends BaseActivity {
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.intoClassBtnArea)
    private LinearLayout bindChildBtnArea;
    @InjectView(R.id.intoClassBtn)
    private TextView bindChildBtn;
    @InjectView(R.id.createClassBtnArea)
    private LinearLayout createChildBtnArea;
    @InjectView(R.id.createClassBtn)
    private TextView createChildBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because initView uses the injected views.
        setContentView(R.layout.my_child_to_add);

        initView();
    }

    private void initView() {
        title.setText("添加孩子");

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The area and the text inside it each get their own listener, so a tap that lands on
        // either opens the bind screen.
        bindChildBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyChildToAddActivity.this, MyChildToBindActivity.class);
                startActivity(intent);
            }
        });

        bindChildBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyChildToAddActivity.this, MyChildToBindActivity.class);
                startActivity(intent);
            }
        });

        // Mirrors the bind pair: both the area and its text open the create screen.
        createChildBtnArea.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyChildToAddActivity.this, MyChildToCreateChildActivity.class);
                startActivity(intent);
            }
        });

        createChildBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyChildToAddActivity.this, MyChildToCreateChildActivity.class);
                startActivity(intent);
            }
        });

    }
}
