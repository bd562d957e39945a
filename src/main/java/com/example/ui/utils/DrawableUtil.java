/*
 * Builds rounded GradientDrawable backgrounds and press-state selectors for buttons and text
 * views, reached through a lazily created shared instance. setBackground passes a fixed radius to
 * setButtonBackground. That method builds a normal and a pressed drawable, combines them through
 * getSelector and applies the result, then sets text colour and size. getDrawable supplies a plain
 * rounded shape, which setGayBackground uses for a fixed gray fill.
 */
package com.example.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ui.R;

public class DrawableUtil {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static DrawableUtil mDrawableUtil;

    public static DrawableUtil getInstance() {
        if (mDrawableUtil == null) {
            mDrawableUtil = new DrawableUtil();
        }
        return mDrawableUtil;
    }

    /**
     * 通过不同的颜色和圆角大小，生成相应的Drawable
     */
    public GradientDrawable getDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        // The 1-pixel stroke uses the fill colour, so the border blends into the shape rather than
        // outlining it.
        drawable.setStroke(1, color);
        return drawable;
    }

    /**
     * 绘制按钮背景
     */
    public void setBackground(Context context, View view) {
        // Fixed 50 dp radius; setButtonBackground converts it to pixels.
        DrawableUtil.getInstance().setButtonBackground(
                context, view, 50);
    }
    /**
     * 绘制按钮背景
     */
    public void setButtonBackground(Context context, View view, int radius) {

        //默认的背景
        GradientDrawable normalDrawThis = new GradientDrawable();
        // The radius argument is in dp and is converted to pixels, unlike getDrawable, which takes
        // pixels directly.
        normalDrawThis.setCornerRadius(DisplayUtil.dip2px(context, radius));
        normalDrawThis.setColor(ContextCompat.getColor(context, R.color.colorBtnNomalBackground));

        //点击之后得背景
        GradientDrawable pressDrawThis = new GradientDrawable();
        pressDrawThis.setCornerRadius(DisplayUtil.dip2px(context, radius));
        pressDrawThis.setColor(ContextCompat.getColor(context, R.color.colorBtnPressBackground));

        //设置给视图的背景色
        ViewCompat.setBackground(view, getSelector(normalDrawThis, pressDrawThis));

        //判断是按钮还是文本，设置字体颜色
        if (view instanceof Button) {//按钮则设置按钮字体颜色
            // Button is checked first because Button extends TextView. Both branches set the same
            // colour and a 16sp size, so only the cast differs.
            Button button = (Button) view;
            button.setTextColor(ContextCompat.getColor(context, R.color.colorBtnText));
            button.setTextSize(16);
        } else if (view instanceof TextView) {//文本框则设置文本
            TextView textView = (TextView) view;
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorBtnText));
            textView.setTextSize(16);
        }
    }

    /**
     * 按下时使用 drawableSelect，其余状态使用 drawable
     */
    public StateListDrawable getSelector(Drawable drawable, Drawable drawableSelect) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so enabled+pressed must come before
        // plain enabled; the empty state set catches disabled views and shows the normal drawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, drawableSelect);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable);
        stateListDrawable.addState(new int[]{}, drawable);
        return stateListDrawable;
    }

    /**
     * 绘制灰色背景
     */
    public void setGayBackground(View view, int radius) {
        // The radius goes straight to setCornerRadius as pixels, without dp conversion.
        GradientDrawable gradientDrawable = getDrawable(Color.parseColor("#C0C0C0"), radius);
        ViewCompat.setBackground(view, gradientDrawable);
    }
}
