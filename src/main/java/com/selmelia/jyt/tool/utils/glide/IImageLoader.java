package com.selmelia.jyt.tool.utils.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片加载Api
 */
public interface IImageLoader {

    /**
     * 加载网络路径的图片
     *
     * @param iv         进行显示的ImageView
     * @param url        图片的网络路径
     * @param options    配置
     */
    void loadNet(ImageView iv, String url, Options options);

    /**
     * 加载网络路径的图片
     *
     * @param iv         进行显示的ImageView
     * @param url        图片的网络路径
     * @param options    配置
     * @param sizeMultiplier 缩放比例
     */
    void loadNet(ImageView iv, String url, Options options, float sizeMultiplier);

    /**
     * 加载资源图片
     *
     * @param iv         进行显示的ImageView
     * @param resId      资源ID
     * @param options    配置
     */
    void loadResource(ImageView iv, int resId, Options options);

    /**
     * 加载Asset资产目录中的图片
     *
     * @param iv         进行显示的ImageView
     * @param assetName  asset目录下的图片
     * @param options    配置
     */
    void loadAsset(ImageView iv, String assetName, Options options);

    /**
     * 加载文件存储路径的图片
     *
     * @param iv         进行显示的ImageView
     * @param filePath   图片文件的全路径
     * @param options    配置
     */
    void loadStorage(ImageView iv, String filePath, Options options);

    /**
     * 加载文件存储路径的图片
     *
     * @param iv         进行显示的ImageView
     * @param fileUri    图片文件的全路径
     * @param options    配置
     */
    void loadStorage(ImageView iv, Uri fileUri, Options options);

    /**
     * Loads a File into the ImageView with the given options.
     */
    void loadStorage(ImageView iv, File file, Options options);

    <T> void loadStorage(Context context, String imageUrl, Options options, Target<T> target);

    <T> void loadStorage(Context context, Uri uri, Options options, Target<T> target);

    <T> void loadStorage(Context context, File file, Options options, Target<T> target);

    /**
     * 清除内存缓存
     */
    void clearMemoryCache(Context context);


    /**
     * 清空磁盘缓存
     */
    void clearDiskCache(Context context);

    /**
     * 内部类，加载的配置类
     */
    class Options {

        // 占位图--加载中图片显示ID
        public int loadingResId;

        // 占位图--失败的图片显示ID
        public int loadErrorResId;

        //是否渐变动画，默认是(true)
        public boolean animator = true;

        /**
         * Added to cache keys; changing it forces a fresh load of the same source.
         */
        public Key signature;//缓存签名
        /**
         * NONE also makes GlideLoader skip the memory cache.
         */
        public DiskCacheStrategy cacheStrategy;

        /**
         * A resource id of 0 means no image. Defaults are RESOURCE caching, no signature and
         * cross-fade on.
         */
        public Options(int loadingResId, int loadErrorResId){
            init(loadingResId, loadErrorResId, DiskCacheStrategy.RESOURCE, null, true);
        }

        /**
         * strategy must not be null.
         */
        public Options(int loadingResId, int loadErrorResId, @NonNull DiskCacheStrategy strategy){
            init(loadingResId, loadErrorResId, strategy, null, true);
        }

        public Options(int loadingResId, int loadErrorResId, @NonNull DiskCacheStrategy strategy, Key signature, boolean animator){
            init(loadingResId, loadErrorResId, strategy, signature, animator);
        }

        /**
         * Signature only: no placeholders, RESOURCE caching and cross-fade.
         */
        public Options(Key key){
            init(0, 0, DiskCacheStrategy.RESOURCE, key, true);
        }

        /**
         * Also sets animator, overriding the field's initial true.
         */
        private void init(int loadingResId, int loadErrorResId, @NonNull DiskCacheStrategy cacheStrategy, Key signature, boolean animator){
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;

            this.cacheStrategy = cacheStrategy;
            this.signature = signature;
            this.animator = animator;
        }

        /**
         * 返回默认的Options
         */
        public static Options defaultOptions() {
            // No placeholder or error image, RESOURCE caching and cross-fade.
            return new Options(0, 0);
        }

    }

}
