/*
 * Shows a preview dialog from the comment_preview_dialog layout that can hold a text comment, a
 * handwritten bitmap and a signature image loaded from a URL. Each view is set visible only when
 * its value is given. The show method passes the three values to Builder. create sizes the bitmap
 * to getRealPx(600) wide, keeping its aspect ratio, and has Glide load the signature in the
 * background, resizing it to getRealPx(50) high when it arrives. Tapping the root layout
 * dismisses; show sets cancelability and a window width of getRealPx(600), optionally shows, and
 * returns null for a missing or finishing activity.
 */
package com.selmelia.jalvilio.android.util.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

public class CommentPreviewDialogUtils extends AlertDialogUtils {

	/**
	 * handBmp is shown as given and signPicUrl is fetched through Glide; with show false the
	 * dialog is returned unshown, and a null return means the activity was null or finishing.
	 */
	public static Dialog show(final Activity activity, boolean defaultBack, String text, Bitmap handBmp, String signPicUrl, boolean show) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}

		Builder builder = new Builder(activity);
		builder.setText(text);
		builder.setHandBmp(handBmp);
		builder.setSignPicUrl(signPicUrl);
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(defaultBack);
		dialog.setCancelable(defaultBack);

		WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
		localLayoutParams.width = (int) DisplayUtils.getRealPx(600);
		dialog.getWindow().setAttributes(localLayoutParams);

		if (show) {
			dialog.show();
		}

		return dialog;
	}

	public static class Builder {
		private Context context;
		private String text;
		private Bitmap handBmp;
		private String signPicUrl;

		public void setText(String text) {
			this.text = text;
		}

		public void setHandBmp(Bitmap handBmp) {
			this.handBmp = handBmp;
		}

		public void setSignPicUrl(String signPicUrl) {
			this.signPicUrl = signPicUrl;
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
			View view = inflater.inflate(R.layout.comment_preview_dialog, null);

			LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root);
			TextView commentText = (TextView) view.findViewById(R.id.commentText);
			ImageView handComment = (ImageView) view.findViewById(R.id.handComment);
			final ImageView signPc = (ImageView) view.findViewById(R.id.signPc);

			// Views are only ever switched to visible, never hidden, so without input their state
			// comes from the layout.
			if (!Validators.isEmpty(text)) {
				commentText.setVisibility(View.VISIBLE);
				commentText.setText(text);
			}

			if (handBmp != null) {
				handComment.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams handCommentLayoutParams = (LinearLayout.LayoutParams) handComment.getLayoutParams();
				int oldBmpWidth = handBmp.getWidth();
				int oldBmpHeight = handBmp.getHeight();
				// The width is fixed and the height follows the bitmap's ratio; if imgWidth is
				// 600, a 1200×300 bitmap gets height 600 * 300 / 1200 = 150, truncated to int.
				float imgWidth = DisplayUtils.getRealPx(600);
				handCommentLayoutParams.width = (int) imgWidth;
				handCommentLayoutParams.height = (int) (imgWidth * oldBmpHeight / oldBmpWidth);
				handComment.setLayoutParams(handCommentLayoutParams);

				handComment.setImageBitmap(handBmp);
			}

			if (!Validators.isEmpty(signPicUrl)) {
				signPc.setVisibility(View.VISIBLE);

				// White serves as both placeholder and error image, and a SimpleTarget receives
				// the loaded drawable instead of Glide setting it on signPc, so create can resize
				// the view before the drawable is set.
				Glide.with(context).load(signPicUrl).placeholder(R.color.color_white).dontAnimate().error(R.color.color_white).into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
						if (glideDrawable != null) {
							LogUtils.debug("devtag", "glideDrawable:" + glideDrawable.getIntrinsicWidth() + ":" + glideDrawable.getIntrinsicHeight());
							int oldBmpWidth = glideDrawable.getIntrinsicWidth();
							int oldBmpHeight = glideDrawable.getIntrinsicHeight();
							// The height is fixed and the width follows the image's ratio; if
							// imgHeight is 50, a 400×100 drawable gets width 50 * 400 / 100 = 200.
							float imgHeight = DisplayUtils.getRealPx(50);
							LinearLayout.LayoutParams signPcLayoutParams = (LinearLayout.LayoutParams) signPc.getLayoutParams();
							signPcLayoutParams.width = (int) (imgHeight * oldBmpWidth / oldBmpHeight);
							signPcLayoutParams.height = (int) (imgHeight);
							signPc.setLayoutParams(signPcLayoutParams);

							signPc.setImageDrawable(glideDrawable);
						}
					}
				});
			}

			// The whole content area acts as a close button regardless of defaultBack, so taps
			// dismiss the dialog even when it is not cancelable.
			rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.setContentView(view);
			return dialog;
		}
	}
}
