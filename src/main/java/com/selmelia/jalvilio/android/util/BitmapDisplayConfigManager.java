/*
 * Decodes a fixed set of drawable resources into shared static bitmaps, then builds six
 * BitmapDisplayConfig objects that reuse those bitmaps as loading and failure images and cap the
 * loaded image size. Every field is null until init runs, so init must be called before any config
 * or bitmap here is read. The 80px config's callback forces CENTER_CROP on success. Both rounded
 * configs' callbacks round the loaded bitmap's corners, show it, and save it under the view's tag.
 * The 100px, 200px and 600px plain configs set no callback.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.selmelia.andframe.bigapple.bitmap.BitmapDisplayConfig;
import com.selmelia.andframe.bigapple.bitmap.callback.ImageLoadCallBack;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.view.RoundImageView;

public abstract class BitmapDisplayConfigManager
{
    /** 占位背景图 */
    public static Bitmap loadingPic;
    /** 失败时的背景图 */
    public static Bitmap errorPic;
    /** 默认大头像图 */
    public static Bitmap bigAvatarPic;
    /** 默认的80px背景图 */
    public static Bitmap defaultAvatar;
    /** 默认的圆角背景图 */
    public static Bitmap defaultAvatarRound;
    /** 标准的80px默认配置，包括占位图、错误图，加载完成后按CENTER_CROP显示 */
    public static BitmapDisplayConfig limit80pxConfig;
    /** 圆角配置（5px圆角），包括占位图，加载完成后切圆角并保存到文件 */
    public static BitmapDisplayConfig limit80pxRoundedConfig;
    /** 100px圆角配置（10px圆角），包括占位图，加载完成后切圆角并保存到文件 */
    public static BitmapDisplayConfig limit100pxRoundedConfig;
    /**
     * Plain 100, 200 and 600 pixel limits with no callback; each is given its loading and failure
     * images inside init.
     */
    public static BitmapDisplayConfig limit100pxConfig;
    public static BitmapDisplayConfig limit200pxConfig;
    public static BitmapDisplayConfig limit600pxConfig;
    /** 分享图片的占位图和失败图 */
    public static Bitmap errorSharePic;
    /** 圆形加载图 */
    public static Bitmap loadingCircle;
    /** 方形加载图 */
    public static Bitmap loadingSquare;

    /**
     * Decodes the bitmaps before building the configs because the configs hold references to them.
     * Calling init again replaces every field with new objects, but configs already handed out
     * keep the old bitmaps.
     */
    public static void init(Context context)
    {
        loadingPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_medal_placeholder);
        errorPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_error);

        bigAvatarPic = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_default_imassgelist);
        defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default_80);
        defaultAvatarRound = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default_round);

        errorSharePic = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);

        loadingCircle = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_circle);
        loadingSquare = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_square);

        limit80pxConfig = new BitmapDisplayConfig();
        // The 80px config shows the default avatar while loading, not the generic placeholder.
        limit80pxConfig.setLoadingBitmap(defaultAvatar);
        limit80pxConfig.setLoadFailedBitmap(errorPic);
        limit80pxConfig.setShowOriginal(false);
        limit80pxConfig.setBitmapMaxHeight(80);
        limit80pxConfig.setBitmapMaxWidth(80);
        limit80pxConfig.setImageLoadCallBack(new ImageLoadCallBack()
        {
            @Override
            public void loadCompleted(ImageView view, Bitmap bm, BitmapDisplayConfig config)
            {
                // CENTER_CROP is set only on success; the failure path leaves the view's existing
                // scale type in place.
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(bm);
            }

            @Override
            public void loadFailed(ImageView view, BitmapDisplayConfig config)
            {
                // Reads the failure image back from the config, which for this config is errorPic.
                view.setImageBitmap(config.getLoadFailedBitmap());
            }
        });

        // No load-failed bitmap is set, because the failure callback sets a drawable resource on
        // the view instead.
        limit80pxRoundedConfig = new BitmapDisplayConfig();
        limit80pxRoundedConfig.setLoadingBitmap(defaultAvatarRound);
        limit80pxRoundedConfig.setShowOriginal(false);
        limit80pxRoundedConfig.setBitmapMaxHeight(80);
        limit80pxRoundedConfig.setBitmapMaxWidth(80);
        limit80pxRoundedConfig.setImageLoadCallBack(new ImageLoadCallBack()
        {
            @Override
            public void loadFailed(ImageView view, BitmapDisplayConfig config)
            {
                // Uses the same drawable that was decoded into defaultAvatarRound, loaded by
                // resource id rather than reusing the decoded bitmap.
                view.setImageResource(R.drawable.avatar_default_round);
            }

            @Override
            public void loadCompleted(ImageView view, Bitmap bm, BitmapDisplayConfig config)
            {
                // Rounds corners with a 5px argument on the bitmap loaded under the 80 by 80
                // limit; the rounded copy, not the original, is shown.
                Bitmap roundBitmap = RoundImageView.getRoundedCornerBitmapByCornerPx(bm, 5);
                view.setImageBitmap(roundBitmap);

                // The view's tag must be a String, or the cast throws ClassCastException. The tag
                // names the file that receives the rounded bitmap, and the save runs after the
                // view is updated.
                BitmapUtils.saveBitmap2FileName(roundBitmap, (String)view.getTag());
            }
        });

        limit100pxRoundedConfig = new BitmapDisplayConfig();
        limit100pxRoundedConfig.setLoadingBitmap(defaultAvatarRound);
        limit100pxRoundedConfig.setShowOriginal(false);
        limit100pxRoundedConfig.setBitmapMaxHeight(100);
        limit100pxRoundedConfig.setBitmapMaxWidth(100);
        limit100pxRoundedConfig.setImageLoadCallBack(new ImageLoadCallBack()
        {
            @Override
            public void loadFailed(ImageView view, BitmapDisplayConfig config)
            {
                view.setImageResource(R.drawable.avatar_default_round);
            }

            @Override
            public void loadCompleted(ImageView view, Bitmap bm, BitmapDisplayConfig config)
            {
                // Same flow as the 80px rounded config, but with a 10px corner argument and a 100
                // by 100 limit.
                Bitmap roundBitmap = RoundImageView.getRoundedCornerBitmapByCornerPx(bm, 10);
                view.setImageBitmap(roundBitmap);

                BitmapUtils.saveBitmap2FileName(roundBitmap, (String)view.getTag());
            }
        });

        limit100pxConfig = new BitmapDisplayConfig();
        limit100pxConfig.setShowOriginal(false);
        limit100pxConfig.setBitmapMaxHeight(100);
        limit100pxConfig.setBitmapMaxWidth(100);
        // The share icon serves as both the loading image and the failure image for this config.
        limit100pxConfig.setLoadingBitmap(errorSharePic);
        limit100pxConfig.setLoadFailedBitmap(errorSharePic);

        limit200pxConfig = new BitmapDisplayConfig();
        limit200pxConfig.setShowOriginal(false);
        limit200pxConfig.setBitmapMaxHeight(200);
        limit200pxConfig.setBitmapMaxWidth(200);
        // The 200px and 600px configs share the same placeholder and error bitmaps and differ only
        // in their size limit.
        limit200pxConfig.setLoadingBitmap(loadingPic);
        limit200pxConfig.setLoadFailedBitmap(errorPic);

        limit600pxConfig = new BitmapDisplayConfig();
        limit600pxConfig.setShowOriginal(false);
        limit600pxConfig.setBitmapMaxHeight(600);
        limit600pxConfig.setBitmapMaxWidth(600);
        limit600pxConfig.setLoadingBitmap(loadingPic);
        limit600pxConfig.setLoadFailedBitmap(errorPic);
    }
}
