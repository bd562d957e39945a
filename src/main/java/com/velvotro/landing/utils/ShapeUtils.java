/*
 * Builds a GradientDrawable in code and sets it as a view's background, either as a solid rounded
 * rectangle or as a gradient. The two shorter solid overloads forward to the full one with no
 * stroke and full opacity. Every variant returns silently for a null view, clamps alpha and
 * replaces any existing background.
 */
package com.velvotro.landing.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 动态设置shape的工具类
 */
public class ShapeUtils {

	/**
	 * 设置方形的shape，填充色;无边框;圆角;透明度255
	 */
	public static void setRectangleShape(View v, int fillColor, float roundRadius) {
		setRectangleShape(v, fillColor, roundRadius, 0, 0, 255);
	}

	/**
	 * 设置方形的shape，填充色;边框色;边框宽;圆角;透明度255
	 */
	public static void setRectangleShape(View v, int fillColor, float roundRadius, int strokeColor, int strokeWidth) {
		setRectangleShape(v, fillColor, roundRadius, strokeColor, strokeWidth, 255);
	}

	/**
	 * 设置方形的shape，填充色;边框色;边框宽;圆角；透明度
	 */
	public static void setRectangleShape(View v, int fillColor, float roundRadius, int strokeColor, int strokeWidth,
			int alpha) {
		if (v == null) {
			return;
		}

		// Alpha is clamped to 0–255 rather than rejected, e.g. 300 becomes 255 and -5 becomes 0.
		if (alpha > 255) {
			alpha = 255;
		} else if (alpha < 0) {
			alpha = 0;
		}

		GradientDrawable shapeStroke = new GradientDrawable();
		shapeStroke.setColor(fillColor);
		shapeStroke.setCornerRadius(roundRadius);

		// A zero or negative width leaves the shape without a border, so strokeColor is ignored;
		// the shorter overload passes width 0 for this reason.
		if (strokeWidth > 0) {
			shapeStroke.setStroke(strokeWidth, strokeColor);
		}

		shapeStroke.setAlpha(alpha);

		v.setBackground(shapeStroke);
	}

	/**
	 * 圆角及透明度
	 */
	public static void setRectangleShape(View v, int fillColor, float[] rids, int strokeColor, int strokeWidth,
			int alpha) {
		if (v == null) {
			return;
		}

		if (alpha > 255) {
			alpha = 255;
		} else if (alpha < 0) {
			alpha = 0;
		}

		GradientDrawable shapeStroke = new GradientDrawable();
		shapeStroke.setColor(fillColor);
		// Android reads the radii as x/y pairs for top-left, top-right, bottom-right and
		// bottom-left, so eight values are expected.
		shapeStroke.setCornerRadii(rids);

		if (strokeWidth > 0) {
			shapeStroke.setStroke(strokeWidth, strokeColor);
		}

		shapeStroke.setAlpha(alpha);

		v.setBackground(shapeStroke);
	}

	/**
	 * 渐变及透明度
	 * @param v
	 * @param roundRadius
	 * @param strokeColor
	 * @param strokeWidth
	 * @param alpha
	 * @param colors
	 * @param orientation
	 */
	public static void setRectGradientShape(View v, float roundRadius, int strokeColor, int strokeWidth, int alpha, int[] colors, GradientDrawable.Orientation orientation) {
		if (v == null) {
			return;
		}

		if (alpha > 255) {
			alpha = 255;
		} else if (alpha < 0) {
			alpha = 0;
		}

		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(roundRadius);
		if(strokeWidth > 0) {
			shape.setStroke(strokeWidth, strokeColor);
		}
		shape.setAlpha(alpha);
		// The gradient comes from orientation and colors, so no solid fill color is set.
		shape.setOrientation(orientation);
		shape.setColors(colors);
		v.setBackground(shape);
	}

}
