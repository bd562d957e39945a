/*
 * Stand-in for the vertical calendar view (com.housaiying.varticalcalendarview.VerticalCalendarView),
 * which no registry serves. It lists, top to bottom, every month from the given date's month to the
 * current month as a 7-column grid (weeks start on Sunday). Days whose key (day, month, year joined
 * as "%d%d%d") is in the given map are marked; tapping a day reports day, month (1-12), year and
 * whether the day is in the last month shown; setCheckDay highlights one day.
 */
package com.housaiying.varticalcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VerticalCalendarView extends ScrollView {

    public interface OnDayClickListener {

        void onClick(int day, int month, int year, boolean isLast);
    }

    private static final int MARK_COLOR = 0xFF1E88E5;
    private static final int CHECK_COLOR = 0x331E88E5;

    private final LinearLayout months;
    private OnDayClickListener onDayClickListener;
    private Map<String, Boolean> marked = new HashMap<>();
    private TextView checked;

    public VerticalCalendarView(Context context) {
        this(context, null);
    }

    public VerticalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        addView(months, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    public void setObj(int year, int month, int day, HashMap<String, Boolean> dateMarks) {
        marked = dateMarks == null ? new HashMap<String, Boolean>() : dateMarks;
        months.removeAllViews();
        checked = null;
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        while (!c.after(now)) {
            boolean last = c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH);
            addMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_WEEK) - 1,
                    c.getActualMaximum(Calendar.DAY_OF_MONTH), last);
            c.add(Calendar.MONTH, 1);
        }
    }

    public void setCheckDay(int year, int month, int day) {
        if (checked != null) {
            checked.setBackgroundColor(Color.TRANSPARENT);
        }
        checked = (TextView) months.findViewWithTag(key(day, month, year));
        if (checked != null) {
            checked.setBackgroundColor(CHECK_COLOR);
        }
    }

    private static String key(int day, int month, int year) {
        return String.format(Locale.ROOT, "%d%d%d", day, month, year);
    }

    private void addMonth(final int year, final int month, int firstWeekday, int days, final boolean isLast) {
        Context context = getContext();
        TextView title = new TextView(context);
        title.setText(year + "-" + month);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        months.addView(title);
        LinearLayout row = null;
        for (int cell = 0; cell < firstWeekday + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(context);
                months.addView(row);
            }
            TextView dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            dayView.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
            if (cell >= firstWeekday) {
                final int day = cell - firstWeekday + 1;
                dayView.setText(String.valueOf(day));
                dayView.setTag(key(day, month, year));
                if (marked.containsKey(key(day, month, year))) {
                    dayView.setTextColor(MARK_COLOR);
                    dayView.setTypeface(Typeface.DEFAULT_BOLD);
                }
                dayView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDayClickListener != null) {
                            onDayClickListener.onClick(day, month, year, isLast);
                        }
                    }
                });
            }
            row.addView(dayView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        if (row != null) {
            while (row.getChildCount() < 7) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
    }
}
