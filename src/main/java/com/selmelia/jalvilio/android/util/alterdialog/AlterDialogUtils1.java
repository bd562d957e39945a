/*
 * Shows a dialog with an image, a title, a subtitle and confirm and cancel buttons. show() turns
 * away a null or finishing activity and passes the image, texts and listeners to a Builder. The
 * Builder's create() inflates contacts_verify1 and fills the views. show() then may relabel the
 * cancel button, shows the dialog and sets its window width. Each button forwards its click to the
 * caller's listener with BUTTON_POSITIVE or BUTTON_NEGATIVE and leaves dismissal to it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

//用于显示简单的标题、副标题，一个确定按钮，一个取消按钮的弹出框
public class AlterDialogUtils1 extends AlertDialogUtils {

	/**
	 * okBtnStr always replaces the confirm label, so passing null shows an empty confirm button,
	 * unlike cancelString. Both listeners are later called without a null check.
	 */
	public static void show(Activity activity, int imageResource, String title, String subTitle, String okBtnStr,
			OkOnclickListner okOnclickListner, String cancelString, CancelOnclickListner cancelOnclickListner) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		Builder builder = new Builder(activity);
		builder.setImageResource(imageResource);
		builder.setTitle(title);
		builder.setSubTitle(subTitle);
		builder.setOkBtnStr(okBtnStr);
		builder.setPositiveButtonClickListener(okOnclickListner);
		builder.setNegativeButtonClickListener(cancelOnclickListner);

		Dialog dialog = builder.create();
		// The dialog-level lookup finds the button only because create() has already installed the
		// layout as the content view.
		if (cancelString != null) {
			((Button) dialog.findViewById(R.id.cancleBtn)).setText(cancelString);
		}
		dialog.show();

		// The width is applied after show(): DisplayUtils.getRealPx(activity, 600) replaces the
		// style's window width, and the height is unchanged.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = DisplayUtils.getRealPx(activity, 600);
		params.width = width;
		dialog.getWindow().setAttributes(params);
	}

	public static class Builder {
		private Context context;
		private OkOnclickListner positiveButtonClickListener;
		private CancelOnclickListner negativeButtonClickListener;
		/**
		 * Stays 0 if setImageResource is never called; create() passes the value to the ImageView
		 * as it is.
		 */
		private int imageResource;
		private String title;
		private String subTitle;
		private String okBtnStr;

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

		public void setImageResource(int imageResource) {
			this.imageResource = imageResource;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public void setOkBtnStr(String okBtnStr) {
			this.okBtnStr = okBtnStr;
		}

		/**
		 * The image and the texts are copied into views once, here, while the listener fields are
		 * read at click time, so listener setters called later still take effect.
		 */
		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.contacts_verify1, null);

			ImageView titleImage = (ImageView) layout.findViewById(R.id.titleImage);
			TextView titleTextView = (TextView) layout.findViewById(R.id.title);
			TextView subTitleTextView = (TextView) layout.findViewById(R.id.subTitle);
			titleTextView.setText(title);
			subTitleTextView.setText(subTitle);
			titleImage.setImageResource(imageResource);
			
			Button veriftButton = (Button) layout.findViewById(R.id.veriftBtn);
			// Only the confirm button's text is replaced here; show() sets the cancel button's text
			// when one is given, else it keeps the text defined in contacts_verify1.
			veriftButton.setText(okBtnStr);
			veriftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Invoked without a null check, so both listeners need setting before a tap; v
					// is the whole layout, not the button.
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
	 * Both interfaces share one signature; which tells callers that use one object for both
	 * buttons which button was tapped.
	 */
	public interface CancelOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}

	public interface OkOnclickListner {
		void onClick(View v, DialogInterface dialog, int which);
	}

}
