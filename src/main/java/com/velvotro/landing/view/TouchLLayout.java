package com.velvotro.landing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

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
        // Returning true intercepts every touch, so child views never get touch events; this
        // layout's own onTouchEvent receives them.
        return true;
    }
}
