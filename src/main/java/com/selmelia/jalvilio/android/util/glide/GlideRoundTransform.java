/*
 * Rounds a bitmap's corners by painting it through a shader into an anti-aliased rounded
 * rectangle. With isNeedSquare set, the centred square is cut out first, in the same way as in the
 * circle transform. Otherwise the full source size is kept. outWidth and outHeight are not used.
 */
package com.selmelia.jalvilio.android.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide图片圆角处理，半径以dp计；isNeedSquare时先居中裁成正方形
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    private final boolean isNeedSquare;

    public GlideRoundTransform(Context context, int dp) {
        this(context, false, dp);
    }

    public GlideRoundTransform(Context context, boolean isNeedSquare, int dp) {
        super(context);
        // Converts the dp radius to pixels: 8 dp at density 2.0 gives 16 px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
        this.isNeedSquare = isNeedSquare;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int left = 0;
        int top = 0;
        if (isNeedSquare) {
            int size = Math.min(width, height);
            // Example: a 300x200 source gives size 200, left 50 and top 0.
            left = (width - size) / 2;
            top = (height - size) / 2;
            width = size;
            height = size;
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // A translation is needed only when cropping moved the origin. For an uncropped or already
        // square source, the shader maps pixels 1:1.
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // Equal x and y radii give circular rather than elliptical corners.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes the rounded radius and the square flag, so transforms that differ in
        // either get different ids. Radii that round to the same whole number share an id.
        return getClass().getName() + Math.round(radius) + isNeedSquare;
    }
}
