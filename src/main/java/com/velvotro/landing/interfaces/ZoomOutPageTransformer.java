/*
 * Scales each ViewPager page by its distance from the center. The position is clamped to the range
 * -1 to 1, and the scale is MIN_SCALE plus 0.1 times (1 - |position|).
 */
package com.velvotro.landing.interfaces;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 界面缩放切换动画
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8765f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1){
            position = 1;
        }

        float scaleFactor = position < 0
                ? (1 + position)
                : (1 - position);
        // A centered page gets 0.9765, a page halfway off-screen gets 0.9265, and a page fully
        // off-screen gets 0.8765. X and Y share the value, so pages keep their aspect ratio.
        float scaleX = MIN_SCALE + scaleFactor * 0.1f;
        view.setScaleX(scaleX);
        view.setScaleY(scaleX);
    }
}
