/*
 * Maps integer chat-type codes to Chinese display labels; each constant supplies its code and
 * label, and getDescription converts a code back to a label.
 */
package com.selmelia.jyt.sdk.enums;

public enum ChatTypeEnum {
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
     * 单聊
     */
    SINGLE {
        @Override
        public String getNameValue() {
            return "单聊";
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
    };

    
    /**
     * 0 selects SINGLE and 1 selects GROUP, and every other code, including -1, falls to UNKNOWN.
     * Single chat is 2 in CategoryTypeEnum but 0 here, so a code from one enum must not be looked
     * up in the other.
     */
    public static String getDescription(int value) {
        ChatTypeEnum type;
        if (value == SINGLE.getValue()) {
            type = SINGLE;
        } else if (value == GROUP.getValue()) {
            type = GROUP;
        } else {
            type = UNKNOWN;
        }

        return null == type ? "" : type.getNameValue();
    }
    
    public abstract String getNameValue();

    public abstract int getValue();
    
}
