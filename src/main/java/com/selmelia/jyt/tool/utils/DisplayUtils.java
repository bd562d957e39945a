/*
 * Converts between dp, sp and px using the display metrics, scales pixel sizes against a
 * 720-pixel-wide baseline, and probes the system bars and screen cutouts. The conversions return 0
 * when the context is null. getNavigationBarHeight relies on hasNavigationBar, which combines a
 * resource flag, a system property override and a secure gesture setting. hasNotch picks one
 * vendor probe through the Rom checks and falls back to the platform cutout API on API 28 and
 * later. The probes catch their lookup failures and answer false.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 
 * 屏幕像素工具类。dp不一样，乘积得出来的像素不一样。关于各种尺寸参阅 表 屏幕尺寸 像素值 分辨率 长度 宽度 320*480 480*800 480*854 720*1280 1080*1920
 * mdpi hdpi xhdpi xxdpi quadxhdpi
 * 
 */
public abstract class DisplayUtils {

    // vivo
    private static final String NAVIGATION_GESTURE = "navigation_gesture_on";

    private static final String TAG = DisplayUtils.class.getSimpleName();

    private static final int NAVIGATION_GESTURE_OFF = 0;

    /**
     * Returns null for a null context, which each converter turns into 0.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if(context == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics;
    }

    /**
     *
     * 根据手机的分辨率从 dp 的单位 转成为 px
     *
     *
     */
    public static float getPxByDp(Context context, float dp) {
        // Example: a density of 2.0 turns 16 dp into 32 px.
        DisplayMetrics metrics = getDisplayMetrics(context);
        if(metrics == null) {
            return 0;
        }

        return dp * metrics.density;
    }

    public static float getDpByPx(Context context, float px) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if(metrics == null) {
            return 0;
        }

        return px / metrics.density;
    }

    public static float getPxBySp(Context context, float sp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if(metrics == null) {
            return 0;
        }

        // scaledDensity includes the user's font scale, so sp values follow the system text size.
        return (sp * metrics.scaledDensity);
    }

    public static float getSpByPx(Context context, float px) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if(metrics == null) {
            return 0;
        }

        return px / metrics.scaledDensity;
    }

    /**
     * 获得实际像素px 基准按照分辨率 720 x 1280
     */
    public static float getRealPx(Context context, float px) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        if(metrics == null) {
            return 0;
        }
        float realWidth = metrics.widthPixels;

        int baseWidth = 720;
        // Example: on a 1080-pixel-wide screen, 100 px at the 720 baseline becomes 100 * 1080 /
        // 720 = 150 px.
        return px * realWidth / baseWidth;
    }

    /**
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the resource id of status_bar_height from the platform's internal dimen class
            // by reflection, then converts it to pixels; any failure leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources mResources = context.getResources();
        // Returns 0 when the platform dimension is not found or when hasNavigationBar reports no
        // bar.
        int navigationBarHeightID = mResources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightID > 0 && hasNavigationBar(context)) {
            return mResources.getDimensionPixelSize(navigationBarHeightID);
        } else {
            return 0;
        }
    }

    /**
     * 通过几种方式判定是否有虚拟键
     *
     * @param context 上下文
     *
     * @return 是否含有虚拟键
     */
    private static boolean checkDeviceHasNavigationBar(Context context) {
        //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar

        int id = 0;
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the platform config flag; if that flag is absent, the default is no bar.
        id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property overrides the config flag: "1" forces no bar and "0" forces a
            // bar. Any other value, or a reflection failure, keeps the config result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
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
     * Vivo设备判断是否启用手势导航
     *
     * @param context 上下文
     *
     * @return 是否启用用手势导航
     */
    public static boolean vivoNavigationGestureEnabled(Context context) {
        //此处为判断实际是否启用手势导航功能
        int val = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
        // A missing setting reads as NAVIGATION_GESTURE_OFF, and any other value, not only 1,
        // counts as enabled.
        return val != NAVIGATION_GESTURE_OFF;
    }

    /**
     * 判断是否有虚拟键
     *
     * @param context 上下文
     *
     * @return 是否含有虚拟键
     */
    public static boolean hasNavigationBar(Context context) {
        // A bar reported by the config or the property is discounted when gesture navigation is
        // enabled.
        return checkDeviceHasNavigationBar(context) && (!vivoNavigationGestureEnabled(context));
    }

    /*********************获取刘海高度准备*********************/
    //是否有挖孔
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;  // vivo
    //是否有刘海
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;   // vivo

    /**
     * 判断是否有刘海
     */
    public static boolean hasNotch(Activity activity){
        if(activity == null){
            return false;
        }

        boolean result = false;

        // Below API 23 the answer is always false. Only the first matching ROM branch runs, so a
        // ROM with a vendor probe never reaches the API 28 check, and an unmatched ROM below API
        // 28 reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return false;
        }else if (Rom.isEmui()){
            result = hasHwNotchInScreen(activity);
        }else if (Rom.isMiui()){
            result = hasXmNotchInScreen(activity);
        }else if (Rom.isVivo()){
            result = hasVivoNotchInScreen(activity);
        }else if (Rom.isOppo()){
            result = hasOppoNotchInScreen(activity);
        }else if (Rom.isFlyme()){
            result = hasMzNotchInScreen(activity);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            result = hasAndroidPNotch(activity);
        }

        LogUtils.info(TAG, "是否有刘海：" +  result);
        return result;
    }

    public static boolean hasAndroidPNotch(Activity activity){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            return false;
        }

        View decorView = activity.getWindow().getDecorView();
        if (decorView == null){
            return false;
        }

        try {
            // Root insets are null until the view is attached, so calling this before attachment
            // reports no notch.
            final WindowInsets windowInsets = decorView.getRootWindowInsets();
            if(windowInsets == null){
                return false;
            }

            final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null){
                return false;
            }

            List<Rect> rects = displayCutout.getBoundingRects();

            // Any non-empty list of cutout bounding rectangles counts as a notch, whatever its
            // size or position.
            if (!Validators.isEmpty(rects)){
                return true;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 通过反射调用判断是否有刘海
     */
    public static boolean hasHwNotchInScreen(Context context){
        // Loads the vendor utility class through the context's class loader and invokes its static
        // hasNotchInScreen. Where the class is absent the lookup throws and false is returned.
        try{
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean)get.invoke(HwNotchSizeUtil);
        }catch (Exception e){
            LogUtils.error(TAG, "hasHwNotchInScreen Exception");
        }catch (Throwable e1){
        }
        return false;
    }

    /**
     * 通过反射判断是否有刘海
     */
    public static boolean hasXmNotchInScreen(Context context){
        try{
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads the integer system property with a default of 0; only exactly 1 counts as a
            // notch.
            return (int)get.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.error(TAG, "hasXmNotchInScreen Exception");
        }catch (Throwable e1){
        }
        return false;
    }

    /**
     * 判断是否有刘海
     */
    public static boolean hasOppoNotchInScreen(Context context){
        try{
            PackageManager pm = context.getPackageManager();
            // Checked as a declared system feature rather than by reflection, so no class lookup
            // is involved.
            boolean hasNotch = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            return hasNotch;
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.error(TAG, "hasOppoNotchInScreen Exception");
        }catch (Throwable e1){
        }
        return false;
    }

    /**
     * 通过反射判断是否有刘海
     */
    public static boolean hasVivoNotchInScreen(Context context){
        try{
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passes the NOTCH_IN_SCREEN_VOIO flag to the static isFeatureSupport;
            // ROUNDED_IN_SCREEN_VOIO is not consulted here.
            return (boolean)get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
        }catch (Exception e){
            LogUtils.error(TAG, "hasVivoNotchInScreen Exception");
        }catch (Throwable e1){
        }
        return false;
    }

    /**
     * 通过反射判断是否有刘海
     */
    public static boolean hasMzNotchInScreen(Context context){
        try{
            Class<?> flymeFeature = Class.forName("flyme.config.FlymeFeature");
            Field field= flymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            // Reads a static Boolean field. A null value makes the unboxing return throw, which is
            // caught and yields false.
            Boolean bool = (Boolean) field.get(null);

            return bool;
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.error(TAG, "hasMzNotchInScreen Exception");
        }catch (Throwable e1){
        }

        return false;
    }

}
