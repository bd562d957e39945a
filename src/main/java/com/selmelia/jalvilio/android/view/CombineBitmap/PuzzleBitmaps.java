/*
 * Draws up to nine bitmaps as square tiles over a light grey background, either onto a caller's
 * canvas or into a new bitmap. The overloads without a count cap the count at the list size and
 * PuzzleLayout.max(), and take the tile scale from PuzzleLayout.size. All overloads end in the
 * six-argument Puzzle, which asks PuzzleLayout.offset for each tile's top-left corner.
 */
package com.selmelia.jalvilio.android.view.CombineBitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

public class PuzzleBitmaps {

    public static void Puzzle(Canvas canvas, int size, List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }

        int num = Math.min(bitmaps.size(), PuzzleLayout.max());
        // The scale is 0.44 of the side for up to four bitmaps and about 0.293 above that. An
        // empty list gives a count of 0, so only the background is drawn.
        float per = PuzzleLayout.size(num);

        Puzzle(canvas, size, bitmaps, num, per);
    }

    public static void Puzzle(Canvas canvas, int size, List<Bitmap> bitmaps, int num, float scale) {
        Puzzle(canvas, size, bitmaps, num, scale, 0.15f);
    }

    public static void Puzzle(Canvas canvas, int size, List<Bitmap> bitmaps, float space) {
        if (bitmaps == null) {
            return;
        }
        int num = Math.min(bitmaps.size(), PuzzleLayout.max());
        float per = PuzzleLayout.size(num);
        Puzzle(canvas, size, bitmaps, num, per, space);
    }

    public static void Puzzle(Canvas canvas, int size, List<Bitmap> bitmaps, int num, float scale,
            float space) {
        if (bitmaps == null) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Matrix mScale = new Matrix();
        mScale.postScale(scale, scale);
        canvas.drawColor(Color.parseColor("#EAEAEA"));// 背景色
        canvas.save();
        // The loop is also bounded by the list, so a count larger than the list still uses that
        // count's layout but draws only the bitmaps present.
        for (int i = 0; i < Math.min(num, bitmaps.size()); i++) {
            Bitmap temp = bitmaps.get(i);

            // stretch to size x size, then apply the layout scale
            Matrix matrix = new Matrix();
            // Each tile ends up scale × size square whatever the source's aspect ratio. For size
            // 300 and scale 0.44, a 600×400 bitmap is scaled by 0.5 and 0.75, then by 0.44, giving
            // 132×132.
            matrix.postScale(size / (float) temp.getWidth(), size / (float) temp.getHeight());

            canvas.save();
            matrix.postConcat(mScale);
            float[] point = PuzzleLayout.offset(num, i, size, scale);

            // The restore below undoes this translate, so each offset is measured from the canvas
            // origin rather than from the previous tile.
            canvas.translate(point[0], point[1]);

            canvas.drawBitmap(
                    Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true),
                    0, 0, paint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * The list must not be null here, since its size is read without a check.
     */
    public static Bitmap createBitmap(int width, int height, List<Bitmap> list) {
        int num = Math.min(list.size(), PuzzleLayout.max());
        float per = PuzzleLayout.size(num);
        return createBitmap(width, height, list, num, per, 0.15f);
    }

    public static Bitmap createBitmap(int width, int height, List<Bitmap> list, int num, float scale) {
        return createBitmap(width, height, list, num, scale, 0.15f);
    }

    public static Bitmap createBitmap(int width, int height, List<Bitmap> list, int num, float scale,
            float space) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Tiles are laid out in a square whose side is the smaller dimension, anchored at the
        // top-left, so on a non-square bitmap the leftover strip shows only background.
        Puzzle(canvas, Math.min(width, height), list, num, scale, space);
        return bitmap;
    }

}
