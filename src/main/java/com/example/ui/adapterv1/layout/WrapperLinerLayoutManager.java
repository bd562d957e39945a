/*
 * A LinearLayoutManager with three changes. Layout passes that throw IndexOutOfBoundsException are
 * dropped, scrolling in both directions can be switched off, and smooth scrolls use a slower
 * scroller that brings the target to the top. setScrollEnabled feeds both canScroll methods, which
 * RecyclerView checks before it scrolls in response to touch.
 */
package com.example.ui.adapterv1.layout;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class WrapperLinerLayoutManager extends LinearLayoutManager {

    /**
     * 调整此值可以调节Item显示到顶部的速度,值越大，越慢
     */
    private static final float MILLISECONDS_PER_INCH = 110F;

    public WrapperLinerLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            //数据变化与布局不一致时忽略本次布局
        }

    }


    /**
     * Defaults to true, so the manager acts as a plain LinearLayoutManager until
     * setScrollEnabled(false) is called.
     */
    private boolean isScrollEnabled = true;

    @Override
    public boolean canScrollVertically() {
        //滚动使能 && 本身功能
        return isScrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A new scroller is built on every call. The position is an adapter position.
        RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        //返回：滑过1像素需要多少毫秒
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // For example, at 440 dpi this gives 110 / 440 = 0.25 ms per pixel, so 1000 pixels
            // take about 250 ms.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager, so the scroll direction follows its orientation and
            // reverse-layout setting.
            return WrapperLinerLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // In vertical lists the target lands at the top edge. Horizontal snapping keeps the
            // default.
            return LinearSmoothScroller.SNAP_TO_START;
        }

    }


}
