/*
 * Draws a text string centred on its own painted shape and fill, in a chosen colour that defaults
 * to white. setName and setTextColor only store values, and draw reads them on every pass. No text
 * is drawn when the name is null or empty.
 */
package com.selmelia.android.lib.nameicon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * 在背景上居中绘制名字文字的GradientDrawable
 */
public class NameGradientDrawable extends GradientDrawable
{
    private String name;

    private int textColor = Color.WHITE;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        // Text size is 28% of the canvas height, so a 100 px tall canvas gets size 28.
        int width = (int) ((canvas.getHeight()) * 0.28);
        textPaint.setTextSize(width);

        // 居中
        Rect textBounds = new Rect();
        if (!TextUtils.isEmpty(name))
        {
            textPaint.getTextBounds(name, 0, name.length(), textBounds);
            // Horizontal start is taken from the measured glyph bounds, so the visible ink is
            // centred, not the advance width.
            int startX = (canvas.getWidth() - textBounds.width()) / 2;
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Ascent is negative and descent positive, so subtracting their sum shifts the
            // baseline until the middle of the font's line box sits on the canvas centre.
            int startY = (canvas.getHeight() - (fontMetricsInt.ascent + fontMetricsInt.descent)) / 2;
            canvas.drawText(name, startX, startY, textPaint);
        }
    }

}
