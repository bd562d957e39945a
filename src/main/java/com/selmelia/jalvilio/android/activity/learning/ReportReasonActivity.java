/*
 * Lets the user pick one reason from a radio group and send an anonymous report about the item
 * named by the source type and share id in the launching intent. onCreate reads those extras, then
 * initWidgits wires the title bar and the send button. initOptions then labels each radio button
 * with a ReportReasonEnum constant and keeps that constant as the button's tag. Pressing send
 * reads the tag of the checked button and calls the report service on a worker thread. The outcome
 * is posted back through handler, and the screen finishes on success.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ReportReasonEnum;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;

/**
 * 举报
 */
public class ReportReasonActivity extends BaseActivity {

    @InjectView(R.id.title)
    private TextView         title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout   returnButton;

    @InjectView(R.id.rightBtn2)
    private Button           rightButton;

    @InjectView(R.id.reportReasonOptions)
    private RadioGroup       reportReasonOptions;

    final String             TAG = getClass().getSimpleName();

    private ReportSourceEnum sourceTypeEnum;
    private String           shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_reason);

        // Both extras are read as Serializable and cast; a missing extra leaves the field null,
        // and that null is passed as is to the report call.
        sourceTypeEnum = (ReportSourceEnum)getIntent().getSerializableExtra("report_source_type");
        shareId = (String)getIntent().getSerializableExtra("report_share_id");

        // initWidgits only installs listeners, and the tags they read are set by initOptions right
        // after, before any click can arrive.
        initWidgits();
        initOptions();

    }

    private void initWidgits() {
        this.title.setText("匿名举报");

        this.returnButton.setVisibility(View.VISIBLE);
        this.returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });

        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText("发送");

        // Only RadioButton children get the skin's right-hand drawable; any other child of the
        // group is skipped.
        int count = this.reportReasonOptions.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.reportReasonOptions.getChildAt(i);
            if (view instanceof RadioButton) {
                SkinChooseUtil.setDrawableRight((RadioButton)view, R.drawable.radio_selector);
            }
        }

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final int radioButtonId = ReportReasonActivity.this.reportReasonOptions.getCheckedRadioButtonId();
                // -1 is RadioGroup's value for no checked button; initOptions unchecks every
                // option, so this holds until the user picks one.
                if (radioButtonId == -1) {
                    ToastUtils.displayTextLong(ReportReasonActivity.this, "请选择举报原因！");
                    return;
                }
                // Disabled before the worker starts so a second tap cannot send a duplicate
                // report; it is enabled again only on failure, since success closes the screen.
                rightButton.setEnabled(false);

                RadioButton radioButton = (RadioButton)ReportReasonActivity.this.reportReasonOptions.findViewById(radioButtonId);

                // The tag is the enum constant that initOptions attached to this button.
                final ReportReasonEnum reasonTypeEnum = (ReportReasonEnum)radioButton.getTag();

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // The call runs off the main thread, so the toasts and the button change
                        // below are posted through handler instead of being made here.
                        final Results result = ForbiddenWordsHttpUtils.sendAnonymousReport(ReportReasonActivity.this, getLoginedUser(), sourceTypeEnum, shareId, reasonTypeEnum);

                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (result.isSuccess()) {
                                    ToastUtils.displayTextLong(ReportReasonActivity.this, result.getMessage());
                                    ReportReasonActivity.this.back();
                                } else {
                                    rightButton.setEnabled(true);
                                    ToastUtils.displayTextLong(ReportReasonActivity.this, "Sorry!" + result.getMessage());
                                }
                            }
                        });
                    }
                });

                thread.setName("reportReason");
                thread.start();

            }
        });

    }

    private void initOptions() {

        int count = this.reportReasonOptions.getChildCount();
        // i walks all children while j counts only radio buttons, so the n-th radio button gets
        // values()[n]; children [text, radio, radio] give the two radios constants 0 and 1. The
        // group must hold no more radio buttons than the enum has constants, or values()[j] goes
        // out of range.
        for (int i = 0, j = 0; i < count; i++) {
            View view = this.reportReasonOptions.getChildAt(i);
            if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton)view;
                ReportReasonEnum reasonTypeEnum = ReportReasonEnum.values()[j];
                j++;
                radioButton.setText(reasonTypeEnum.getName());
                radioButton.setChecked(false);
                // 将枚举项保存在tag里
                radioButton.setTag(reasonTypeEnum);
            }
        }
    }

    @Override
    public void onBackPress() {
        // Routes back handling through the return button's listener, so both paths end in back().
        this.returnButton.performClick();
    }

    private void back() {
        this.finish();
    }

}
