/*
 * Converts dp to pixels by the display density: at density 2.0, 10 dp gives 20 px.
 */
package com.jalvilio.wk.api.video.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

    public static float getPxByDp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
