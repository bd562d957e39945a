/*
 * Shows a dialog that lists classes in a ListView under a title, with confirm and cancel buttons.
 * show() turns away a null or finishing activity and hands the list, isPatentAdd and childId to a
 * Builder. The Builder's create() inflates search_class_list and binds a MyClassListAdapter to the
 * ListView. show() then displays the dialog and sets its window width. The buttons only forward
 * clicks to the caller's listeners with BUTTON_POSITIVE or BUTTON_NEGATIVE, leaving dismissal to
 * those listeners.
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
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.MyClassListAdapter;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.ArrayList;

//选择班级和确认按钮列表的弹出框
public class AlterDialogForClassList extends AlertDialogUtils {

	/**
	 * Returns without showing anything for a null or finishing activity. Both listeners are called
	 * without a null check, so callers pass non-null ones.
	 */
	public static void show(Activity activity, ArrayList<MyClazzInfo> myClazzList, String title, boolean isPatentAdd,String childId,
			OkOnclickListener okOnclickListener, CancelOnclickListener cancelOnclickListener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		Builder builder = new Builder(activity, myClazzList,isPatentAdd,childId);
		builder.setTitle(title);
		builder.setOkOnclickListener(okOnclickListener);
		builder.setCancelClickListener(cancelOnclickListener);
		Dialog dialog = builder.create();
		dialog.show();

		// The width is set after show(), replacing the style's window width with
		// DisplayUtils.getRealPx(activity, 600); the height is left as the window has it.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = DisplayUtils.getRealPx(activity, 600);
		params.width = width;
		dialog.getWindow().setAttributes(params);
	}

	public static class Builder {
		private Context context;
		private OkOnclickListener okClickListener;
		private CancelOnclickListener cancelClickListener;
		private String title;
		private ArrayList<MyClazzInfo> classList;
		/**
		 * The false default never survives, because the only constructor overwrites it.
		 */
		private boolean isPatentAdd=false;
		private String childId;

		public Builder(Context context, ArrayList<MyClazzInfo> classList, boolean isPatentAdd,String childId) {
			this.context = context;
			this.classList = classList;
			this.isPatentAdd=isPatentAdd;
			this.childId = childId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setOkOnclickListener(OkOnclickListener okClickListener) {
			this.okClickListener = okClickListener;
		}

		public void setCancelClickListener(CancelOnclickListener cancelClickListener) {
			this.cancelClickListener = cancelClickListener;
		}

		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.search_class_list, null);

			ListView classListView = (ListView) layout.findViewById(R.id.classListView);
			TextView titleTextView = (TextView) layout.findViewById(R.id.title);
			titleTextView.setText(title);
			// create() keeps no reference to the adapter; the ok listener receives the inflated
			// layout, from which the ListView and its adapter can be reached.
			MyClassListAdapter myClazzAdapter = new MyClassListAdapter(context,classList,isPatentAdd,childId);
			classListView.setAdapter(myClazzAdapter);
			
			Button veriftButton = (Button) layout.findViewById(R.id.veriftBtn);
			veriftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the whole layout rather than the button, along with the dialog, so
					// the listener can read list state and dismiss the dialog.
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

	public interface CancelOnclickListener {
		void onClick(View v, DialogInterface dialog, int which);
	}

	public interface OkOnclickListener {
		void onClick(View v, DialogInterface dialog, int which);
	}

}
