/*
 * Builds a two-state StateListDrawable that shows one drawable while a given state is absent and
 * another while it is set. Three identically built variants exist under different names.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
	/**
	 * create StateListDrawable
	 * 
	 * @param stateId
	 * @param drawableNormal
	 * @param drawableSelected
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getLeftTabDrawable(int stateId, Drawable drawableNormal,
			Drawable drawableSelected) {
		StateListDrawable drawable = new StateListDrawable();
		// A negated state id matches only when that state is not set, so the two entries are
		// mutually exclusive and exactly one applies at any time.
		drawable.addState(new int[] { -stateId }, drawableNormal);
		drawable.addState(new int[] { stateId }, drawableSelected);

		return drawable;
	}

	/**
	 * create StateListDrawable
	 * 
	 * @param stateId
	 * @param drawableNormal
	 * @param drawableSelected
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getRightTabDrawable(int stateId, Drawable drawableNormal,
			Drawable drawableSelected) {
		// Built the same way as getLeftTabDrawable.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { -stateId }, drawableNormal);
		drawable.addState(new int[] { stateId }, drawableSelected);

		return drawable;
	}

	/**
	 * create StateListDrawable
	 * 
	 * @param stateId
	 * @param drawableNormal
	 * @param drawableSelected
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getCenterTabDrawable(int stateId, Drawable drawableNormal,
			Drawable drawableSelected) {
		// Built the same way as getLeftTabDrawable.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { -stateId }, drawableNormal);
		drawable.addState(new int[] { stateId }, drawableSelected);
		return drawable;
	}
}
