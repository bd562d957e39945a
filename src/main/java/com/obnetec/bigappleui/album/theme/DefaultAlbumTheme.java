/*
 * Base album theme: dark grey title background, white title text and a red HookDrawable as the
 * selected mark, which the custom themes extend.
 */
package com.obnetec.bigappleui.album.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.obnetec.bigappleui.utils.ui.drawable.HookDrawable;

public class DefaultAlbumTheme implements AlbumTheme {

	@Override
	public int titleBgColor() {
		return Color.parseColor("#414141");
	}

	@Override
	public Drawable selectedDrawable() {
		// Each call builds a new drawable instead of returning a shared one.
		HookDrawable hookDrawable = new HookDrawable();
		hookDrawable.setPaintColor(Color.RED);
		return hookDrawable;
	}

	@Override
	public int titleTextColor() {
		return Color.WHITE;
	}

}
