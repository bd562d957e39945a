/*
 * Attaches to an ImageView and drives its image matrix from touch gestures. The matrix shown is
 * baseMatrix, which fits the image centred in the view, followed by suppMatrix, which holds the
 * user's zoom and pan. Gesture callbacks change suppMatrix. checkAndDisplayMatrix then pulls the
 * image back to centred or edge-filling and pushes the result to the view. updateBaseMatrix runs
 * on a new image or a size change and resets both matrices, so zoom starts again at 1. onTouch
 * claims each gesture from the parent on ACTION_DOWN, and onScroll gives horizontal drags back
 * when the image cannot move further.
 */
package com.selmelia.jalvilio.android.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上看图手势：双指缩放、双击放大/还原、放大后拖动、单击回调、长按转给长按事件。
 * 图片未放大或已拖到边上时，横向滑动交给外层（ViewPager翻页）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Zoom limits relative to the fitted size: 1 is the fitted image, pinching stays between 1 and
     * 3, and a double tap toggles between 1 and 1.75.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    // 适配控件大小的基础矩阵
    private final Matrix baseMatrix = new Matrix();
    // 手势带来的缩放和平移
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch product of baseMatrix and then suppMatrix. It is current only right after
     * getDisplayRect or checkAndDisplayMatrix fills it.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Shared instance returned by getDisplayRect. Each call overwrites it, so callers must not
     * keep it across calls.
     */
    private final RectF displayRect = new RectF();
    /**
     * Buffer that getScale reads the suppMatrix values into.
     */
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type is required for setImageMatrix to take effect; with other scale
        // types ImageView computes its own matrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the new total scale. For example, at scale 2.5 a pinch factor of 1.6
                // would give 4, which is clamped to 3. The factor applied is then 3 / 2.5 = 1.2,
                // around the fingers' focus point.
                float target = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                float factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 1.75 the image zooms to 1.75; otherwise it goes back to 1, around the tap
                // point. From scale 1 the factor is 1.75, and from scale 3 it is 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Passes the gesture to the view's own long-click handling, so a listener set with
                // setOnLongClickListener on the view receives it.
                PhotoViewAttacher.this.imageView.performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Ignores drags during a pinch so the moving focus point does not also pan the
                // image.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances run from the current event back to the previous one, so negating
                // them moves the image with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 没放大或已到左右边缘时让外层接管横向滑动
                RectF rect = getDisplayRect();
                // Tested after the clamp. The image is at an edge when it is not zoomed, when
                // dragging right with its left edge in view, or when dragging left with its right
                // edge at the view's right side.
                boolean atEdge = rect == null || getScale() <= MIN_SCALE
                        || (distanceX < 0 && rect.left >= 0)
                        || (distanceX > 0 && rect.right <= PhotoViewAttacher.this.imageView.getWidth());
                ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                // Only a mostly horizontal drag at an edge is released, so vertical drags stay
                // with the image; the parent may then intercept the rest of the gesture.
                if (parent != null && atEdge && Math.abs(distanceX) > Math.abs(distanceY)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }

    /**
     * 图片换了以后重新适配
     */
    public void update() {
        // Also drops any zoom and pan, because updateBaseMatrix resets suppMatrix.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without an image the touch is not consumed, so the view's own handling and the parent
        // get it.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // Claims the gesture from its start; onScroll may give horizontal drags back to the
            // parent later.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Both detectors see every event. The scale detector runs first, so onScroll can check
        // isInProgress for the same event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumed while an image is set. The view's onTouchEvent therefore never runs, and
        // its click listeners are not fired by touch. Taps arrive only through onViewTap and
        // performLongClick.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when the size changes; a pure move keeps the current zoom, because a refit
        // resets it.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // The x scale equals the zoom because suppMatrix only ever gets uniform scales and
        // translations.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void updateBaseMatrix() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // If the view is not laid out yet or the drawable has no intrinsic size, baseMatrix stays
        // the identity. The image is then drawn at its own size until a size change refits it.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit inside the area and centres the result. For example,
            // a 2000x1000 image in a 1000x1000 area is scaled by 0.5 to 1000x500 and shifted down
            // by 250.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Rebuilt on every call so the rectangle reflects the current suppMatrix; mapRect then
        // turns the drawable's bounds into its bounds in the view.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * 图片比控件小的方向居中，比控件大的方向不留空白
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            float deltaX = 0;
            float deltaY = 0;
            // Vertically, an image that fits is centred. For example, a height of 500 in a 1000
            // view with its top at 100 gives deltaY = 250 - 100 = 150. A taller image only has a
            // gap at its top or bottom closed.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            // Same rule horizontally: an image that fits is centred, and a wider image gets a gap
            // at its left or right closed.
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            // The correction goes into suppMatrix itself, so it carries over to later gestures;
            // drawMatrix is then rebuilt with it.
            suppMatrix.postTranslate(deltaX, deltaY);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        // Without a drawable the base matrix is shown.
        imageView.setImageMatrix(rect == null ? baseMatrix : drawMatrix);
    }
}
