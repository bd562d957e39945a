/*
 * Lists attendance outcomes with codes 1 to 5 and short Chinese labels, and looks up a constant or
 * its label by code.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 考勤标志
 */
public enum RecordFlagEnum {

    /**
     * 进校正常
     */
    JXZC {
        public int getValue() {
            return 1;
        }

        public String getNameValue() {
            return JXZC_DES;
        }
    },
    /**
     * 进校迟到
     */
    JXCD {
        public int getValue() {
            return 2;
        }

        public String getNameValue() {
            return JXCD_DES;
        }
    },
    /**
     * 未刷卡
     */
    WSK {
        public int getValue() {
            return 3;
        }

        public String getNameValue() {
            return WSK_DES;
        }
    },
    /**
     * 离校早退
     */
    LSZT {
        public int getValue() {
            return 4;
        }

        public String getNameValue() {
            return LSZT_DES;
        }
    },
    /**
     * 离校正常
     */
    LSZC {
        public int getValue() {
            return 5;
        }

        public String getNameValue() {
            return LSZC_DES;
        }
    };

    /**
     * JXZC and LSZC both use "正常", so the label alone cannot tell a normal arrival from a normal
     * departure; keep the code or constant when that difference matters.
     */
    private static final String JXZC_DES = "正常";
    private static final String JXCD_DES = "迟到";
    private static final String WSK_DES = "未打卡";
    private static final String LSZT_DES = "早退";
    private static final String LSZC_DES = "正常";

    public abstract int getValue();

    public abstract String getNameValue();

    /**
     * Scans the constants by code and returns null for codes outside 1 to 5.
     */
    public static RecordFlagEnum get(int value) {
        for (RecordFlagEnum rfe : RecordFlagEnum.values()) {
            if (rfe.getValue() == value) {
                return rfe;
            }
        }
        return null;
    }

    /**
     * Looks up the label by code; for example, 3 gives "未打卡" and 5 gives "正常". Unknown codes give
     * an empty string.
     */
    public static String getNameValue(int value) {
        for (RecordFlagEnum rfe : RecordFlagEnum.values()) {
            if (rfe.getValue() == value) {
                return rfe.getNameValue();
            }
        }
        return "";
    }
}
