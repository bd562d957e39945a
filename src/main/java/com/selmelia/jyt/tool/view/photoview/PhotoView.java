/*
 * Image view that fits its picture with FIT_CENTER and sends every touch to a GestureDetector. A
 * confirmed single tap goes to OnViewTapListener with the tap's coordinates, and a long press
 * calls performLongClick.
 */
package com.selmelia.jyt.tool.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for viewing a picture: fits the picture into the view and reports single taps.
 */
public class PhotoView extends AppCompatImageView {

    private OnViewTapListener onViewTapListener;

    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set after super has read the attributes, so it replaces any scale type given in
        // XML.
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Needed because onTouchEvent never calls super, so the view's normal long-click
                // handling never runs.
                performLongClick();
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always returning true keeps the detector receiving the whole gesture.
        return true;
    }
}
