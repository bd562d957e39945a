package com.obnetec.bigappleui.album.theme;

import android.graphics.drawable.Drawable;

/**
 * Colours of the album picker: title bar, title text and the mark on selected pictures.
 */
public interface AlbumTheme {

    int titleBgColor();

    Drawable selectedDrawable();

    int titleTextColor();
}
