/*
 * Converts dp to pixels, rounding half up; for example 15 dp at density 1.5 gives 22.5 + 0.5,
 * which is 23.
 */
package com.example.ui.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to px, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
