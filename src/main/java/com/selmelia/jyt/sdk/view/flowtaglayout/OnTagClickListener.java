package com.selmelia.jyt.sdk.view.flowtaglayout;

import android.view.View;

/**
 * Callback for a single tag tap; position is the tag's index in the adapter.
 */
public interface OnTagClickListener {

    /**
     * tag click event
     * 
     * @param parent
     *            FlowTagLayout
     * @param view
     *            clicked tag view
     * @param position
     *            clicked position
     */
    void onItemClick(FlowTagLayout parent, View view, int position);
}
