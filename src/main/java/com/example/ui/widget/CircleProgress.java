/*
 * Draws a ring with a full unfinished circle and, on top of it, the finished arc sized by
 * progress/max. The setters change state and call invalidate, so onDraw uses the new values on the
 * next frame.
 */
package com.example.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress/max: the finished arc from the top, clockwise, over the unfinished ring.
 */
public class CircleProgress extends View {

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private float progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        finishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setColor(Color.WHITE);
        // The unfinished ring is transparent by default, so only the finished arc shows.
        unfinishedPaint.setColor(Color.TRANSPARENT);
    }

    public void setMax(int max) {
        // Values of 0 or less are ignored, so max stays positive and the division in onDraw never
        // divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * Clamped to 0..max.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeWidth(float width) {
        finishedPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setUnfinishedStrokeWidth(float width) {
        unfinishedPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the thicker stroke so that neither stroke is clipped at the view edges.
        float inset = Math.max(finishedPaint.getStrokeWidth(), unfinishedPaint.getStrokeWidth()) / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The unfinished ring is drawn first, so the finished arc covers it.
        canvas.drawArc(oval, 0, 360, false, unfinishedPaint);
        // -90 degrees is the top; progress 25 of 100 sweeps 90 degrees, from 12 to 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, finishedPaint);
    }
}
