/*
 * Lays out every adapter item side by side in one row. All child views are rebuilt whenever the
 * adapter is set or reports a change or invalidation, with no view recycling and no scrolling.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排列adapter的所有项（不滚动）
 */
public class HorizontalListView extends LinearLayout {

    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaches the observer from the previous adapter so that its later changes no longer
        // rebuild this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    private void fillViews() {
        // Old children are cleared first, so a null adapter leaves the view empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passes null as convertView, so the adapter must create a new view for every item on
            // every rebuild.
            addView(adapter.getView(i, null, this));
        }
    }
}
