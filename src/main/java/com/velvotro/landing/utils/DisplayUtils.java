/*
 * Converts between pixels, dp and sp using the application context's display metrics, and reads
 * the heights of the status and navigation bars. Each conversion reads the metrics again through
 * getDisplayMetrics, so it follows the current configuration. density scales dp, and scaledDensity
 * scales sp. getNavigationBarHeight returns a nonzero value only when the framework dimension
 * exists and hasNavigationBar agrees. hasNavigationBar combines a framework config flag, a system
 * property override and a secure gesture setting.
 */
package com.velvotro.landing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.velvotro.landing.AppApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @PackageName: {@link DisplayUtils}
 * @Description: 屏幕尺寸与单位（px、dp、sp）换算工具
 * <p>
 * dp=px/dpi*160
 */
public abstract class DisplayUtils {
    /**
     * 获得屏幕信息DisplayMetrics
     *
     * @return
     */
    public static DisplayMetrics getDisplayMetrics() {
        return AppApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * 根据dp计算像素 dp=px/(dpi/160) ==>px=dpi/160 *dp
     *
     * @param dp
     * @return
     */
    public static float getPxByDp(float dp) {
        // Example: 16 dp at density 2.0 (320 dpi) gives 32 px.
        return dp * getDisplayMetrics().density;
    }

    /**
     * 根据像素计算dp dp=px/(dpi/160)
     *
     * @param px
     * @return
     */
    public static float getDpByPx(float px) {
        // Inverse of getPxByDp, for example 32 px at density 2.0 gives 16 dp.
        return px / getDisplayMetrics().density;
    }

    /**
     * 根据当前缩放密度换算出像素值 单位sp
     *
     * @param sp
     * @return
     */
    public static float getPxBySp(float sp) {
        // scaledDensity includes the user's font scale, for example 14 sp at density 2.0 and font
        // scale 1.15 gives 32.2 px.
        return sp * getDisplayMetrics().scaledDensity;
    }

    /**
     * 根据当前缩放密度换算单位为sp的值
     *
     * @param px
     * @return
     */
    public static float getSpByPx(float px) {
        return px / getDisplayMetrics().scaledDensity;
    }

    /**
     * px = 需要适配的宽度 * 屏幕宽度像素 / 720
     *
     * @param px
     * @return
     */
    public static float getRealPx(float px) {
        // Scales a size laid out for a 720 px wide design to the real screen width, for example
        // 100 on a 1080 px wide screen gives 100 * 1080 / 720 = 150. The math is in float, so
        // nothing is truncated.
        return px * getDisplayMetrics().widthPixels / 720;
    }

    // 获取手机状态栏高度(通过反射的方式)
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The static field holds a resource id, which is read back through its string form.
            x = Integer.parseInt(field.get(obj).toString());
            // Converts the dimension resource to whole pixels for this context's density.
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 when any reflective step throws.
        return statusBarHeight;
    }

    // 通过系统资源的方式去获取
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimension is not found, which the check below relies
        // on.
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        int height = 0;
        if (resourceId > 0 && hasNavigationBar(context)) {
            //获取NavigationBar的高度
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    //获取是否存在NavigationBar
    private static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            // Without this resource the flag keeps its default of false.
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property is read through reflection; its value overrides the config flag.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" forces no navigation bar and "0" forces one; any other value keeps the config
            // result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }
    // 返回是否有虚拟按键
    public static boolean hasNavigationBar(Context context) {
        // A bar counts only if the device reports one and the gesture setting is off, so an
        // enabled gesture setting always wins.
        return checkDeviceHasNavigationBar(context) && !vivoNavigationGestureEnabled(context);
    }

    /**
     * vivo关闭虚拟按键，开启全面屏手势
     */
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
    private static final int NAVIGATION_GESTURE_OFF = 0;
    public static boolean vivoNavigationGestureEnabled(Context context) {
        // A missing setting reads as 0 (off); any nonzero value counts as enabled.
        int val = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
        return val != NAVIGATION_GESTURE_OFF;
    }
}
