/*
 * A ViewPager whose touch interception swallows IllegalArgumentException thrown by the superclass.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片缩放时多点触控会让ViewPager抛出IllegalArgumentException，这里忽略它
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is treated as not intercepted, so it goes on to the child views
            // and the exception does not propagate.
            return false;
        }
    }
}
