/*
 * A BaseAdapter with empty defaults: it reports zero items, returns the position itself as both
 * item and id, and builds no view, so a subclass must override getCount and getView to show
 * anything. It also holds shared constants for a three-state collapse flag and a page size of 10.
 */
package com.velvotro.landing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MBaseAdapter extends BaseAdapter{

    protected static final String COLLAPSIBLE_STATE_SPREAD_TEXT = "展开";
    protected static final String COLLAPSIBLE_STATE_SHRINKUP_TEXT = "收起";
    protected static final int COLLAPSIBLE_STATE_NONE = 0;// 不可折叠
    protected static final int COLLAPSIBLE_STATE_SHRINKUP = 1;// 可折叠 ，已收起
    protected static final int COLLAPSIBLE_STATE_SPREAD = 2;// 可折叠 ，已展开
    protected static final int pageSize = 10;
    /**
     * Starts in the expanded state (2), not in the none (0) or collapsed (1) state.
     */
    protected int collapsibleState = COLLAPSIBLE_STATE_SPREAD;

    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return null;
    }
 

}
