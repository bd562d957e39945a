/*
 * Draws a horizontal bar as two rounded rectangles: first a full-width track, then a filled part
 * whose width is progress's share of max. The setters store a value and call invalidate, so onDraw
 * repaints with it. One RectF is reused for both shapes.
 */
package com.selmelia.jalvilio.android.view.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条：圆角底色上画出进度部分
 */
public class RoundCornerProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100;
    private float progress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#FFB12C"));
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * 进度限制在0到max之间
     */
    public void setProgress(float progress) {
        // The clamp uses the max current at the time of the call, so setMax should come first;
        // setMax does not re-clamp a stored progress. With max 100, 150 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // Returning here skips the division below when max is zero or negative, and leaves only
        // the track when there is no progress.
        if (max <= 0 || progress <= 0) {
            return;
        }
        // Fill width is width * progress / max; for example, width 300, progress 40 and max 100
        // give a 120px fill.
        rect.set(0, 0, getWidth() * progress / max, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
