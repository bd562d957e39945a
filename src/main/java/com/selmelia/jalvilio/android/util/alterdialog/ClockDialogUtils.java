/*
 * Shows a result dialog from the clock_dialog layout with a time and a status. Its background is
 * bg_box_normal or bg_box_abnormal, chosen by the normal flag. The show method copies the values
 * into Builder, create builds the dialog under the Dialog style, and show applies cancelability
 * and optionally displays it, with no window width set. The single ok button always dismisses and
 * then calls the optional no-argument OkOnclickListner.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;

public class ClockDialogUtils extends AlertDialogUtils {

	/**
	 * Returns null for a null or finishing activity; defaultBack sets both back-key and
	 * outside-touch cancelling, and show false returns the dialog unshown.
	 */
	public static Dialog show(final Activity activity, boolean defaultBack, boolean normal, String time, String status, OkOnclickListner listner, boolean show) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}

		Builder builder = new Builder(activity);
		builder.setNormal(normal);
		builder.setTime(time);
		builder.setStatus(status);
		builder.setOkOnclickListner(listner);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(defaultBack);
		dialog.setCancelable(defaultBack);

		if (show) {
			dialog.show();
		}

		return dialog;
	}

	public static class Builder {
		private Context context;
		private String timeStr;
		private String statusStr;
		private boolean isNormal;

		private OkOnclickListner okOnclickListner;

		public void setNormal(boolean isNormal) {
			this.isNormal = isNormal;
		}

		public void setTime(String time) {
			this.timeStr = time;
		}

		public void setStatus(String status) {
			this.statusStr = status;
		}

		public void setOkOnclickListner(OkOnclickListner okOnclickListner) {
			this.okOnclickListner = okOnclickListner;
		}

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			View view = inflater.inflate(R.layout.clock_dialog, null);

			LinearLayout background = (LinearLayout) view.findViewById(R.id.background);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView status = (TextView) view.findViewById(R.id.status);
			final Button okBtn = (Button) view.findViewById(R.id.okBtn);

			// Only the background drawable differs between the two cases; the texts and the button
			// behave the same either way.
			if (isNormal) {
				background.setBackgroundResource(R.drawable.bg_box_normal);
			} else {
				background.setBackgroundResource(R.drawable.bg_box_abnormal);
			}

			// Empty time or status becomes an empty string, which clears the layout's own text.
			time.setText(Validators.isEmpty(timeStr) ? "" : timeStr);
			status.setText(Validators.isEmpty(statusStr) ? "" : statusStr);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing before the callback means the listener runs with the dialog
					// already closed, and with a null listener the button simply closes it.
					dialog.dismiss();

					if (okOnclickListner != null) {
						okOnclickListner.onClick();
					}
				}
			});

			dialog.setContentView(view);
			return dialog;
		}
	}

	/**
	 * A no-argument listener separate from the OkOnclickListner in AlterDialogUtils3, so this
	 * dialog passes neither the view nor the dialog to the listener.
	 */
	public static interface OkOnclickListner {
		void onClick();
	}
}
