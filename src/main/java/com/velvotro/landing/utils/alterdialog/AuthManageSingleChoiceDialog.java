/*
 * Builds a single-choice list of auth configurations followed by one delete row. show() rejects a
 * missing, finishing or destroyed activity, loads a private Builder with the list, current type,
 * parent type and listener, then sets cancelability, animation and a full-width window. It returns
 * the dialog without showing it, so the caller must call show(). The current type's row shows a
 * check mark, and rows whose type is above the parent type are disabled unless the parent is
 * UNKNOWN. Tapping a row closes the dialog and reports the choice unless it is already selected;
 * the delete row reports a deletion.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.R;
import com.velvotro.landing.adapter.MBaseAdapter;
import com.velvotro.landing.entity.AuthConfig;
import com.velvotro.landing.enums.AuthTypeEnum;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.ShapeUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

public class AuthManageSingleChoiceDialog {

	public static Dialog show(Context context, List<AuthConfig> valueList, int defaultAuthType, final int parentAuthType, final OnItemClickListener onItemClickListener, boolean cancelable){
		if(context == null){
			return null;
		}

		if(context instanceof Activity){
			Activity activity = (Activity)context;
			if(activity.isFinishing()){
				return null;
			}

			// isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on the
			// finishing check alone.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
				return null;
			}
		}

		Builder builder = new Builder(context);
		builder.setValueList(valueList);
		builder.setDefaultAuthType(defaultAuthType);
		builder.setParentAuthType(parentAuthType);
		builder.setOnItemClickListener(onItemClickListener);

		// create() only builds the dialog; nothing here calls show().
		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.anim_popupwindow);

		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		localLayoutParams.x = 0;
		// Offsets the window by half the display height, e.g. 960px on a 1920px-tall display.
		localLayoutParams.y = DisplayUtils.getDisplayMetrics().heightPixels/2;

		dialog.onWindowAttributesChanged(localLayoutParams);

		return dialog;
	}

	private static class Builder {

		/**
		 * Both view types must stay below getViewTypeCount(), which returns 2.
		 */
		private static final int ITEM_TYPE = 1;

		private static final int DELETE_TYPE = 0;

		private Context context;
		private OnItemClickListener onItemClickListener;

		private int parentAuthType;
		private int defaultAuthType;

		private List<AuthConfig> valueList;

		private LayoutInflater inflate;

		public Builder(Context context){
			this.context = context;
			this.inflate = LayoutInflater.from(context);
		}

		public void setValueList(List<AuthConfig> valueList) {
			this.valueList = valueList;
		}

		public void setParentAuthType(int parentAuthType) {
			this.parentAuthType = parentAuthType;
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}

		public void setDefaultAuthType(int defaultAuthType) {
			this.defaultAuthType = defaultAuthType;
		}

		public Dialog create() {
			
			// Colors and the corner radius are resolved once per create() and captured by the
			// adapter's rows.
			final int deleteColor = context.getResources().getColor(R.color.color_fe3132);
			final int enableColor = context.getResources().getColor(R.color.color_333333);
			final int whiteColor = context.getResources().getColor(R.color.color_white);
			final int disableColor = context.getResources().getColor(R.color.color_cccccc);
			// Radius is 8dp converted to pixels, used for the first row's top corners.
			final int radius = (int) DisplayUtils.getPxByDp(8);

			// instantiate the dialog with the custom Theme
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflate.inflate(R.layout.auth_manage_single_choice_dialog, null);

			ListView listView = (ListView) layout.findViewById(R.id.listView);

			TextView cancelTv = (TextView) layout.findViewById(R.id.cancelTv);

			cancelTv.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void onNoDoubleClick(View v) {
					dialog.dismiss();
				}
			});

			listView.setAdapter(new MBaseAdapter() {

				@Override
				public int getViewTypeCount() {
					return 2;
				}

				@Override
				public int getItemViewType(int position) {
					// Item rows come first and every position past the list is the delete row,
					// e.g. 3 configs give rows 0 to 2 and a delete row at 3. A null or empty list
					// leaves only the delete row.
					if (Validators.isEmpty(valueList)) {
						return DELETE_TYPE;
					}
					int offsetIndex = valueList.size() - 1;
					if (position > offsetIndex) {
						return DELETE_TYPE;
					}
					return ITEM_TYPE;
				}

				@Override
				public int getCount() {
					// Starts at 1 to count the delete row, which is present even with no configs.
					int count = 1;
					if (!Validators.isEmpty(valueList)) {
						count += valueList.size();
					}
					return count;
				}

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					// Inflates a fresh row on every call and ignores convertView.
					View inflate = Builder.this.inflate.inflate(R.layout.auth_manage_single_choice_item, null);
					RelativeLayout itemLayout = (RelativeLayout) inflate.findViewById(R.id.itemLayout);
					View dividerLine = inflate.findViewById(R.id.dividerLine);
					TextView valueTv = (TextView) inflate.findViewById(R.id.valueTv);
					ImageView selectedIv = (ImageView) inflate.findViewById(R.id.selectedIv);

					// Position 0 is the delete row itself when the list is empty.
					if (position == 0) {
						dividerLine.setVisibility(View.GONE);
						// 首项只圆化上方两角
						ShapeUtils.setRectangleShape(itemLayout, whiteColor, 
								new float[] {radius, radius, radius, radius, 0, 0, 0, 0}, 0, 0, 255);
					} else {
						dividerLine.setVisibility(View.VISIBLE);
						itemLayout.setBackgroundColor(whiteColor);
					}

					if (getItemViewType(position) == DELETE_TYPE) {
						valueTv.setTextColor(deleteColor);
						valueTv.setText("删除");
						selectedIv.setVisibility(View.GONE);

						itemLayout.setOnClickListener(new NoDoubleClickListener() {

							@Override
							public void onNoDoubleClick(View v) {
								if (onItemClickListener != null) {
									// Reports the delete row's position, which equals the list
									// size, with a null config and isDelete true.
									onItemClickListener.onItemClick(position, null, true);
								}
								dialog.dismiss();
							}
						});
					} else {
						// Item rows precede the delete row, so the position indexes valueList
						// directly.
						final AuthConfig config = valueList.get(position);

						// A null entry renders as a blank row that ignores taps.
						if(config == null){
							valueTv.setVisibility(View.GONE);
							selectedIv.setVisibility(View.GONE);
							itemLayout.setOnClickListener(null);
							return inflate; // 防止NPE
						}

						final int authType = config.getAuthType();
						String authTypeName = config.getAuthTypeName();

						final boolean checked = (authType == defaultAuthType);

						boolean enable = true;
						
						// For example, parent type 2 disables an item of type 3, while an UNKNOWN
						// parent leaves every item enabled. A disabled row does not fire its click
						// listener.
						if (parentAuthType != AuthTypeEnum.UNKNOWN.getAuthType() && parentAuthType < authType) {
							enable = false;
						}

						valueTv.setText(authTypeName);

						selectedIv.setVisibility(checked ? View.VISIBLE : View.GONE);
						itemLayout.setEnabled(enable);
						valueTv.setTextColor(enable ? enableColor : disableColor);

						itemLayout.setOnClickListener(new NoDoubleClickListener() {

							@Override
							public void onNoDoubleClick(View v) {
								// The dialog closes first, so tapping the already selected type
								// just closes it without a callback.
								dialog.dismiss();

								if (defaultAuthType == authType) {
									return;
								}

								if (onItemClickListener != null) {
									onItemClickListener.onItemClick(position, config, false);
								}
							}
						});
					}

					return inflate;
				}
			});

			dialog.setContentView(layout);

			return dialog;
		}

	}

	/**
	 * isDelete is true only for the delete row, which passes a null authConfig.
	 */
	public interface OnItemClickListener {

		void onItemClick(int position, AuthConfig authConfig, boolean isDelete);
	}

}
