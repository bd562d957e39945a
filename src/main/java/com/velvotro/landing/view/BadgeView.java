/*
 * Draws a filled rounded pill in the badge colour with a white number centred in it. onMeasure
 * takes the height from the parent's height spec and derives the text size and pill width from it,
 * storing both in fields that onDraw then paints from, so drawing relies on a prior measure pass.
 * setText replaces the string and asks for both a new layout and a redraw.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.LogUtils;

/**
 * 未读数气泡View
 */
public class BadgeView extends View
{

    /**
     * Widths below come from the height chosen in onMeasure and the text, which setText measures
     * again.
     */
    private static final String TAG = "BadgeView";

    /**
     * Set on the canvas in onDraw so the pill and text get anti-aliasing and bitmap filtering even
     * when the canvas lacks those flags.
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter;

    private Paint roundRectPaint;
    private Paint textPaint;
    private RectF roundRectF;
    /**
     * Written only by onMeasure and read by onDraw for the pill's bounds and corner radius.
     */
    private int height;
    private int roundWidth;
    /**
     * Starts as an empty string rather than null because onMeasure calls length() and measureText
     * on it.
     */
    private String text = "";//未读数字
    private float textSize;//字体大小

    public BadgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BadgeView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    private void initView()
    {
        roundRectPaint = new Paint();
        roundRectPaint.setStyle(Paint.Style.FILL);
        roundRectPaint.setAntiAlias(true);
        roundRectPaint.setColor(getResources().getColor(R.color.color_badge));
        roundRectF = new RectF();

        textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        textPaint.setColor(getResources().getColor(R.color.color_white));
        textPaint.setAntiAlias(true);
        // With CENTER alignment the x passed to drawText is the text's midpoint, which is why
        // onDraw passes the rectangle's centerX.
        textPaint.setTextAlign(Paint.Align.CENTER);

        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the size part of the height spec is used, whatever its mode; the width spec is
        // ignored because the width comes from the text.
        height = MeasureSpec.getSize(heightMeasureSpec);

        // For example, a 48px height with dimen6dp at 18px gives a 30px text size.
        textSize = height - getResources().getDimensionPixelSize(R.dimen.dimen6dp);
        textPaint.setTextSize(textSize);
        int textWidth = (int) textPaint.measureText(text);

        if (text.length() > 1)
        {
            // Adds the text width minus one average character to the height: "99" measuring 34px
            // at height 48 gives 48 + 34 - 17 = 65.
            roundWidth = height + textWidth - textWidth / text.length();
        }
        else
        {
            // One character or empty text keeps width equal to height, giving a circle.
            roundWidth = height;
        }

        setMeasuredDimension(roundWidth, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        roundRectF.set(0, 0, roundWidth, height);
        // A corner radius of half the height turns both ends into full semicircles.
        canvas.drawRoundRect(roundRectF, height / 2, height / 2, roundRectPaint);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Font top is negative and bottom positive relative to the baseline, so subtracting their
        // average centres the glyph box: centerY 24, top -32, bottom 8 gives 24 + 16 - 4 = 36.
        int textY = (int) (roundRectF.centerY() - top / 2 - bottom / 2);

        LogUtils.debug(TAG, "未读数字：" + text);
        canvas.drawText(text, roundRectF.centerX(), textY, textPaint);
    }


    /**
     * 设置未读数
     *
     * @param text 未读数字
     */
    public void setText(String text)
    {
        this.text = text;
        LogUtils.debug(TAG, "未读数重新赋值，新值为：" + text);
        // A longer or shorter text changes the pill's width, so the view is measured again.
        requestLayout();
        postInvalidate();
    }

}
