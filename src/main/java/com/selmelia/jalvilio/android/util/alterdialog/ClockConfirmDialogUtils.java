/*
 * Builds a confirmation dialog from the clock_confirm_dialog layout that shows a title, a time and
 * an address. It works in one of two modes, chosen by whether remark is empty. With an empty
 * remark the content field is editable, cancel and ok buttons appear, and ok passes the typed text
 * to ClockConfirmListener.ok. With a remark, the field shows that remark disabled and only a close
 * button remains, which calls close. Every button dismisses before notifying the listener, which
 * may be null, and show returns null for a missing or finishing activity.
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
import android.widget.EditText;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

public class ClockConfirmDialogUtils extends AlertDialogUtils {

	/**
	 * defaultBack drives both back-key and outside-touch cancelling; with show false the caller
	 * gets a configured dialog to show later, and a null return must be checked.
	 */
	public static Dialog show(final Activity activity, boolean defaultBack, String title, String time, String address, String remark, ClockConfirmListener listener, boolean show) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}

		Builder builder = new Builder(activity);
		builder.setTitle(title);
		builder.setTime(time);
		builder.setAddress(address);
		builder.setRemark(remark);
		builder.setListener(listener);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(defaultBack);
		dialog.setCancelable(defaultBack);

		// The width is set before the optional show, so a dialog returned unshown already carries
		// it.
		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.width = (int) DisplayUtils.getRealPx(540);
		dialog.getWindow().setAttributes(localLayoutParams);

		if (show) {
			dialog.show();
		}

		return dialog;
	}

	public static class Builder {
		private Context context;
		private String titleStr;
		private String timeStr;
		private String addressStr;
		private String remark;

		private ClockConfirmListener listener;

		public void setTitle(String title) {
			this.titleStr = title;
		}

		public void setTime(String time) {
			this.timeStr = time;
		}

		public void setAddress(String address) {
			this.addressStr = address;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setListener(ClockConfirmListener listener) {
			this.listener = listener;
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
			View layout = inflater.inflate(R.layout.clock_confirm_dialog, null);

			TextView title = (TextView) layout.findViewById(R.id.title);
			TextView time = (TextView) layout.findViewById(R.id.time);
			TextView address = (TextView) layout.findViewById(R.id.address);
			final EditText content = (EditText) layout.findViewById(R.id.content);
			Button okBtn = (Button) layout.findViewById(R.id.okBtn);
			Button closeBtn = (Button) layout.findViewById(R.id.closeBtn);
			Button cancelBtn = (Button) layout.findViewById(R.id.cancleBtn);
			View line = layout.findViewById(R.id.line);
			
			// An empty remark selects input mode; a non-empty one selects the mode where the
			// remark is displayed in a disabled field and only a close button remains.
			if(Validators.isEmpty(remark)){
				content.setEnabled(true);
				line.setVisibility(View.VISIBLE);
				closeBtn.setVisibility(View.GONE);
				
				cancelBtn.setVisibility(View.VISIBLE);
				okBtn.setVisibility(View.VISIBLE);
				
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (listener != null) {
							listener.cancel();
						}
					}
				});
				
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed first, then ok receives the dialog together with
						// the field's text as read at click time.
						dialog.dismiss();
						if (listener != null) {
							listener.ok(dialog, content.getEditableText().toString());
						}
					}
				});
				
			}else{
				content.setEnabled(false);
				line.setVisibility(View.GONE);
				closeBtn.setVisibility(View.VISIBLE);
				
				cancelBtn.setVisibility(View.GONE);
				okBtn.setVisibility(View.GONE);
				
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (listener != null) {
							listener.close();
						}
					}
				});
				
				// The remark goes into the same content field that input mode uses, which was
				// disabled above, so it is displayed but cannot be edited.
				content.setText(remark);
			}
			
			// Empty values become an empty string, so unlike a skipped setText this clears any
			// text the layout supplies.
			title.setText(Validators.isEmpty(titleStr) ? "" : titleStr);
			time.setText(Validators.isEmpty(timeStr) ? "" : timeStr);
			address.setText(Validators.isEmpty(addressStr) ? "" : addressStr);
			
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * ok and cancel come only from input mode, and close only from the remark mode.
	 */
	public static interface ClockConfirmListener {
		void ok(DialogInterface dialog, String content);

		void cancel();

		void close();
	}
}
