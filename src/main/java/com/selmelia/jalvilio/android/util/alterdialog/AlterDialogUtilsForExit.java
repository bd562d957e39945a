/*
 * Shows a two-button confirmation dialog from the contacts_verify_exit layout, with a main title,
 * a subtitle and a check box. The show method copies the titles, button texts and two listeners
 * into Builder. Builder.create inflates the layout under the Dialog style, fills in the texts that
 * are not empty and wires both buttons. show then displays the dialog and sets its width from
 * DisplayUtils.getRealPx(activity, 600). The positive button passes the check box to
 * ExitOnclickListner so the caller can read its state; the negative button goes to
 * CancelOnclickListner when one is given and otherwise just dismisses.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

public class AlterDialogUtilsForExit extends AlertDialogUtils{
	
    public static void show(final Activity activity,
    		String mainTitle,String subTitle,
            String positiveButtonText, String negativeButtonText,
            final ExitOnclickListner positiveListener, final CancelOnclickListner negativeListener) {
    	
    	// Returns without building anything when the activity is null or finishing.
    	if (activity == null || activity.isFinishing()) {
    		return;
    	}
    	
        Builder builder = new Builder(activity);
        builder.setMainTitle(mainTitle);
        builder.setSubTitle(subTitle);
        builder.setPositiveButtonText(positiveButtonText);
        builder.setPositiveButtonClickListener(positiveListener);
        
        builder.setNegativeButtonText(negativeButtonText);
        builder.setNegativeButtonClickListener(negativeListener);

        Dialog dialog = builder.create();
        // The width is applied after show by changing the window's attributes and writing them
        // back.
        dialog.show();
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.width = DisplayUtils.getRealPx(activity, 600);
        dialog.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Collects the texts and listeners that create reads; each setter only stores its value, so
     * the order of the setter calls does not matter.
     */
    public static class Builder {
        private Context context;
        private String mainTitle,subTitle;
        private ExitOnclickListner positiveButtonClickListener;
        private CancelOnclickListner negativeButtonClickListener;
        private String positiveButtonText;
        private String negativeButtonText;

        public Builder(Context context) {
            this.context = context;
        }

        public void setPositiveButtonClickListener(ExitOnclickListner positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }

        public void setMainTitle(String mainTitle) {
			this.mainTitle = mainTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public void setPositiveButtonText(String positiveButtonText) {
			this.positiveButtonText = positiveButtonText;
		}

		public void setNegativeButtonText(String negativeButtonText) {
			this.negativeButtonText = negativeButtonText;
		}

		/**
         * Create the custom dialog
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.contacts_verify_exit, null);
            
            // Each text is set only when it is not empty, so empty values keep whatever the layout
            // defines.
            if (!Validators.isEmpty(mainTitle))
                ((TextView)layout.findViewById(R.id.mainTitle)).setText(mainTitle);
            if (!Validators.isEmpty(subTitle))
                ((TextView)layout.findViewById(R.id.subTitle)).setText(subTitle);
            // The check box is looked up once and captured by the positive click handler, which
            // passes this same instance on every click.
            final CheckBox checkBox = (CheckBox)layout.findViewById(R.id.check_in_exit_dialog);
            Button btnPositive = (Button)layout.findViewById(R.id.veriftBtn);
            if (!Validators.isEmpty(positiveButtonText)) {
                btnPositive.setText(positiveButtonText);
            }
            
            // create relies on a positive listener having been set, since it is invoked directly
            // on each click; closing the dialog is left to that listener.
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(layout, dialog, Dialog.BUTTON_POSITIVE,checkBox);
                }});
            Button btnNegative = (Button)layout.findViewById(R.id.cancleBtn);
            
            if (!Validators.isEmpty(negativeButtonText)) {
                btnNegative.setText(negativeButtonText);
            }
            
            // The negative handler is chosen at build time: without a listener the button only
            // dismisses, and with one, dismissing is up to the listener.
            if (negativeButtonClickListener == null) {
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();
                    }});
            } else {
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(layout, dialog, Dialog.BUTTON_NEGATIVE);
                    }
                });
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
    
    /**
     * Also gets the check box, so the caller can act on whether it is checked when confirming.
     */
    public static interface ExitOnclickListner{
        void onClick(View view, DialogInterface dialog, int which, CheckBox checkBox);
    }
    
    /**
     * which is always Dialog.BUTTON_NEGATIVE when called from create.
     */
    public static interface CancelOnclickListner{
        void onClick(View view, DialogInterface dialog, int which);
    }
    
}
