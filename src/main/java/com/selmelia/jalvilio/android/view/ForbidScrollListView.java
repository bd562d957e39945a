package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 禁止滑动的listView容器,主要用于listview无法和scrollView协同工作；只用于数据不太多的情况
 * 
 */
public class ForbidScrollListView extends ListView
{

    public ForbidScrollListView(Context context)
    {
        super(context);
    }

    public ForbidScrollListView(Context context, AttributeSet attribute)
    {
        super(context, attribute);
    }

    public ForbidScrollListView(Context context, AttributeSet attribute, int defStyle)
    {
        super(context, attribute, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // MOVE events never reach the list, so it cannot scroll itself. DOWN and UP still pass
        // through, so item clicks keep working.
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // 返回true，屏蔽事件消费后续的MOVE手势
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Measure the view
     * 
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        /**
         * Measure the view We set MeasureSpec.AT_MOST, it means the view can adjust it's size
         * until it reaches the maximum size; Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold
         */
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                                                           View.MeasureSpec.AT_MOST));
    }
}
