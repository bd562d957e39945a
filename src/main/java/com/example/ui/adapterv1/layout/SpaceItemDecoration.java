/*
 * Adds gaps between RecyclerView items and, when built with a color, paints them. Both
 * constructors convert their dp arguments to pixels once. getItemOffsets reserves the space per
 * item, and onDraw fills it with mPaint. mPaint is null after the no-divider constructor, so
 * drawing is skipped. Offsets apply only when the adapter is a BaseRecyclerAdapter. A grid branch
 * splits the horizontal gap across columns, and a linear branch gives every item but the last a
 * bottom or right gap.
 */
package com.example.ui.adapterv1.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ui.adapterv1.BaseRecyclerAdapter;

/**
 * Description: RecyclerView 间距 ,如有需求，在增加相关属性及方法重写
 *
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Null means spacing only, with nothing painted.
     */
    private Paint mPaint;

    /**
     * Pixel gap below items in vertical layouts, and the height of each painted bar in
     * drawVertical.
     */
    private int topBottom;

    /**
     * Pixel gap to the right in horizontal lists, the total gap between grid columns, and the
     * width of each bar in drawHorizontal.
     */
    private int leftRight;

    /***
     * 默认构造，没有分隔线，增加部分间距
     * @param leftRight
     * @param topBottom
     */
    public SpaceItemDecoration(Context context, int leftRight, int topBottom) {
        this.leftRight = dp2px(context, leftRight);
        this.topBottom = dp2px(context, topBottom);
    }

    /***
     * 默认构造，有分隔线，增加部分间距
     * @param leftRight
     * @param topBottom
     * @param divideColor 分隔线的颜色
     */
    public SpaceItemDecoration(Context context, int leftRight, int topBottom, int divideColor) {
        this.leftRight = dp2px(context, leftRight);
        this.topBottom = dp2px(context, topBottom);
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(divideColor);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so grids also reach this branch and get
        // bars drawn as if they were a list.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }

        }
    }

    /**
     * 绘制垂直的线
     *
     * @param c
     * @param parent
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        //定义垂直线的左边距离，padding
        final int left = parent.getPaddingLeft();
        //定义垂直线的边距右边的距离,padding
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            //获取子View
            final View child = parent.getChildAt(i);
            // RecyclerView gives its children RecyclerView.LayoutParams, which makes this cast
            // hold.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //上边=子View的最低端+子View可能有的margin值
            final int top = child.getBottom() + params.bottomMargin;
            //下边距离=上边的距离+divider的分割高度
            final int bottom = top + topBottom;
            // The last attached child gets no bar. For example, with 5 children on screen only
            // children 0 to 3 are painted.
            if (mPaint != null && i < (childSize - 1)) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * 绘制水平线条
     *
     * @param c
     * @param parent
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        //定义水平分割线的顶部,padding
        final int top = parent.getPaddingTop();
        //定义水平分割线的底部,padding
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();
        //子View的总数量
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            //获取子View
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            //获取子view的右边+ Margin右边
            final int left = child.getRight()
                    + params.rightMargin;

            //加上分割线的宽度
            final int right = left + leftRight;

            // Unlike the vertical pass, every attached child gets a bar here, the last one
            // included.
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Adapters of any other type get no offsets at all.
        if (parent.getAdapter() instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) parent.getAdapter();

            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // The grid check must come first, because a GridLayoutManager is also a
            // LinearLayoutManager and would otherwise take the list branch.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

                // Horizontal grids get no offsets.
                if (gridLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                    int itemPosition = parent.getChildAdapterPosition(view);
                    //获取总的长度
                    int itemCount = gridLayoutManager.getItemCount();
                    //获取列数
                    int spanCount = gridLayoutManager.getSpanCount();
                    //计算出当前Item所在的索引
                    int column = itemPosition % spanCount;

                    //最后一行的item数，0表示占满
                    int lastLine = itemCount % spanCount;

                    // With leftRight 30 and spanCount 3: column 0 gets left 0 and right 20, column
                    // 1 gets 10 and 10, column 2 gets 20 and 0. Neighbouring edges therefore sum
                    // to 30, and every column gives up the same 20px.
                    outRect.left = leftRight * column / spanCount;
                    outRect.right = leftRight - (column + 1) * leftRight / spanCount;

                    // Items in the last row get no bottom gap. With itemCount 7 and spanCount 3,
                    // lastLine is 1, so only position 6 is skipped. With itemCount 6, lastLine is
                    // 0, so positions 3 to 5 are skipped.
                    if (!(lastLine == 0 && itemPosition + 1 > itemCount - spanCount) &&
                            !(lastLine != 0 && itemPosition + 1 > itemCount - lastLine)) {
                        outRect.bottom = topBottom;     // item bottom
                    }
                }
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                //获取当前的索引
                int itemPosition = parent.getChildAdapterPosition(view);
                //item的总数
                int lastItemIndex = linearLayoutManager.getItemCount();

                if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                    if (itemPosition + 1 != lastItemIndex) {
                        outRect.bottom = topBottom;
                    }
                } else if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    if (itemPosition + 1 != lastItemIndex) {
                        outRect.right = leftRight;
                    }
                }
            }

        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 10dp gives 27.5 +
     * 0.5, which truncates to 28.
     */
    private int dp2px(Context context, int dp) {
        float d = context.getResources().getDisplayMetrics().density;
        return (int) (dp * d + 0.5f);
    }

}
