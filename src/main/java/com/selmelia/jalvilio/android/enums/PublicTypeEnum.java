/*
 * Lists public account kinds with non-contiguous integer codes (PERSONAL 4, UNIT 1, APP 5, SERVICE
 * 6), each with a Chinese label, and looks them up by code.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 公众号类型
 */
public enum PublicTypeEnum {
    PERSONAL {
        public int getValue() {
            return 4;
        }

        public String getNameValue() {
            return TYPE_PERSONAL;
        }
    },
    UNIT {
        public int getValue() {
            return 1;
        }

        public String getNameValue() {
            return TYPE_UNIT;
        }
    },
    APP {
        public int getValue() {
            return 5;
        }


        public String getNameValue() {
            return TYPE_APP;
        }
    },

    SERVICE {
        public int getValue() {
            return 6;
        }

        public String getNameValue() {
            return TYPE_SERVICE;
        }
    };

    private static final String TYPE_PERSONAL = "个人";
    private static final String TYPE_UNIT = "机构";
    private static final String TYPE_APP = "应用";
    private static final String TYPE_SERVICE = "服务号";

    public abstract int getValue();

    public abstract String getNameValue();

    /**
     * Scans by code, so declaration order does not matter. Codes such as 2 or 3 have no constant
     * and return null.
     */
    public static PublicTypeEnum get(int value) {
        for (PublicTypeEnum pte : PublicTypeEnum.values()) {
            if (pte.getValue() == value) {
                return pte;
            }
        }
        return null;
    }

    /**
     * Looks up the label by code and returns an empty string instead of null when no constant has
     * that code.
     */
    public static String getNameValue(int value) {
        for (PublicTypeEnum pte : PublicTypeEnum.values()) {
            if (pte.getValue() == value) {
                return pte.getNameValue();
            }
        }
        return "";
    }
}
