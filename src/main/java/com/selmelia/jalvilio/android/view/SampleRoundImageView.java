/*
 * An ImageView that replaces each bitmap image it is given with a copy scaled to a set width and
 * height and clipped to rounded corners. Both setImageBitmap and setImageDrawable lead to the
 * rounding step. That step runs only once setWidth and setHeight have given positive pixel sizes.
 * setRadius changes the corner radius for images set afterwards.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角imageview
 */
public class SampleRoundImageView extends ImageView {
    // 默认圆角半径
    private static final float DEFUALT_RADIUS = 20;
    /**
     * Corner radius in pixels, used on both axes by drawRoundRect.
     */
    private float mRadius = DEFUALT_RADIUS;
    /**
     * Target size in pixels; zero until set, which leaves images unrounded.
     */
    private int mWidth;
    private int mHeight;
    private Context mContext;
    
    public SampleRoundImageView(Context context) {
        super(context);
        this.mContext = context;
    }
    
    public SampleRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    
    public SampleRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only a BitmapDrawable holding a bitmap is rounded; null and other drawables are set as
        // they are. setImageBitmap wraps its bitmap, so it takes this path too.
        if (mWidth <= 0 || mHeight <= 0 || !(drawable instanceof BitmapDrawable)
                || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.setImageDrawable(drawable);
            return;
        }
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = createRoundConerImage(b);
        // The rounded copy is wrapped in a new BitmapDrawable, so the drawable passed in is not
        // the one shown.
        super.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }
    
    public void setRadius(float radius) {
        this.mRadius = radius;
    }
    
    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }
    
    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }
    
    /**
     * 切割每个圆角
     * 
     * @param bitmap
     * @return
     */
    private Bitmap createRoundConerImage(Bitmap bitmap) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // ARGB_8888 gives the transparent background that the cut corners need.
        Bitmap canvasBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        // 设置矩形大小
        RectF rect = new RectF(0, 0, mWidth, mHeight);
        // The source is stretched to exactly mWidth by mHeight, so its aspect ratio is not kept.
        Bitmap roundBitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        // SRC_IN keeps bitmap pixels only where the opaque rounded rectangle was drawn, which cuts
        // the corners away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(roundBitmap, 0, 0, paint);
        return canvasBitmap;
    }
}
