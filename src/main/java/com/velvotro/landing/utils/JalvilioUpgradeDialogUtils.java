/*
 * Builds and shows an upgrade-confirmation dialog. show() rejects a missing or finishing activity,
 * loads a Builder with the version, content text, compulsory flag and two listeners, and calls
 * create(). create() inflates and sizes the layout, splits the content into list rows and wires
 * the buttons to the listeners. The Builder's contentList is written only in create() and read by
 * its inner adapter, so the list stays empty until create() has split a non-empty content string.
 * After showing, back presses and outside touches no longer close the dialog, so only the buttons
 * can act.
 */
package com.velvotro.landing.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.R;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

public class JalvilioUpgradeDialogUtils extends AlertDialogUtils {

	/**
	 * 弹出系统升级确认对话框
	 */
	public static Dialog show(Activity activity, String versionName, 
			String content, boolean isUpdateCompulsory, 
			OkOnclickListner positiveButtonClickListener, CancelOnclickListner negativeButtonClickListener) {
		// Returns null instead of a dialog here, so callers must null-check the result before
		// using it.
		if (activity == null || activity.isFinishing()) {
			return null;
		}

		Builder builder = new Builder(activity);
		
		builder.setVersionName(versionName);
		builder.setContent(content);
		builder.setUpdateCompulsory(isUpdateCompulsory);
		builder.setPositiveButtonClickListener(positiveButtonClickListener);
		builder.setNegativeButtonClickListener(negativeButtonClickListener);

		// The dialog is shown before cancelability is turned off; both settings stay in force
		// while it is open.
		final Dialog dialog = builder.create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		dialog.setCancelable(false);
		return dialog;
	}

	public static class Builder {

		private Context context;

		private OkOnclickListner positiveButtonClickListener;
		private CancelOnclickListner negativeButtonClickListener;
		
		private String versionName;
		private String content;
		private String[] contentList;
		
		/**
		 * When true, create() hides the cancel button, leaving the update button as the only
		 * action.
		 */
		private boolean isUpdateCompulsory; //是否是强制更新

		/**
		 * Supplies one row per line of contentList; getCount() reports 0 while contentList is
		 * still null.
		 */
		BaseAdapter baseAdapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A recycled row already carries its ViewHolder in its tag, so inflation and
				// lookup happen only for new rows.
				if (convertView == null) {
					holder = new ViewHolder();
					LayoutInflater inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.update_content_item, null);
					holder.updateContent = (TextView) convertView.findViewById(R.id.updateContent);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Safe to index here only because the adapter is attached after contentList has
				// been filled.
				holder.updateContent.setText(contentList[position]);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				if(contentList == null){
					return null;
				}
				return contentList[position];
			}

			@Override
			public int getCount() {
				if(contentList == null){
					return 0;
				}
				return contentList.length;
			}
		};

		public Builder(Context context){
			this.context = context;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}
		
		public void setUpdateCompulsory(boolean isUpdateCompulsory) {
			this.isUpdateCompulsory = isUpdateCompulsory;
		}

		public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {
			this.positiveButtonClickListener = positiveButtonClickListener;
		}

		public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
			this.negativeButtonClickListener = negativeButtonClickListener;
		}

		public Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			final View layout = inflater.inflate(R.layout.jalvilio_upgrade_tip, null);

			RelativeLayout dialogLayout = (RelativeLayout) layout.findViewById(R.id.dialogLayout);
			TextView updateVersion = (TextView) layout.findViewById(R.id.updateVersion);
			TextView updateTip = (TextView) layout.findViewById(R.id.updateTip);
			ListView contentArea = (ListView) layout.findViewById(R.id.contentArea);
			TextView modifyBtn = (TextView) layout.findViewById(R.id.modifyBtn);
			Button cancleBtn = (Button) layout.findViewById(R.id.cancleBtn);
			
			// An empty version leaves the label blank; otherwise it gets a "v" prefix, e.g.
			// "2.3.1" becomes "v2.3.1".
			if(Validators.isEmpty(versionName)){
				updateVersion.setText("");
			}else{
				updateVersion.setText("v" + versionName);
			}
			
			RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) updateVersion.getLayoutParams();
			// Left margin is 20dp converted to pixels, while the top margin goes through getRealPx
			// scaling like the dialog size below.
			rlParam.setMargins((int)DisplayUtils.getPxByDp(20), (int)DisplayUtils.getRealPx(126), 0, 0);
			updateVersion.setLayoutParams(rlParam);

			// Fixes the whole dialog to the getRealPx-scaled size of 550 by 660.
			RelativeLayout.LayoutParams rlParamAll = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
			rlParamAll.width = (int) DisplayUtils.getRealPx(550);
			rlParamAll.height = (int) DisplayUtils.getRealPx(660);
			dialogLayout.setLayoutParams(rlParamAll);

			// With no content, both the list and its heading tip are hidden, leaving only the
			// version and buttons.
			if (Validators.isEmpty(content)) {
				contentArea.setVisibility(View.GONE);
				updateTip.setVisibility(View.GONE);
			} else {
				updateTip.setVisibility(View.VISIBLE);
				contentArea.setVisibility(View.VISIBLE);
				// Each line becomes one row, e.g. "Fix A\nFix B" gives two rows; trailing empty
				// lines are dropped by split.
				contentList = content.split("\n");
				contentArea.setAdapter(baseAdapter);
			}

			//如果是强制更新 则不显示取消按钮
			if (isUpdateCompulsory) {
				cancleBtn.setVisibility(View.GONE);
			}

			modifyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Neither button dismisses the dialog itself; the listener receives the dialog
					// and must close it. Both listeners must be set, as they are invoked without a
					// null check.
					positiveButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});

			cancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});

			dialog.setContentView(layout);

			return dialog;
		}

		/**
		 * Caches the row's text view so recycled rows skip findViewById.
		 */
		static class ViewHolder {
			TextView updateContent;
		}
	}

	/**
	 * Both callbacks get the inflated layout, the dialog and DialogInterface.BUTTON_POSITIVE or
	 * BUTTON_NEGATIVE.
	 */
	public interface OkOnclickListner {
		public void onClick(View view, DialogInterface dialog, int which);
	}

	public interface CancelOnclickListner {
		public void onClick(View view, DialogInterface dialog, int which);
	}

}
