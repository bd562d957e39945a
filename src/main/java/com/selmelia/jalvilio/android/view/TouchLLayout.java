/*
 * A LinearLayout that claims every touch event before its children can see it.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截所有子控件触控事件的线性布局
 */
public class TouchLLayout extends LinearLayout {

    public TouchLLayout(Context context) {
        super(context);
    }

    public TouchLLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from the first down event means the children get no touches; they go to
        // this layout's own onTouchEvent.
        return true;
    }
}
