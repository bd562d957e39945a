package com.example.ui.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px, rounded; the same conversion as DisplayUtil.dip2px.
     */
    public static int dp2px(Context context, float dpValue) {
        return DisplayUtil.dip2px(context, dpValue);
    }
}
