/*
 * Feeds a string list to a dropdown. Count and items come straight from the list, item ids are the
 * positions, and each row is a single TextView built in code and reused when the list hands it
 * back.
 */
package com.selmelia.jalvilio.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉选择框的列表适配器，每行一个文字
 */
public class MyspinnerAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Held by reference, so the adapter shows whatever the list holds at the moment the view asks.
     */
    private final ArrayList<String> list;

    public MyspinnerAdapter(Activity activity, ArrayList<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view having come from this method, which only ever
        // returns TextViews.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(activity);
            float density = activity.getResources().getDisplayMetrics().density;
            // 12 dp padding on all sides; at density 3.0 that is 36 px.
            int padding = (int) (12 * density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#333333"));
            // The single-argument setTextSize is in sp, so the text follows the user's font scale.
            textView.setTextSize(16);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(list.get(position));
        return textView;
    }
}
