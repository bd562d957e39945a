/*
 * Resolves strings, colors and drawables through the application context held by BuildConfigs, so
 * callers need no Context of their own. It applies drawables to views and TextViews through the
 * support-library compat classes. The compound-drawable setters map up to four arguments to fixed
 * sides in order. The resource-id variant uses start and end placement where the platform supports
 * it; otherwise it turns the ids into drawables and hands them to the Drawable variant.
 */
package com.ixnevel.corelib.utils;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.galnerex.mrouter.core.BuildConfigs;

public class XSResourceUtil {

    public static String getString(@StringRes int resId, Object... args) {
        // args fill the format specifiers in the string resource, as with Context.getString.
        return BuildConfigs.getInstance().getApplication().getString(resId, args);
    }

    @ColorInt
    public static int getColor(@ColorRes int resId) {
        try {
            return ContextCompat.getColor(BuildConfigs.getInstance().getApplication(), resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    public static Drawable getDrawableCompat(@DrawableRes int resId) {
        Application application = BuildConfigs.getInstance().getApplication();
        try {
            return ContextCompat.getDrawable(application, resId);
        } catch (Resources.NotFoundException e) {
            // Fallback for ids that ContextCompat fails to load as a drawable, such as vector
            // resources on platform levels without built-in vector support.
            return VectorDrawableCompat.create(application.getResources(), resId, null);
        }
    }

    public static void setDrawableCompat(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    public static void setTvDrawables(TextView tv, Drawable... drawables) {
        int length = drawables.length;
        Drawable left = null, top = null, right = null, bottom = null;
        // Arguments fill left, top, right and bottom in that order, so two drawables set left and
        // top. Zero arguments, or more than four, match no case and clear all four sides.
        switch (length) {
            case 1:
                left = drawables[0];
                break;
            case 2:
                left = drawables[0];
                top = drawables[1];
                break;
            case 3:
                left = drawables[0];
                top = drawables[1];
                right = drawables[2];
                break;
            case 4:
                left = drawables[0];
                top = drawables[1];
                right = drawables[2];
                bottom = drawables[3];
                break;
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public static void setTvDrawables(TextView tv, @DrawableRes int... resIds) {
        int length = resIds.length;
        // API 17 added relative placement, so start and end follow the layout direction. An id of
        // 0 means no drawable on that side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int start = 0, top = 0, end = 0, bottom = 0;
            switch (length) {
                case 1:
                    start = resIds[0];
                    break;
                case 2:
                    start = resIds[0];
                    top = resIds[1];
                    break;
                case 3:
                    start = resIds[0];
                    top = resIds[1];
                    end = resIds[2];
                    break;
                case 4:
                    start = resIds[0];
                    top = resIds[1];
                    end = resIds[2];
                    bottom = resIds[3];
                    break;
            }
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            Drawable[] drawables = new Drawable[length];
            for (int i = 0; i < length; i++) {
                // An id of 0 becomes null, so that side stays empty and no resource lookup is made
                // for it.
                drawables[i] = resIds[i] == 0 ? null : getDrawableCompat(resIds[i]);
            }
            setTvDrawables(tv, drawables);
        }
    }

    public static void setDrawablesTint(@NonNull Drawable drawable, @ColorRes int color) {
        // The color goes through getColor, so an unknown color id tints with 0.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), getColor(color));
    }

    public static void setViewBackGround(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }
}
