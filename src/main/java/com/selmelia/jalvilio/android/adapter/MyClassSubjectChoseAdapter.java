/*
 * Shows subjects as a checkable list, with recycled rows whose ViewHolder lives in the tag. A box
 * is ticked when selectedIds contains the subject's id. While rows are bound, selectedSubjects
 * gains each ticked subject and drops each unticked one. Ticking or unticking a box reports the
 * subject and a flag to the Callback2 set through setCheckBoxClickLister; selectedIds itself is
 * not changed here.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.Subject;
import com.selmelia.jalvilio.android.interfaces.Callback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级-----班级科目选择
 */
public class MyClassSubjectChoseAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Replaced by the constructor's list; its size is the row count.
	 */
	private List<Subject> subjects = new ArrayList<Subject>();
	/**
	 * Subjects seen as ticked, kept in step with the rows as they are bound or clicked; it only
	 * reflects rows that have been drawn.
	 */
	private List<Subject> selectedSubjects = new ArrayList<Subject>();
	/**
	 * Ids that decide each box's ticked state; the reference comes from the caller and is read,
	 * never changed, here.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private Callback2 checkBoxClickLister;

	public MyClassSubjectChoseAdapter(Context context, List<Subject> subjects, ArrayList<String> selectedIds) {
		this.context = context;
		this.subjects = subjects;
		this.selectedIds = selectedIds;
	}
	
	public void setCheckBoxClickLister(Callback2 checkBoxClickLister) {
		this.checkBoxClickLister = checkBoxClickLister;
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns 0 as the item and the id for every row, so rows are not looked up through
		// getItem.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row reuses the holder set as its tag when it was first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_my_subject, null);
			holder = new ViewHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
			holder.name = (TextView) convertView.findViewById(R.id.nameText);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.noFullLine = convertView.findViewById(R.id.noFullLine);
			holder.fullLine = convertView.findViewById(R.id.fullLine);
			convertView.setTag(holder);
		}
		final Subject subject = subjects.get(position);
		holder.name.setText(subject.getName());
		// Ticked state is applied from selectedIds on every bind, so a recycled row never keeps
		// the previous subject's state; selectedSubjects is checked before adding or removing,
		// which keeps it free of duplicates.
		if (selectedIds.contains(subject.getId())) {
			holder.checkBox.setChecked(true);
			if (!selectedSubjects.contains(subject)) {
				selectedSubjects.add(subject);
			}
		} else {
			holder.checkBox.setChecked(false);
			if (selectedSubjects.contains(subject)) {
				selectedSubjects.remove(subject);
			}
		}
		// Example: ticking a subject whose id is absent from selectedIds gives flag "1" and adds
		// it to selectedSubjects; unticking one whose id is present gives "0" and removes it; any
		// other case sends "".
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String flag = "";
				boolean isCheck = ((CheckBox) view).isChecked();
				if (isCheck) {
					if (!selectedIds.contains(subject.getId())) {
						flag = "1";
						selectedSubjects.add(subject);
					}
				} else {
					if (selectedIds.contains(subject.getId())) {
						flag = "0";
						selectedSubjects.remove(subject);
					}
				}

				// The callback is optional; with none set, the click only updates
				// selectedSubjects.
				if (checkBoxClickLister != null) {
					checkBoxClickLister.callback(subject, flag);
				}
			}
		});
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout itemLayout;
		ImageView leftIcon;
		TextView name;
		CheckBox checkBox;
		View noFullLine;
		View fullLine;
	}

}
