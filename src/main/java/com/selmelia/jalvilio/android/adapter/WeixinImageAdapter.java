/*
 * Shows image resource ids in a grid or list row, each with an optional label taken from names at
 * the same index. getItem and the ImageView tag expose the resource id; setCurrentImageIds swaps
 * the images.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;

public class WeixinImageAdapter extends BaseAdapter {
    private final Context  context;
    /**
     * Empty defaults give zero rows, and the one-argument constructor leaves names empty so no
     * labels appear.
     */
    private Integer[]      currentImageIds = {};
    private String[]       names           = {};

    public WeixinImageAdapter(Context context, Integer[] imageIds) {
        this.context = context;
        this.currentImageIds = imageIds;
    }

    public WeixinImageAdapter(Context context, Integer[] imageIds, String[] names) {
        this.context = context;
        this.currentImageIds = imageIds;
        this.names = names;
    }

    public int getCount() {
        return currentImageIds.length;
    }

    public Object getItem(int position) {
        return currentImageIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.weixin_tool, null);

        ImageView imageView = (ImageView)view.findViewById(R.id.weixin_tool_image);
        imageView.setImageResource(currentImageIds[position]);
        // The tag carries the resource id so a click handler can read it back from the view.
        imageView.setTag(currentImageIds[position]);

        // Labels appear only when names is non-empty; names then needs at least as many entries as
        // there are image ids.
        if (names.length != 0) {
            TextView textView = (TextView)view.findViewById(R.id.weixin_tool_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(names[position]);
        }
        return view;
    }

    public Integer[] getCurrentImageIds() {
        return currentImageIds;
    }

    /**
     * Replaces the array only; the list redraws after notifyDataSetChanged is called.
     */
    public void setCurrentImageIds(Integer[] currentImageIds) {
        this.currentImageIds = currentImageIds;
    }

}
