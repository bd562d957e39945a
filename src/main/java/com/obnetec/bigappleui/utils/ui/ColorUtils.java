package com.obnetec.bigappleui.utils.ui;

import android.graphics.Color;

public class ColorUtils {

    /**
     * "#RRGGBB" or "#AARRGGBB" to a colour int.
     */
    public static int getColor(String color) {
        return Color.parseColor(color);
    }
}
