/*
 * Counts down a ring drawn around the button text. start() posts a main-thread tick every 30 ms;
 * each tick lowers progress by one from 100, redraws the arc and reports the new value, and the
 * ticks stop themselves at 0. stop() and detaching from the window cancel any pending tick.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 启动图上的“跳过”按钮：外圈进度在3秒内从100走到0，每步报告一次剩余进度，到0时停止。
 */
public class CountDownProgressView extends TextView {

    /**
     * Total run time in milliseconds. Divided by STEP it gives the 30 ms tick interval, and 100
     * ticks make 3000 ms.
     */
    private static final long DURATION = 3000;
    private static final int STEP = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Bound to the main looper so the tick, which calls invalidate and the listener, runs on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressListener progressListener;
    private int progress = 100;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress--;
            invalidate();
            if (progressListener != null) {
                progressListener.onProgress(progress);
            }
            // Reschedules only while above 0, so the listener's last value is 0 and no further
            // tick is posted.
            if (progress > 0) {
                handler.postDelayed(this, DURATION / STEP);
            }
        }
    };

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFFFFF);
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void start() {
        // Removing any pending tick first keeps repeated start() calls from running two tick
        // chains at double speed.
        stop();
        progress = STEP;
        handler.postDelayed(tick, DURATION / STEP);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by 2 px, half the 4 px stroke, so the ring is not clipped at the edges. Progress
        // 50 sweeps 180 degrees clockwise from 12 o'clock.
        arcRect.set(2, 2, getWidth() - 2, getHeight() - 2);
        canvas.drawArc(arcRect, -90, 360f * progress / STEP, false, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending ticks so the handler does not keep redrawing and calling the listener
        // after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
