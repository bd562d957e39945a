/*
 * Wraps a ListView in the PullToRefreshBase container and tells the base whether the list is
 * scrolled to its top or bottom edge, so that a pull which starts at that edge can begin.
 * createRefreshableView builds the inner list from the same attrs. isReadyForPullStart and
 * isReadyForPullEnd override the base class's edge checks and read the list's current child
 * positions.
 */
package com.selmelia.jalvilio.android.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The ListView constructor reads android:id from attrs, so without the setId below the
        // inner list would carry the same id as this wrapper.
        ListView listView = new ListView(context, attrs);
        // 布局里的id留给外层控件
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        // With no adapter, an empty adapter or no laid-out rows, the list counts as being at the
        // edge, so a pull is allowed.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        // Ready only when item 0 is the first visible row and its top is not above the top
        // padding; a top of paddingTop - 1 means the list is scrolled by one pixel and fails.
        return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // Ready only when the last adapter item is visible and its bottom fits inside the height
        // minus bottom padding. For example, with height 800 and paddingBottom 0, a last-row
        // bottom of 801 is not ready.
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
