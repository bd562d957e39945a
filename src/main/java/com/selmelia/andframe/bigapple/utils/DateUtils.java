package com.selmelia.andframe.bigapple.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A null date gives null, and text that is null or does not parse gives null.
 */
public abstract class DateUtils {
    private static final String PATTERN_MILLISECOND = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";

    /** yyyy-MM-dd HH:mm:ss.SSS */
    public static String date2String(Date date) {
        return date == null ? null : new SimpleDateFormat(PATTERN_MILLISECOND).format(date);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String date2StringBySecond(Date date) {
        return date == null ? null : new SimpleDateFormat(PATTERN_SECOND).format(date);
    }

    /** Parses yyyy-MM-dd HH:mm:ss. */
    public static Date string2DateTime(String text) {
        return string2Date(text, PATTERN_SECOND);
    }

    public static Date string2Date(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
