/*
 * Draws the adapter's items as centred text rows. Each row's place comes from initPosition plus a
 * pixel offset, totalScrollY, where a positive offset shows later items. In onTouchEvent the
 * gesture detector sees each event first; otherwise a drag changes totalScrollY directly, and
 * lifting the finger posts MSG_SETTLE, which rounds to a whole row. A fling goes through scrollBy,
 * which runs InertiaTimerTask every 10 ms on a single-thread executor. The main-looper handler
 * turns MSG_INVALIDATE and MSG_SETTLE into invalidate and settle on the UI thread, so code on
 * other threads can request them.
 */
package com.selmelia.android.lib.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.selmelia.android.lib.wheel.adapter.WheelAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A wheel picker: shows the adapter's items in rows, the middle row is the selection. Drag or
 * fling to scroll; after scrolling it settles on the nearest item. Fling steps come from
 * InertiaTimerTask, drags from LoopViewGestureListener.
 */
public class WheelView extends View {

    /**
     * The view is seven rows tall; onDraw also draws one row beyond each edge (half = 4), so rows
     * that have scrolled partly into view appear.
     */
    private static final int VISIBLE_ITEMS = 7;
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SETTLE = 2000;

    /**
     * Bound to the main looper, so messages sent from the executor's thread run invalidate and
     * settle on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                settle();
            }
        }
    };

    /**
     * Pixels scrolled away from initPosition; a finger moving up raises it (see onTouchEvent),
     * moving toward later items.
     */
    float totalScrollY;
    boolean isLoop = true;
    float itemHeight;
    int initPosition;

    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future;
    private final GestureDetector gestureDetector;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private WheelAdapter adapter;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setTextSize(16 * sp);
        paintOuter.setColor(Color.parseColor("#a8a8a8"));
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(18 * sp);
        paintCenter.setColor(Color.parseColor("#2a2a2a"));
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(Color.parseColor("#d5d5d5"));
        // Each row is 40 dp.
        itemHeight = 40 * getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Stopping any fling and zeroing the offset makes the selection exactly currentItem.
     */
    public final void setCurrentItem(int currentItem) {
        cancelFuture();
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Example: initPosition 3, itemHeight 40 and totalScrollY 90 give round(2.25) = 2, so
        // index 5. With loop and count 4 this is 1; the double modulo maps -1 to 3. Without loop
        // the index is clamped to 0..count-1.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Starts a fling with the given vertical velocity (px/s); InertiaTimerTask moves the wheel
     * every 10 ms.
     */
    void scrollBy(float velocityY) {
        // The old fling is stopped first, so only one task moves the wheel. onDetachedFromWindow
        // shuts the executor down, so a new one is made for a view that is attached again.
        cancelFuture();
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
        executor.shutdownNow();
    }

    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) interrupts a step that is running.
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Snaps to the nearest item (and, without loop, back into range).
     */
    private void settle() {
        cancelFuture();
        int count = getItemsCount();
        // Rounds to whole rows. Without loop the offset stays between item 0 (-initPosition rows)
        // and the last item. Example: initPosition 2, count 5, itemHeight 40 allow -80..80; 130
        // rounds to 120 and is clamped to 80, which is item 4.
        float target = Math.round(totalScrollY / itemHeight) * itemHeight;
        if (!isLoop && count > 0) {
            target = Math.max(-initPosition * itemHeight, Math.min((count - 1 - initPosition) * itemHeight, target));
        }
        totalScrollY = target;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly seven rows unless the height spec decides otherwise.
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // Java's % keeps the sign, and the int cast truncates toward zero, so first and offset
        // stay consistent for negative scrolls. Example: totalScrollY -50 with itemHeight 40 gives
        // first = initPosition - 1 and offset -10, and that item is drawn 10 px below the centre.
        float offset = totalScrollY % itemHeight;
        int first = initPosition + (int) (totalScrollY / itemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = first + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            // The row within half a row of the middle uses the larger, darker paint.
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint p = center ? paintCenter : paintOuter;
            // ascent is negative, so this shift puts the text's vertical centre on y.
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y - (p.ascent() + p.descent()) / 2, p);
        }
        // These two lines mark the top and bottom of the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintLine);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An event the gesture listener consumes skips the drag handling below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates do not move with the view, so the difference is the finger's
                // real travel; moving up adds to totalScrollY.
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                invalidate();
                break;
            default:
                // Up, cancel and every other action post a settle that runs after this event.
                handler.sendEmptyMessage(MSG_SETTLE);
                break;
        }
        return true;
    }
}
