/*
 * Html.ImageGetter that turns an img source into a drawable by looking the source up in the given
 * name-to-resource map, and sizes it either to the fixed bounds or, when both sizes are 0, to its
 * own intrinsic size.
 */
package com.selmelia.jalvilio.android.resourse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.util.Map;

public class ImgGetter4Bq implements Html.ImageGetter {
    private final Context context;
    private final Map<String, Integer> bqImageMap;
    private final int width;
    private final int height;

    public ImgGetter4Bq(Context context, Map<String, Integer> bqImageMap, int width, int height) {
        this.context = context;
        this.bqImageMap = bqImageMap;
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable getDrawable(String source) {
        Integer imgKey = bqImageMap.get(source);
        if (imgKey == null) {
            return null;
        }

        Drawable drawable = context.getResources().getDrawable(imgKey);
        // Only both being 0 selects the intrinsic size; a single 0 gives that side a bound of 0.
        if (width == 0 && height == 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }
}
