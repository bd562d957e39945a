/*
 * Fills an ImageView with a coloured shape, rounded by roundRadius, with a name, or its last
 * cutLength characters, drawn centred in white on it. The shape is a GradientDrawable subclass
 * that draws the text after its own background. It sizes the text at textScale times its current
 * height, so the text follows whatever bounds the ImageView gives it.
 */
package com.selmelia.jyt.tool.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 根据名字生成带背景色的名字图标
 */
public class NameIconBG {

    /** 文字高度占图标高度的默认比例 */
    private static final double DEFAULT_TEXT_SCALE = 0.28;

    public static void setNameIcon(ImageView imageView, int roundRadius, String fullName, int bgColor, boolean cutName, int cutLength) {
        setNameIcon(imageView, roundRadius, fullName, bgColor, cutName, cutLength, DEFAULT_TEXT_SCALE);
    }

    /**
     * @param cutName   是否只显示名字的最后 cutLength 个字
     * @param textScale 文字大小占图标高度的比例
     */
    public static void setNameIcon(ImageView imageView, int roundRadius, String fullName, int bgColor, boolean cutName, int cutLength,
            double textScale) {
        // The name is cut once here, so later resizes redraw the same text at a new size.
        NameDrawable drawable = new NameDrawable(getCutName(fullName, cutName, cutLength), textScale);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(bgColor);
        drawable.setCornerRadius(roundRadius);
        imageView.setImageDrawable(drawable);
    }

    private static String getCutName(String fullName, boolean cutName, int cutLength) {
        if (TextUtils.isEmpty(fullName)) {
            return "";
        }
        // For example, "ABCDE" with cutLength 2 gives "DE". A name no longer than cutLength, or
        // any name when cutName is false, is kept whole.
        if (!cutName || fullName.length() <= cutLength) {
            return fullName;
        }
        return fullName.substring(fullName.length() - cutLength);
    }

    private static class NameDrawable extends GradientDrawable {
        private final String name;
        private final double textScale;

        NameDrawable(String name, double textScale) {
            this.name = name;
            this.textScale = textScale;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // An empty or null name leaves just the background shape.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            Rect bounds = getBounds();
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            // For example, bounds 100 px high with the default 0.28 give 28 px text.
            textPaint.setTextSize((float) (bounds.height() * textScale));
            Rect textBounds = new Rect();
            textPaint.getTextBounds(name, 0, name.length(), textBounds);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // x centres the measured glyph box horizontally. y puts the baseline where the
            // ascent-to-descent box is vertically centred, since ascent is negative.
            canvas.drawText(name, bounds.left + (bounds.width() - textBounds.width()) / 2f,
                    bounds.top + (bounds.height() - (fm.ascent + fm.descent)) / 2f, textPaint);
        }
    }
}
