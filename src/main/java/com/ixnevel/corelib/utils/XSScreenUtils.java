/*
 * Reads the display size from the application's WindowManager, and throttles clicks with one
 * shared timestamp.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galnerex.mrouter.core.BuildConfigs;

public class XSScreenUtils {

    /**
     * 获取屏幕宽高
     *
     * @return
     */
    public static int[] getScreenParams() {
        int[] screenParams = new int[2];
        WindowManager wm = (WindowManager) BuildConfigs.getInstance().getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenParams[0] = outMetrics.widthPixels;
            screenParams[1] = outMetrics.heightPixels;
        }
        // Index 0 holds the width and index 1 the height, in pixels. Both stay 0 when no
        // WindowManager is returned.
        return screenParams;
    }

    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 300;

    /**
     * 判断快速点击
     * 两次点击时间间隔,单位毫秒
     *
     * @return
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // lastClickTime is shared by all callers and updated even on fast clicks. Taps at 1000 ms
        // and 1250 ms give false, then true. The first call compares against 0, so it returns
        // false.
        boolean isFastClick = currentTime - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = currentTime;
        return isFastClick;
    }
}
