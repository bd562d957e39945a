/*
 * Shows one checkable row per AddStepEnum constant and keeps the whole selection in the int
 * checkResult, reading and writing the entry for each row's position through BinaryControlUtils.
 * When checkResult equals CUSTOM's value, only the CUSTOM row is enabled and checked. Clicking
 * CUSTOM replaces the whole value through value_set_all; clicking any other row updates only its
 * own position. Every click redraws all rows.
 */
package com.selmelia.jalvilio.android.adapter.officedoc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.enums.AddStepEnum;
import com.selmelia.jalvilio.android.util.BinaryControlUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class PopupAttrChooseAdapter extends BaseAdapter {

	private Context	 context;
	private int		 checkResult;

	public PopupAttrChooseAdapter(Context context) {
		this.context = context;
	}

	public void setCheckResult(int checkResult) {
		this.checkResult = checkResult;
	}

	public int getCheckResult() {
		return checkResult;
	}

	@Override
	public int getCount() {
		return AddStepEnum.values().length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final AddStepEnum addStepEnum = AddStepEnum.getAddStepEnum(position);

		// Each call inflates a new view with no recycling, so each row's listeners capture its own
		// position and enum.
		View view = LayoutInflater.from(context).inflate(R.layout.office_popup_list_item, null);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.popup_item_check);
		checkBox.setButtonDrawable(SkinResourcesUtils.getDrawable(R.drawable.checkbox_subject));
		TextView attrName = (TextView) view.findViewById(R.id.attr_name);
		TextView attrDescribe = (TextView) view.findViewById(R.id.attr_describe);

		attrName.setText(addStepEnum.getName());
		attrDescribe.setText(addStepEnum.getDescribe());

		// In CUSTOM mode the other rows are disabled but their checked state is not reset here;
		// the views are new, so they start from the layout's default state.
		if (checkResult == AddStepEnum.CUSTOM.getValue()) {
			if (addStepEnum == AddStepEnum.CUSTOM) {
				checkBox.setEnabled(true);
				checkBox.setChecked(true);
			}
			else {
				checkBox.setEnabled(false);
				attrName.setEnabled(false);
				attrDescribe.setEnabled(false);
			}
		}
		else {
			if (BinaryControlUtils.value_get(checkResult, position)) {
				checkBox.setChecked(true);
			}
			else {
				checkBox.setChecked(false);
			}

			checkBox.setEnabled(true);
			attrName.setEnabled(true);
			attrDescribe.setEnabled(true);
		}

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = ((CheckBox) v).isChecked();
				// Reads the checkbox state after the click has already toggled it, so flag is the
				// new state.
				if (addStepEnum == AddStepEnum.CUSTOM) {
					checkResult = BinaryControlUtils.value_set_all(flag);
				}
				else {
					checkResult = BinaryControlUtils.value_set(checkResult, position, flag);
				}

				notifyDataSetChanged();
			}
		});

		// A tap on the row is forwarded to the checkbox only when the checkbox is enabled, so
		// disabled rows ignore taps.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkBox.isEnabled()) {
					checkBox.performClick();
				}
			}
		});

		return view;
	}

	/**
	 * Lets a caller replace the selection and redraw in one call.
	 */
	public void notifyDataSetChanged(int checkResult) {
		this.checkResult = checkResult;
		super.notifyDataSetChanged();
	}

}
