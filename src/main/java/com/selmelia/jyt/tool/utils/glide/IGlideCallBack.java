/*
 * Callback for asynchronous bitmap loads; GlideLoader passes null on failure.
 */
package com.selmelia.jyt.tool.utils.glide;

import android.graphics.Bitmap;

public interface IGlideCallBack {

    void getBitmap(Bitmap bitmap);
}
