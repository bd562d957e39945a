/*
 * Inline image span that centres its drawable vertically on the text line. getSize returns the
 * drawable's right bound as the span width and, when given metrics, rewrites them around the
 * drawable's middle; draw then shifts the canvas so the drawable's centre sits midway between the
 * line's ascent and descent.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 用于实现TextView中的可编辑文件中插入图片，然后图片跟文字在同一行显示
 */
public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable b, String source) {
        super(b, source);
    }

    public CenteredImageSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of ascent and descent lines minus half the drawable height: y 40, ascent -30,
        // descent 8, bottom 20 gives (10 + 48) / 2 - 10 = 19.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            int quarterFontHeight = fontHeight / 4;
            int topY = centerY + quarterFontHeight;
            // The line extends half the drawable height plus a quarter font height above the
            // baseline and the same minus a quarter below; a 40px drawable with a 32px font gives
            // top -28 and bottom 12.
            fm.top = -topY;
            fm.ascent = -topY;
            int yEnd = centerY - quarterFontHeight;
            fm.bottom = yEnd;
            fm.descent = yEnd;
        }
        return rect.right;
    }
}
