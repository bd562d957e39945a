/*
 * A TextView that reports double taps to an optional OnDoubleClickListener. Each touch event first
 * goes through normal TextView handling. Only when a listener is set does it also go to a
 * GestureDetector, whose onDoubleTap calls the listener with this view.
 */
package com.selmelia.jalvilio.android.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 可双击的TextView（标题栏双击回到列表顶部）
 */
public class CanDoubleClickTextView extends TextView {

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    private OnDoubleClickListener onDoubleClickListener;
    private GestureDetector gestureDetector;

    public CanDoubleClickTextView(Context context) {
        super(context);
        init(context);
    }

    public CanDoubleClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CanDoubleClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Every constructor calls init, so onTouchEvent can rely on gestureDetector being
        // non-null.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onDoubleClick(CanDoubleClickTextView.this);
                }
                // The double tap is reported as consumed even when no listener is set.
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Without a listener the view returns TextView's own result, so it behaves like a plain
        // TextView.
        if (onDoubleClickListener == null) {
            return handled;
        }
        // The detector needs the DOWN and UP of both taps. Returning true below keeps those events
        // coming even when TextView would ignore a DOWN, for example when the view is not
        // clickable.
        gestureDetector.onTouchEvent(event);
        // 需要收到后续事件才能识别双击
        return true;
    }
}
