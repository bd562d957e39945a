/*
 * Holds one shared AnBitmapUtils, created and configured by init, and offers cache helpers that
 * all go through getInstance. getInstance throws until init has run.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selmelia.andframe.bigapple.bitmap.AfterClearCacheListener;
import com.selmelia.andframe.bigapple.bitmap.AnBitmapUtils;
import com.selmelia.andframe.bigapple.bitmap.BitmapDisplayConfig;
import com.selmelia.andframe.bigapple.bitmap.callback.ImageLoadCallBack;
import com.selmelia.jalvilio.android.view.RoundImageView;

/**
 * 统一使用的AnBitmapUtils门面，约定使用该类来进行统一配置
 *
 */
public abstract class AnBitmapUtilsFace {
	public static AnBitmapUtils instance;
	
	/**
	 * 初始化实例，全局只需要初始化一次，系统完全退掉才释放资源
	 * @param context
	 */
	public static void init(Context context){
		// Only the first call builds and configures the instance; later calls change nothing.
		if (instance == null) {
			instance = new AnBitmapUtils(context);
			// Memory cache of 1024 × 1024 × 5 = 5,242,880 bytes.
			instance.getGlobalConfig().setMemoryCacheSize(1024 * 1024 * 5);
			instance.getDefaultDisplayConfig().setShowOriginal(false);
            // Default expiry of 1000 × 60 × 30 = 1,800,000 ms, i.e. 30 minutes.
            instance.getGlobalConfig().setDefaultCacheExpiry(1000L * 60 * 30);
            // The callback sets the bitmap on the view itself, so every default-config load goes
            // through this rounding choice.
            instance.getDefaultDisplayConfig().setImageLoadCallBack(new ImageLoadCallBack() {
				@Override
				public void loadCompleted(ImageView imageView, Bitmap bitmap,
						BitmapDisplayConfig config) {
					// Any non-null tag on the ImageView asks for rounded corners; views without a
					// tag get the bitmap as loaded.
					if (imageView.getTag() != null) {
						imageView.setImageBitmap(RoundImageView
								.getRoundedCornerBitmap(bitmap));
					} else {
						imageView.setImageBitmap(bitmap);
					}
				}

				@Override
				public void loadFailed(ImageView imageView,
						BitmapDisplayConfig config) {
					if (imageView.getTag() != null) {
						// A failed load shows the configured failure bitmap, rounded under the
						// same tag rule.
						imageView.setImageBitmap(RoundImageView
								.getRoundedCornerBitmap(config.getLoadFailedBitmap()));
					} else {
						imageView.setImageBitmap(config.getLoadFailedBitmap());
					}
				}
			});
		}
	}
	
	public static AnBitmapUtils getInstance(){
		// Fails fast with a RuntimeException if init was never called.
		if(instance == null) throw new RuntimeException("请先初始化AnBitmapUtils实例，方法：在程序启动的时候调用init方法！");
		return instance;
	}
	
	public static Bitmap getBitmapFromCache(String uri, BitmapDisplayConfig config){
		return getInstance().getBitmapFromCache(uri, config);
	}
	
	public static void clearCache(String uri, AfterClearCacheListener clearCacheListener){
		getInstance().clearCache(uri, clearCacheListener);
	}
	
	public static void clearCache() {
		getInstance().clearCache();
    }
}
