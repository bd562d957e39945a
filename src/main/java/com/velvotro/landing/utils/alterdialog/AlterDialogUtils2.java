/*
 * Shows a two-button confirmation dialog with caller-supplied message and button labels. show()
 * rejects a missing or finishing activity, hands both listeners to a Builder, and create()
 * inflates the layout, sets the texts and routes each button to its listener. After the dialog is
 * shown its window width is set to the getRealPx-scaled value of 600. The class has only static
 * and nested members and is used without an instance.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;

public abstract class AlterDialogUtils2 extends AlertDialogUtils{

	public static void show(Activity activity, OkOnclickListner ok, CancelOnclickListner nego, String msg, String ok_text, String nego_text){
		if(activity == null || activity.isFinishing()){
			return ;
		}
		Builder builder = new Builder(activity);

		builder.setPositiveButtonClickListener(ok);
		builder.setNegativeButtonClickListener(nego);
		
		// The message and both labels are passed straight to create() rather than stored in the
		// Builder.
		Dialog dialog = builder.create(msg, ok_text, nego_text);
		dialog.show();
		// The width is changed on the window after show(); the height is left as the layout gives
		// it.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) DisplayUtils.getRealPx(600);
		dialog.getWindow().setAttributes(params);
	}
	
	public static class Builder {
		private OkOnclickListner positiveButtonClickListener;
		private CancelOnclickListner negativeButtonClickListener;
		
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Plain accessors; create() reads the fields directly when a button is tapped, so a
		 * listener set after create() is still used.
		 */
		public OkOnclickListner getPositiveButtonClickListener() {
			return positiveButtonClickListener;
		}

		public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {
			this.positiveButtonClickListener = positiveButtonClickListener;
		}

		public CancelOnclickListner getNegativeButtonClickListener() {
			return negativeButtonClickListener;
		}

		public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
			this.negativeButtonClickListener = negativeButtonClickListener;
		}

		public Dialog create(String text, String ok, String nego) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.contacts_verify2, null);
			
			Button btn_ok = (Button) layout.findViewById(R.id.veriftBtn);
			Button btn_nego = (Button) layout.findViewById(R.id.cancleBtn);
			
			TextView context_value = (TextView) layout.findViewById(R.id.context_value);
			
			context_value.setText(text);
			btn_ok.setText(ok);
			btn_nego.setText(nego);
			
			btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The button does not dismiss the dialog; the listener gets the dialog and
					// must close it. Each listener must be non-null by the time its button is
					// tapped.
					positiveButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			
			layout.findViewById(R.id.cancleBtn).setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});

			dialog.setContentView(layout);

			return dialog;
		}

	}
	
	/**
	 * These callback types are nested in this class, so they are distinct from the same-named
	 * interfaces in the other dialog utilities and not interchangeable.
	 */
	public interface OkOnclickListner {
		public void onClick(View view, DialogInterface dialog, int which);
	}

	public interface CancelOnclickListner {
		public void onClick(View view, DialogInterface dialog, int which);
	}
	
}
