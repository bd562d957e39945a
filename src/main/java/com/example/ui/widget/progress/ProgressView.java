/*
 * Draws a filled rectangle that grows from the left edge to show a percentage: onSizeChanged
 * caches the view's size, setProgress stores the value and asks for a redraw, and onDraw turns
 * both into the rectangle's right edge.
 */
package com.example.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private int mWidth;
    private int mHeight;
    /**
     * Read as a percentage with no range check, so 150 on a 200-pixel-wide view puts the right
     * edge at 300.
     */
    private int progress;

    private Paint mPaint;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true); //防止锯齿
        mPaint.setStrokeWidth(10);    //画笔粗细
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: width 300 and progress 40 give
        // 300*40/100 = 120.
        canvas.drawRect(0, 0, mWidth * progress /100, mHeight,mPaint);
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setColor(int color) {
        // Does not call invalidate, so the new color appears on the next redraw.
        mPaint.setColor(color);
    }
}
