/*
 * Wraps Fresco image loading for SimpleDraweeView through one lazily created instance that holds
 * the image pipeline. The show and load methods parse a string or resource id into a Uri. They
 * then build a controller that reuses the view's old controller and set it on the view.
 * loadWithMachParent also attaches a listener that resizes the view to fit each decoded image.
 * Other methods evict or clear the pipeline caches, prefetch images with per-image callbacks, and
 * query the disk cache.
 */
package com.example.ui.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.example.ui.R;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galnerex.mrouter.core.BuildConfigs;

import java.util.List;

public class SimpleDraweeViewUtil {

    /**
     * Fetched once, when the singleton is built, and reused by the cache methods.
     */
    private ImagePipeline mImagePipeline;

    private static SimpleDraweeViewUtil mSimpleDraweeViewUtil;

    private SimpleDraweeViewUtil() {

        mImagePipeline = Fresco.getImagePipeline();
    }

    /**
     * Builds the instance, and so reads Fresco's pipeline, on the first call; later calls return
     * the same object.
     */
    public static SimpleDraweeViewUtil getinstance() {
        if (mSimpleDraweeViewUtil == null) {
            mSimpleDraweeViewUtil = new SimpleDraweeViewUtil();
        }
        return mSimpleDraweeViewUtil;
    }

    /**
     * 显示图片
     */
    public void showPic(SimpleDraweeView simpleDraweeView, String url, Drawable drawable) {
        // The placeholder is set first so it shows while the uri loads. Failures such as a null
        // url in Uri.parse are caught and only printed.
        try {
            simpleDraweeView.getHierarchy().setPlaceholderImage(drawable);
            Uri uri = Uri.parse(url);
            simpleDraweeView.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gif动图显示
     */
    public void showGifPic(SimpleDraweeView simpleDraweeView, @DrawableRes int resourceId,
                           boolean isLoop) {
        try {
            Uri uri = Uri.parse("res:///" + resourceId);
            load(uri, simpleDraweeView, null, isLoop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整图片大小
     */
    public void loadImage(SimpleDraweeView simpleDraweeView, String uriStr, int width, int height) {
        // Returns without changing the view when the string is null or empty, so the previous
        // image stays.
        if ("".equals(uriStr) || uriStr == null) return;
        Uri uri = Uri.parse(uriStr);
        // ResizeOptions lets the pipeline decode the image down toward width by height pixels
        // instead of at full size.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(
                        width, height)).build();
        // Passing the old controller lets Fresco reuse it rather than allocate a new one on each
        // load.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController())
                .setImageRequest(imageRequest).build();
        simpleDraweeView.setController(controller);
    }


    /**
     * Both intermediate and final images trigger updateViewSize, so the view is resized again once
     * the full image arrives.
     */
    public void loadWithMachParent(@NonNull String imageUrl, final SimpleDraweeView simpleDraweeView) {
        final Uri uri = Uri.parse(imageUrl);
        final BaseControllerListener<ImageInfo> listener =
                new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        updateViewSize(imageInfo, simpleDraweeView);
                    }

                    @Override
                    public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo,
                                                @Nullable Animatable animatable) {
                        updateViewSize(imageInfo, simpleDraweeView);
                    }
                };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setCallerContext(simpleDraweeView.getContext())
                .setUri(uri)
                .setOldController(simpleDraweeView.getController())
                .build();

        // The same placeholder shape serves as background and placeholder, and a centered reload
        // icon appears for retry.
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        hierarchy.setBackgroundImage(simpleDraweeView.getResources().getDrawable(R.drawable
                .shape_c2_bg_place_holder));
        hierarchy.setPlaceholderImage(R.drawable.shape_c2_bg_place_holder);
        hierarchy.setRetryImage(R.drawable.ic_img_reload, ScalingUtils.ScaleType.CENTER);
        simpleDraweeView.setController(controller);
    }

    /**
     * Fits the view to the image. maxWidth is screen width minus 40 dp; with a 1080 px screen at
     * 3x density that is 1080 - 120 = 960.
     */
    private void updateViewSize(ImageInfo imageInfo, SimpleDraweeView simpleDraweeView) {
        final Application application = BuildConfigs.getInstance().getApplication();
        int maxWidth = DeviceUtil.getScreenWidth(application) - DisplayUtil.dip2px(application,
                40);
        int maxHeight = DeviceUtil.getDisplayHeight(application);

        ViewGroup.LayoutParams lp = simpleDraweeView.getLayoutParams();
        int imageHeight = imageInfo.getHeight();
        int imageWidth = imageInfo.getWidth();

        // A wide image is scaled down by ratio: 1920x1080 gives 960 wide and 1080 * 960 / 1920 =
        // 540 high.
        if (imageWidth > maxWidth) {
            lp.width = maxWidth;
            lp.height = (int) (imageHeight * (((float) maxWidth) / ((float) imageWidth)));
        } else {
            // Narrower images are enlarged by an integer factor, using integer division. 200x100
            // gives max(1, 960/200/2 = 2) = 2, so 400x200. 600x300 gives 960/600/2 = 0, raised to
            // 1, so it stays 600x300.
            int density = Math.max(1, maxWidth / imageWidth / 2);
            lp.width = imageWidth * density;
            lp.height = density * imageHeight;
        }
        simpleDraweeView.setLayoutParams(lp);
    }

    public void load(Uri uri, SimpleDraweeView simpleDraweeView,
                     BaseControllerListener baseControllerListener, boolean isLoop) {
        // Tapping a failed image retries it, and a failed reload keeps the image already shown.
        // isLoop decides whether animations start playing by themselves.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setUri(uri)
                .setControllerListener(baseControllerListener)
                .setTapToRetryEnabled(true)
                .setRetainImageOnFailure(true)
                .setOldController(simpleDraweeView.getController())
                .setAutoPlayAnimations(isLoop)
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * 显示gif图
     */
    public void showGifPic(SimpleDraweeView draweeView, String url, boolean isLoop) {
        try {
            Uri uri = Uri.parse(url);
            load(uri, draweeView, null, isLoop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认显示gif图
     */
    public void showGifPic(SimpleDraweeView draweeView, String url) {
        // Uses true, so the gif animates as soon as it loads.
        showGifPic(draweeView, url, true);
    }

    /**
     * Null strings, or no pipeline, do nothing; otherwise the uri's entries are evicted from the
     * pipeline caches and exceptions are only printed.
     */
    public void removeUriCache(String uriString) {
        try {
            if (mImagePipeline != null && uriString != null) {
                Uri uri = Uri.parse(uriString);
                mImagePipeline.evictFromCache(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeCaches() {
        try {
            if (mImagePipeline != null) {
                // Empties the pipeline's memory and disk caches.
                mImagePipeline.clearCaches();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each url starts its own decode request, and the listener gets one onSuccess or onFailed per
     * url, so n urls give n callbacks in completion order. CallerThreadExecutor runs them on
     * whichever thread delivers the result.
     */
    public void downloadPics(@NonNull List<String> pics, final DownloadListener downloadListener) {
        for (String picUrl : pics) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picUrl)).setProgressiveRenderingEnabled(true).build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, SimpleDraweeViewUtil.this);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (downloadListener != null) {
                        downloadListener.onSuccess();
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if (downloadListener != null) {
                        downloadListener.onFailed();
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    public void commonDownloadPic(Uri uri) {
        // Asks the pipeline whether uri is in the disk cache. The answer arrives asynchronously in
        // onNewResultImpl, on the thread that delivers it.
        DataSource<Boolean> dataSource = Fresco.getImagePipeline().isInDiskCache(uri);
        dataSource.subscribe(new BaseDataSubscriber<Boolean>() {

            @Override
            protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                if (dataSource != null && dataSource.isFinished()) {
                    boolean isInCache = dataSource.getResult();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Boolean> dataSource) {

            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Called once per image by downloadPics, never once for the whole batch.
     */
    public interface DownloadListener {
        void onSuccess();
        void onFailed();
    }
}
