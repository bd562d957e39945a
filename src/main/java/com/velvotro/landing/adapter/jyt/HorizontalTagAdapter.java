/*
 * Shows as many tags from a ClazzType list as fit in one row of a given pixel width. When the row
 * overflows, the last shown slot becomes "...". The constructor and notifyDataSetChanged(list,
 * width) both run init, which measures each non-empty tag with an 11sp paint and sets count and
 * needPoint. getCount reports that count and getView draws each slot. getShownTag maps a slot back
 * to the list by skipping empty tags, as init does, so slots and tags stay aligned.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.StringUtil;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

/**
 * Description: 水平标签列表
 */
public class HorizontalTagAdapter extends BaseAdapter {
    //标签显示条数
    private int count;
    //标签List
    private List<ClazzType> tagList;
    //标签总宽度超出时，最后一项使用"..."显示
    private boolean needPoint = false;

    private final LayoutInflater mInflater;
    private final int dp2;
    private final int dp4;
    private final int orangeColor;
    private final int greenColor;
    /**
     * Comes from a throwaway TextView set to text size 11 and is used only to measure tag and
     * ellipsis widths in init.
     */
    private final TextPaint paint;
    private float pointWidth;

    public HorizontalTagAdapter(Context context, List<ClazzType> tagList, int totalWidth) {
        mInflater = LayoutInflater.from(context);

        dp2 = (int) DisplayUtils.getPxByDp(2);
        dp4 = (int) DisplayUtils.getPxByDp(4);
        orangeColor = context.getResources().getColor(R.color.color_txt_orange);
        greenColor = context.getResources().getColor(R.color.color_txt_green);
        TextView tv = new TextView(context);
        tv.setTextSize(11);
        paint = tv.getPaint();
        // Space reserved for the "..." slot: its text width plus one dp4 gap.
        pointWidth = paint.measureText("...") + dp4;
        init(tagList, totalWidth);
    }

    /**
     * Recomputes count before calling super, so the redraw sees the new getCount.
     */
    public void notifyDataSetChanged(List<ClazzType> tagList, int totalWidth) {
        init(tagList, totalWidth);
        super.notifyDataSetChanged();
    }

    private void init(List<ClazzType> tagList, int totalWidth) {
        this.tagList = tagList;
        // State is reset first, so a zero width or an empty list leaves zero slots and no
        // ellipsis.
        needPoint = false;
        count = 0;

        if (totalWidth == 0 || Validators.isEmpty(tagList)) {
            return;
        }

        int length = 0;
        int leftPadding;
        for (int i = 0; i < tagList.size(); i++) {
            String tag = tagList.get(i).getTag();
            if (Validators.isEmpty(tag)) {
                continue;
            }
            // Tags longer than 8 by StringUtil.getRealLength are shortened before measuring, and
            // only the shortened form's width counts toward the row.
            if (StringUtil.getRealLength(tag) > 8) {
                tag = StringUtil.cutOut(tag, 11, "...");
            }
            float tmp = paint.measureText(tag);
            // Each tag costs its text width plus dp4 padding on both sides, plus a dp4 gap before
            // it unless it is the first counted tag.
            leftPadding = count == 0 ? 0 : dp4;
            // The compound assignment narrows the float sum to int, which drops the fraction at
            // each step.
            length += (tmp + dp4 * 2 + leftPadding);

            count++;
            // Example with dp4 = 8 and totalWidth = 100, and two tags of width 30: the first adds
            // 46, and the second adds 54 for a total of 100. That reaches the width, so count
            // becomes 2 and needPoint is set. Since 100 plus pointWidth exceeds 100, count drops
            // back to 1, the loop stops, and that single slot is drawn as "...".
            if (length >= totalWidth) {
                needPoint = true;
                if (length + pointWidth > totalWidth) {
                    count--;
                    //保底,不能小于0
                    if (count < 0) {
                        count = 0;
                        return;
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return count;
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
    public View getView(int position, View convertView, ViewGroup group) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.name_list_item, null);
            holder = new Holder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // position is a slot index over non-empty tags, not a raw list index.
        ClazzType clazzType = getShownTag(position);
        int type = clazzType.getType();
        String tag = clazzType.getTag();

        // Each bind sets the padding in both branches, because a recycled view may come from the
        // other branch.
        holder.line.setVisibility(View.VISIBLE);

        //如果最后一个超出则使用"..."省略
        if (position == getCount() - 1 && needPoint) {
            holder.nameTv.setPadding(0, 0, 0, 0);
            holder.nameTv.setText("...");
        } else {
            holder.nameTv.setPadding(dp4, dp2, dp4, dp2);
            holder.nameTv.setText(tag);
            // Types other than 1 and 2 keep whatever text color and background the inflated or
            // recycled view already has.
            if (type == 1) {
                holder.nameTv.setTextColor(orangeColor);
                holder.nameTv.setBackgroundResource(R.drawable.orange_bg_tag);
            }
            else if (type == 2) {
                holder.nameTv.setTextColor(greenColor);
                holder.nameTv.setBackgroundResource(R.drawable.green_bg_tag);
            }
        }
        return convertView;
    }

    private ClazzType getShownTag(int position) {
        for (ClazzType clazzType : tagList) {
            // The post-decrement counts down only on non-empty tags, so the position-th non-empty
            // tag is returned. The method returns null when there are fewer non-empty tags than
            // position + 1.
            if (!Validators.isEmpty(clazzType.getTag()) && position-- == 0) {
                return clazzType;
            }
        }
        return null;
    }

    private static class Holder {
        TextView nameTv;
        View line;
    }

}
