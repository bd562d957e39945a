/*
 * Builds a dialog of stacked text rows, one per message. setItems must run before createNew, which
 * inflates a container, clears it, and adds one inflated row per message with a thin divider
 * between neighbours. Tapping row i passes the dialog and index i to the stored listener and then
 * dismisses. createNew returns a plain Dialog with the Dialog style, not a ChooseDialog.
 */
package com.velvotro.landing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.popupwindow.PopupWindowUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

/**
 * 选择对话框
 */
public class ChooseDialog extends Dialog {

    public ChooseDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChooseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private List<String> messages;
        private DialogInterface.OnClickListener onClickListener;


        public Builder(Context context) {
            this.context = context;
        }

        public void setItems(List<String> messages, DialogInterface.OnClickListener onClickListener) {
            this.messages = messages;
            this.onClickListener = onClickListener;
        }

        public Dialog createNew() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_conform_del, null);
            // The inflated layout's own children are dropped so only the generated rows appear.
            layout.removeAllViews();
            // When Validators.isEmpty reports the list empty, no rows are added and the dialog
            // shows the bare container.
            if (!Validators.isEmpty(messages)) {
                for (int i = 0; i < messages.size(); i++) {
                    // A per-iteration final copy of i, since the anonymous listener can capture
                    // only an effectively final value.
                    final int which = i;
                    TextView textView = (TextView) inflater.inflate(R.layout.dialog_chooese_item, null);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The listener runs before dismiss, so it sees the dialog still
                            // showing.
                            onClickListener.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });
                    textView.setText(messages.get(i));
                    layout.addView(textView);
                    // Dividers go after every row but the last, so three messages get two
                    // dividers, sized from 0.5dp converted to pixels.
                    if (i != messages.size() - 1) {
                        PopupWindowUtils.createLine(layout, context, Color.parseColor("#dedede"),
                                (int) DisplayUtils.getPxByDp(0.5f));
                    }
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
