/*
 * Record button built around one image, with two animated modes. The first is a CircleView ring
 * driven through startProgress, cancelProgress and setProgressTime, whose start and end events are
 * forwarded to a ProgressCallbackListener. The second is a loading mode that swaps the image for a
 * row of three dots whose colours rotate every 200ms until stopLoading. Attributes are read in the
 * constructor, while the children are bound, sized and wired in onFinishInflate, which the
 * constructor calls itself when there are no attributes. onLayout keeps the ring matched to this
 * view's size, and detaching stops both modes unless setAutoCancel(false) was called.
 */
package com.example.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.ui.R;

public class RecordProgress2 extends RelativeLayout {
    private LinearLayout mCircleLl;
    private ImageView mImageIv;
    private CircleView mCircleView;
    private int mRecordNormalImage;
    private int mRecordUnNormalImage;
    private float mRecordContentWidth;
    private float mRecordContentHeight;
    private int mRecordBackgroundColor;
    /**
     * Number of dots built by showThreeCircle; only indices 0 to 2 get a configured colour.
     */
    private int circleSize = 3;
    /**
     * Dot colours in their starting order; onAnimationRepeat rotates them across the three dots.
     */
    private int mRecordColor0;
    private int mRecordColor1;
    private int mRecordColor2;
    private ProgressCallbackListener progressCallbackListener;
    /**
     * Used by dp2px and to create the dot views; assigned before any attribute is read.
     */
    private Context context;
    /**
     * Created in onFinishInflate, so startLoading and stopLoading need the views to be bound
     * first.
     */
    private ValueAnimator circleValueAnimator;
    /**
     * Repeat counter whose value modulo 3 picks the colour rotation; it is reset to 1 on start and
     * on end.
     */
    private int index = 1;
    /**
     * With the default of true, detaching stops both the ring and the dots.
     */
    private boolean autoCancel = true;

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With autoCancel false, neither cancelProgress nor stopLoading runs on detach, and
        // stopping them is left to the caller.
        if (autoCancel) {
            cancelProgress();
            stopLoading();
        }
    }

    public RecordProgress2(Context context) {
        this(context, null);
    }

    public RecordProgress2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgress2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before dp2px is called below, because dp2px reads it.
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordProgress2);
        mRecordNormalImage = typedArray.getResourceId(R.styleable.RecordProgress2_record_normal_image, 0);
        mRecordUnNormalImage = typedArray.getResourceId(R.styleable.RecordProgress2_record_un_normal_image, 0);
        // Colours are read as resolved values; fixed defaults apply when an attribute is absent.
        mRecordBackgroundColor = typedArray.getColor(R.styleable.RecordProgress2_record_background_circle_color, ContextCompat.getColor(context, R.color.color_record));
        mRecordColor0 = typedArray.getColor(R.styleable.RecordProgress2_record_circle_0, Color.parseColor("#F9CDCD"));
        mRecordColor1 = typedArray.getColor(R.styleable.RecordProgress2_record_circle_1, Color.parseColor("#F7BABA"));
        mRecordColor2 = typedArray.getColor(R.styleable.RecordProgress2_record_circle_2, Color.parseColor("#F5A8A8"));
        // The default content size is 100dp: at density 3.0 that is 300.5, truncated to 300px.
        mRecordContentWidth = typedArray.getDimension(R.styleable.RecordProgress2_record_content_width, dp2px(100));
        mRecordContentHeight = typedArray.getDimension(R.styleable.RecordProgress2_record_content_height, dp2px(100));
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.record_progress2, this);
        // Created in code rather than from XML, so onFinishInflate will not be called for us.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views must be bound first, because the sizing, dot building, listener and animator
        // setup below all use them.
        mCircleView = (CircleView) findViewById(R.id.circleView);
        mImageIv = (ImageView) findViewById(R.id.imageIv);
        mCircleLl = (LinearLayout) findViewById(R.id.circleLl);
        // The ring paint and the dot-row background share the same background colour.
        mCircleView.setPaintColor(mRecordBackgroundColor);
        setImageResouce(ImageResouce.NORMAL);
        ViewGroup.LayoutParams layoutParams = mImageIv.getLayoutParams();
        layoutParams.width = (int) mRecordContentWidth;
        layoutParams.height = (int) mRecordContentHeight;
        mImageIv.setLayoutParams(layoutParams);
        setBackDrawable(mCircleLl, mRecordBackgroundColor);
        // Dots are built before the row is sized, because their margins come from
        // mRecordContentWidth rather than from the row's measured size.
        showThreeCircle();
        layoutParams = mCircleLl.getLayoutParams();
        layoutParams.width = (int) mRecordContentWidth;
        layoutParams.height = (int) mRecordContentHeight;
        mCircleLl.setLayoutParams(layoutParams);
        initListener();
        initCircleAnimation();
    }

    /**
     * Null-guarded, so a call made before the views are bound is ignored.
     */
    public void setSweepAngle(int sweepAngle) {
        if (mCircleView != null) {
            mCircleView.setSweepAngle(sweepAngle);
        }
    }

    /**
     * The callback listener is null-checked when each event fires, so setProgressCallbackListener
     * may be called before or after this.
     */
    private void initListener() {
        mCircleView.setmAnimationListener(new CircleView.AnimationListener() {
            @Override
            public void onAnimationStart() {
                if (progressCallbackListener != null) {
                    progressCallbackListener.startProgress();
                }
            }

            @Override
            public void onAnimationEnd() {
                if (progressCallbackListener != null) {
                    progressCallbackListener.endProgress();
                }
            }
        });
    }

    /**
     * Needs mCircleView to be bound and reports only the ring; isRunningAll also covers the dots
     * and is null-guarded.
     */
    public boolean isRunning() {
        return mCircleView.isRunning();
    }

    public boolean isRunningAll() {
        return (mCircleView != null && mCircleView.isRunning()) || (circleValueAnimator != null && circleValueAnimator.isRunning());
    }

    /**
     * The animator's values are never read; it serves as a 200ms clock whose repeat events drive
     * the colour rotation. With infinite repeats, only end or cancel stops it, and both deliver
     * onAnimationEnd, which restores the image.
     */
    private void initCircleAnimation() {
        circleValueAnimator = ValueAnimator.ofInt(30);
        circleValueAnimator.setDuration(200);
        circleValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        circleValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCircleLl.setVisibility(GONE);
                mImageIv.setVisibility(VISIBLE);
                setClickable(true);
                index = 1;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // The counter is incremented before use, so the first repeat (index 2) already
                // shows a rotated order.
                index++;
                int color0 = 0;
                int color1 = 0;
                int color2 = 0;
                // Each step moves every colour one dot to the right, completing a cycle every
                // three repeats (600ms). Index 2 gives colour2, colour0, colour1; index 3 gives
                // colour1, colour2, colour0; index 4 returns to colour0, colour1, colour2.
                switch (index % 3) {
                    case 0:
                        color0 = mRecordColor1;
                        color1 = mRecordColor2;
                        color2 = mRecordColor0;
                        break;
                    case 1:
                        color0 = mRecordColor0;
                        color1 = mRecordColor1;
                        color2 = mRecordColor2;
                        break;
                    case 2:
                        color0 = mRecordColor2;
                        color1 = mRecordColor0;
                        color2 = mRecordColor1;
                        break;
                }
                // A child beyond the third would get colour 0; circleSize keeps the row at three
                // dots.
                for (int i = 0; i < mCircleLl.getChildCount(); i++) {
                    View child = mCircleLl.getChildAt(i);
                    int color = 0;
                    switch (i) {
                        case 0:
                            color = color0;
                            break;
                        case 1:
                            color = color1;
                            break;
                        case 2:
                            color = color2;
                            break;
                    }
                    setBackDrawable(child, color);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Loading hides the image and blocks clicks on this layout until the end handler
                // runs.
                super.onAnimationStart(animation);
                mCircleLl.setVisibility(VISIBLE);
                mImageIv.setVisibility(GONE);
                setClickable(false);
                index = 1;
            }
        });
    }

    private void setBackDrawable(View v, int color) {
        // A new oval drawable is made per call, so no two views share one instance; it is filled
        // with the single solid colour given.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        drawable.setColor(color);
        v.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs on every layout pass, so the ring always matches this view's current size.
        super.onLayout(changed, l, t, r, b);
        mCircleView.setWidth(getWidth());
        mCircleView.setHeight(getHeight());
    }

    /**
     * These three delegate straight to the ring with no null guard, so call them only after the
     * views are bound.
     */
    public void setProgressTime(long progressTime) {
        mCircleView.setProgressTime(progressTime);
    }

    public void startProgress() {
        mCircleView.startProgress();
    }

    public void cancelProgress() {
        mCircleView.cancelProgress();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 18dp at density 2.75 is 49.5, plus 0.5
     * gives 50.
     */
    private int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Rebuilds the dots from scratch; removeAllViews stops repeated calls from adding extra dots.
     */
    private void showThreeCircle() {
        if (mCircleLl != null) {
            mCircleLl.removeAllViews();
            // All sizes derive from b = content width / 18: dot size 3.5b, outer margins 1.8b and
            // inner margins (width - 14b) / 4 each. For a width of 300px, b is 16, dots are 56px,
            // outer margins 28px and inner margins 19px, and 3 * 56 + 2 * 28 + 4 * 19 = 300.
            int b = (int) (mRecordContentWidth / 18);
            int size = (int) (b * 3.5);
            int margin = (int) (b * 1.8);
            for (int i = 0; i < circleSize; i++) {
                View circleView = new View(context);
                LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(size, size);
                int leftMargin = 0;
                int rightMargin = 0;
                if (i == 0) {
                    leftMargin = margin;
                    rightMargin = (int) ((mRecordContentWidth - b * 14) / 4);
                } else if (i == 1) {
                    leftMargin = (int) ((mRecordContentWidth - b * 14) / 4);
                    rightMargin = (int) ((mRecordContentWidth - b * 14) / 4);
                } else if (i == 2) {
                    leftMargin = (int) ((mRecordContentWidth - b * 14) / 4);
                    rightMargin = margin;
                }
                linearLayout.setMargins(leftMargin, 0, rightMargin, 0);
                circleView.setLayoutParams(linearLayout);
                int color = 0;
                switch (i) {
                    case 0:
                        color = mRecordColor0;
                        break;
                    case 1:
                        color = mRecordColor1;
                        break;
                    case 2:
                        color = mRecordColor2;
                        break;
                }
                setBackDrawable(circleView, color);
                mCircleLl.addView(circleView);
            }
        }
    }

    /**
     * 开始加载动画（三个圆点循环变色）
     */
    public void startLoading() {
        // Needs the animator created in onFinishInflate; the start listener swaps the image for
        // the dots.
        circleValueAnimator.start();
    }

    /**
     * 停止加载动画
     */
    public void stopLoading() {
        // end() stops the infinite animator and fires the end handler, which shows the image again
        // and restores clicks.
        circleValueAnimator.end();
    }

    public void setImageResouce(ImageResouce imageResouce) {
        // An absent image attribute leaves id 0, which clears the background.
        switch (imageResouce) {
            case NORMAL:
                mImageIv.setBackgroundResource(mRecordNormalImage);
                break;
            case UNNORMAL:
                mImageIv.setBackgroundResource(mRecordUnNormalImage);
                break;
        }
    }

    public enum ImageResouce {
        NORMAL, UNNORMAL;
    }

    public void setProgressCallbackListener(ProgressCallbackListener progressCallbackListener) {
        this.progressCallbackListener = progressCallbackListener;
    }

    /**
     * Reports the ring's start and end, as forwarded by initListener.
     */
    public interface ProgressCallbackListener {
        void startProgress();

        void endProgress();
    }


}
