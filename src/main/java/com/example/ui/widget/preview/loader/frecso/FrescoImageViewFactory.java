/*
 * Builds Fresco SimpleDraweeView instances for the image preview: an animated view loaded from a
 * local file, and a thumbnail view loaded from any URI. Both paths turn the caller's scale type
 * into a Fresco ScalingUtils.ScaleType. The animated path accepts it as an int code, and the
 * thumbnail path accepts it as an ImageView.ScaleType.
 */
package com.example.ui.widget.preview.loader.frecso;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.ui.widget.preview.view.ImageViewFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class FrescoImageViewFactory extends ImageViewFactory {

    public FrescoImageViewFactory() {
    }

    @Override
    protected View createAnimatedImageView(Context context, int imageType, File image, int scaleType) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        //加载图片
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("file://" + image.getAbsolutePath()))
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
        //设置图片裁剪类型
        draweeView.getHierarchy().setActualImageScaleType(scaleType(scaleType));
        return draweeView;
    }

    /**
     * Maps int codes to Fresco scale types: 0 to CENTER, 1 to CENTER_CROP, 2 to CENTER_INSIDE, 4
     * to FIT_END, 5 to FIT_START and 6 to FIT_XY. Any other value, such as 3, falls through to
     * FIT_CENTER.
     */
    private ScalingUtils.ScaleType scaleType(int scaleType) {
        switch (scaleType) {
            default:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case 5:
                return ScalingUtils.ScaleType.FIT_START;
            case 4:
                return ScalingUtils.ScaleType.FIT_END;
            case 6:
                return ScalingUtils.ScaleType.FIT_XY;
            case 1:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case 2:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case 0:
                return ScalingUtils.ScaleType.CENTER;
        }
    }

    @Override
    public View createThumbnailView(Context context, Uri thumbnail, ImageView.ScaleType scaleType) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(thumbnail)
                .build();
        // With a null scale type the hierarchy keeps its default scaling, and no mapping is
        // attempted.
        if (null != scaleType) {
            draweeView.getHierarchy().setActualImageScaleType(scaleType(scaleType));
        }
        draweeView.setController(controller);
        return draweeView;
    }

    /**
     * Maps each ImageView.ScaleType to the Fresco type of the same name. Values without a case
     * here, such as MATRIX, reach the default label and become FIT_CENTER.
     */
    private ScalingUtils.ScaleType scaleType(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            default:
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
        }
    }
}
