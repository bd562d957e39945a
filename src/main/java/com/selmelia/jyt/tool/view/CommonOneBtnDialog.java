/*
 * Shows a modal message dialog with an optional title, optional scrollable content and a single
 * confirm button. The constructor only stores the texts and the click listener. The views are
 * looked up and filled in onCreate, after the layout is set. Clicking the button calls the
 * listener, if there is one, with BUTTON_POSITIVE and then dismisses the dialog.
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

public class CommonOneBtnDialog extends Dialog {

    private Button btnOK;
    private TextView titleText;
    private TextView contentText;
    private String title;
    private String content;

    private final String button1; // positive button text
    private DialogInterface.OnClickListener button1Click; // listener of positive button

    public CommonOneBtnDialog(Context context, int theme, String title, String button1,
            DialogInterface.OnClickListener button1Click) {
        // Passes an empty string as content, for dialogs that only need a title.
        this(context, theme, title, "", button1, button1Click);
    }

    public CommonOneBtnDialog(Context context, int theme, String title, String content, String button1,
            DialogInterface.OnClickListener button1Click) {
        super(context, theme);
        this.title = title;
        this.content = content;
        this.button1 = button1;
        this.button1Click = button1Click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_common_onebtn_dialog);
        initWidgets();
    }

    private void initWidgets() {
        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        btnOK = (Button) findViewById(R.id.btnOK);

        // An empty title or content sets its view to GONE, so it takes no space in the layout.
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
            // The scrolling movement method lets content longer than the view scroll inside it.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        if (Validators.isEmpty(button1)) {
            btnOK.setText("确定");
        }
        else {
            btnOK.setText(button1);
        }

        btnOK.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (button1Click != null) {
                    button1Click.onClick(CommonOneBtnDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                // Dismissal happens after the listener returns, and also when no listener was
                // given.
                dismiss();
            }
        });

        // With both cancel paths off, back presses and outside touches do not close the dialog,
        // which leaves the button as the way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
