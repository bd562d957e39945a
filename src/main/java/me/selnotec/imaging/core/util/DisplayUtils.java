/*
 * Converts between dp, sp and pixels using the context's DisplayMetrics, scales pixel values
 * against a 720-pixel-wide reference screen, and measures the status and navigation bars. Every
 * converter goes through getDisplayMetrics and returns 0 when the context is null. The navigation
 * bar height is reported only when hasNavigationBar agrees. That check combines a framework config
 * flag, a system property override and a secure gesture setting. Both bar lookups use reflection
 * and fall back to 0, or to the config value, when it fails.
 */
package me.selnotec.imaging.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class DisplayUtils {

    /**
     * Key of the secure setting read by vivoNavigationGestureEnabled; NAVIGATION_GESTURE_OFF
     * doubles as its default, so a device without the setting counts as gesture mode off.
     */
    private final static String NAVIGATION_GESTURE = "navigation_gesture_on";
    private final static int NAVIGATION_GESTURE_OFF = 0;
    /**
     * 获取屏幕显示参数
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context yields null here, which every converter below turns into a result of 0
        // instead of throwing.
        if (context == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp 值转 pixel
     *
     * @param context
     * @param dp
     * @return
     */
    public static float getPxByDp(Context context, float dp) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        // density is pixels per dp, e.g. 10dp at density 3.0 gives 30px; getDpByPx divides by the
        // same factor to go back.
        return (dp * dm.density);
    }

    /**
     * pixel 值转 dp
     *
     * @param context
     * @param px
     * @return
     */
    public static float getDpByPx(Context context, float px) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        return (px / dm.density);
    }

    /**
     * sp 值转 pixel
     *
     * @param context
     * @param sp
     * @return
     */
    public static float getPxBySp(Context context, float sp) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        // scaledDensity also carries the user's font scale, so the same sp value gives more pixels
        // when the system text size is raised.
        return (sp * dm.scaledDensity);
    }

    /**
     * pixel 值转 sp
     *
     * @param context
     * @param px
     * @return
     */
    public static float getSpByPx(Context context, float px) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        return (px / dm.scaledDensity);
    }

    /**
     * 获取实际的 px
     * 以720px宽度为基准手机
     *
     * @param context
     * @param px
     * @return
     */
    public static float getRealPx(Context context, float px) {
        DisplayMetrics dm = getDisplayMetrics(context);
        if (dm == null) {
            return 0;
        }
        // The float px is multiplied before dividing, so nothing is truncated: 100 on a
        // 1080-pixel-wide screen gives 100 * 1080 / 720 = 150.
        return px * dm.widthPixels / 720;
    }

    /**
     * 获取系统顶部状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // The internal resource class is reached by reflection; any failure, including a null
            // context, is caught and leaves the height at 0.
            Class<?> dzClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dzClass.newInstance();
            Field field = dzClass.getField("status_bar_height");
            // The field's boxed value is the resource id, turned into an int through toString and
            // parseInt before it is resolved to pixels.
            int dz_id = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(dz_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 判断手机是否含有底部虚拟按键，获取底部虚拟按键高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when the resource does not exist, so the id > 0 test skips the
        // lookup and the height stays 0.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0 && hasNavigationBar(context)) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * 返回是否存在底部tab栏
     *
     * @param context
     * @return
     */
    private static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The framework config flag gives the starting answer; it stays false if the resource is
        // missing.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not part of the public SDK, so its static get is called by
            // reflection; if that throws, the config value is returned unchanged.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            // Only "1" and "0" override the config flag, to false and true respectively; null,
            // empty or any other value keeps it.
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

    /**
     * 查询是否打开导航手势设置
     *
     * @param context
     * @return true：开启 其余：默认关闭
     */
    public static boolean vivoNavigationGestureEnabled(Context context) {
        // A missing setting reads as NAVIGATION_GESTURE_OFF, and any nonzero value counts as
        // enabled.
        int val = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
        return val != NAVIGATION_GESTURE_OFF;
    }

    /**
     * 判断是否存在底部tab栏
     *
     * @param context
     * @return true：存在 false:不存在
     */
    public static boolean hasNavigationBar(Context context) {
        // Gesture mode hides the bar even when the device reports one, so getNavigationBarHeight
        // returns 0 in that case.
        return checkDeviceHasNavigationBar(context) && !vivoNavigationGestureEnabled(context);
    }
}
