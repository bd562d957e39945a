/*
 * Lists the push channels, each with an integer code and a Chinese display label returned inline.
 */
package com.selmelia.jalvilio.android.enums;

/*
 * 推送模块
 */
public enum PushModuleEnum {

    /**
     * Codes run 0 to 6 in declaration order, so getValue matches ordinal() for every constant.
     * Inserting a constant anywhere but the end would break that match.
     */
    BAIDU {
        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String getNameValue() {
            return "百度云推";
        }
    },
    GETUI {
        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String getNameValue() {
            return "个推";
        }
    },
    HUAWEI {
        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String getNameValue() {
            return "华为推送";
        }
    },
    XIAOMI {
        @Override
        public int getValue() {
            return 3;
        }

        @Override
        public String getNameValue() {
            return "小米推送";
        }
    },
    MEIZU {
        @Override
        public int getValue() {
            return 4;
        }

        @Override
        public String getNameValue() {
            return "魅族推送";
        }
    },
    OPPO {
        @Override
        public int getValue() {
            return 5;
        }

        @Override
        public String getNameValue() {
            return "OPPO推送";
        }
    },
    VIVO {
        @Override
        public int getValue() {
            return 6;
        }

        @Override
        public String getNameValue() {
            return "VIVO推送";
        }
    };

    /**
     * No static lookup exists here, so turning a stored code back into a constant means scanning
     * values() and comparing getValue.
     */
    public abstract int getValue();

    public abstract String getNameValue();
}
