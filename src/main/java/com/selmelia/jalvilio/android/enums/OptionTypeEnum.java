/*
 * Enumerates answer option kinds (none, single choice, multiple choice) as integer codes 0, 1 and
 * 2 with Chinese labels, and looks them up by code.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 答题类型
 */
public enum OptionTypeEnum {

    /**
     * 无选项
     */
    NO {
        public int getValue() {
            return 0;
        }

        public String getNameValue() {
            return NO_TAB;
        }
    },

    /**
     * 单选
     */
    DX {
        public int getValue() {
            return 1;
        }

        public String getNameValue() {
            return DX_TAB;
        }
    },

    /**
     * 复选
     */
    FX {
        public int getValue() {
            return 2;
        }

        public String getNameValue() {
            return FX_TAB;
        }
    };

    private static final String NO_TAB = "无选项";
    private static final String DX_TAB = "单选 ";
    private static final String FX_TAB = "复选";

    public abstract int getValue();

    public abstract String getNameValue();

    /**
     * Searches the constants one by one for the code and returns null for any code outside 0 to 2.
     */
    public static OptionTypeEnum get(int value) {
        for (OptionTypeEnum ote : OptionTypeEnum.values()) {
            if (ote.getValue() == value) {
                return ote;
            }
        }
        return null;
    }

    /**
     * Performs the same search but yields the label, returning an empty string instead of null
     * when no constant has the code.
     */
    public static String getNameValue(int value) {
        for (OptionTypeEnum ote : OptionTypeEnum.values()) {
            if (ote.getValue() == value) {
                return ote.getNameValue();
            }
        }
        return "";
    }
}
