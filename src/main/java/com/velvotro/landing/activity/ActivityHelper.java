/*
 * Opens ViewImageActivity for one or more image URLs, passing the URLs, the start index and a load
 * type as the extras image_urls, image_index and param.loadtype.
 */
package com.velvotro.landing.activity;

import android.content.Context;
import android.content.Intent;

import com.velvotro.landing.activity.viewimage.ViewImageActivity;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.Arrays;

public abstract class ActivityHelper {
    public static final String TAG = ActivityHelper.class.getSimpleName();

    public static void gotoViewImageActivity(Context context, int loadType, int startIndex, String ... imageUrls) {
        // Returns without starting anything for a null context or an empty URL list.
        if (context == null || Validators.isEmpty(imageUrls)) {
        	return;
        }
        
        LogUtils.debug("chench:" + TAG, Arrays.toString(imageUrls));

        Intent intent = new Intent();
        intent.setClass(context, ViewImageActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", startIndex);
        intent.putExtra("param.loadtype", loadType);
        context.startActivity(intent);
    }
}
