/*
 * Two-button dialog with a title, optional scrolling content, a confirm button and a cancel
 * button. The constructors only store strings and listeners; onCreate inflates the layout and
 * initWidgets binds them, hiding empty title or content and substituting default labels. Each
 * button invokes its own listener, if present, with BUTTON_POSITIVE or BUTTON_NEGATIVE and then
 * dismisses the dialog.
 */
package com.velvotro.landing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.selmelia.andframe.bigapple.utils.Validators;

/**
 * 弹出双按钮操作对话框
 */
public class CommonTwoBtnDialog extends Dialog {

    private final Context context;
    private TextView titleText;
    private TextView contentText;
    private Button btnOK;
    private Button btnCancel;
    private String title;
    private String content;
    private final String button1;
    private DialogInterface.OnClickListener button1Click;
    private final String button2;
    private DialogInterface.OnClickListener button2Click;

    public CommonTwoBtnDialog(Context context, int theme, String title, String button1, DialogInterface.OnClickListener button1Click, String button2, DialogInterface.OnClickListener button2Click) {
        // Passes empty content, which makes initWidgets hide the content view.
        this(context, theme, title, "", button1, button1Click, button2, button2Click);
    }

    public CommonTwoBtnDialog(Context context, int theme, String title, String content, String button1, DialogInterface.OnClickListener button1Click, String button2, DialogInterface.OnClickListener button2Click) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.content = content;
        this.button1 = button1;
        this.button1Click = button1Click;
        this.button2 = button2;
        this.button2Click = button2Click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_twobtn_dialog);

        initWidgets();
    }

    /**
     * Runs only after setContentView in onCreate, since the views are looked up in the inflated
     * layout.
     */
    private void initWidgets() {
        titleText = findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        btnOK = findViewById(R.id.btnOK);
        btnCancel = findViewById(R.id.btnCancel);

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
            // Long content scrolls inside its text view rather than stretching the dialog.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // Null or empty labels fall back to the default confirm and cancel texts.
        if (Validators.isEmpty(button1)) {
            btnOK.setText("确定");
        } else {
            btnOK.setText(button1);
        }

        if (Validators.isEmpty(button2)) {
            btnCancel.setText("取消");
        } else {
            btnCancel.setText(button2);
        }

        //'确认' 按钮点击事件
        btnOK.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The listener gets this dialog and BUTTON_POSITIVE so one handler can serve both
                // buttons.
                if (button1Click != null)
                    button1Click.onClick(CommonTwoBtnDialog.this, DialogInterface.BUTTON_POSITIVE);
                // Dismissal happens whether or not a listener was given.
                dismiss();
            }
        });

        //'取消' 按钮点击事件
        btnCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reported as BUTTON_NEGATIVE, distinguishing it from the confirm button.
                if (button2Click != null)
                    button2Click.onClick(CommonTwoBtnDialog.this, DialogInterface.BUTTON_NEGATIVE);
                dismiss();
            }
        });
    }
}
