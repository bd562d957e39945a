/*
 * Shows a one-button notice dialog with an optional title and button label. getDialog() only
 * builds the dialog, with no activity check, label or width change, and leaves showing to the
 * caller. show() rejects a missing or finishing activity, also sets the button label, shows the
 * dialog and widens its window to the getRealPx-scaled value of 600. Without a listener, tapping
 * the button simply closes the dialog.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

public class AlterDialogUtils3 extends AlertDialogUtils{

	/**
	 * The caller must show the returned dialog, and it keeps the layout's default button text and
	 * window width.
	 */
	public static Dialog getDialog(Activity activity, String title, OkOnclickListner ok){
		Builder builder = new Builder(activity);

		builder.setPositiveButtonClickListener(ok);
		builder.setTitle(title);
		
		Dialog dialog = builder.create();
		return dialog;
	}
	
	public static void show(Activity activity, String title, String btnText, OkOnclickListner ok){
		if(activity == null || activity.isFinishing()){
			return ;
		}
		// The Builder's fields are read when create() runs, so every setter call must come before
		// it.
		Builder builder = new Builder(activity);

		builder.setPositiveButtonClickListener(ok);
		builder.setTitle(title);
		builder.setBtnText(btnText);
		
		Dialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) DisplayUtils.getRealPx(600);
		dialog.getWindow().setAttributes(params);
	}
	
	public static class Builder {
		private OkOnclickListner positiveButtonClickListener;
		
		private Context context;
		
		private String title;
		private String btnText;

		public Builder(Context context) {
			this.context = context;
		}
		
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

		public OkOnclickListner getPositiveButtonClickListener() {
			return positiveButtonClickListener;
		}

		public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {
			this.positiveButtonClickListener = positiveButtonClickListener;
		}

		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.contacts_verify3, null);
			
			TextView contacts3 = (TextView) layout.findViewById(R.id.contacts3);
			TextView btn_ok = (TextView) layout.findViewById(R.id.veriftBtn);
			
			// An empty title or button text keeps whatever text the layout defines.
			if (!Validators.isEmpty(title)) {
				contacts3.setText(title);
			}
			
			if (!Validators.isEmpty(btnText)) {
				btn_ok.setText(btnText);
			}
			
			btn_ok.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// With a listener set, the listener decides whether to dismiss; without one
					// the button just closes the dialog.
					if(positiveButtonClickListener != null){
						positiveButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);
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
	 * The callback gets the inflated layout, the dialog and DialogInterface.BUTTON_POSITIVE.
	 */
	public interface OkOnclickListner {
		public void onClick(View view, DialogInterface dialog, int which);
	}
	
}
