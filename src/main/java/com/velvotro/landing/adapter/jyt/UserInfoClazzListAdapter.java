/*
 * Lists classes, one row each: the class name, optionally followed by a bracketed tag, and a
 * parent line built from that class's ClazzType entries. Type 1 supplies the bracketed tag, type 3
 * entries join into the parent text, and other types are skipped. A divider shows on every row but
 * the first, and null entries bind as blank rows.
 */
package com.velvotro.landing.adapter.jyt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserInfoClazzListAdapter extends RecyclerView.Adapter<UserInfoClazzListAdapter.ViewHolder> {

    private Context context;
    private List<Clazz> clazzList;
    private LayoutInflater mInflater;

    public UserInfoClazzListAdapter(Context context, List<Clazz> clazzList) {
        this.context = context;
        this.clazzList = clazzList;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.clazz_info_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        // A null class still takes a row, blanked by defaultView.
        final Clazz clazz = clazzList.get(position);
        if (clazz == null) {
            defaultView(holder);
            return;
        }
        StringBuilder parentTag = new StringBuilder();
        String tag2 = "";
        boolean hasTag = false;
        boolean hasParent = false;
        // Type 3 tags join with "/" and, with several type 1 entries, the last one wins. Example:
        // 3:"A", 3:"B", 1:"X" gives "A/B" and "Name(X)".
        for (ClazzType clazzType : clazz.getClazzTypeList()) {
            if (clazzType == null) {
                continue;
            }
            int clazzTypeCode = clazzType.getType();
            if (clazzTypeCode == 3) {
                parentTag.append(clazzType.getTag());
                parentTag.append("/");
                hasParent = true;
            } else if (clazzTypeCode == 1) {
                tag2 = clazzType.getTag();
                hasTag = true;
            }
        }
        // Removes the trailing "/" from the join; nothing to remove when no type 3 entry exists.
        if (parentTag.length() > 0) {
            parentTag.deleteCharAt(parentTag.length() - 1);
        }
        if (hasTag) {
            holder.clazzTv.setText(clazz.getClazzName() + "(" + tag2 + ")");
        } else {
            holder.clazzTv.setText(clazz.getClazzName());
        }
        // The parent text is cleared when hidden so a recycled row keeps no old tags.
        if (hasParent) {
            holder.parentArea.setVisibility(View.VISIBLE);
            holder.parentTv.setText(parentTag.toString());
        } else {
            holder.parentArea.setVisibility(View.GONE);
            holder.parentTv.setText("");
        }
        // Only the first row hides its divider.
        if (position != 0) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return clazzList == null ? 0 : clazzList.size();
    }

    private void defaultView(ViewHolder holder) {
        holder.clazzTv.setText("");
        holder.parentArea.setVisibility(View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout clazzArea;
        RelativeLayout parentArea;
        TextView clazzTv;
        TextView subjectTv;
        TextView parentTv;
        View line;

        public ViewHolder(View root) {
            super(root);
            line = root.findViewById(R.id.line);
            clazzTv = root.findViewById(R.id.clazzTv);
            subjectTv = root.findViewById(R.id.subjectTv);
            parentTv = root.findViewById(R.id.parentTv);
            clazzArea = root.findViewById(R.id.clazz_area);
            parentArea = root.findViewById(R.id.parent_area);
        }
    }
}
