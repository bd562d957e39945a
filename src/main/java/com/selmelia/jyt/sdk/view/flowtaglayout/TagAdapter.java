/*
 * Supplies tag views for a flow tag layout from a list of SecondTag entries. Callers fill the list
 * with onlyAddAll or clearAndAddAll, and both notify observers. getView looks up each tag's color
 * code in TagCodeHelper.secondTagColorMap to choose background and text colors, with white and
 * black as defaults.
 */
package com.selmelia.jyt.sdk.view.flowtaglayout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.sdk.helper.TagCodeHelper;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SecondTag> mDataList;

    /**
     * Pixel sizes for 1dp and 4dp, computed once from the context's display; dp1 is passed to each
     * tag's rectangle shape.
     */
    private final int dp1;
    private final int dp4;

    public TagAdapter(Context mContext) {
        this.mContext = mContext;
        this.mDataList = new ArrayList<>();

        this.dp1 = (int) DisplayUtils.getPxByDp(mContext, 1.0F);
        this.dp4 = (int) DisplayUtils.getPxByDp(mContext, 4.0F);
    }

    @Override
    public int getCount() {
        return !Validators.isEmpty(mDataList) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View tagView = LayoutInflater.from(mContext).inflate(R.layout.jyt_tag_item, null);

        TextView mTagNameLabel = (TextView) tagView.findViewById(R.id.tagNameTv);

        final SecondTag jsonObject = mDataList.get(position);
        final int tagColor = jsonObject.getTagColor();
        String tagValue = jsonObject.getTagValue();

        String[] split = null;
        // A map value is a comma-separated pair: "#E0F0FF,#333333" gives background #E0F0FF and
        // text #333333. An unknown color code yields null, so the defaults below apply.
        String temp = TagCodeHelper.secondTagColorMap.get(tagColor);
        if (temp != null)
            split = temp.split(",");

        String bgColor = split != null ? split[0] : "#FFFFFF";
        // A value with one part, such as "#E0F0FF", leaves the text black. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        String fontColor = split != null && split.length >= 2 ? split[1] : "#000000";

        mTagNameLabel.setTextColor(Color.parseColor(fontColor));
        mTagNameLabel.setText(tagValue);
        ShapeUtils.setRectangleShape(mTagNameLabel, Color.parseColor(bgColor), dp1);
        return tagView;
    }

    public void onlyAddAll(List<SecondTag> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Delegates to onlyAddAll, so replacing the data triggers a single notifyDataSetChanged.
     */
    public void clearAndAddAll(List<SecondTag> data) {
        mDataList.clear();
        onlyAddAll(data);
    }
}
