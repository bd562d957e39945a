/*
 * Draws a ring-shaped progress indicator whose arc grows clockwise from the top of the view as a
 * progress fraction moves from 0 to 1. An AnimatorSet built in initAnimation drives setProgress
 * through the "progress" property over the configured duration, and each setProgress call stores
 * the value as degrees and triggers a redraw in onDraw. startAnim shows the view and starts the
 * animation; stopAnim cancels it, hides the view and resets progress to 0; setDuration stops and
 * rebuilds the animation. The arc uses ringColor when it is non-zero and a cached vertical
 * gradient otherwise.
 */
package com.selmelia.jalvilio.android.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.LogUtils;

/**
 * 自定义圆形进度控件
 * 
 */
public class CircularProgressView extends View
{
    protected final Paint                  paint;

    protected final RectF                  arcElements;

    /**
     * Must match setProgress/getProgress, since ObjectAnimator finds the setter by this name.
     */
    public static final String             PROGRESS_PROPERTY   = "progress";

    public static final int                DEFAULT_DURATION    = 8; //超时时间:8秒

    /**
     * Multiplying a 0..1 fraction by this gives stored degrees: 0.25 becomes -90, which onDraw
     * negates into a 90-degree clockwise sweep.
     */
    public static final int                PROGRESS_FACTOR     = -360; //完整进度角度，由于角度为逆向计算，需要使用负数

    protected float                        progress;

    private AnimatorSet                    animation;

    private long                           duration;

    private LinearGradient                 shader;

    // 进度色，设为0时，使用渐变进度色
    protected int                          ringColor;
    protected int                          ringWidth;

    public CircularProgressView(final Context context)
    {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs
     */
    public CircularProgressView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        // 属性索引：0 时长(秒)，1 进度色，2 宽度
        ringColor = a.getColor(1, 0);
        ringWidth = (int)a.getDimension(2, 20);

        // The attribute holds seconds and is stored in milliseconds, so the default 8 becomes
        // 8000.
        duration = a.getInt(0, DEFAULT_DURATION ) * 1000;

        a.recycle();

        progress = 0;
        paint = new Paint();
        paint.setAntiAlias(true);

        arcElements = new RectF();

        initAnimation(duration);
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        final int origin = -90; //进度条原点位置
        // Integer halving: on a 300x200 canvas with ringWidth 20, radius is 100 - 10 = 90, giving
        // left 60 and top 10, so the stroke stays inside the shorter side.
        float radius = (Math.min(canvas.getHeight(), canvas.getWidth()) / 2) - (ringWidth / 2);
        float left = (canvas.getWidth() - radius * 2) / 2;
        float top = (canvas.getHeight() - radius * 2) / 2;
        float right = left + radius * 2;
        float bottom = top + radius * 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        arcElements.set(left, top, right, bottom);

        //加载底部透明圈
        paint.setColor(Color.parseColor("#00000000"));

        canvas.drawArc(arcElements, 0, 360, false, paint);

        LogUtils.debug("zhouf", "颜色：" + ringColor + "，进度：" + progress + "，宽度：" + ringWidth);

        if (ringColor != 0)
        {
            // Clears any gradient left on the shared paint by an earlier gradient draw, or the
            // shader would override the solid color.
            paint.setShader(null);
            paint.setColor(ringColor);

            canvas.drawArc(arcElements, origin, -progress, false, paint);
        }
        else
        {
            if (shader == null)
            {
                // Built once on the first gradient draw and reused, spanning the top to the bottom
                // of the arc's bounds at that time.
                shader = new LinearGradient(0, top, 0, bottom, new int[]{Color.parseColor("#B4ED50"), Color.parseColor("#429321")},
                        null, Shader.TileMode.CLAMP);
            }
            paint.setShader(shader);

            canvas.drawArc(arcElements, origin, -progress, false, paint);
        }
    }

    public void setDuration(final long duration)
    {
        this.duration = duration;

        // Cancels the running set before replacing it, which also hides the view and zeroes
        // progress; startAnim must be called again.
        stopAnim();

        initAnimation(duration);
    }

    public float getProgress()
    {
        return progress / PROGRESS_FACTOR;
    }

    /**
     * Kept so the animator can still find this setter by reflection after code shrinking.
     */
    @Keep
    public void setProgress(final float progress)
    {
        this.progress = PROGRESS_FACTOR * progress;

        invalidate();
    }

    public int getRingColor()
    {
        return ringColor;
    }

    public void setRingColor(final int ringColor)
    {
        this.ringColor = ringColor;

        invalidate();
    }

    public void setRingWidth(final int ringWidth)
    {
        this.ringWidth = ringWidth;
        invalidate();
    }

    public int getRingWidth()
    {
        return ringWidth;
    }

    public void startAnim()
    {
        if (animation != null)
        {
            animation.start();
            setVisibility(View.VISIBLE);

            LogUtils.debug("zhouf", "动画开始");
        }
    }

    public void stopAnim()
    {
        if (animation != null)
        {
            animation.cancel();
            setVisibility(View.GONE);

            LogUtils.debug("zhouf", "动画取消");
        }

        // Runs even when no animation exists, so the ring is cleared on every call.
        setProgress(0);
    }

    private void initAnimation(final long duration)
    {
        animation = new AnimatorSet();

        // Animates the fraction from 0 to 1; setProgress converts each frame to degrees.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, 0, 1);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        animation.play(progressAnimator);

        LogUtils.debug("zhouf", "初始化动画");
    }
}
