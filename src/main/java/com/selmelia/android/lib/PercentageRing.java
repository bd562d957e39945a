/*
 * Draws a grey full ring and a blue arc over it, from twelve o'clock clockwise by the target
 * percent, with the text centred inside. The setters only store values; the view shows them on its
 * next draw. All sizes derive from the view's shorter side.
 */
package com.selmelia.android.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to the target percent, with a text in its middle.
 */
public class PercentageRing extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String text = "";
    private int targetPercent;

    public PercentageRing(Context context) {
        this(context, null);
    }

    public PercentageRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * 0 to 100; values outside are clamped.
     */
    public void setTargetPercent(int percent) {
        // For example, 150 becomes 100 and -5 becomes 0, so the sweep stays between 0 and 360
        // degrees.
        this.targetPercent = Math.max(0, Math.min(100, percent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        ringPaint.setStrokeWidth(stroke);
        // The ring is a centred square of the shorter side inset by one stroke; a 240x300 view
        // gives size 240, stroke 20 and oval (20,50)-(220,250), leaving half a stroke of margin
        // because the stroke is centred on the oval's edge.
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        ringPaint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#2aa8ff"));
        // -90 degrees is the top, and a positive sweep runs clockwise; 25 percent sweeps 90
        // degrees to three o'clock.
        canvas.drawArc(oval, -90, 360f * targetPercent / 100, false, ringPaint);
        textPaint.setTextSize(size / 4f);
        // Ascent is negative, so shifting the baseline by minus half of ascent plus descent
        // centres the glyphs vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
