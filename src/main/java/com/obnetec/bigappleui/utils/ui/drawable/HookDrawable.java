/*
 * Draws a two-stroke check mark with rounded ends and joins, scaled to the current bounds, in a
 * paint that is green by default and can be recoloured.
 */
package com.obnetec.bigappleui.utils.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A check mark (hook) drawn across the bounds, marking a selected item.
 */
public class HookDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HookDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.GREEN);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is an eighth of the shorter side but at least 2 px: 48x40 bounds give 5 px,
        // and 8x8 bounds give 2 px.
        paint.setStrokeWidth(Math.max(2f, Math.min(b.width(), b.height()) / 8f));
        Path path = new Path();
        // Each point is a fraction of the bounds: on 100x100 bounds at the origin the mark runs
        // from (20,50) down to (42,72), then up to (80,30).
        path.moveTo(b.left + b.width() * 0.2f, b.top + b.height() * 0.5f);
        path.lineTo(b.left + b.width() * 0.42f, b.top + b.height() * 0.72f);
        path.lineTo(b.left + b.width() * 0.8f, b.top + b.height() * 0.3f);
        canvas.drawPath(path, paint);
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
}
