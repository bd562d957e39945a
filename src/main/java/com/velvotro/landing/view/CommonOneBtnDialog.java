/*
 * Single-button confirmation dialog. The constructor only stores the title, label and listener;
 * onCreate inflates the layout and initWidgets binds them, hiding the title or content view when
 * its string is empty and defaulting the label. The button runs the listener with BUTTON_POSITIVE
 * and then dismisses. onTouchEvent also reports touches outside the window through callback2 when
 * isOutClickDo is set.
 */
package com.velvotro.landing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvotro.landing.R;
import com.velvotro.landing.interfaces.Callback2;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.selmelia.andframe.bigapple.utils.Validators;

/**
 * 确认对话框
 */
public class CommonOneBtnDialog extends Dialog {

    private final Context context;
    private Button btnOK;

    private final String button1;
    private DialogInterface.OnClickListener button1Click;
    private TextView titleText;
    private TextView contentText;
    private String title;
    private String content;

    public CommonOneBtnDialog(Context context, int theme, String title, String button1, DialogInterface.OnClickListener button1Click) {
        super(context, theme);
        this.context = context;
        this.title = title;

        this.button1 = button1;
        this.button1Click = button1Click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_onebtn_dialog);

        initWidgets();
    }

    /**
     * Called after setContentView because findViewById needs the inflated layout.
     */
    private void initWidgets() {
        titleText = findViewById(R.id.titleText);
        contentText = findViewById(R.id.contentText);
        btnOK = findViewById(R.id.btnOK);


        if (Validators.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        if (Validators.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
            // Lets long content scroll inside the text view instead of growing the dialog.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        }

        if (Validators.isEmpty(button1)) {
            // A null or empty label falls back to the default confirm text.
            btnOK.setText("确定");
        } else {
            btnOK.setText(button1);
        }

        //'确认' 按钮点击事件
        btnOK.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A null listener is skipped, so the dialog still closes on tap.
                if (button1Click != null)
                    button1Click.onClick(CommonOneBtnDialog.this, DialogInterface.BUTTON_POSITIVE);
                dismiss();
            }
        });

    }

    private Callback2 callback2;
    private boolean isOutClickDo;





    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The callback fires only when the touch lies outside and the flag is set; the event
        // always reaches super afterwards.
        if (isOutOfBounds(getContext(), event) && isOutClickDo) {
            callback2.callback();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Touches within the window touch slop of an edge still count as inside: width 600 and
        // slop 24 means only x above 624 is outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

}
