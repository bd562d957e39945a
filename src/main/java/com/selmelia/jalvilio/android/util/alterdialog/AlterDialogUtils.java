/*
 * Shows a dialog with a title and two buttons whose texts are given at call time. The Builder
 * holds only the two listeners. Its create() inflates contacts_verify, wires each button to
 * forward its click with BUTTON_POSITIVE or BUTTON_NEGATIVE, and sets the content view. show()
 * then looks up the title and buttons on the dialog to set their texts, displays it and sets the
 * window width. Dismissing is left to the listeners.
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
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

//显示标题、两个按钮
public abstract class AlterDialogUtils extends AlertDialogUtils {

	/**
	 * Shows the two-button dialog from contacts_verify, with title as its title, message on the ok
	 * button and cancelString on the cancel button. It does nothing when the activity is null or
	 * finishing.
	 */
	public static void show(Activity activity, String title, String message, OkOnclickListner okOnclickListner,
			String cancelString, CancelOnclickListner cancelOnclickListner) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		Builder builder = new Builder(activity);
		builder.setPositiveButtonClickListener(okOnclickListner);
		builder.setNegativeButtonClickListener(cancelOnclickListner);

		// The texts can be set only after create(), because the dialog's findViewById finds
		// nothing until setContentView has installed the layout.
		Dialog dialog = builder.create();
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((Button) dialog.findViewById(R.id.veriftBtn)).setText(message);
		((Button) dialog.findViewById(R.id.cancleBtn)).setText(cancelString);
		dialog.show();

		// The width is set after show(), replacing the style's window width with
		// DisplayUtils.getRealPx(activity, 600); the height is kept.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = DisplayUtils.getRealPx(activity, 600);
		params.width = width;
		dialog.getWindow().setAttributes(params);
	}

	public static class Builder {
		private Context context;
		private OkOnclickListner positiveButtonClickListener;
		private CancelOnclickListner negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The getters only expose the stored listeners; the click handlers read the fields
		 * directly when a tap happens.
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

		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.contacts_verify, null);

			Button veriftButton = (Button) layout.findViewById(R.id.veriftBtn);
			veriftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Called without a null check, so each button needs its listener set before it
					// is tapped; v is the whole inflated layout.
					positiveButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);

				}
			});
			Button cancleButton = (Button) layout.findViewById(R.id.cancleBtn);
			cancleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * Both interfaces share one signature; which is BUTTON_NEGATIVE or BUTTON_POSITIVE depending
	 * on the button.
	 */
	public interface CancelOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}

	public interface OkOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}

}
