/*
 * Draws download progress as a pie: a full circle as the background with a wedge over it whose
 * angle follows the last percent given. setPercent stores the value and triggers a redraw, and
 * each redraw recomputes the circle from the current size.
 */
package com.selmelia.jalvilio.android.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 视频下载进度：圆形底色上按百分比画出扇形
 */
public class SectorProgressView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.parseColor("#66000000"));
        sectorPaint.setColor(Color.parseColor("#CCFFFFFF"));
    }

    /**
     * @param percent 0到100
     */
    public void setPercent(int percent) {
        // Clamps into 0..100, so 150 draws a full circle and -5 draws nothing.
        this.percent = Math.max(0, Math.min(percent, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle uses the shorter side and is centred; a 200x120 view gives a 120 px circle
        // with left 40 and top 0.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // The background is drawn first so the wedge lands on top. With percent 25 the sweep is 90
        // degrees, and useCenter true closes the arc to the centre as a pie slice.
        canvas.drawOval(oval, bgPaint);
        // 从12点方向顺时针画
        canvas.drawArc(oval, -90, 360 * percent / 100f, true, sectorPaint);
    }
}
