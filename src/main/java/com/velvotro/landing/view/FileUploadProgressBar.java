/*
 * Draws a progress bar as a grey full-size rectangle under a blue one whose width follows the
 * stored value; updateProgress clamps and stores the value, then invalidate makes onDraw repaint
 * from it.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 文件上传/下载进度条，进度为0-100
 */
public class FileUploadProgressBar extends View {

    private final Paint bgPaint = new Paint();
    private final Paint paint = new Paint();
    private double progress;

    public FileUploadProgressBar(Context context) {
        this(context, null);
    }

    public FileUploadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0xFFEEEEEE);
        paint.setColor(0xFF1E88E5);
    }

    public void updateProgress(double progress) {
        // Clamps to 0..100, so 150 draws a full bar and -5 draws an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        // The fill width is the view width times progress over 100; for example, 40 on a 300 px
        // view gives 120 px.
        canvas.drawRect(0, 0, (float) (getWidth() * progress / 100d), getHeight(), paint);
    }
}
