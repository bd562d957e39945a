/*
 * Builds GradientDrawable backgrounds for views: solid rounded rectangles with one corner radius
 * or with per-corner radii, and rounded rectangles filled with a linear gradient. The two shorter
 * overloads pass a zero stroke and full opacity to the six-argument single-radius version. Every
 * method returns without change when the view is null and clamps alpha into 0–255. A border is
 * added only for a positive stroke width, and the background is assigned only on Jelly Bean or
 * later.
 */
package com.selmelia.jyt.tool.utils;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class ShapeUtils {

    /**
     * 设置矩形的背景
     */
    public static void setRectangleShape(View view, int color, float radius) {
        // A stroke width of 0 means no border is drawn, and alpha 255 keeps the shape fully
        // opaque.
        setRectangleShape(view, color, radius, 0, 0, 255);
    }

    public static void setRectangleShape(View view, int color, float radius, int strokeColor, int strokeWidth) {
        setRectangleShape(view, color, radius, strokeColor, strokeWidth, 255);
    }

    public static void setRectangleShape(View view, int color, float radius, int strokeColor, int strokeWidth,
                                         int alpha) {
        if (view == null) {
            return;
        }
        // Out-of-range alpha is clamped rather than rejected, so 300 becomes 255 and -5 becomes 0.
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        if (strokeWidth > 0) {
            gd.setStroke(strokeWidth, strokeColor);
        }
        gd.setAlpha(alpha);
        // View.setBackground exists only from API 16, so older devices keep whatever background
        // they already had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        }
    }

    public static void setRectangleShape(View view, int color, float[] radiusList, int strokeColor, int strokeWidth,
                                         int alpha) {
        if (view == null) {
            return;
        }
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // GradientDrawable reads this array as eight values, an x and a y radius for each corner,
        // starting top-left and going clockwise.
        gd.setCornerRadii(radiusList);
        if (strokeWidth > 0) {
            gd.setStroke(strokeWidth, strokeColor);
        }
        gd.setAlpha(alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        }
    }

    /**
     * 设置矩形渐变的背景
     */
    public static void setRectGradientShape(View view, float radius, int strokeColor, int strokeWidth, int alpha,
                                            int[] colors, GradientDrawable.Orientation orientation) {
        if (view == null) {
            return;
        }
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(radius);
        if (strokeWidth > 0) {
            gd.setStroke(strokeWidth, strokeColor);
        }
        gd.setAlpha(alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Orientation and colors are set only inside the version check, so on older devices
            // the drawable gets no gradient and is never applied.
            gd.setOrientation(orientation);
            gd.setColors(colors);
            view.setBackground(gd);
        }
    }

}
