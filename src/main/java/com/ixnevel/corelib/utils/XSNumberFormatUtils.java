/*
 * Parses numeric strings, falling back to fixed values instead of throwing, and writes small
 * non-negative integers as Chinese numeral text. stringFormatInt uses getNumberDecimalDigits to
 * choose between truncating a decimal and parsing a plain integer. ToCH builds the numeral
 * recursively, one place value per step, and GetCH supplies the single digits.
 */
package com.ixnevel.corelib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class XSNumberFormatUtils {

    /**
     * 计算字符串前面空格的个数
     *
     * @param item
     * @return
     */
    public static int spaceCount(@Nullable String item) {

        if (TextUtils.isEmpty(item))
            return 0;

        int count = 0;
        int length = item.length();
        // Only leading spaces are counted, so "  ab" gives 2. If every character is a space, the
        // loop ends without meeting a non-space and the method returns 0, so "   " gives 0.
        for (int i = 0; i < length; i++) {
            char ch = item.charAt(i);
            if (ch == ' ') {
                ++count;
            } else {
                return count;
            }
        }

        return 0;
    }

    /**
     * 格式化字符串为整形,当为小数时去掉小数部分
     *
     * @param val
     * @return
     */
    public static int stringFormatInt(String val) {

        // -1 marks null or empty input. Once parsing starts the value is reset to 0, so
        // non-numeric text such as "abc" yields 0, not -1.
        int num = -1;

        try {
            if (!TextUtils.isEmpty(val)) {

                int numberDecimal = getNumberDecimalDigits(val);
                num = 0;

                //当为小数时去掉小数部分
                if (numberDecimal > 0) {
                    // intValue truncates toward zero: "12.7" gives 12 and "-3.9" gives -3.
                    num = Double.valueOf(val).intValue();
                } else {
                    num = Integer.parseInt(val);
                }

            }
        } catch (NumberFormatException e) {
        }

        return num;
    }

    /**
     * @param val 格式化字符串 保留两位小数
     * @return
     */
    public static Double stringFormatDouble(String val) {

        Double num = 0.0;

        try {
            if (!TextUtils.isEmpty(val)) {
                //向上取值
                BigDecimal b = new BigDecimal(val);
                // UP rounds away from zero at the second decimal: "1.231" gives 1.24 and "-1.231"
                // gives -1.24. Empty or unparsable text gives 0.0.
                double value =b.setScale(2, RoundingMode.UP).doubleValue();
                num = value;
            }
        } catch (NumberFormatException e) {
        }

        return num;
    }

    /**
     * 获取小数点后面的位数
     *
     * @param val
     * @return
     */
    public static int getNumberDecimalDigits(@NonNull String val) {

        int index = val.indexOf(".");

        // Example: "3.14" has its point at index 1 and length 4, so 4 - 1 - 1 = 2 digits. A point
        // at index 0, as in ".5", gives 0, and so does having no point.
        if (index > 0) {
            int length = val.length();
            return length - 1 - index;
        }

        return 0;
    }


    public static String DigitsTotCN(Integer i) {
        String s = ToCH(i);
        //十分特别
        if (i == 10)
            s = "十";
        return s;
    }

    private static String ToCH(Integer integer) {
        // The branch is chosen by digit count and covers 1 to 5 digits. Longer numbers match no
        // branch and give an empty string.
        String s = integer.toString();
        String tmp = "";

        if (s.length() == 1) {
            tmp += GetCH(integer);
        } else if (s.length() == 2) {
            // Teens drop the leading one: 15 gives "十五".
            if (s.substring(0, 1).equals("1")) {
                tmp = "";
                tmp += "十";
            } else {
                tmp = "";
                tmp += GetCH(integer / 10);
                tmp += "十";
            }
            tmp += ToCH(integer % 10);
        } else if (s.length() == 3) {
            tmp += GetCH(integer / 100);
            tmp += "百";
            // A zero character is added when the remainder has fewer digits than its place needs,
            // so 105 gives "一百零五". 100 gives "一百", because the remainder is 0 and ToCH(0) adds
            // nothing.
            if (String.valueOf(integer % 100).length() < 2 && integer % 100 != 0) {
                tmp += "零";
            }
            tmp += ToCH(integer % 100);
        } else if (s.length() == 4) {
            tmp += GetCH(integer / 1000);
            tmp += "千";

            if (String.valueOf(integer % 1000).length() < 3 && integer % 1000 != 0) {
                tmp += "零";
            }
            tmp += ToCH(integer % 1000);
        } else if (s.length() == 5) {
            tmp += GetCH(integer / 10000);
            tmp += "万";
            if (String.valueOf(integer % 10000).length() < 4 && integer % 10000 != 0) {
                tmp += "零";
            }

            tmp += ToCH(integer % 10000);
        }
        return tmp;
    }

    private static String GetCH(int i) {
        String ch = "";
        // Only 1 to 9 have cases. 0 falls through to the empty string, which is how zero digits
        // disappear in ToCH.
        switch (i) {
            case 1:
                ch = "一";
                break;
            case 2:
                ch = "二";
                break;
            case 3:
                ch = "三";
                break;
            case 4:
                ch = "四";
                break;
            case 5:
                ch = "五";
                break;
            case 6:
                ch = "六";
                break;
            case 7:
                ch = "七";
                break;
            case 8:
                ch = "八";
                break;
            case 9:
                ch = "九";
                break;
        }
        return ch;
    }
}
