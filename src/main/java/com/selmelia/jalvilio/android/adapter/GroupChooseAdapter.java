/*
 * Shows class entries with checkboxes and keeps the caller's selectedClazzList in step with the
 * user's taps. Entries are BaseMenuDto objects. Only SelectionMenuDto entries with a non-null
 * Clazz get a name, a checked state and listeners; other entries return the view after its text,
 * tick and listeners are cleared. In multi-select mode a tick adds a class and an untick removes
 * it. In single-select mode a tick replaces the whole selection and an untick empties it. Each
 * change redraws the list so every checkbox reflects the shared selection.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;

import java.util.List;

public class GroupChooseAdapter extends BaseAdapter {

    private final Context context;

    private List<BaseMenuDto> clazzList;

    /**
     * Shared selection, edited in place by checkbox taps, so the caller reads results from this
     * same list. Membership is tested with contains, so Clazz equality decides matches.
     */
    private List<Clazz> selectedClazzList;

    /**
     * true lets many classes be selected at once; false keeps at most one.
     */
    private boolean isMulSel = true;

    public GroupChooseAdapter(Context context, List<BaseMenuDto> clazzList,
            List<Clazz> selectedClazzList, boolean isMulSel) {
        this.context = context;
        this.clazzList = clazzList;
        this.selectedClazzList = selectedClazzList;
        this.isMulSel = isMulSel;
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(clazzList) ? 0 : clazzList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.group_single, null);
            holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.groupCheckBtn);
            holder.name = (TextView) convertView.findViewById(R.id.group_choose_name);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            // Clear what the previous entry bound, in case this entry binds nothing.
            holder.name.setText("");
            holder.selectCheckBox.setOnClickListener(null);
            holder.selectCheckBox.setChecked(false);
            convertView.setOnClickListener(null);
        }

        BaseMenuDto baseDto = clazzList.get(position);

        if (baseDto instanceof SelectionMenuDto) {
            final SelectionMenuDto dto = (SelectionMenuDto) baseDto;
            if (dto.getClazz() == null) {
                // 没有班级时不绑定内容
                return convertView;
            }

            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.name.setText(dto.getClazz().getName());

            // The checked state comes from the shared selection, not from the view, so a recycled
            // row shows the correct tick.
            if (selectedClazzList.contains(dto.getClazz())) {
                holder.selectCheckBox.setChecked(true);
            }
            else {
                holder.selectCheckBox.setChecked(false);
            }

            final ViewHolder finalHolder = holder;
            // Tapping anywhere on the row clicks the checkbox, which toggles it and then runs the
            // checkbox listener below.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.selectCheckBox.performClick();
                }
            });

            holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // By the time this runs the checkbox has already toggled, so isChecked gives
                    // the new state. Single-select example: selection is [A] and the user ticks B;
                    // the list becomes [B], and the redraw unticks A's row.
                    if (((CheckBox) view).isChecked()) {
                        if (isMulSel) {
                            // The contains guard keeps duplicates out of the selection.
                            if (!selectedClazzList.contains(dto.getClazz())) {
                                selectedClazzList.add(dto.getClazz());
                            }
                        }
                        else {
                            selectedClazzList.clear();
                            selectedClazzList.add(dto.getClazz());
                        }
                    }
                    else {
                        if (isMulSel) {
                            if (selectedClazzList.contains(dto.getClazz())) {
                                selectedClazzList.remove(dto.getClazz());
                            }
                        }
                        else {
                            selectedClazzList.clear();
                        }
                    }

                    // The redraw matters in single-select mode, where a previously ticked row on
                    // screen must be cleared.
                    notifyDataSetChanged();
                }
            });

        }

        return convertView;
    }

    /**
     * Swaps both the entries and the selection list. Later taps edit the new selection list, not
     * the old one.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseDtoList, List<Clazz> selectedClazzList) {
        this.clazzList = baseDtoList;
        this.selectedClazzList = selectedClazzList;
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        protected TextView name;

        protected CheckBox selectCheckBox;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

}
