/*
 * Loads local images through one lazily created, application-wide LocalImageLoader whose
 * memory-cache size percent is 0.30 and whose cache entries hold plain Bitmap references.
 * display80ForDegree caps decoding at 150 dp per side. When loading completes, it reads the
 * rotation from a separate exifUrl and shows a rotated bitmap; on failure, it shows the config's
 * failed-load bitmap.
 */
package com.velvotro.landing.utils.bitmaploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;

import com.velvotro.landing.utils.ImageUtils;
import com.selmelia.andframe.bigapple.bitmap.BitmapDisplayConfig;
import com.selmelia.andframe.bigapple.bitmap.callback.ImageLoadCallBack;
import com.selmelia.andframe.bigapple.bitmap.local.CacheBean;
import com.selmelia.andframe.bigapple.bitmap.local.LocalImageLoader;

/**
 * 本地图片加载类，借用了AndFrame中统一的BitmapDisplayConfig配置类
 */
public abstract class LocalImageLoaderFace {

    private static LocalImageLoader instance;

    /**
     * synchronized so that concurrent first calls create a single loader; the application context
     * is stored, so the cached loader does not hold on to an Activity.
     */
    private static synchronized LocalImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new LocalImageLoader(context.getApplicationContext()) {
                @Override
                protected CacheBean makeCacheBean() {
                    // Each cache entry keeps a strong reference to its bitmap.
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
            instance.getLocalImageLoaderConfig().setMemCacheSizePercent(0.30f);
        }
        return instance;
    }

    /**
     * 显示图片（解码尺寸不超过150dp），按exifUrl对应图片的角度旋转后显示
     */
    public static void display80ForDegree(final Context context, ImageView imageView, String displayUrl, final String exifUrl) {
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // 150 dp converted to pixels for this display; for example, 450 px at density 3.0.
        int maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
        config.setShowOriginal(false);
        config.setBitmapMaxHeight(maxSize);
        config.setBitmapMaxWidth(maxSize);
        config.setImageLoadCallBack(new ImageLoadCallBack() {
            @Override
            public void loadFailed(ImageView imageView, BitmapDisplayConfig config) {
                imageView.setImageBitmap(config.getLoadFailedBitmap());
            }

            @Override
            public void loadCompleted(ImageView imageView, Bitmap bitmap, BitmapDisplayConfig config) {
                // The angle comes from exifUrl, which may differ from displayUrl; the bitmap that
                // was loaded is rotated by it.
                int degree = ImageUtils.getBitmapDegree(context, Uri.parse(exifUrl));
                Bitmap newBitmap = ImageUtils.rotateBitMap(bitmap, degree);
                // When rotateBitMap returns null, the image view is left as the loader set it.
                if (newBitmap != null) {
                    imageView.setImageBitmap(newBitmap);
                }
            }
        });
        getInstance(context).display(imageView, displayUrl, config);
    }
}
