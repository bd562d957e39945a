/*
 * Converts dp to pixels by the activity's display density: 24 dp at density 3.0 gives 72 px.
 */
package com.obnetec.bigappleui.utils.ui;

import android.app.Activity;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

    public static float getPxByDp(Activity activity, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }
}
