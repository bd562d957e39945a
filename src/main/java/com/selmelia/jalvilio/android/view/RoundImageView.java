/*
 * Rounds the corners of a bitmap by drawing a rounded-rectangle mask into a new ARGB_8888 bitmap
 * and compositing the source through it with SRC_IN. setImageBitmap sends every bitmap set on this
 * view through the default radius, and the static helpers let other code do the same with a chosen
 * radius.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：设置的图片切成圆角显示；静态方法供其他地方切圆角
 */
public class RoundImageView extends ImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap comes back as null and is passed on unchanged, so setting null still
        // clears the image.
        super.setImageBitmap(getRoundedCornerBitmap(bm));
    }

    /**
     * 默认圆角：半径为短边的1/10
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Example: a 200x100 bitmap gets a 10 px radius, and a 205x99 bitmap gets 9.9 px.
        return getCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
    }

    /**
     * 按像素半径切圆角
     */
    public static Bitmap getRoundedCornerBitmapByCornerPx(Bitmap bitmap, int cornerPx) {
        // The int radius is widened to float; a null bitmap yields null through getCornerBitmap.
        return getCornerBitmap(bitmap, cornerPx);
    }

    /**
     * 按半径切圆角，bitmap为空时返回null
     */
    public static Bitmap getCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        // Each call returns a new bitmap the size of the source and only reads the source.
        // ARGB_8888 gives the cut-away corners an alpha channel, so they can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 先画圆角矩形作遮罩，SRC_IN只保留遮罩内的图片像素
        canvas.drawRoundRect(rect, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
