/*
 * Loads images from file paths into ImageViews without blocking the main thread. display checks
 * the memory cache first. On a miss it records the wanted path for the view, decodes on a shared
 * pool and caches the bitmap in a bean from makeCacheBean. It then posts back to the main thread,
 * where the result is shown only if the view still wants that path. The cache is created lazily
 * and keyed by path plus bounds, so the same file at different bounds is held separately.
 */
package com.selmelia.andframe.bigapple.bitmap.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.selmelia.andframe.bigapple.bitmap.BitmapDisplayConfig;
import com.selmelia.andframe.bigapple.bitmap.cache.LruMemoryCache;
import com.selmelia.andframe.bigapple.bitmap.core.BitmapDecoder;
import com.selmelia.andframe.bigapple.utils.StringUtils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows image files from local paths: decoded off the main thread within the config's bounds
 * (unless showOriginal) and kept in a memory cache of the beans that makeCacheBean makes.
 */
public abstract class LocalImageLoader {
    /**
     * Shared by every loader instance, so at most two files are decoded at once across all of
     * them.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocalImageLoaderConfig config = new LocalImageLoaderConfig();
    /** The path each view is to show last, so that a late result for a reused view is dropped. */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private LruMemoryCache<String, CacheBean> memoryCache;

    public LocalImageLoader(Context context) {
    }

    protected abstract CacheBean makeCacheBean();

    public LocalImageLoaderConfig getLocalImageLoaderConfig() {
        return config;
    }

    private synchronized LruMemoryCache<String, CacheBean> memoryCache() {
        if (memoryCache == null) {
            // The byte limit is fixed on first use: for example, a 256 MB heap at the default 0.25
            // gives 67108864 bytes, and later changes to the percent are not seen.
            memoryCache = new LruMemoryCache<String, CacheBean>(
                    (int) (Runtime.getRuntime().maxMemory() * config.getMemCacheSizePercent())) {
                @Override
                protected int sizeOf(String key, CacheBean value) {
                    // Reads the bean's bitmap, so a bean must hold its bitmap before it is put.
                    return value.getBitmap().getByteCount();
                }
            };
        }
        return memoryCache;
    }

    private static String cacheKey(String path, BitmapDisplayConfig config) {
        // For example, "/a.jpg" with bounds 200 and 100 gives "/a.jpg#200x100".
        return config.isShowOriginal() ? path : path + "#" + config.getBitmapMaxWidth() + "x" + config.getBitmapMaxHeight();
    }

    /**
     * @return the cached bitmap of path decoded for config, or null
     */
    public Bitmap getBitmapFromCache(String path, BitmapDisplayConfig config) {
        CacheBean bean = memoryCache().get(cacheKey(path, config));
        return bean == null ? null : bean.getBitmap();
    }

    public void clearCacheAll() {
        memoryCache().removeAll();
    }

    /**
     * Shows the image of path in imageView: the loading bitmap first, then the image or, when it
     * can't be decoded, the failed bitmap. A callback in config shows them itself. Call on the
     * main thread.
     */
    public void display(final ImageView imageView, final String path, final BitmapDisplayConfig config) {
        Bitmap cached = path == null ? null : getBitmapFromCache(path, config);
        if (cached != null) {
            // Dropping the pending entry makes any earlier decode still running for this view
            // discard its result instead of replacing this image.
            pending.remove(imageView);
            showCompleted(imageView, cached, config);
            return;
        }
        pending.put(imageView, path);
        if (config.getLoadingBitmap() != null) {
            imageView.setImageBitmap(config.getLoadingBitmap());
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; a null path or an undecodable file yields null and ends
                // in the failed branch.
                final Bitmap bitmap = path == null ? null : decode(path, config);
                if (bitmap != null) {
                    CacheBean bean = makeCacheBean();
                    bean.setBitmap(bitmap);
                    // The bitmap is cached even if the view has since moved on, so the next
                    // request for it hits.
                    memoryCache().put(cacheKey(path, config), bean);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread like display, so pending is only touched there;
                        // a view now wanting another path, or already served from cache, ignores
                        // this result.
                        if (!pending.containsKey(imageView) || !StringUtils.equals(path, pending.get(imageView))) {
                            return;
                        }
                        pending.remove(imageView);
                        if (bitmap != null) {
                            showCompleted(imageView, bitmap, config);
                        } else if (config.getImageLoadCallBack() != null) {
                            config.getImageLoadCallBack().loadFailed(imageView, config);
                        } else {
                            // A null failed bitmap clears the view.
                            imageView.setImageBitmap(config.getLoadFailedBitmap());
                        }
                    }
                });
            }
        });
    }

    private static void showCompleted(ImageView imageView, Bitmap bitmap, BitmapDisplayConfig config) {
        if (config.getImageLoadCallBack() != null) {
            config.getImageLoadCallBack().loadCompleted(imageView, bitmap, config);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap decode(String path, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (!config.isShowOriginal()) {
            // The first pass reads only the size into options; the second decodes with the
            // power-of-two sample size worked out from it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = BitmapDecoder.calculateInSampleSize(options, config.getBitmapMaxWidth(),
                    config.getBitmapMaxHeight());
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
