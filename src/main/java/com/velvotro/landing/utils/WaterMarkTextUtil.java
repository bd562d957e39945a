/*
 * Sets a View's background to a Drawable that tiles the given text in a faint colour, rotated 30
 * degrees counter-clockwise about the view centre. The Drawable shares the Paint, and setAlpha and
 * setColorFilter are applied to that Paint.
 */
package com.velvotro.landing.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * 水印背景：文字倾斜-30度，铺满整个View
 */
public class WaterMarkTextUtil {

    public void setWaterMarkTextBg(View view, Context context, final String text) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ARGB 0x1A000000 is black at alpha 26 of 255, roughly 10% opacity.
        paint.setColor(0x1A000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        view.setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                int width = getBounds().width();
                int height = getBounds().height();
                float textWidth = paint.measureText(text);
                // Tiles are spaced one text width plus 80 px across and five text sizes down; for
                // example, 100 px of text at size 42 gives steps of 180 and 210.
                float stepX = textWidth + 80;
                float stepY = paint.getTextSize() * 5;
                // save/restore keeps the rotation from leaking into later drawing on this canvas.
                canvas.save();
                canvas.rotate(-30, width / 2f, height / 2f);
                // The loops cover three times the view size in each direction, from -width to
                // 2*width, so the rotated grid still fills the corners.
                for (float y = -height; y < height * 2; y += stepY) {
                    for (float x = -width; x < width * 2; x += stepX) {
                        canvas.drawText(text, x, y, paint);
                    }
                }
                canvas.restore();
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }
}
