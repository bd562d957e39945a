/*
 * Base list adapter that reports no rows and no views, and uses the position itself as both item
 * and id. Subclasses override what they need and share the page size and the collapse and expand
 * state constants.
 */
package com.selmelia.jyt.tool.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 基础适配器
 *
 */
public class MBaseAdapter extends BaseAdapter {

    protected static final int pageSize = 10;

    protected static final int COLLAPSIBLE_STATE_NONE = 0;
    protected static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    protected static final int COLLAPSIBLE_STATE_SPREAD = 2;

    protected static final String COLLAPSIBLE_STATE_SHRINKUP_TEXT = "收起";
    protected static final String COLLAPSIBLE_STATE_SPREAD_TEXT = "展开";

    /**
     * Starts in the spread state. The two text constants pair with the shrink-up and spread
     * states.
     */
    protected int collapsibleState = COLLAPSIBLE_STATE_SPREAD;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
