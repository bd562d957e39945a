/*
 * ImageView that hands all touch handling and image-matrix work to a PhotoViewAttacher created in
 * its constructor. Each time a new image is set, the attacher refits it to the view and clears any
 * zoom. Tap listeners are passed through to the attacher.
 */
package com.selmelia.jalvilio.android.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图的ImageView：可缩放、拖动，单击回调
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Creating the attacher switches the view to matrix scaling and installs the attacher as
        // its touch listener. A later setOnTouchListener on this view replaces the gestures.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时可能已设置图片，那时attacher还没有创建
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Refits the image after a resource change, with the same null guard as setImageDrawable.
        if (attacher != null) {
            attacher.update();
        }
    }
}
