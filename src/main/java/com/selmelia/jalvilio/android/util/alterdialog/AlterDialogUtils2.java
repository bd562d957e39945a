/*
 * Shows an untitled dialog with a content text and two labelled buttons. Unlike the sibling
 * dialogs, the texts go to create() as arguments, and the Builder keeps only the listeners. show()
 * turns away a null or finishing activity, builds and displays the dialog, then sets its width.
 * Clicks go to the listeners with BUTTON_POSITIVE or BUTTON_NEGATIVE, and this code never
 * dismisses the dialog.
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

//用于显示没有标题和副标题的两个按钮的弹出框
public abstract class AlterDialogUtils2 extends AlertDialogUtils {

	/**
	 * The listeners come before the three strings, which are, in order, the content, the confirm
	 * label and the cancel label.
	 */
	public static void show(Activity activity, OkOnclickListner okOnclickListner, CancelOnclickListner cancelOnclickListner,
			String contentString,String okString, String cancelString) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		Builder builder = new Builder(activity);
		builder.setPositiveButtonClickListener(okOnclickListner);
		builder.setNegativeButtonClickListener(cancelOnclickListner);

		Dialog dialog = builder.create(contentString,okString,cancelString);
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

		/**
		 * Every text is set with no check, so a null argument leaves that view blank instead of
		 * keeping the layout's own text.
		 */
		public Dialog create(String contentString,String okString,String cancelString) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.contacts_verify2, null);

			Button veriftButton = (Button) layout.findViewById(R.id.veriftBtn);
			Button cancelButton = (Button) layout.findViewById(R.id.cancleBtn);
			TextView contentTextView = (TextView) layout.findViewById(R.id.context_value);
			contentTextView.setText(contentString);
			veriftButton.setText(okString);
			cancelButton.setText(cancelString);
			veriftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Called without a null check, so both listeners must be set before a button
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
	 * Both interfaces share one signature; which is BUTTON_POSITIVE for the confirm button and
	 * BUTTON_NEGATIVE for the cancel button.
	 */
	public interface CancelOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}

	public interface OkOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}

}
