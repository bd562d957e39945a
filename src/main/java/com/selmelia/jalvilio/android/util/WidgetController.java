/*
 * Measures a view's natural content width without waiting for a layout pass.
 */
package com.selmelia.jalvilio.android.util;

import android.view.View;

/**
 * 控件尺寸
 */
public abstract class WidgetController {

    /**
     * 未布局的控件按内容测量出的宽度
     */
    public static int getWidth(View view) {
        // UNSPECIFIED sets no upper bound in either direction.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
