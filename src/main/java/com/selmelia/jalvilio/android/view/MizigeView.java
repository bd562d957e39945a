/*
 * Draws a dashed 米字格 guide across the whole view: two diagonals plus a horizontal and a vertical
 * center line. It adds a line of hint text in the top-left corner. All drawing happens in onDraw
 * from the measured size, so the grid spans whatever size the layout gives.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selmelia.jalvilio.android.R;

/**
 * 米字格写内容
 */
public class MizigeView extends View {
    
    private String tip = "请将内容写在此米字格正中";
    
    /**
     * Only the attribute constructor exists, so the view is meant to be inflated from a layout.
     */
    public MizigeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dimen1dp));
        paint.setColor(Color.parseColor("#e8e8e8"));
        float spacing = getResources().getDimension(R.dimen.dimen2dp);
        // Dashes and gaps are both 2dp long.
        paint.setPathEffect(new DashPathEffect(new float[] {
                spacing, spacing
        }, 0));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int showX = width / 2;// 显示中间轴
        int showY = height / 2;
        Path path = new Path();
        // 左上到右下
        path.moveTo(0, 0);
        path.lineTo(width, height);
        canvas.drawPath(path, paint);
        // 右上到左下
        path.moveTo(width, 0);
        path.lineTo(0, height);
        canvas.drawPath(path, paint);
        // x中间
        path.moveTo(0, showY);
        path.lineTo(width, showY);
        canvas.drawPath(path, paint);
        // y中间
        path.moveTo(showX, 0);
        path.lineTo(showX, height);
        canvas.drawPath(path, paint);
        
        // 显示文字
        paint.reset();
        paint.setColor(Color.parseColor("#e8e8e8"));
        paint.setTextSize(getResources().getDimension(R.dimen.dimen13dp));
        paint.setAntiAlias(true);
        Rect bounds = new Rect();
        paint.getTextBounds(tip, 0, tip.length(), bounds);
        float margin = getResources().getDimension(R.dimen.dimen10dp);
        // bounds.top is negative, so height minus bottom equals -top, and the baseline puts the
        // text's top exactly margin below the view's top. With top -30, bottom 8 and margin 10,
        // this gives 38 - 8 + 10 = 40.
        float drowY = bounds.height() - bounds.bottom + margin;
        canvas.drawText(tip, margin, drowY, paint);
    }
}
