/*
 * Draws a ring arc from 12 o'clock clockwise to sweepAngle. startProgress animates that angle
 * linearly from 0 to 360 over progressTime and calls the listener's start and end methods.
 * cancelProgress stops the animation and empties the ring, and startProgress calls it first, so
 * only one animator exists at a time.
 */
package com.example.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring drawn clockwise from the top to the sweep angle. startProgress sweeps it from 0 to 360
 * degrees in the progress time and tells the AnimationListener when it starts and ends.
 */
public class CircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweepAngle;
    /**
     * When positive, width and height replace the view's own size in onDraw.
     */
    private int width;
    private int height;
    /**
     * Length of one full sweep in ms, 10 s by default; read when startProgress builds the
     * animator.
     */
    private long progressTime = 10000;
    private ValueAnimator animator;
    private AnimationListener mAnimationListener;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Does not invalidate; the size takes effect on the next draw.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setProgressTime(long progressTime) {
        this.progressTime = progressTime;
    }

    public void setmAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void startProgress() {
        // Stops and drops any running sweep first, so two animators never drive the angle
        // together.
        cancelProgress();
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(progressTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the angle and calls invalidate, so the arc grows as the
                // animation runs.
                setSweepAngle((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator also calls onAnimationEnd after a cancel; this flag keeps a cancelled
            // sweep from telling the listener it ended.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Stops the sweep and clears the ring; the listener hears no end.
     */
    public void cancelProgress() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Sets the angle to 0 and redraws, so the ring is empty after a cancel.
        setSweepAngle(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = width > 0 ? width : getWidth();
        int h = height > 0 ? height : getHeight();
        // The stroke is a twentieth of the shorter side; for 200 x 300 it is 10 px, and the oval
        // is inset 5 px on each side.
        float stroke = Math.min(w, h) / 20f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2);
        canvas.drawArc(oval, -90, sweepAngle, false, paint);
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
