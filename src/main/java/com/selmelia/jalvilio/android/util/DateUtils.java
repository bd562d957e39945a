/*
 * Converts between Date, millisecond times and text using fixed numeric patterns, shifts and
 * truncates dates in the default time zone, and builds the Chinese relative-time labels shown in
 * lists. All date text is formatted or parsed through date2String or string2Date, which create a
 * new SimpleDateFormat with Locale.CHINA on each call, so no formatter is shared between threads.
 * The list labels combine isInOneDay, addDay and date2String against the clock at call time, so
 * the same input gives different text as days pass.
 */
package com.selmelia.jalvilio.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：格式化、解析、加减，以及列表中的时间显示
 */
public abstract class DateUtils {

    /**
     * getWeekOfDate indexes this array with Calendar.DAY_OF_WEEK minus one, so index 0 must stay
     * Sunday.
     */
    public static final String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_DAY = "yyyy-MM-dd";

    public static String date2String(Date date) {
        return date2String(date, PATTERN_SECOND);
    }

    /**
     * A null date yields an empty string rather than an exception, so the date2String* wrappers
     * accept null.
     */
    public static String date2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String date2StringByDay(Date date) {
        return date2String(date, PATTERN_DAY);
    }

    public static String date2StringByMinute(Date date) {
        return date2String(date, PATTERN_MINUTE);
    }

    public static String date2StringBySecond(Date date) {
        return date2String(date, PATTERN_SECOND);
    }

    public static String date2ShortStringByYear(Date date) {
        return date2String(date, "yy-MM-dd");
    }

    public static String currentDate2String() {
        return date2String(new Date());
    }

    /**
     * 今天零点
     */
    public static Date currentStartDate() {
        return getStartDate(new Date());
    }

    public static Date string2Date(String str) {
        return string2Date(str, PATTERN_DAY);
    }

    /**
     * Returns null for null or empty text and, after logging, for text the pattern cannot parse.
     * DateFormat.parse reads from the start and may stop before the end, so with PATTERN_DAY a
     * text in PATTERN_SECOND form yields only its date, at midnight.
     */
    public static Date string2Date(String str, String pattern) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            LogUtils.error("DateUtils", e);
            return null;
        }
    }

    public static Date string2DateTime(String str) {
        return string2Date(str, PATTERN_SECOND);
    }

    /**
     * Null, empty or unparseable text gives 0, which callers cannot tell apart from the epoch
     * itself.
     */
    public static long stringToLong(String str, String pattern) {
        Date date = string2Date(str, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static String longToString(long time, String pattern) {
        return date2String(new Date(time), pattern);
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    public static Date addMinute(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    public static Date addHour(Date date, int hours) {
        return add(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * Calendar.add carries overflow into larger fields, so adding 90 minutes to 23:00 gives 00:30
     * on the next day; negative amounts subtract.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * month从1开始
     */
    public static Date getDate(int year, int month, int day) {
        // clear() resets every field, including seconds and milliseconds, so the result is exactly
        // midnight of that day in the default time zone; without it the current time of day would
        // remain.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are zero-based, hence month - 1: getDate(y, 1, 15) is the 15th of
        // January.
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    public static Date getStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Last millisecond of the day, the inclusive upper bound that pairs with getStartDate.
     */
    public static Date getEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Moves back seven calendar days first and then truncates, so the result is midnight seven
     * days before the given day, whatever its time.
     */
    public static Date get7DayBefore(Date date) {
        return getStartDate(addDay(date, -7));
    }

    public static int getDayInMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isInOneDay(Date d1, Date d2) {
        return isInOneDay(d1.getTime(), d2.getTime());
    }

    /**
     * Same day means equal YEAR and DAY_OF_YEAR in the default time zone, so two instants a minute
     * apart across midnight count as different days.
     */
    public static boolean isInOneDay(long t1, long t2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(t1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(t2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one maps it onto
        // weekDays.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 时:分
     */
    public static String getTime(Date date) {
        return date2String(date, "HH:mm");
    }

    public static String getTimeIgnoreSecond(Date date) {
        return date2String(date, PATTERN_MINUTE);
    }

    /**
     * 上传路径中的日期段，如 2024/05/31/
     */
    public static String getIndexName() {
        return date2String(new Date(), "yyyy/MM/dd/");
    }

    /**
     * The date segment already ends with "/", so the result ends with "/" and a file name can be
     * appended directly.
     */
    public static String getOAUploadPath(String schoolId) {
        return "/oa/" + schoolId + "/" + getIndexName();
    }

    /**
     * 剩余时间，单位毫秒，显示为 x小时y分钟
     */
    public static String getRemainTime(long millis) {
        // Integer division drops partial minutes: 5,400,000 ms gives 90 minutes, then 1 hour and
        // 30 minutes, shown as "1小时30分钟"; anything under 60,000 ms shows "0分钟".
        long minutes = millis / 60000;
        long hours = minutes / 60;
        minutes = minutes % 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 今天显示 时:分，昨天显示 昨天 时:分，今年显示 月-日 时:分，否则显示完整日期
     */
    public static String getChatDateString(Date date) {
        if (date == null) {
            return "";
        }
        // Checks run from the narrowest range outwards; yesterday is the calendar day of now minus
        // one day, not the last 24 hours.
        Date now = new Date();
        if (isInOneDay(date, now)) {
            return date2String(date, "HH:mm");
        }
        if (isInOneDay(date, addDay(now, -1))) {
            return "昨天 " + date2String(date, "HH:mm");
        }
        if (date2String(date, "yyyy").equals(date2String(now, "yyyy"))) {
            return date2String(date, "MM-dd HH:mm");
        }
        return date2String(date, PATTERN_MINUTE);
    }

    /**
     * 今天显示 今天，昨天显示 昨天，否则按pattern显示
     */
    public static String getChatDateString4(Date date, String pattern) {
        // date must not be null here, because isInOneDay calls getTime on it.
        Date now = new Date();
        if (isInOneDay(date, now)) {
            return "今天";
        }
        if (isInOneDay(date, addDay(now, -1))) {
            return "昨天";
        }
        return date2String(date, pattern);
    }

    /**
     * 一分钟内显示 刚刚，一小时内显示 x分钟前，今天显示 x小时前，否则同getChatDateString
     */
    public static String getClassDateString(long time) {
        // A time in the future gives a negative diff, which also shows as "刚刚". Minutes and hours
        // are truncated: 90 minutes ago on the same day gives diff / 3600000 = 1, so "1小时前".
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / 60000 + "分钟前";
        }
        if (isInOneDay(time, System.currentTimeMillis())) {
            return diff / 3600000 + "小时前";
        }
        return getChatDateString(new Date(time));
    }

    public static String getSendTimeString(long time) {
        return getChatDateString(new Date(time));
    }

    /**
     * Only today and yesterday get special text; any earlier date, even one from another year,
     * shows as month-day.
     */
    public static String getMsgLatestTimeString(Date date) {
        Date now = new Date();
        if (isInOneDay(date, now)) {
            return date2String(date, "HH:mm");
        }
        if (isInOneDay(date, addDay(now, -1))) {
            return "昨天";
        }
        return date2String(date, "MM-dd");
    }

    /**
     * 通讯录中上次登录时间，0表示未登录
     */
    public static String getClassLoginTimeStr(long time) {
        if (time <= 0) {
            return "未登录";
        }
        return getClassDateString(time);
    }

    /**
     * 公文时间：今天显示 时:分，否则显示 月-日
     */
    public static String officeDocTimeRule(String time) {
        // The pattern is chosen by length: over 16 characters uses PATTERN_SECOND, 11 to 16 uses
        // PATTERN_MINUTE, and 10 or fewer, or null, uses PATTERN_DAY; a 16-character text in
        // "yyyy-MM-dd HH:mm" form takes the minute pattern.
        Date date = string2Date(time, time != null && time.length() > 10 ? (time.length() > 16 ? PATTERN_SECOND : PATTERN_MINUTE) : PATTERN_DAY);
        // Null gives "", and text that cannot be parsed is returned unchanged.
        if (date == null) {
            return time == null ? "" : time;
        }
        if (isInOneDay(date, new Date())) {
            return date2String(date, "HH:mm");
        }
        return date2String(date, "MM-dd");
    }
}
