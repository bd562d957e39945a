/*
 * Builds and shows a one-button notice dialog from the contacts_verify3 layout. The static helpers
 * copy a title, optional button text and an optional OkOnclickListner into Builder. Its create
 * method inflates the layout under the Dialog style and wires the single button. The show variants
 * then display the dialog and set its window width from DisplayUtils.getRealPx(activity, 600). A
 * click hands the layout, the dialog and BUTTON_POSITIVE to the listener, or just dismisses when
 * there is no listener, so a supplied listener has to dismiss the dialog itself.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

public class AlterDialogUtils3 extends AlertDialogUtils{
	/**
	 * Returns a dialog that is created but not shown and has no width set, so the caller decides
	 * when to show it; no button text is given, so the layout's own label stays.
	 */
	public static Dialog getDialog(final Activity activity,
			String mainTitle, final OkOnclickListner listener) {
			   Builder builder = new Builder(activity);
		        builder.setPositiveButtonClickListener(listener);
		        builder.setTitle(mainTitle);
		   return builder.create();
	} 
	/**
	 * Shows the notice with the layout's default button text and no listener, so tapping the
	 * button only dismisses it.
	 */
	public static void show(final Activity activity, String title) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		
		AlterDialogUtils3.show(activity, title, null, null);
	}
    public static void show(final Activity activity,
            String mainTitle, String buttonText, final OkOnclickListner listener) {
    	
    	// Nothing is built or shown when the activity is null or already finishing.
    	if (activity == null || activity.isFinishing()) {
    		return;
    	}
    	
        Builder builder = new Builder(activity);
        builder.setPositiveButtonClickListener(listener);
        builder.setTitle(mainTitle);
        builder.setBtnText(buttonText);
        Dialog dialog = builder.create();
        // The dialog is shown first, then the width is written into its window attributes and
        // handed back through setAttributes.
        dialog.show();
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.width = DisplayUtils.getRealPx(activity, 600);
        dialog.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Holds the settings read by create; any field may stay null, in which case create keeps the
     * layout's defaults or falls back to dismissing.
     */
    public static class Builder {
        private Context context;
        private String btnText;
        
		private OkOnclickListner positiveButtonClickListener;
		
        public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getBtnText() {
			return btnText;
		}

		public void setBtnText(String btnText) {
			this.btnText = btnText;
		}

		private String title;
        public Builder(Context context) {
            this.context = context;
        }

        public OkOnclickListner getPositiveButtonClickListener() {
			return positiveButtonClickListener;
		}

		public void setPositiveButtonClickListener(
				OkOnclickListner positiveButtonClickListener) {
			this.positiveButtonClickListener = positiveButtonClickListener;
		}


        /**
         * Create the custom dialog
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.contacts_verify3, null);
            TextView mainTitle = (TextView)layout.findViewById(R.id.contacts3);
            final TextView btnPositive = (TextView)layout.findViewById(R.id.veriftBtn);
            // An empty title or button text leaves the text from the inflated layout untouched
            // instead of clearing it.
            if(!Validators.isEmpty(this.title))
            	mainTitle.setText(this.title);
            if(!Validators.isEmpty(this.btnText))
            	btnPositive.setText(this.btnText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// With a listener the dialog stays open until the listener dismisses it; the
                	// layout view is passed so the listener can reach other views in it.
                	if(positiveButtonClickListener != null){
                		positiveButtonClickListener.onClick(layout, dialog, Dialog.BUTTON_POSITIVE);
                	}else{
                		dialog.dismiss();
                	}	
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
    
    /**
     * Receives the inflated layout, the dialog and a button constant; create always passes
     * Dialog.BUTTON_POSITIVE as way.
     */
    public static interface OkOnclickListner{
    	void onClick(View view, DialogInterface dialog, int way);
    }
}
