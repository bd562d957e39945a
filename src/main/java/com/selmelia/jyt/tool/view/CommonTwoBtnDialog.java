/*
 * Shows a confirm/cancel dialog with an optional title and optional scrollable content. The
 * constructor stores the texts and both listeners. onCreate sets the layout, then initWidgets
 * looks up the views, hides an empty title or content, falls back to default labels for empty
 * button texts and wires both buttons. Each button calls its own listener, with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and then dismisses the dialog. Cancelable is left at the Dialog default, so the
 * back key can close it without calling either listener.
 */
package com.selmelia.jyt.tool.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;

public class CommonTwoBtnDialog extends Dialog {

    private Button btnOK;
    private Button btnCancel;
    private TextView titleText;
    private TextView contentText;
    private String title;
    private String content;

    private final String button1; // positive button text
    private DialogInterface.OnClickListener button1Click; // listener of positive button

    private final String button2; // negative button text
    private DialogInterface.OnClickListener button2Click; // listener of negative button

    public CommonTwoBtnDialog(Context context, int theme, String title, String button1,
            DialogInterface.OnClickListener button1Click, String button2, DialogInterface.OnClickListener button2Click) {
        // Delegates with an empty content string.
        this(context, theme, title, "", button1, button1Click, button2, button2Click);
    }

    public CommonTwoBtnDialog(Context context, int theme, String title, String content, String button1,
            DialogInterface.OnClickListener button1Click, String button2, DialogInterface.OnClickListener button2Click) {
        super(context, theme);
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
        // The layout must be set before initWidgets, since findViewById searches the content view.
        setContentView(R.layout.jyt_common_twobtn_dialog);

        initWidgets();
    }

    private void initWidgets() {
        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        if (Validators.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        }
        else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        if (Validators.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        }
        else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // Empty button texts fall back to the default labels 确定 and 取消.
        if (Validators.isEmpty(button1)) {
            btnOK.setText("确定");
        }
        else {
            btnOK.setText(button1);
        }
        if (Validators.isEmpty(button2)) {
            btnCancel.setText("取消");
        }
        else {
            btnCancel.setText(button2);
        }

        btnOK.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (button1Click != null) {
                    // The which argument lets one shared OnClickListener tell the two buttons
                    // apart.
                    button1Click.onClick(CommonTwoBtnDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (button2Click != null) {
                    button2Click.onClick(CommonTwoBtnDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                // Runs even when no listener was supplied, so either button always closes the
                // dialog.
                dismiss();
            }
        });
    }
}
