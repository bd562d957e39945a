/*
 * Draws one month as a seven-column grid and maps taps back to days with the same geometry. The
 * shown month and the selected day live in month and selectedDay; leadingDays gives the blank
 * cells before day 1, and rows the row count that divides the height. Each day's marks come from
 * the CustomDate in sourceDate with the same year, month and day, or from an unmarked CustomDate.
 * setCurrent and setSourceDate only store values; update redraws.
 */
package com.selmelia.android.lib.attendance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid of the attendance calendar (weeks start on Sunday). Each day shows its number, a dot
 * for its point state (1 green, 2 orange) and holidays in grey; the selected day is circled.
 * A tap on a day selects it and calls clickDate.
 */
public class AttendanceCalendar extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#56c26f");
    private static final int COLOR_ABNORMAL = Color.parseColor("#ff9c00");
    private static final int COLOR_SELECTED = Color.parseColor("#2aa8ff");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also holds the day of the month, so helpers that need day 1 work on a clone.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Kept by reference, not copied.
     */
    private List<CustomDate> sourceDate = new ArrayList<>();
    private int selectedDay;
    private OnCellClickListener mCellClickListener;

    public AttendanceCalendar(Context context) {
        this(context, null);
    }

    public AttendanceCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        // The current day starts out selected.
        selectedDay = month.get(Calendar.DAY_OF_MONTH);
    }

    public void setmCellClickListener(OnCellClickListener listener) {
        this.mCellClickListener = listener;
    }

    /**
     * Shows the month of the given time with that day selected.
     */
    public void setCurrent(long time) {
        month.setTimeInMillis(time);
        selectedDay = month.get(Calendar.DAY_OF_MONTH);
    }

    public void setSourceDate(List<CustomDate> dates) {
        this.sourceDate = dates == null ? new ArrayList<CustomDate>() : dates;
    }

    public void update() {
        invalidate();
    }

    private int leadingDays() {
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on Sunday has 0 blank cells and one
        // starting on Saturday has 6.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int rows() {
        return DateUtil.getMonthRows(month.getTimeInMillis());
    }

    /**
     * Linear search where the first match wins; a day with no entry gets a fresh CustomDate with
     * holiday false and point state 0, so it shows no marks.
     */
    private CustomDate dateOf(int day) {
        int y = month.get(Calendar.YEAR);
        int m = month.get(Calendar.MONTH) + 1;
        for (CustomDate d : sourceDate) {
            if (d.sameDay(y, m, day)) {
                return d;
            }
        }
        return new CustomDate(y, m, day);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) rows();
        int lead = leadingDays();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // With lead 3 (month starts Wednesday), day 1 has index 3, so column 3 of row 0, and
            // day 5 has index 7, so column 0 of row 1.
            int index = lead + day - 1;
            float cx = (index % 7 + 0.5f) * cellW;
            float cy = (index / 7 + 0.5f) * cellH;
            CustomDate date = dateOf(day);
            // The selected day is a filled circle with white text, so its holiday grey is not
            // shown.
            if (day == selectedDay) {
                markPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(date.isHoliday() ? Color.GRAY : Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            // State 0 draws no dot; 2 gives orange, and any other positive state green.
            if (date.getPointState() > 0) {
                markPaint.setColor(date.getPointState() == 2 ? COLOR_ABNORMAL : COLOR_NORMAL);
                canvas.drawCircle(cx, cy + cellH * 0.32f, Math.min(cellW, cellH) * 0.05f, markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming DOWN is what makes the view receive the matching UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The inverse of the drawing: with lead 3, a tap in row 1, column 0 gives day 7 - 3 +
            // 1 = 5.
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / (float) rows()));
            int day = row * 7 + col - leadingDays() + 1;
            // Blank cells before day 1 or after the last day are ignored, and the column check
            // stops a tap past the right edge, which gives column 7, from selecting a day in the
            // next row.
            if (col >= 0 && col < 7 && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                selectedDay = day;
                invalidate();
                if (mCellClickListener != null) {
                    mCellClickListener.clickDate(dateOf(day));
                }
            }
            // UP is consumed even when it misses every day.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnCellClickListener {
        void clickDate(CustomDate date);

        void changeDate(CustomDate date);
    }
}
