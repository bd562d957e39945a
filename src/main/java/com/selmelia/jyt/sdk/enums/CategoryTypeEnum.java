/*
 * Maps integer category codes to Chinese display labels, with each constant supplying its own code
 * and label through the two abstract methods at the bottom. getDescription performs the reverse
 * lookup from a code to a label.
 */
package com.selmelia.jyt.sdk.enums;

public enum CategoryTypeEnum {
    /**
     * 未知类型
     */
    UNKNOWN {
        @Override
        public String getNameValue() {
            return "未知";
        }

        @Override
        public int getValue() {
            return -1;
        }
    },
    /**
     * 应用消息
     */
    APP_NOTICE {
        @Override
        public String getNameValue() {
            return "应用消息";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    /**
     * 群聊
     */
    GROUP {
        @Override
        public String getNameValue() {
            return "群聊";
        }

        @Override
        public int getValue() {
            return 1;
        }
    },
    /**
     * 单聊
     */
    SINGLE {
        @Override
        public String getNameValue() {
            return "单聊";
        }

        @Override
        public int getValue() {
            return 2;
        }
    };
    
    /**
     * Starts from UNKNOWN and checks SINGLE, GROUP and APP_NOTICE in turn, so any other code, such
     * as 3 or -1, yields UNKNOWN's label. Example: 2 matches SINGLE and returns its label, while 7
     * matches nothing. These codes differ from ChatTypeEnum, where single chat is 0.
     */
    public static String getDescription(int category) {
        CategoryTypeEnum categoryType = UNKNOWN;
        if (category == SINGLE.getValue()) {
            categoryType = SINGLE;
        } else if (category == GROUP.getValue()) {
            categoryType = GROUP;
        } else if (category == APP_NOTICE.getValue()) {
            categoryType = APP_NOTICE;
        }

        return categoryType.getNameValue();
    }


    
    public abstract String getNameValue();

    public abstract int getValue();
    
}
