/*
 * Shows a confirmation dialog with a top title, a title, a cover picture and confirm and cancel
 * buttons. show() turns away a null or finishing activity and fills a Builder through its setters.
 * The Builder's create() inflates share_to_learn_by_gzh, binds the texts and picture and wires the
 * buttons. show() then displays the dialog and sets its width. Clicks go to the caller's listeners
 * with BUTTON_POSITIVE or BUTTON_NEGATIVE and never close the dialog themselves.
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
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;

/**
 * 公众号可以弹出校本网板块
 * 
 */
public class AlterDialogForShareGzhToLearn extends AlertDialogUtils {

	/**
	 * Does nothing for a null or finishing activity. Both listeners are later called without a
	 * null check, so callers pass non-null ones.
	 */
	public static void show(Activity activity, String topTitle, String title, String imageUrl,
			OkOnclickListener okOnclickListener, CancelOnclickListener cancelOnclickListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		Builder builder = new Builder(activity);
		builder.setTopTitle(topTitle);
		builder.setTitle(title);
		builder.setImageUrl(imageUrl);
		builder.setOkClickListener(okOnclickListener);
		builder.setCancelClickListener(cancelOnclickListener);
		Dialog dialog = builder.create();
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
		private OkOnclickListener okClickListener;
		private CancelOnclickListener cancelClickListener;
		private String topTitle;
		private String title;
		private String imageUrl;

		public void setTopTitle(String topTitle) {
			this.topTitle = topTitle;
		}

		public Builder(Context context) {
			this.context = context;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setOkClickListener(OkOnclickListener okClickListener) {
			this.okClickListener = okClickListener;
		}

		public void setCancelClickListener(CancelOnclickListener cancelClickListener) {
			this.cancelClickListener = cancelClickListener;
		}

		/**
		 * The texts and image URL are copied into views once, here, while the listener fields are
		 * read at click time, so only listener setters still take effect after create().
		 */
		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.share_to_learn_by_gzh, null);

			ImageView coverPicView = (ImageView) layout.findViewById(R.id.coverPic);
			TextView topTitleView = (TextView) layout.findViewById(R.id.topTitle);
			topTitleView.setText(topTitle);
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			titleView.setText(title);
			// When imageUrl equals CommonWebViewActivity.SHARE_ICON_PATH, the bundled share_icon
			// drawable is shown without any loading; any other value goes to
			// BitmapUtils.loadImg4Url with ImageEnums.IMAGE_N.
			if (CommonWebViewActivity.SHARE_ICON_PATH.equals(imageUrl)) {
				coverPicView.setImageResource(R.drawable.share_icon);
			} else {
				BitmapUtils.loadImg4Url(context, coverPicView, imageUrl, ImageEnums.IMAGE_N);
			}

			Button veriftButton = (Button) layout.findViewById(R.id.veriftBtn);
			veriftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is invoked without a null check and receives the whole inflated
					// layout, not the tapped button.
					okClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);

				}
			});
			Button cancleButton = (Button) layout.findViewById(R.id.cancleBtn);
			cancleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * Both interfaces share one signature; which tells the two buttons apart for callers that use
	 * one object for both.
	 */
	public interface CancelOnclickListener {
		void onClick(View v, DialogInterface dialog, int which);
	}

	public interface OkOnclickListener {
		void onClick(View v, DialogInterface dialog, int which);
	}
}
