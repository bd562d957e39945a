/*
 * Defines two recommendation kinds, APP as 1 and PUBLIC as 2, each with a Chinese label.
 */
package com.selmelia.jalvilio.android.enums;

public enum RecommendEnum {

    APP {
        public int getValue() {
            return 1;
        }

        public String getNameValue() {
            return APP_TYPE;
        }
    },
    PUBLIC {
        public int getValue() {
            return 2;
        }

        public String getNameValue() {
            return PUBLIC_TYPE;
        }
    };

    private static final String APP_TYPE = "APP应用推荐";
    private static final String PUBLIC_TYPE = "公众号推荐";

    public abstract int getValue();

    public abstract String getNameValue();

    /**
     * Provides only a label lookup; codes other than 1 and 2 give an empty string, and there is no
     * method to get the constant itself.
     */
    public static String getNameValue(int value) {
        for (RecommendEnum re : RecommendEnum.values()) {
            if (re.getValue() == value) {
                return re.getNameValue();
            }
        }
        return "";
    }
}
