/*
 * Keeps committed strokes in an offscreen bitmap sized to the view and draws the stroke in
 * progress as a Path on top of it. Touch points grow a bounding rectangle that startTask uses to
 * crop the character. Each ACTION_DOWN cancels a pending commit, so several strokes written within
 * the delay belong to one character. Lifting the finger bakes the stroke into the bitmap and, in
 * automatic mode, schedules the commit. startTask crops and scales the character, clears the board
 * and then sends the result.
 */
package com.selmelia.jalvilio.android.view.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写板：手指写一个字，写完后把笔迹裁成正方形、缩放到scaleWidth宽，
 * 以what=1、data里"bitmap"的消息发给设置的Handler，然后清空手写板。
 * 默认抬笔停顿一会儿自动提交；setStartTask(true)后只在调用startTask()时提交。
 */
public class HandTouchView extends View {

    // 抬笔后多久自动提交
    private static final long AUTO_COMMIT_DELAY = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    // 本字所有笔画的范围
    private final RectF strokeBounds = new RectF();
    /**
     * Set once any point of the current character has been recorded. It tells addToBounds to seed
     * strokeBounds rather than grow it, and tells startTask whether there is anything to send.
     */
    private boolean hasStroke;
    /**
     * Holds the committed strokes. It is recreated, and so emptied, whenever the view size
     * changes.
     */
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;
    /**
     * The previous touch point, used as the control point of the next smoothing curve.
     */
    private float lastX;
    private float lastY;

    private Handler mbitmaphHandler;
    /**
     * Side length in pixels of the square bitmap that is sent.
     */
    private int scaleWidth = 110;
    // true：手动提交
    private boolean isStartTask;

    /**
     * Posted on the view, so it runs on the UI thread and goes through the same startTask as a
     * manual commit.
     */
    private final Runnable commitTask = new Runnable() {
        @Override
        public void run() {
            startTask();
        }
    };

    public HandTouchView(Context context) {
        this(context, null);
    }

    public HandTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setMbitmaphHandler(Handler mbitmaphHandler) {
        this.mbitmaphHandler = mbitmaphHandler;
    }

    public void setScaleWidth(int scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public void setStartTask(boolean isStartTask) {
        this.isStartTask = isStartTask;
    }

    /**
     * 换笔的颜色
     */
    public void changeStyle(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size keeps the old bitmap. A real size change discards the strokes so far and
        // resets hasStroke, so startTask then has nothing to send.
        if (w > 0 && h > 0) {
            strokeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokeCanvas = new Canvas(strokeBitmap);
            hasStroke = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeBitmap != null) {
            canvas.drawBitmap(strokeBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the view first gets a non-zero size there is nowhere to bake strokes, so touches
        // are not taken.
        if (strokeCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Writing again before the delay ends cancels the pending commit, which keeps the
                // new stroke in the same character.
                removeCallbacks(commitTask);
                path.reset();
                path.moveTo(x, y);
                addToBounds(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Curving through the previous point to the midpoint of the previous and current
                // points smooths the line between touch samples.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                addToBounds(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                addToBounds(x, y);
                // Baking the finished stroke into the bitmap lets the path be reset for the next
                // stroke while onDraw still shows the stroke.
                strokeCanvas.drawPath(path, paint);
                path.reset();
                if (!isStartTask) {
                    // Only in automatic mode; with setStartTask(true), nothing is sent until
                    // startTask() is called.
                    postDelayed(commitTask, AUTO_COMMIT_DELAY);
                }
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void addToBounds(float x, float y) {
        // The first point seeds a zero-size rectangle, and later points widen it with union.
        if (!hasStroke) {
            strokeBounds.set(x, y, x, y);
            hasStroke = true;
        } else {
            strokeBounds.union(x, y);
        }
    }

    /**
     * 提交当前写的字：没写时不做任何事
     */
    public void startTask() {
        // A manual call also cancels any pending automatic commit, so the same character is not
        // sent twice.
        removeCallbacks(commitTask);
        if (!hasStroke || strokeBitmap == null) {
            return;
        }
        // 笔迹范围加上笔宽，扩成正方形后裁剪
        float half = paint.getStrokeWidth();
        // strokeBounds holds only touch points, so one stroke width is added on each side to cover
        // the line's thickness. Example: bounds of 100 by 60 with a 16 px stroke give side 132, so
        // the square is 132x132.
        float side = Math.max(strokeBounds.width(), strokeBounds.height()) + half * 2;
        float cx = strokeBounds.centerX();
        float cy = strokeBounds.centerY();
        int size = (int) Math.ceil(side);
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        // Shifting by half the square minus the bounds centre puts the character's centre at the
        // square's centre; anything on the board outside the square is cut off.
        canvas.drawBitmap(strokeBitmap, size / 2f - cx, size / 2f - cy, null);
        // Scales both sides to scaleWidth, so the example's 132 px square shrinks to the default
        // 110.
        Bitmap result = Bitmap.createScaledBitmap(square, scaleWidth, scaleWidth, true);

        // The board is cleared before sending, so the next character starts on an empty board even
        // if no handler is set.
        strokeBitmap.eraseColor(Color.TRANSPARENT);
        hasStroke = false;
        invalidate();

        if (mbitmaphHandler != null) {
            Message msg = mbitmaphHandler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putParcelable("bitmap", result);
            msg.setData(data);
            mbitmaphHandler.sendMessage(msg);
        }
    }
}
