/*
 * Hands each fling's vertical velocity to WheelView.scrollBy, ignores the horizontal velocity, and
 * returns true to mark the fling consumed.
 */
package com.selmelia.android.lib.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener
{

    final WheelView loopView;

    LoopViewGestureListener(WheelView loopview)
    {
        super();
        loopView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        loopView.scrollBy(velocityY);
        return true;
    }
}
