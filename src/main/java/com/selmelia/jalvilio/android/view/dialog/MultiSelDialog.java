/*
 * Shows a list of text choices in a dialog and reports the chosen index and text to a listener.
 * setItems stores the choices and listener. Each show() first shows the dialog, then rebuilds its
 * content from the stored choices and sets the window width, so setItems must come before show for
 * the choices to appear.
 */
package com.selmelia.jalvilio.android.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;

public class MultiSelDialog extends Dialog {

    private String[] messages;
    private OnClickListener onClickListener;
    private Activity activity;

    public MultiSelDialog(Context context) {
        super(context, R.style.dialog);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws. The activity is kept for the width
        // conversion in fitDialog.
        activity = (Activity) context;
        this.setCanceledOnTouchOutside(true);
    }

    public void setItems(String[] messages, OnClickListener onClickListener) {
        this.messages = messages;
        this.onClickListener = onClickListener;
    }

    @Override
    public void show() {
        super.show();
        createView();
        fitDialog();
    }

    private void createView() {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_conform_del, null);
        // The inflated layout serves only as an empty vertical container, and its own children are
        // discarded.
        ll.removeAllViews();
        // When Validators.isEmpty reports the choices empty, the dialog shows an empty container.
        if (!Validators.isEmpty(messages)) {
            for (int num = 0; num < messages.length; num++) {
                final int which = num;
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(
                        R.layout.dialog_chooese_item, null);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called before the dialog is dismissed. It must be set
                        // whenever choices exist, or a tap throws.
                        onClickListener.onClick(MultiSelDialog.this, which, messages[which]);
                        MultiSelDialog.this.dismiss();
                    }
                });
                tv.setText(messages[num]);
                ll.addView(tv);
                // Separators go only between rows, so n choices get n − 1 lines.
                if (num != messages.length - 1) {
                    PopupWindowUtils.createLine(ll, getContext(), Color.parseColor("#dedede"), 1);
                }
            }

        }
        this.setContentView(ll);
    }

    private void fitDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width comes from DisplayUtils converting 560 for this activity, while the height is
        // left as the window's own.
        params.width = DisplayUtils.getRealPx(activity, 560);
        this.getWindow().setAttributes(params);
    }

    public interface OnClickListener {
        void onClick(MultiSelDialog dialog, int which, String message);
    }

}
