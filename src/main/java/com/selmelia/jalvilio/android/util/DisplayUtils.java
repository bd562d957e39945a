/*
 * Converts between dp, sp and px using DisplayMetrics taken either from an Activity's default
 * display or from the application's resources. It scales coordinates designed for a 720-pixel-wide
 * layout to the real screen width. It also finds the status bar and navigation bar heights through
 * internal resource ids, reflection on system properties and a secure setting, returning 0 or
 * false when a lookup fails.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.selmelia.jalvilio.android.AppApplication;

import java.lang.reflect.Method;

public abstract class DisplayUtils {
	/**
	 * obtain the instance of DisplayMetrics
	 * 
	 * @param activity
	 */
	@Deprecated
	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		// A new DisplayMetrics object is filled from the activity window's default display on
		// every call.
		DisplayMetrics displayMetrics = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		return displayMetrics;
	}

	public static DisplayMetrics getDisplayMetrics() {
		// Depends on AppApplication.getApplication() returning a non-null application when this is
		// called.
		return AppApplication.getApplication().getResources()
				.getDisplayMetrics();
	}

	public static float getPxByDp(Activity activity, float dpScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics(activity);

		// px = dp × density; for example 16 dp at density 2.0 gives 32 px.
		return dpScale * displayMetrics.density;
	}

	public static float getPxByDp(float dpScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics();

		return dpScale * displayMetrics.density;
	}

	public static float getDpByPx(Activity activity, float pxScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics(activity);

		// The inverse: 32 px at density 2.0 gives 16 dp.
		return pxScale / displayMetrics.density;
	}

	public static float getDpByPx(float pxScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics();

		return pxScale / displayMetrics.density;
	}

	public static float getPxBySp(Activity activity, float spScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics(activity);

		// scaledDensity includes the user's font scale; for example 14 sp at 3.0 gives 42 px.
		return spScale * displayMetrics.scaledDensity;
	}

	public static float getPxBySp(float spScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics();

		return spScale * displayMetrics.scaledDensity;
	}

	public static float getSpByPx(Activity activity, float pxScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics(activity);

		return pxScale / displayMetrics.scaledDensity;
	}

	public static float getSpByPx(float pxScale) {
		DisplayMetrics displayMetrics = getDisplayMetrics();

		return pxScale / displayMetrics.scaledDensity;
	}

	/**
	 * 按720px屏宽换算出真实的px坐标
	 * 
	 * @param px
	 */
	@Deprecated
	public static int getRealPx(Activity activity, int px) {
		DisplayMetrics displayMetrics = getDisplayMetrics(activity);

		// Integer arithmetic multiplies before dividing so small values keep precision; 360 on a
		// 1080-pixel-wide screen gives 540.
		return px * displayMetrics.widthPixels / 720;
	}

	/**
	 * 按720px屏宽换算出真实的px坐标
	 * 
	 * @param px
	 */
	public static float getRealPx(float px) {
		DisplayMetrics displayMetrics = getDisplayMetrics();
		// Float version of the same scaling: 100 on a 1440-pixel-wide screen gives 200.0.
		return px * displayMetrics.widthPixels / 720f;
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the internal dimen id by reflection, then resolves it to pixels for this
			// context; any failure leaves the result at 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz
					.getField("status_bar_height").get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(
					height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * Secure setting read by vivoNavigationGestureEnabled; the default of 0 means the setting is
	 * treated as off.
	 */
	private static final String NAVIGATION_GESTURE = "navigation_gesture_on";
	private static final int NAVIGATION_GESTURE_OFF = 0;

	public static int getNavigationBarHeight(Context context) {
		int result = 0;
		Resources res = context.getResources();
		// getIdentifier returns 0 when the resource doesn't exist, and the height then stays 0.
		int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
				"android");

		// only when the device has a navigation bar
		if (resourceId > 0 && checkDeviceHasNavigationBar(context)) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// The framework config value is the starting answer; the system property checked next can
		// override it either way.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}

		try {
			Class<?> systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					"qemu.hw.mainkeys");

			// "1" forces no bar and "0" forces a bar; any other value, including null, keeps the
			// config result.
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

	public static boolean vivoNavigationGestureEnabled(Context context) {
		int val = Settings.Secure.getInt(context.getContentResolver(),
				NAVIGATION_GESTURE, NAVIGATION_GESTURE_OFF);
		// A missing setting reads as 0 and so counts as off.
		return val != NAVIGATION_GESTURE_OFF;
	}

	public static boolean hasNavigationBar(Context context) {
		// A bar is reported only when the device config says it has one and the gesture setting is
		// off.
		boolean hasNavigationBar = checkDeviceHasNavigationBar(context) && !vivoNavigationGestureEnabled(context);

		return hasNavigationBar;
	}

}
