/*
 * Builds a dialog that lists one tappable text row per string, with a grey line between rows. The
 * Builder keeps the strings and a click listener from setItems, and createNew inflates the
 * container, clears its template children and adds the rows. Tapping row i calls the listener with
 * the dialog and i, then dismisses the dialog.
 */
package com.selmelia.jalvilio.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;

import java.util.List;

public class ChooseDialog extends Dialog {

    public ChooseDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChooseDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;

        private DialogInterface.OnClickListener onClickListener;

        private List<String> messages;

        public Builder(Context context) {
            this.context = context;
        }

        public void setItems(List<String> messages, DialogInterface.OnClickListener onClickListener) {
            this.messages = messages;
            this.onClickListener = onClickListener;
        }

        /**
         * Create the custom dialog
         */
        public Dialog createNew() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_conform_del, null);
            // The layout's own children are dropped so only the generated rows remain.
            layout.removeAllViews();
            // With no items the dialog shows an empty container.
            if (!Validators.isEmpty(messages)) {
                for (int i = 0; i < messages.size(); i++) {
                    TextView tv = (TextView) inflater.inflate(R.layout.dialog_chooese_item, null);
                    // Copied into a final local so each click listener keeps its own index.
                    final int witch = i;
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each tap calls this listener, so setItems has to receive one
                            // whenever it receives items.
                            onClickListener.onClick(dialog, witch);
                            dialog.dismiss();
                        }
                    });
                    tv.setText(messages.get(i));
                    layout.addView(tv);
                    // Lines go only between rows, so n items get n - 1 lines.
                    if (i != (messages.size() - 1)) {
                        PopupWindowUtils.createLine(layout, context, Color.parseColor("#dedede"), 1);
                    }
                }
            }
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
