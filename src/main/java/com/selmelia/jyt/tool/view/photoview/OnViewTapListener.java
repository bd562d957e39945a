package com.selmelia.jyt.tool.view.photoview;

import android.view.View;

/**
 * Told when the view is tapped, with the tap's position in the view.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
