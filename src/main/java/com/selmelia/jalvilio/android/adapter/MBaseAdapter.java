/*
 * Base list adapter with no rows, plus shared constants for collapsible text states (expand and
 * collapse labels with codes 0 to 2) and a page size of 10.
 */
package com.selmelia.jalvilio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MBaseAdapter extends BaseAdapter {
	 
    protected static final String COLLAPSIBLE_STATE_SPREAD_TEXT = "展开";
    protected static final String COLLAPSIBLE_STATE_SHRINKUP_TEXT = "收起";
    protected static final int COLLAPSIBLE_STATE_NONE = 0;
    protected static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
    protected static final int COLLAPSIBLE_STATE_SPREAD = 2;
    protected static final int pageSize = 10;
    /**
     * Starts in the spread state; subclasses can read and change it.
     */
    protected int collapsibleState = COLLAPSIBLE_STATE_SPREAD;
    
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int id) {
		// Returns the position itself, boxed as an Integer, as the item.
		return id;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	} 
}
