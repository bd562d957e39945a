/*
 * Binds a sectioned list of tag entries, showing header rows as titles and item rows as checkable
 * text. The checked entries live in a list passed in by the caller, which the adapter reads when
 * binding and edits when a row is tapped. Because that list is kept by reference, the caller sees
 * every change, and getCheckedData returns that same list.
 */
package com.selmelia.jyt.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.SortTagSection;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AssistantSortAdapter extends BaseSectionQuickAdapter<SortTagSection, BaseViewHolder> {
    private Context context;
    private List<SortTagSection> checkedData;


    public AssistantSortAdapter(int layoutResId, int sectionHeadResId,@Nullable List<SortTagSection> data, Context context,List<SortTagSection> alreadyChecks) {
        super(layoutResId,sectionHeadResId, data);
        this.context = context;
        // The caller's list is stored as is, so clicks below add to and remove from the caller's
        // own list.
        this.checkedData = alreadyChecks;
        setNormalLayout(sectionHeadResId);
    }

    @Override
    protected void convertHeader(@NotNull BaseViewHolder baseViewHolder, @NotNull SortTagSection sortTagSection) {
        baseViewHolder.setText(R.id.titleText,sortTagSection.getTagValue());
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, SortTagSection sortTagSection) {
        CheckedTextView itemText = holder.getView(R.id.itemText);
        itemText.setText(sortTagSection.getTagValue());
        holder.setText(R.id.itemText,sortTagSection.getTagValue());
        // The checked state comes from List.contains, so a match depends on SortTagSection's
        // equals rather than on object identity.
        itemText.setChecked(checkedData.contains(sortTagSection));

        itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckedTextView clickView = itemText;
                // The checkbox is flipped first and its new state then decides the list edit;
                // header entries change only the view, never the list.
                clickView.setChecked(!clickView.isChecked());
                if (!sortTagSection.isHeader()){
                    if (clickView.isChecked()){
                        checkedData.add(sortTagSection);
                    }else{
                        checkedData.remove(sortTagSection);
                    }
                }
            }
        });

        LogUtils.debug("checkedData", checkedData.toString());
    }

    public List<SortTagSection> getCheckedData() {
        return checkedData;
    }

    public void clearCheckedData(){
        // Emptying the list has no effect on screen until a rebind, so notifyDataSetChanged
        // redraws every row unchecked.
        checkedData.clear();
        notifyDataSetChanged();
    }
}
