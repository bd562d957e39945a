/*
 * Shows a user's details as one list with two sections: UserInfo rows first, then Clazz rows.
 * getItemViewType splits positions at infoList.size(), and onBindViewHolder maps class positions
 * back into clazzList by subtracting that size. An info row whose code is "emailCode" and whose
 * value is non-empty gets a copy button, and tapping the whole row triggers it. Each class row
 * builds its label, object and parent texts from the ClazzType entries of that class. The
 * four-argument notifyDataSetChanged swaps all inputs and redraws every row.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.entity.UserInfo;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserDetailAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserInfo> infoList;
    private List<Clazz> clazzList;
    private boolean isShowSub;
    private boolean isSelfParent;
    private LayoutInflater mInflater;

    protected static final int TYPE_INFO = 0;
    protected static final int TYPE_CLAZZ_INFO = 1;

    /**
     * Neither list may be null, because getItemCount calls size on both.
     */
    public UserDetailAddressListAdapter(Context context, List<UserInfo> infoList, List<Clazz> clazzList, boolean isShowSub, boolean isSelfParent) {
        this.context = context;
        this.infoList = infoList;
        this.clazzList = clazzList;
        this.isShowSub = isShowSub;
        this.isSelfParent = isSelfParent;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces both lists and both flags together, then redraws everything; isSelfParent affects
     * whether object tags show.
     */
    public void notifyDataSetChanged(List<UserInfo> infoList, List<Clazz> clazzList, boolean isShowSub, boolean isSelfParent) {
        this.infoList = infoList;
        this.clazzList = clazzList;
        this.isShowSub = isShowSub;
        this.isSelfParent = isSelfParent;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 info rows and 3 classes, positions 0 and 1 are TYPE_INFO and 2 to 4 are
        // TYPE_CLAZZ_INFO. An empty list sends every position to the other type.
        if (Validators.isEmpty(infoList)) {
            return TYPE_CLAZZ_INFO;
        }
        if (Validators.isEmpty(clazzList)) {
            return TYPE_INFO;
        }
        if (position < infoList.size()) {
            return TYPE_INFO;
        }
        return TYPE_CLAZZ_INFO;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_INFO) {
            View view = mInflater.inflate(R.layout.address_user_detail_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
        View view = mInflater.inflate(R.layout.address_clazz_detail_item, parent, false);
        ClazzViewHolder clazzViewHolder = new ClazzViewHolder(view);
        return clazzViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_INFO) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // A null UserInfo still takes a row but shows blank, through defaultView.
            final UserInfo info = infoList.get(position);
            if (info == null) {
                defaultView(viewHolder);
                return;
            }
            final String title = info.getTitle();
            final String value = info.getValue();
            viewHolder.titleTv.setText(title);
            viewHolder.valueTv.setText(value);
            final String code = info.getCode();
            // Copy applies only to rows whose code is exactly "emailCode" and whose value is
            // non-empty; the toast joins the title with the copy_tip string.
            if (!Validators.isEmpty(code) && "emailCode".equals(code) && !Validators.isEmpty(value)) {
                viewHolder.copyBtn.setVisibility(View.VISIBLE);
                viewHolder.copyBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        BaseActivityUtils.clipboardUse(value, context);
                        ToastUtils.displayTextShort(ToastUtils.SUCCESS,
                                title + context.getResources().getString(R.string.copy_tip));
                    }
                });
                // A tap on the row forwards to the copy button, so both do the same thing.
                viewHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        viewHolder.copyBtn.performClick();
                    }
                });
            } else {
                // Recycled holders may have a copy listener from an email row, so the button is
                // hidden and the row listener removed.
                viewHolder.copyBtn.setVisibility(View.GONE);
                viewHolder.itemLayout.setOnClickListener(null);
            }
        } else {
            ClazzViewHolder clazzViewHolder = (ClazzViewHolder) holder;
            // Class index is position minus the info count; example: position 3 with 2 info rows
            // reads clazzList index 1.
            final Clazz clazz = clazzList.get(position - infoList.size());
            if (clazz == null) {
                defaultClazzView(clazzViewHolder);
                return;
            }
            StringBuilder parentTag = new StringBuilder();
            StringBuilder objectTag = new StringBuilder();
            String tag2 = "";
            boolean hasTag = false;
            boolean hasObject = false;
            boolean hasParent = false;
            // Type 3 tags join into parentTag and type 2 tags, with "老师" removed, join into
            // objectTag, each followed by "/". Any other type overwrites tag2, so the last one
            // wins. Example: 3:"A", 3:"B", 1:"X" gives parent "A/B" and label "Name(X)".
            for (ClazzType clazzType : clazz.getClazzTypeList()) {
                if (clazzType == null) {
                    continue;
                }
                int clazzTypeCode = clazzType.getType();
                if (clazzTypeCode == 3) {
                    parentTag.append(clazzType.getTag());
                    parentTag.append("/");
                    hasParent = true;
                } else if (clazzTypeCode == 2) {
                    objectTag.append(clazzType.getTag().replace("老师", ""));
                    objectTag.append("/");
                    hasObject = true;
                } else {
                    tag2 = clazzType.getTag();
                    hasTag = true;
                }
            }
            // Drops the trailing "/" left by the join; "A/B/" becomes "A/B".
            if (parentTag.length() > 0) {
                parentTag.deleteCharAt(parentTag.length() - 1);
            }
            if (objectTag.length() > 0) {
                objectTag.deleteCharAt(objectTag.length() - 1);
            }
            if (hasTag) {
                clazzViewHolder.clazzTv.setText(clazz.getClazzName() + "(" + tag2 + ")");
            } else {
                clazzViewHolder.clazzTv.setText(clazz.getClazzName());
            }
            // Object tags show only when isSelfParent is set, even if the class has type 2
            // entries.
            if (hasObject && isSelfParent) {
                clazzViewHolder.objectLayout.setVisibility(View.VISIBLE);
                clazzViewHolder.objectTv.setText(objectTag.toString());
            } else {
                clazzViewHolder.objectLayout.setVisibility(View.GONE);
                clazzViewHolder.objectTv.setText("");
            }
            if (hasParent) {
                clazzViewHolder.parentLayout.setVisibility(View.VISIBLE);
                clazzViewHolder.parentTag.setText(parentTag.toString());
            } else {
                clazzViewHolder.parentLayout.setVisibility(View.GONE);
                clazzViewHolder.parentTag.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return infoList.size() + clazzList.size();
    }

    /**
     * Blanks a recycled info row and removes its copy affordance for a null entry.
     */
    private void defaultView(ViewHolder holder) {
        holder.titleTv.setText("");
        holder.valueTv.setText("");
        holder.copyBtn.setVisibility(View.GONE);
        holder.itemLayout.setOnClickListener(null);
    }

    /**
     * Hides both optional sections of a recycled class row for a null entry.
     */
    private void defaultClazzView(ClazzViewHolder holder) {
        holder.clazzTv.setText("");
        holder.objectLayout.setVisibility(View.GONE);
        holder.parentLayout.setVisibility(View.GONE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView titleTv;
        TextView valueTv;
        Button copyBtn;

        public ViewHolder(View root) {
            super(root);
            itemLayout = root.findViewById(R.id.itemLayout);
            titleTv = root.findViewById(R.id.titleTv);
            valueTv = root.findViewById(R.id.valueTv);
            copyBtn = root.findViewById(R.id.copyBtn);
        }
    }

    static class ClazzViewHolder extends RecyclerView.ViewHolder {

        LinearLayout clazzLayout;
        LinearLayout objectLayout;
        LinearLayout parentLayout;
        TextView clazzTv;
        TextView objectTv;
        TextView parentTag;

        public ClazzViewHolder(View root) {
            super(root);
            clazzLayout = root.findViewById(R.id.clazz_layout);
            objectLayout = root.findViewById(R.id.object_layout);
            parentLayout = root.findViewById(R.id.parent_layout);
            clazzTv = root.findViewById(R.id.clazzName);
            objectTv = root.findViewById(R.id.objectName);
            parentTag = root.findViewById(R.id.parent_tag);
        }
    }
}
