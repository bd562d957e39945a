/*
 * Builds a vertical menu dialog from parallel inputs: an optional top row, one row per name with
 * an optional color and listener, and an optional cancel row below a thick separator strip. Each
 * show overload fills in a Builder, calls create, then sets the window animation, full width,
 * wrapped height and a y offset of half the activity's display height. The dialog is returned
 * without being shown, so the caller must call show. A tapped row dismisses the dialog after
 * running its listener. A name row whose listener is null ignores taps.
 */
package com.selmelia.jalvilio.android.util.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.List;

/**
 * 弹框工具类
 */
public class PopupWindowUtils {

	public static class Builder {
		private Context context;
		private String[] names;
		/**
		 * Color strings go through Color.parseColor and are used only when the array has exactly
		 * as many entries as names.
		 */
		private String[] colors;
		/**
		 * Read by index alongside names, so it needs at least names.length entries; entries may be
		 * null.
		 */
		private List<OnPopupItemClick> clickListeners;
		private String topText;
		private OnPopupItemClick topClickListener;
		private OnPopupItemClick cancelListener;
		private boolean hasCancelArea;

		public Builder(Context context) {
			this.context = context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public void setNames(String[] names) {
			this.names = names;
		}

		public void setColors(String[] colors) {
			this.colors = colors;
		}

		public void setClickListeners(List<OnPopupItemClick> clickListeners) {
			this.clickListeners = clickListeners;
		}

		public void setTopText(String topText) {
			this.topText = topText;
		}

		public void setTopClickListener(OnPopupItemClick topClickListener) {
			this.topClickListener = topClickListener;
		}

		public void setCancelListener(OnPopupItemClick cancelListener) {
			this.cancelListener = cancelListener;
		}

		public void setHasCancelArea(boolean hasCancelArea) {
			this.hasCancelArea = hasCancelArea;
		}

		/**
		 * names must be non-null, since its length drives the row loop.
		 */
		public Dialog create() {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final Dialog dialog = new Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.common_popup, null);

			// 数据
			LinearLayout addArea = (LinearLayout) layout.findViewById(R.id.addArea);
			// 顶部分组
			if (!Validators.isEmpty(topText)) {
				LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_popup_item,
						null);
				TextView noteText = (TextView) item.findViewById(R.id.popup_item_text);
				noteText.setText(topText);
				// The top row takes its own text style; with no top listener it gets a white
				// background instead of a click handler.
				noteText.setTextAppearance(context, R.style.common_popup_top_text);
				if (topClickListener != null) {
					noteText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							topClickListener.onClick();
							dialog.dismiss();
						}
					});
				} else {
					noteText.setBackgroundColor(Color.WHITE);
				}

				// The top row always shows its divider, separating it from the first name row.
				item.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);
				addArea.addView(item);
			}

			for (int i = 0; i < names.length; i++) {
				LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_popup_item,
						null);
				TextView noteText = (TextView) item.findViewById(R.id.popup_item_text);
				noteText.setText(names[i]);
				// With 3 names and 2 colors no colors are applied at all, since the lengths must
				// match.
				if (colors != null && colors.length == names.length) {
					noteText.setTextColor(Color.parseColor(colors[i]));
				}
				final OnPopupItemClick clickListener = clickListeners.get(i);
				noteText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null listener makes the row inert: the tap neither runs a callback nor
						// dismisses.
						if (clickListener != null) {
							clickListener.onClick();
							dialog.dismiss();
						}

					}
				});

				// Dividers go under every row but the last, e.g. 3 names give dividers under rows
				// 0 and 1.
				if (i != names.length - 1) {
					item.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);
				}
				addArea.addView(item);
			}

			if (hasCancelArea) {
				// A 10-pixel strip in the member background color sets the cancel row apart from
				// the names.
				createLine(addArea, context, context.getResources().getColor(R.color.color_member_bg), 10);

				LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_popup_item,
						null);
				TextView noteText = (TextView) item.findViewById(R.id.popup_item_text);
				noteText.setText(R.string.qu_xiao);
				addArea.addView(item);
				// The cancel row dismisses even when no cancel listener is set.
				noteText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cancelListener != null) {
							cancelListener.onClick();
						}
						dialog.dismiss();
					}
				});
			}

			dialog.setContentView(layout);

			return dialog;
		}

	}

	public static interface OnPopupItemClick {
		void onClick();
	}

	/**
	 * Here cancelable only adds the cancel row; tapping outside always cancels. The context is
	 * cast to Activity to read display metrics, so it must be one.
	 */
	public static Dialog show(Context context, String[] names, String[] colors, List<OnPopupItemClick> clickListeners,
			String topText, OnPopupItemClick topClickListener, boolean cancelable) {
		Builder builder = new Builder(context);
		builder.setNames(names);
		builder.setColors(colors);
		builder.setClickListeners(clickListeners);
		builder.setTopText(topText);
		builder.setTopClickListener(topClickListener);
		builder.setHasCancelArea(cancelable);
		Dialog dialog = builder.create();

		Window window = dialog.getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.anim_popupwindow); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.x = 0;// x坐标
		wl.y = DisplayUtils.getDisplayMetrics((Activity) context).heightPixels / 2;// y坐标

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * isRadius controls the cancel row, while cancelable controls both the outside tap and
	 * back-press cancelling.
	 */
	public static Dialog show(Context context, String[] names, List<OnPopupItemClick> clickListeners, boolean isRadius,
			OnPopupItemClick cancelListener, boolean cancelable) {
		Builder builder = new Builder(context);
		builder.setNames(names);
		builder.setClickListeners(clickListeners);
		builder.setHasCancelArea(isRadius);
		builder.setCancelListener(cancelListener);
		Dialog dialog = builder.create();

		Window window = dialog.getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.anim_popupwindow); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.x = 0;// x坐标
		wl.y = DisplayUtils.getDisplayMetrics((Activity) context).heightPixels / 2;// y坐标

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Delegates with null colors, so every row keeps its default text color.
	 */
	public static Dialog show(Context context, String[] names, List<OnPopupItemClick> clickListeners,
			String topText, OnPopupItemClick topClickListener, boolean cancelable) {
		return show(context, names, null, clickListeners, topText, topClickListener, cancelable);
	}

	/**
	 * Appends a full-width view of the given color whose height is taken as raw pixels, not
	 * density-scaled.
	 */
	public static void createLine(LinearLayout layout, Context context, int color, int height) {
		View view = new View(context);
		view.setBackgroundColor(color);
		layout.addView(view);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

}
