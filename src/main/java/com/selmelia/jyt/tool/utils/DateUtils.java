/*
 * Formats and parses dates with Locale.CHINA and builds the time labels for messages, voice clips
 * and videos. SimpleDateFormat is not thread-safe, so each call makes its own formatter and none
 * is shared between threads. Day comparisons use the device's default time zone.
 */
package com.selmelia.jyt.tool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：格式化、解析、加减，以及消息与语音的时间显示
 */
public abstract class DateUtils {

    private static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";

    private static String date2String(Date date, String pattern) {
        // A null date gives the empty string, so isInOneDay counts two null dates as the same day.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** yyyy年MM月，相册和图片列表按月分组的标题 */
    public static String date2ShortStringByMonth2(Date date) {
        return date2String(date, "yyyy年MM月");
    }

    public static Date string2DateTime(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            // The input must match the full pattern including seconds. A string without seconds
            // fails to parse, is logged, and gives null, just as null or empty input does.
            return new SimpleDateFormat(PATTERN_SECOND, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            LogUtils.error("DateUtils", e);
            return null;
        }
    }

    public static Date addMinute(Date date, int minutes) {
        // A null date makes setTime throw. A negative minutes value moves the time backwards.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    /**
     * 上传路径中的日期段，如 2024/05/31/
     */
    public static String getIndexName() {
        return date2String(new Date(), "yyyy/MM/dd/");
    }

    private static boolean isInOneDay(Date d1, Date d2) {
        return date2String(d1, "yyyyMMdd").equals(date2String(d2, "yyyyMMdd"));
    }

    /**
     * 消息时间：type 0 为列表（今天 时:分，昨天，其余 月-日），
     * type 1 为聊天（今天 时:分，昨天 时:分，今年 月-日 时:分，其余完整日期）
     */
    public static String getMsgLatestTimeString(long time, int type) {
        Date date = new Date(time);
        Date now = new Date();
        Calendar yesterday = Calendar.getInstance();
        // Going back one calendar day, not 24 hours, keeps the yesterday check right across month
        // ends and clock changes.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The checks run in order: today, then yesterday, then everything else. A message from
        // yesterday at 09:05 shows 昨天 in the list (type 0) and 昨天 09:05 in the chat (type 1). An
        // older message shows month-day in the list; in the chat it shows month-day with the time
        // if it is from this year, and otherwise the full date.
        if (isInOneDay(date, now)) {
            return date2String(date, "HH:mm");
        }
        if (isInOneDay(date, yesterday.getTime())) {
            return type == 0 ? "昨天" : "昨天 " + date2String(date, "HH:mm");
        }
        if (type == 0) {
            return date2String(date, "MM-dd");
        }
        if (date2String(date, "yyyy").equals(date2String(now, "yyyy"))) {
            return date2String(date, "MM-dd HH:mm");
        }
        return date2String(date, PATTERN_MINUTE);
    }

    /**
     * 毫秒换成整秒（roundUp 时不足一秒进一），不超过 max 秒
     */
    public static int getTimeSecond(long millis, int max, boolean roundUp) {
        // Adding 999 before the integer division rounds any part of a second up. 1001 ms gives 2
        // with roundUp and 1 without it. The result is then capped at max, so 75000 ms with max 60
        // gives 60.
        long second = roundUp ? (millis + 999) / 1000 : millis / 1000;
        return (int) Math.min(second, max);
    }

    /**
     * 语音时长显示：秒数加 "，在 min 与 max 秒之间
     */
    public static String getStringTimeSecond(long millis, int max, int min, boolean roundUp) {
        // min is applied after max, so if min is larger than max, min wins. 500 ms with max 60,
        // min 1 and no rounding gives 0 seconds, which is raised to 1".
        return Math.max(getTimeSecond(millis, max, roundUp), min) + "\"";
    }

    /**
     * 视频时长显示：分:秒，如 03:07
     */
    public static String videoDurationFormat(long millis) {
        // Minutes do not roll over into hours: 3727000 ms is 3727 s and shows as 62:07.
        long second = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }
}
