/*
 * Loading dialog that swaps ProgressDialog's own look for the jyt_loading_dialog layout and shows
 * one message line. The message is the default text unless a constructor supplies another.
 */
package com.selmelia.jyt.tool.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;

/**
 * 自定义loading进度框
 */
public class NewProgressDialog extends ProgressDialog {

    private String message = "正在载入...";

    private TextView define_progress_msg;

    public NewProgressDialog(Context context) {
        super(context);
    }

    public NewProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_loading_dialog);
        define_progress_msg = (TextView) findViewById(R.id.loading_tip);
        define_progress_msg.setText(message);
    }

    public void setTitle(String value) {
        this.message = value;
        // The TextView is looked up in onCreate, so this only works once the dialog has been
        // created.
        define_progress_msg.setText(this.message);
    }

}
