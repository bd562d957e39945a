/*
 * Green album theme: it overrides all three default values, using one light green hex for both the
 * title background and the selected-mark hook, with white title text.
 */
package com.obnetec.bigappleui.album.theme.custom;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.obnetec.bigappleui.album.theme.DefaultAlbumTheme;
import com.obnetec.bigappleui.utils.ui.ColorUtils;
import com.obnetec.bigappleui.utils.ui.drawable.HookDrawable;

public class GreenAlbumTheme extends DefaultAlbumTheme {

	@Override
	public int titleBgColor() {
		return ColorUtils.getColor("#7CCD7C");
	}

	@Override
	public Drawable selectedDrawable() {
		HookDrawable hookDrawable = new HookDrawable();
		// This repeats the titleBgColor hex, so changing the shade means editing both places.
		hookDrawable.setPaintColor(ColorUtils.getColor("#7CCD7C"));
		return hookDrawable;
	}

	@Override
	public int titleTextColor() {
		return Color.WHITE;
	}

}
