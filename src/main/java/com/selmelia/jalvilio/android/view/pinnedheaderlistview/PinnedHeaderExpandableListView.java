/*
 * Keeps a header view that is not a child of the list. onMeasure and onLayout size it,
 * dispatchDraw draws it over the rows, and refreshHeader repositions it whenever the list scrolls.
 * refreshHeader finds the group of the first visible row and hides the header when there is none.
 * It pushes the header up while the next group's row comes under it, then asks the listener to
 * fill it for that group. Setting a listener fetches the header view once; setting null removes
 * it.
 */
package com.selmelia.jalvilio.android.view.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的ExpandableListView：顶部固定显示当前第一个可见分组的标题，下一个分组上来时把它顶上去
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /**
         * 返回吸顶的标题View，需设置好LayoutParams
         */
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    /**
     * Measured, laid out and drawn by hand and never added with addView, so the list's own layout
     * and drawing ignore it.
     */
    private View mHeaderView;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private OnHeaderUpdateListener mHeaderUpdateListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        if (listener == null) {
            mHeaderView = null;
            // With the view cleared, every later measure, layout, draw, touch and refresh step
            // skips the header.
            mHeaderWidth = mHeaderHeight = 0;
            return;
        }
        mHeaderView = listener.getPinnedHeader();
        refreshHeader();
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView == null) {
            return;
        }
        // Measured with the list's own specs, so the header's LayoutParams decide its size within
        // them.
        measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        mHeaderWidth = mHeaderView.getMeasuredWidth();
        mHeaderHeight = mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView == null) {
            return;
        }
        // Reuses the top that refreshHeader last set, so a relayout does not undo a partial
        // push-up.
        int top = mHeaderView.getTop();
        mHeaderView.layout(0, top, mHeaderWidth, mHeaderHeight + top);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderView.getVisibility() == View.VISIBLE) {
            // Drawn after the rows so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * 点在吸顶标题上的事件被吃掉，不传给下面的行
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a DOWN inside the header's vertical span is swallowed, so rows beneath the header
        // are not pressed.
        if (mHeaderView != null && mHeaderView.getVisibility() == View.VISIBLE
                && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips the refresh while the list has no items.
        if (totalItemCount > 0) {
            refreshHeader();
        }
    }

    private void refreshHeader() {
        if (mHeaderView == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        // A flat position that is neither a group row nor a child row, such as a list header view,
        // gives a negative group, which hides the pinned header.
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        if (firstVisibleGroupPos < 0) {
            mHeaderView.setVisibility(View.GONE);
            return;
        }
        mHeaderView.setVisibility(View.VISIBLE);
        int nextGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
        // Child 0 is the first visible row, so child 1 is the row after it.
        View next = getChildAt(1);
        if (nextGroupPos == firstVisibleGroupPos + 1 && next != null && next.getTop() <= mHeaderHeight) {
            // 下一个分组的标题把吸顶标题往上顶
            int delta = mHeaderHeight - next.getTop();
            // Example: a header 80 px high with the next group's row top at 50 gives delta 30. The
            // header then spans -30 to 50, so its bottom meets that row.
            mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
        } else {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
        }
        // The listener is non-null here because setting a null listener also clears mHeaderView,
        // which makes this method return early above.
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
    }
}
