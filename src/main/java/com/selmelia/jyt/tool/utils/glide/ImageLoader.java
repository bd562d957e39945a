/*
 * Hands out a single lazily created GlideLoader as the IImageLoader. Double-checked locking on a
 * volatile field makes concurrent first calls share that one instance.
 */
package com.selmelia.jyt.tool.utils.glide;

/**
 * 图片加载管理器
 */
public class ImageLoader {

    private static volatile IImageLoader imageLoader;

    private ImageLoader() {
    }

    /**
     * 默认使用Glide实现
     */
    public static IImageLoader getImageLoader(){
        if (imageLoader == null){
            synchronized (ImageLoader.class){
                if (imageLoader == null){
                    imageLoader = new GlideLoader();
                }
            }
        }
        return imageLoader;
    }

}
