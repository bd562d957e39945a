/*
 * A ScrollView that steps back from horizontal swipes. When a move has gone further sideways than
 * vertically since the down event, onInterceptTouchEvent returns false so a horizontally scrolling
 * child keeps the gesture. Every other event is decided by the normal ScrollView logic.
 */
package com.velvotro.landing.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    /**
     * Coordinates of the last ACTION_DOWN, the fixed origin for every later move in the gesture.
     */
    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        final float x = ev.getX();
        final float y = ev.getY();

        // The down event is still passed to super below, so ScrollView's own drag tracking starts
        // as usual.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mDownPosX = x;
                mDownPosY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The deltas are measured from the down point, not from the previous move, so the
                // decision reflects the whole gesture so far.
                final float dx = x - mDownPosX;
                final float dy = y - mDownPosY;
                // deltaX > deltaY，表示是水平滑动的，就不拦截
                if (Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                break;
            }
        }

        // Vertical or diagonal-leaning moves, and all other actions, fall through to ScrollView,
        // which decides whether to start scrolling.
        return super.onInterceptTouchEvent(ev);
    }

}
