package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.util.List;

/**
 * Grid of the pictures of a template message, one square cell each.
 */
public class GridImageAdapter extends BaseAdapter {

    private final Context context;
    private List<String> picList;
    private final int cellSize;

    public GridImageAdapter(Context context, List<String> picList) {
        this.context = context;
        this.picList = picList;
        this.cellSize = (int) DisplayUtils.getPxByDp(context, 68);
    }

    public void refreshPicList(List<String> picList) {
        this.picList = picList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picList == null ? 0 : picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = picList.get(position);
        GlideLoader.loadPic(context, url == null ? "" : url, 0, imageView);
        return imageView;
    }
}
