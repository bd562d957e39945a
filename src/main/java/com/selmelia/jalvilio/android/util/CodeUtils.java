/*
 * Draws the stored code into a 200x80 bitmap. Each character gets a random dark colour, even
 * spacing and a small vertical jitter, and four lines in random colours are drawn on top. The
 * shared instance keeps the code between setCode and createBitmap.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：把验证码画成带干扰线的图片
 */
public class CodeUtils {

    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static CodeUtils instance;

    private final Random random = new Random();
    private String code = "";

    public static CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public void setCode(String code) {
        // Null is stored as "", so createBitmap then draws only the lines.
        this.code = code == null ? "" : code;
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        float x = 15;
        for (int i = 0; i < code.length(); i++) {
            // Colour components below 150 keep each character darker than the white background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // The baseline varies from 55 to 64 pixels.
            canvas.drawText(String.valueOf(code.charAt(i)), x, 55 + random.nextInt(10), paint);
            // The step is 170 divided by the length in integer division: with 4 characters it is
            // 42, so x goes 15, 57, 99, 141. The max guards the divisor against zero.
            x += (WIDTH - 30) / Math.max(code.length(), 1);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }
}
