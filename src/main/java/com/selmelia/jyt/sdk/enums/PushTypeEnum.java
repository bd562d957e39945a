/*
 * Identifies push-notification channels by integer codes 1 to 6 with Chinese labels. Each constant
 * overrides getNameValue and getValue, and getDescription turns a code back into a label.
 */
package com.selmelia.jyt.sdk.enums;

public enum PushTypeEnum {

    /**
     * 个推推送
     */
    GETUI {
        @Override
        public String getNameValue() {
            return "个推推送";
        }
        @Override
        public int getValue() {
            return 1;
        }
    },
    /**
     * 华为推送
     */
    HUAWEI {
        @Override
        public String getNameValue() {
            return "华为推送";
        }
        @Override
        public int getValue() {
            return 2;
        }
    },
    /**
     * 小米推送
     */
    XIAOMI {
        @Override
        public String getNameValue() {
            return "小米推送";
        }
        @Override
        public int getValue() {
            return 3;
        }
    },
    /**
     * 魅族推送
     */
    MEIZU {
        @Override
        public String getNameValue() {
            return "魅族推送";
        }
        @Override
        public int getValue() {
            return 4;
        }
    },
    /**
     * OPPO推送
     */
    OPPO {
        @Override
        public String getNameValue() {
            return "OPPO推送";
        }

        @Override
        public int getValue() {
            return 5;
        }
    },
    /**
     * VIVO推送
     */
    VIVO {
        @Override
        public String getNameValue() {
            return "VIVO推送";
        }

        @Override
        public int getValue() {
            return 6;
        }
    };

    /**
     * Starts from GETUI and replaces it only for codes 2 to 6, so 1 and every other code, such as
     * 0 or 7, return GETUI's label. Example: 5 selects OPPO and returns that constant's label.
     */
    public static String getDescription(int type) {
        PushTypeEnum pushType = GETUI;
        switch (type) {
            case 2:
                pushType = HUAWEI;
                break;
            case 3:
                pushType = XIAOMI;
                break;
            case 4:
                pushType = MEIZU;
                break;
            case 5:
                pushType = OPPO;
                break;
            // Case 6 has no break and runs on into default, which only breaks, so VIVO is still
            // the result.
            case 6:
                pushType = VIVO;
            default:
                break;
        }

        return pushType.getNameValue();

    }

    public abstract String getNameValue();

    public abstract int getValue();
}
