/*
 * Loads images into ImageViews or Glide targets through Glide. Each interface method takes a
 * RequestManager from the view's or caller's Context and turns its source (URL, resource id, asset
 * name, path, Uri or File) into a RequestBuilder. It then hands that builder to the shared private
 * load, which maps an Options object onto placeholder, error image, signature, thumbnail, fade and
 * caching before starting the request. The static helpers skip Options and build fixed
 * RequestOptions for cropped, rounded or circular images, most of them with a gray color
 * placeholder. Cache clearing and the two bitmap helpers call Glide directly and move the work
 * onto the thread Glide requires.
 */
package com.selmelia.jyt.tool.utils.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ThreadUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Glide 图片加载实现类
 */
public class GlideLoader implements IImageLoader {

    /**
     * Looked up on every call rather than stored, so each request is bound to whatever Context is
     * passed in, usually the target view's own.
     */
    private RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    @Override
    public void loadNet(ImageView iv, String url, Options options) {
        RequestManager manager = getRequestManager(iv.getContext());
        // A sizeMultiplier of 0 tells load to add no thumbnail request.
        load(manager.load(url), iv, options, null, 0);
    }

    @Override
    public void loadNet(ImageView iv, String url, Options options, float sizeMultiplier) {
        RequestManager manager = getRequestManager(iv.getContext());
        // A nonzero sizeMultiplier such as 0.25 makes load add a thumbnail request at a quarter of
        // the full size. That thumbnail is shown until the full image arrives.
        load(manager.load(url), iv, options, null, sizeMultiplier);
    }

    @Override
    public void loadResource(ImageView iv, int resId, Options options) {
        RequestManager manager = getRequestManager(iv.getContext());
        load(manager.load(resId), iv, options, null, 0);
    }

    @Override
    public void loadAsset(ImageView iv, String assetName, Options options) {
        RequestManager manager = getRequestManager(iv.getContext());
        load(manager.load("file:///android_asset/" + assetName), iv, options, null, 0);
    }

    @Override
    public void loadStorage(ImageView iv, String filePath, Options options) {
        RequestManager manager = getRequestManager(iv.getContext());
        load(manager.load(filePath), iv, options, null, 0);
    }

    @Override
    public void loadStorage(ImageView iv, Uri fileUri, Options options) {
        RequestManager manager = getRequestManager(iv.getContext());
        load(manager.load(fileUri), iv, options, null, 0);
    }

    @Override
    public void loadStorage(ImageView iv, File file, Options options) {
        RequestManager manager = getRequestManager(iv.getContext());
        load(manager.load(file), iv, options, null, 0);
    }

    @Override
    public <T> void loadStorage(final Context context,
                                final String path, Options options,
                                Target<T> target) {
        RequestManager manager = getRequestManager(context);
        // No ImageView here: load sees the non-null target and delivers the result into it
        // instead.
        load(manager.load(path), null, options, target, 0);
    }

    @Override
    public <T> void loadStorage(final Context context,
                                final Uri uri, Options options,
                                Target<T> target) {
        RequestManager manager = getRequestManager(context);
        load(manager.load(uri), null, options, target, 0);
    }

    @Override
    public <T> void loadStorage(final Context context,
                                final File file, Options options,
                                Target<T> target) {
        RequestManager manager = getRequestManager(context);
        load(manager.load(file), null, options, target, 0);
    }

    @Override
    public void clearMemoryCache(final Context context) {
        try {
            // Glide's clearMemory has to run on the main thread. Off-main callers therefore have
            // it posted to the main Looper, which means it runs later rather than before this
            // method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearMemory();
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions raised while checking the thread or posting are caught here; an
            // exception inside the posted Runnable surfaces on the main thread.
            e.printStackTrace();
        }
    }

    @Override
    public void clearDiskCache(final Context context) {
        try {
            // Glide's clearDiskCache does blocking file work and refuses to run on the main
            // thread. Main-thread callers hand it to ThreadUtils.schedule, while background
            // callers clear synchronously before returning.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                });
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end point of every interface load. It turns Options into one RequestOptions, applies
     * it to the caller's builder and starts the request into target if one is given, otherwise
     * into iv. Null options fall back to defaultOptions: no placeholder or error image, RESOURCE
     * disk caching and a cross-fade. The CheckResult suppression covers the option and builder
     * calls whose returned objects are not kept.
     */
    @SuppressLint("CheckResult")
    private <T> void load(RequestBuilder requestBuilder, ImageView iv,
                          Options options, Target<T> target, float sizeMultiplier) {
        if (options == null) {
            options = Options.defaultOptions();
        }

        RequestOptions requestOptions = new RequestOptions();
        // A resource id of 0 means "not set", so that call is skipped and Glide's default of no
        // drawable stays in place.
        if (options.loadingResId != 0) {// 占位符
            requestOptions.placeholder(options.loadingResId);
        }
        if (options.loadErrorResId != 0) {// 错误占位符
            requestOptions.error(options.loadErrorResId);
        }

        if (options.signature != null) {
            requestOptions.signature(options.signature);
        }

        // 0 is the off value; any other value, e.g. 0.5, first requests a half-size thumbnail of
        // the same source.
        if (sizeMultiplier != 0){
            requestBuilder.thumbnail(sizeMultiplier);
        }

        // The cross-fade is set on the builder, while dontAnimate is a RequestOptions flag that
        // only takes effect once apply runs below.
        if (options.animator) {// 渐变动画
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
        } else {// 取消动画
            requestOptions.dontAnimate();
        }


        // 是否使用缓存
        requestOptions.diskCacheStrategy(options.cacheStrategy);
        // 是否跳过内存缓存
        requestOptions.skipMemoryCache(options.cacheStrategy == DiskCacheStrategy.NONE);

        // Applied after every option call above so all of them are included. A NONE strategy also
        // skips the memory cache, so such a load never reuses a cached image.
        requestBuilder.apply(requestOptions);
        // The target takes precedence over iv. The ImageView overloads always pass a null target,
        // and the Target overloads always pass a null iv.
        if (target != null) {
            requestBuilder.into(target);
        } else {
            requestBuilder.into(iv);
        }
    }

    /**
     * 圆角图片带默认图片
     */
    public static void loadRoundPic(Context context, String url, int defaultResource, float roundSize,
                                    int imgWidth, int imgHeight,
                                    final ImageView target) {
        // Glide.with cannot start a load on a null Context, so the fallback image is set directly
        // and no request is made. The helpers below follow the same pattern.
        if (context == null) {
            target.setImageResource(defaultResource);
            return;
        }
        // The dp radius is converted to pixels, and override fixes the decoded size at imgWidth by
        // imgHeight so the rounding is cut at that size. RESOURCE caches the rounded result.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners((int) DisplayUtils
                        .getPxByDp(context, roundSize)))
                .override(imgWidth, imgHeight)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//RESOURCE-缓存处理后的图片
                .placeholder(defaultResource)
                .error(defaultResource);
        Glide.with(context).load(url).apply(options)
                .into(target);
    }

    /**
     * 加载网络方图
     */
    public static void loadPicNoPlaceholder(Context context, String url, int errResource, final ImageView img) {
        if (context == null) {
            img.setImageResource(errResource);
            return;
        }
        RequestOptions options = new RequestOptions();
        // No placeholder is set, so the view keeps its current content until the center-cropped
        // image or errResource appears.
        RequestOptions options1 = options.error(errResource).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop());
        Glide.with(context).load(url).apply(options1)
                .into(img);
    }

    /**
     * 加载网络方图
     */
    public static void loadPic(Context context, String url, int errResource, final ImageView img) {
        if (context == null) {
            img.setImageResource(errResource);
            return;
        }
        RequestOptions options = new RequestOptions();
        // An errResource of 0 falls back to the gray placeholder color. DATA caches the downloaded
        // bytes rather than the cropped result, so the crop is redone from cache for each load.
        RequestOptions options1 = options.placeholder(R.color.jyt_color_gray_content).error(errResource == 0 ? R.color.jyt_color_gray_content : errResource).diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop());
        Glide.with(context).load(url).apply(options1)
                .into(img);
    }

    /**
     * 加载带圆角图
     */
    public static void loadRoundPic(Context context, String url, int errResource, float corner, final ImageView img) {
        if (context == null) {
            img.setImageResource(errResource);
            return;
        }
        RequestOptions options = new RequestOptions();
        // CenterCrop runs before RoundedCorners so the corners are cut on the final cropped shape;
        // e.g. corner 8 dp on a density-2 screen gives a 16 px radius.
        MultiTransformation m = new MultiTransformation(new CenterCrop(), new RoundedCorners((int) DisplayUtils.getPxByDp(context, corner)));
        RequestOptions options1 = options.placeholder(R.color.jyt_color_gray_content).error(errResource == 0 ? R.color.jyt_color_gray_content : errResource).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(m);
        Glide.with(context).load(url).apply(options1)
                .into(img);
    }

    /**
     * 加载带圆角图- 本地图片
     */
    public static void loadLocalRoundPic(Context context, int resourceId, int errResource, float corner, final ImageView img) {
        if (context == null) {
            img.setImageResource(errResource);
            return;
        }
        RequestOptions options = new RequestOptions();
        // A corner of 0 crops without rounding, as loadPic does: RoundedCorners takes only a radius above 0.
        MultiTransformation m = corner == 0 ? new MultiTransformation(new CenterCrop())
                : new MultiTransformation(new CenterCrop(), new RoundedCorners((int) DisplayUtils.getPxByDp(context, corner)));
        RequestOptions options1 = options.placeholder(R.color.jyt_color_gray_content).error(errResource == 0 ? R.color.jyt_color_gray_content : errResource).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(m);
        Glide.with(context).load(resourceId).apply(options1)
                .into(img);
    }

    /**
     * 加载圆角图，可指定不切圆角的角
     */
    public static void loadRoundPic(Context context, String url, int errResource, float corner,
                                    boolean exceptLeftTop, boolean exceptRightTop, boolean exceptLeftBottom, boolean exceptRightBottom,
                                    final ImageView img) {
        if (context == null) {
            img.setImageResource(errResource);
            return;
        }
        RequestOptions options = new RequestOptions();
        // GlideRoundTransform takes the corner in dp and converts it itself. Each true except flag
        // leaves that corner square.
        MultiTransformation m = new MultiTransformation(new CenterCrop(),
                new GlideRoundTransform(false, corner, exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom));
        RequestOptions options1 = options.placeholder(R.color.jyt_color_gray_content).error(errResource == 0 ? R.color.jyt_color_gray_content : errResource).diskCacheStrategy(DiskCacheStrategy.DATA).transform(m);
        Glide.with(context).load(url).apply(options1)
                .into(img);
    }

    public static void loadCirclePic(Context context, int errResource, String url, final ImageView img) {
        // circleCropTransform crops the image to a circle, and RESOURCE caches that circular
        // result on disk.
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.jyt_color_gray_content).error(errResource);
        Glide.with(context).load(url).apply(options)
                .into(img);
    }

    /**
     * 加载本地图圆形图片，失败时也显示该图片
     */
    public static void loadDeafultCircleLocalPic(Context context, int resId,
                                                 final ImageView img) {
        // The same resId serves as both source and error drawable, so a failed decode still shows
        // that drawable.
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.color.jyt_color_gray_content).error(resId);
        Glide.with(context).load(resId).apply(options)
                .into(img);
    }

    /**
     * 加载本地图圆形图片
     */
    public void loadCircleLocalPic(Context context, int defaultRes, String url,
                                   final ImageView img) {
        // NONE disables disk caching for this request, so every call fetches url again unless the
        // memory cache still holds the image.
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(defaultRes).error(defaultRes);
        Glide.with(context).load(url).apply(options)
                .into(img);
    }

    /**
     * 将url转成bitmap,glide方式
     */
    public Bitmap glideUrlToBitmap(Context context, String url, View view) {
        // Blocks until the bitmap is ready. Glide's future get refuses to run on the main thread,
        // so callers must be on a background thread. The view's measured width and height set the
        // center-crop size, and any failure yields null.
        try {
            return Glide.with(context).asBitmap().load(url).apply(RequestOptions.centerCropTransform())
                    .submit(view.getMeasuredWidth(), view.getMeasuredHeight()).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将url转成bitmap,glide方式(异步加载)
     */
    public static void ansyGlideUrlToBitmap(Context context, String url, final IGlideCallBack callBack) {
        // An empty url returns without ever calling callBack, so a caller waiting on it gets no
        // result.
        if (Validators.isEmpty(url)) {
            return;
        }
        // submit() starts the load at the image's original size on Glide's threads. The listener
        // reports the single outcome to callBack, and the returned future is not kept.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callBack != null){
                            callBack.getBitmap(null);
                        }
                        // Returning true marks the failure as handled, so Glide skips the
                        // submitted target's own failure handling; the callback has already
                        // received null.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callBack != null) {
                            callBack.getBitmap(resource);
                        }
                        // Returning false lets the bitmap also reach the submitted target after
                        // the callback has it.
                        return false;
                    }
                })
                .submit();

    }

}
