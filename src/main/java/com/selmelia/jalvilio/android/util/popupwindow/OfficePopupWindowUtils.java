/*
 * Builds Android dialogs that let the user pick either an attribute from a list (list mode) or an
 * item from a non-cyclic wheel (wheel mode), each with a top bar holding cancel and confirm
 * buttons. The static show methods fill in a Builder and call create, which inflates the layout
 * for the mode and wires the buttons. They then set the window animation, full width, wrapped
 * height and a y offset of half the screen height. Builder fields keep the last confirmed choice
 * between button clicks, and the cancel handlers put the widget back to that choice.
 */
package com.selmelia.jalvilio.android.util.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.android.lib.wheel.WheelView;
import com.selmelia.android.lib.wheel.adapter.WheelAdapter;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.officedoc.PopupAttrChooseAdapter;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.List;

public class OfficePopupWindowUtils {

	public static class Builder {
		/**
		 * Mode values choose the layout and the wiring in create; an unset mode (0) inflates the
		 * wheel layout, and the switch then wires no buttons.
		 */
		public static final int LIST_MODE = 1;
		public static final int WHEEL_MODE = 2;
		private Context context;
		private int mode;
		private List<?> wheelData;
		private int defaultPosition;
		private OnPopupItemClick cancelListener;
		private OnPopupItemClick okListener;
		/**
		 * Last confirmed list result; it starts at -1 and is handed to the adapter as its initial
		 * check result.
		 */
		private int resultCode = -1;
		/**
		 * Last confirmed wheel position; it starts at 0, so with defaultPosition 3, scrolling to 5
		 * and cancelling before any OK sets the wheel to item 0.
		 */
		private int currentIndex;

		public Builder(Context context) {
			this.context = context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public void setWheelData(List<?> wheelData) {
			this.wheelData = wheelData;
		}

		public void setDefaultPosition(int defaultPosition) {
			this.defaultPosition = defaultPosition;
		}

		public void setCancelListener(OnPopupItemClick cancelListener) {
			this.cancelListener = cancelListener;
		}

		public void setOkListener(OnPopupItemClick okListener) {
			this.okListener = okListener;
		}

		/**
		 * Mode, and for wheel mode wheelData, must be set before this call, because the wheel
		 * adapter calls wheelData.size() and a null list throws there.
		 */
		public Dialog create() {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			// List mode inflates the add-step layout; every other mode value inflates the wheel
			// layout.
			View layout = inflater.inflate(mode == LIST_MODE ? R.layout.office_popup_add_step
					: R.layout.office_popup_wheel_choose, null);
			// 取消
			final TextView cancelView = (TextView) layout.findViewById(R.id.popup_top_cancel);
			// 确认
			final TextView okView = (TextView) layout.findViewById(R.id.popup_top_ok);
			switch (mode) {
			case LIST_MODE:
				createListView(layout, okView, cancelView, dialog);
				break;
			case WHEEL_MODE:
				createWheelView(layout, okView, cancelView, dialog);
				break;
			}

			// 取消对话框时按取消处理，恢复未确认的选择
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Back press and a tap outside run the cancel handler; the OK and cancel
					// buttons dismiss without it.
					cancelView.performClick();
				}
			});
			// The content view is set only after every listener is attached to views inside the
			// layout.
			dialog.setContentView(layout);

			return dialog;
		}

		/**
		 * Builds a fresh adapter on each create, seeded with resultCode, so a second create on the
		 * same Builder starts from the last confirmed result.
		 */
		private void createListView(View layout, TextView okView, TextView cancelView, final Dialog dialog) {
			// 属性列表
			ListView listView = (ListView) layout.findViewById(R.id.add_step_attr_list);
			final PopupAttrChooseAdapter popupAttrChooseAdapter = new PopupAttrChooseAdapter(context);
			popupAttrChooseAdapter.setCheckResult(resultCode);
			listView.setAdapter(popupAttrChooseAdapter);

			okView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (okListener != null) {
						// List mode reports its choice in the first argument and passes -1 as the
						// wheel index.
						okListener.onClick(popupAttrChooseAdapter.getCheckResult(), -1);
					}
					// Stored as the confirmed choice that a later cancel resets the adapter to.
					resultCode = popupAttrChooseAdapter.getCheckResult();
					dialog.dismiss();
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onClick(0, -1);
					}
					// Hands the adapter the last confirmed resultCode, so a pending unconfirmed
					// check is not kept.
					popupAttrChooseAdapter.notifyDataSetChanged(resultCode);
					dialog.dismiss();
				}
			});
		}

		/**
		 * The anonymous adapter reads the wheelData field on every call rather than holding its
		 * own list.
		 */
		private void createWheelView(View layout, TextView okView, TextView cancelView, final Dialog dialog) {
			final WheelView wheelView = (WheelView) layout.findViewById(R.id.wheel_view);
			wheelView.setCyclic(false);
			wheelView.setAdapter(new WheelAdapter() {
				@Override
				public int getItemsCount() {
					return wheelData.size();
				}

				@Override
				public Object getItem(int index) {
					return wheelData.get(index);
				}

				@Override
				public int indexOf(Object o) {
					return wheelData.indexOf(o);
				}
			});
			// defaultPosition is 0 unless the three-argument wheel overload set it.
			wheelView.setCurrentItem(defaultPosition);

			okView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Stored as the confirmed position that a later cancel scrolls the wheel
					// back to.
					currentIndex = wheelView.getCurrentItem();
					if (okListener != null) {
						// Wheel mode passes 0 as the list result and reports the wheel position as
						// the index.
						okListener.onClick(0, wheelView.getCurrentItem());
					}
					dialog.dismiss();
				}
			});
			cancelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onClick(0, -1);
					}
					wheelView.setCurrentItem(currentIndex);
					dialog.dismiss();
				}
			});

		}
	}

	/**
	 * The callback carries both slots: list mode fills result (index -1), wheel mode fills index
	 * (result 0), and cancel sends (0, -1).
	 */
	public static interface OnPopupItemClick {
		/**
		 * 
		 * @param result
		 *            列表项所在位置
		 * @param index
		 *            滚轮选中所在位置
		 */
		void onClick(int result, int index);
	}

	/**
	 * cancelable only decides whether the dialog is shown here; when it is false the caller gets
	 * an unshown dialog and must call show itself.
	 */
	public static Dialog showAttrChoose(Context context, OnPopupItemClick cancelListener,
			OnPopupItemClick okListener, boolean cancelable) {
		Builder builder = new Builder(context);
		builder.setMode(Builder.LIST_MODE);
		builder.setCancelListener(cancelListener);
		builder.setOkListener(okListener);
		Dialog dialog = builder.create();

		Window window = dialog.getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.anim_popupwindow); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.x = 0;// x坐标
		// The y offset is half the display height in pixels, e.g. 1920 gives 960.
		wl.y = DisplayUtils.getDisplayMetrics().heightPixels / 2;// y坐标

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);
		if (cancelable) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Without a default position the wheel starts at item 0.
	 */
	public static Dialog showWheelChoose(Context context, OnPopupItemClick cancelListener,
			OnPopupItemClick okListener, List<?> wheelData, boolean cancelable) {
		Builder builder = new Builder(context);
		builder.setMode(Builder.WHEEL_MODE);
		builder.setCancelListener(cancelListener);
		builder.setOkListener(okListener);
		builder.setWheelData(wheelData);
		Dialog dialog = builder.create();

		Window window = dialog.getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.anim_popupwindow); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.x = 0;// x坐标
		wl.y = DisplayUtils.getDisplayMetrics().heightPixels / 2;// y坐标

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);
		if (cancelable) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same as the other wheel overload, but the wheel starts at defaultPosition and stays there
	 * until an OK changes currentIndex.
	 */
	public static Dialog showWheelChoose(Context context, OnPopupItemClick cancelListener,
			OnPopupItemClick okListener, List<?> wheelData, int defaultPosition, boolean cancelable) {
		Builder builder = new Builder(context);
		builder.setMode(Builder.WHEEL_MODE);
		builder.setCancelListener(cancelListener);
		builder.setOkListener(okListener);
		builder.setWheelData(wheelData);
		builder.setDefaultPosition(defaultPosition);
		Dialog dialog = builder.create();

		Window window = dialog.getWindow(); // 得到对话框
		window.setWindowAnimations(R.style.anim_popupwindow); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.x = 0;// x坐标
		wl.y = DisplayUtils.getDisplayMetrics().heightPixels / 2;// y坐标

		dialog.onWindowAttributesChanged(wl);

		dialog.setCanceledOnTouchOutside(true);
		if (cancelable) {
			dialog.show();
		}
		return dialog;
	}

}
