package com.selmelia.android.lib.attendance;

import java.util.Calendar;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Rows (weeks, Sunday first) the month of the given time needs in the calendar: 4 to 6.
     */
    public static int getMonthRows(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int leading = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (leading + days + 6) / 7;
    }
}
