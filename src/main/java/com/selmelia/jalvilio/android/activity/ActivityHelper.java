/*
 * Builds and starts the intent for ViewImageActivity. The two shorter overloads supply defaults:
 * no message ids, forwarding enabled, and for the first one no collect object. They then delegate
 * to the full overload, which puts each argument into an extra under a fixed key.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.viewimage.ViewImageActivity;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.Arrays;

/**
 * 
 * 界面跳转中间层
 */
public abstract class ActivityHelper {

    public static final String TAG = ActivityHelper.class.getSimpleName();

    public static void gotoViewImageActivity(Context context, int loadType, int imageIndex, String... imageUrls) {
        gotoViewImageActivity(context, loadType, imageIndex, null, null, true, imageUrls);
    }

    public static void gotoViewImageActivity(Context context, int loadType, int imageIndex, CollectShare collectShare, String... imageUrls) {
        gotoViewImageActivity(context, loadType, imageIndex, collectShare, null, true, imageUrls);
    }

    public static void gotoViewImageActivity(Context context, int loadType, int imageIndex, CollectShare collectShare, String[] messageIds,
            boolean needForward, String... imageUrls) {
        // A null context or an empty URL list returns silently without starting anything.
        if (context == null || Validators.isEmpty(imageUrls)) {
            return;
        }

        LogUtils.debug("devuser:" + TAG, Arrays.toString(imageUrls));

        Intent intent = new Intent();
        intent.setClass(context, ViewImageActivity.class);
        intent.putExtra("image_urls", imageUrls);

        // 需要转发的情况，则图片的信息id必跟随
        if (messageIds != null) {
            // The msg_ids extra is only added when ids are given; both short overloads pass null,
            // so it is absent for them.
            intent.putExtra("msg_ids", messageIds);
        }

        if (collectShare != null) {
            intent.putExtra("EXTRA_COLLECT_OBJ", collectShare);
        }

        // The index is passed on as is, without any check against the number of URLs.
        intent.putExtra("image_index", imageIndex);

        intent.putExtra("param.loadtype", loadType);

        intent.putExtra("forward_enable", needForward);

        context.startActivity(intent);
    }
}
