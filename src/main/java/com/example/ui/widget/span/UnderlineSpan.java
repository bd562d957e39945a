/*
 * Replaces a range of text with a fixed string drawn in one color, with a 2-pixel line beneath it.
 * getSize measures the string and stores its width, and draw uses that width as the line's length.
 */
package com.example.ui.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

/**
 * 下划线
 */

public class UnderlineSpan extends ReplacementSpan{

    private static final String TAG = "UnderlineSpan";

    public static UnderlineSpan createSpan(String text,@ColorInt int color){
        UnderlineSpan span =  new UnderlineSpan();
        span.mText = text;
        span.color = color;
        return span;
    }

    private String mText;
    private int color;
    private float width;

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int i, int i1, @Nullable Paint.FontMetricsInt fontMetricsInt) {
        width = paint.measureText(mText);

        return (int) width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(color);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Moves the baseline so the text's vertical middle meets the line box's middle. With y 40,
        // ascent -30, descent 8, top 0 and bottom 50: (40+8+40-30)/2 = 29 and 50/2 = 25, which
        // gives 36.
        float mBaseY = y -(( y + fontMetricsInt.descent +y + fontMetricsInt.ascent) / 2 -(top+bottom)/2);

        canvas.drawText(mText,  x, mBaseY,paint);
        int descent = fontMetricsInt.bottom;
        paint.setStrokeWidth(2);
        // The line sits at the original baseline plus the font's bottom, not under the shifted
        // text.
        canvas.drawLine(x, y + descent  , x + width, y + descent , paint);//横线
    }
}
