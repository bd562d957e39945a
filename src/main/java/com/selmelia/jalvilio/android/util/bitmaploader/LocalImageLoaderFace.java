/*
 * A static facade over a single LocalImageLoader that displays local images in ImageViews. init
 * must run before any other method, because each of them forwards to the static instance.
 * display80ForDegree builds a fresh size-bounded config for each call. When a load completes, it
 * rotates the bitmap by the angle read from a second URI, so a thumbnail shows in its original
 * photo's orientation. displayAlbumSmall only decides which file gets decoded.
 */
package com.selmelia.jalvilio.android.util.bitmaploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.selmelia.andframe.bigapple.bitmap.BitmapDisplayConfig;
import com.selmelia.andframe.bigapple.bitmap.callback.ImageLoadCallBack;
import com.selmelia.andframe.bigapple.bitmap.local.CacheBean;
import com.selmelia.andframe.bigapple.bitmap.local.LocalImageLoader;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.BitmapDisplayConfigManager;
import com.selmelia.jalvilio.android.util.ImageUtils;

import java.io.File;

/**
 * 本地图片加载类，借用了AndFrame中统一的BitmapDisplayConfig配置类
 */
public abstract class LocalImageLoaderFace {
    /**
     * Null until init runs; every method except getBitmapFromCache's early return dereferences it.
     */
    private static LocalImageLoader instance;

    /**
     * Calling init again replaces the loader, so the earlier instance and its cache are dropped.
     */
    public synchronized static void init(Context applicationContext) {
        instance = new LocalImageLoader(applicationContext) {
            @Override
            protected CacheBean makeCacheBean() {
                // Each cache entry simply holds one Bitmap reference in a field.
                return new CacheBean() {
                    private Bitmap bm;

                    @Override
                    public void setBitmap(Bitmap bitmap) {
                        this.bm = bitmap;
                    }

                    @Override
                    public Bitmap getBitmap() {
                        return bm;
                    }
                };
            }
        };
        // The memory-cache share is set to 0.30 on the loader's config right after the loader is
        // built.
        instance.getLocalImageLoaderConfig().setMemCacheSizePercent(0.30f);
    }

    public static void clearCacheAll() {
        instance.clearCacheAll();
    }

    public static Bitmap getBitmapFromCache(String url, BitmapDisplayConfig config) {
        // An empty url or a null config returns null without consulting the loader.
        if (Validators.isEmpty(url) || config == null) {
            return null;
        }
        return instance.getBitmapFromCache(url, config);
    }

    public static void display(ImageView imageView, String url, BitmapDisplayConfig config) {
        instance.display(imageView, url, config);
    }

    /**
     * 相册小图加载时，缩略图存在则显示缩略图，否则显示原图，均按原图角度旋转
     */
    public static void displayAlbumSmall(Context context, ImageView imageView, String thumbnailUrl, String originalUrl) {
        // Three cases: no thumbnail path shows the original; a thumbnail path whose file exists
        // shows the thumbnail; a path whose file is missing falls back to the original. Rotation
        // is always read from originalUrl.
        if (Validators.isEmpty(thumbnailUrl)) {
            display80ForDegree(context, imageView, originalUrl, originalUrl);
        } else {
            // thumbnailUrl is treated as a file-system path here, not as a URI.
            File file = new File(thumbnailUrl);
            if (file.exists()) {
                display80ForDegree(context, imageView, thumbnailUrl, originalUrl);
            } else {
                display80ForDegree(context, imageView, originalUrl, originalUrl);
            }
        }
    }

    /**
     * Uses the shared limit80pxConfig and sets no callback, so no rotation is applied.
     */
    public static void display80(ImageView imageView, String url) {
        instance.display(imageView, url, BitmapDisplayConfigManager.limit80pxConfig);
    }

    /**
     * 显示图片时，按exifUrl对应图片的角度旋转后显示
     */
    public static void display80ForDegree(final Context context, ImageView imageView, String displayUrl, final String exifUrl) {
        // A new config is built on every call, so the callback set on it is never shared between
        // different images.
        BitmapDisplayConfig config = getLimit80dpConfig(context);
        config.setImageLoadCallBack(new ImageLoadCallBack() {
            @Override
            public void loadFailed(ImageView imageView, BitmapDisplayConfig config) {
                // On failure, the view shows the failure bitmap from the same config.
                imageView.setImageBitmap(config.getLoadFailedBitmap());
            }

            @Override
            public void loadCompleted(ImageView imageView, Bitmap bitmap, BitmapDisplayConfig config) {
                // The angle comes from exifUrl, not displayUrl. For example, if getBitmapDegree
                // reports 90 for the original, the decoded thumbnail is turned 90 degrees before
                // display. If rotateBitMap returns null, nothing is set here.
                int degree = ImageUtils.getBitmapDegree(context, Uri.parse(exifUrl));
                Bitmap newBitmap = ImageUtils.rotateBitMap(bitmap, degree);
                if (newBitmap != null) {
                    imageView.setImageBitmap(newBitmap);
                }
            }
        });
        instance.display(imageView, displayUrl, config);
    }

    /**
     * Despite the method name, both the maximum width and height come from dimen150dp, and
     * showOriginal is off, so images are bounded to that size.
     */
    private static BitmapDisplayConfig getLimit80dpConfig(Context context) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingBitmap(BitmapDisplayConfigManager.loadingPic);
        config.setLoadFailedBitmap(BitmapDisplayConfigManager.errorPic);
        config.setShowOriginal(false);
        config.setBitmapMaxHeight((int) context.getResources().getDimension(R.dimen.dimen150dp));
        config.setBitmapMaxWidth((int) context.getResources().getDimension(R.dimen.dimen150dp));
        return config;
    }
}
