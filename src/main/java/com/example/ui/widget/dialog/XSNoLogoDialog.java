/*
 * Builds a logo-less dialog with a system line, a message and one confirm button, 270dp wide and
 * lifted 44dp above centre. Builder stores the texts and the listener. Its create() inflates the
 * layout, copies them in, wires the button and sets the content view, and onCreate later fixes the
 * window width and position.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DensityUtil;
import com.example.ui.utils.DisplayUtil;

public class XSNoLogoDialog extends Dialog {

    XSNoLogoDialog(@NonNull Context context) {
        super(context);
    }

    XSNoLogoDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XSNoLogoDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = DisplayUtil.dip2px(getContext(), -44);
            // Width is fixed in dp converted by DensityUtil, while the y offset uses DisplayUtil;
            // height keeps the value already in the window attributes.
            lp.width = DensityUtil.dp2px(getContext(), 270f);
            window.setAttributes(lp);
        }
    }

    /**
     * Unlike XSDialog.Builder, it has no resource-id setters, no negative button and no visibility
     * handling; cancelable defaults to false.
     */
    public static class Builder {

        private Context context;
        private boolean cancelable;
        private String msgTitle;
        private String positiveButtonText;
        private String msgSystem;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
            return this;
        }

        public Builder setMsgSystem(String msgSystem) {
            this.msgSystem = msgSystem;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String str, DialogInterface.OnClickListener clickListener) {
            this.positiveButtonText = str;
            this.positiveButtonClickListener = clickListener;
            return this;
        }

        /**
         * Sets only the listener, leaving any label given earlier through setPositiveButton.
         */
        public Builder setPositiveButtonClickListener(DialogInterface.OnClickListener clickListener) {
            this.positiveButtonClickListener = clickListener;
            return this;
        }

        public XSNoLogoDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_new_no_logo_common, null);
            final XSNoLogoDialog dialog = new XSNoLogoDialog(context, R.style.Dialog);
            dialog.setCancelable(cancelable);

            TextView txtSystem = layout.findViewById(R.id.id_dialog_txt_system);
            TextView txtMsg = layout.findViewById(R.id.id_dialog_txt_no_logo_message);
            TextView txtContent = layout.findViewById(R.id.id_dialog_input_no_logo_ok);

            // The label is applied even when null, and the button keeps its layout visibility
            // whether or not a listener is set; without a listener no click listener is attached
            // here.
            txtContent.setText(positiveButtonText);

            if (positiveButtonClickListener != null) {
                txtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners receive BUTTON_POSITIVE as the which argument, and the dialog
                        // is not dismissed here.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            // Both texts are set unconditionally, so unset values show as empty text rather than
            // hiding the views.
            txtSystem.setText(msgSystem);
            txtMsg.setText(msgTitle);

            dialog.setContentView(layout);
            return dialog;
        }

    }
}
