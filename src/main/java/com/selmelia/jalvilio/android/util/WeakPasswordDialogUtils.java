/*
 * Shows a weak-password warning dialog with a modify button and a cancel button. Each button
 * forwards the layout, the dialog and the matching DialogInterface button constant to a caller's
 * listener. show skips finishing or destroyed activities, builds the dialog through Builder,
 * displays it and then sets its window width. The buttons do not close the dialog themselves, and
 * the dialog keeps Dialog's default cancelable behaviour.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.jalvilio.android.R;

public abstract class WeakPasswordDialogUtils extends AlertDialogUtils {

    /**
     * activity must be non-null. isDestroyed exists only from API 17, so older devices get only
     * the finishing check.
     */
    public static void show(Activity activity, OkOnclickListner listner, final CancelOnclickListner cancelOnclickListner) {
        if (activity.isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        Builder builder = new WeakPasswordDialogUtils.Builder(activity);
        builder.setPositiveButtonClickListener(listner);
        builder.setNegativeButtonClickListener(cancelOnclickListner);
        Dialog dialog = builder.create();
        dialog.show();
        // The width is written into the shown dialog's window attributes and applied with
        // setAttributes. The value 600 is a design value that DisplayUtils converts for this
        // activity.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getRealPx(activity, 600);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public static class Builder {

        private OkOnclickListner positiveButtonClickListener;

        private CancelOnclickListner negativeButtonClickListener;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }

        /**
         * Inflates weak_password_tip into a new Dialog styled with R.style.Dialog. The click
         * handlers read the listener fields when clicked rather than at creation, so a listener
         * set on this Builder after create() still takes effect.
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.weak_password_tip, null);
            Button modifyButton = (Button) layout.findViewById(R.id.modifyBtn);
            Button cancelButton = (Button) layout.findViewById(R.id.cancleBtn);

            modifyButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);

            return dialog;
        }
    }

    public interface OkOnclickListner {
        public void onClick(View view, DialogInterface dialog, int which);
    }

    public interface CancelOnclickListner {
        public void onClick(View view, DialogInterface dialog, int which);
    }
}
