/*
 * Chat session types, each overriding getNameValue and getValue with a label and a code from 1 to
 * 5. Two static lookups scan the constants in declaration order for a matching code. get returns
 * the constant, or null when none matches. getNameValue(int) returns the label, or an empty string
 * when none matches.
 */
package com.velvotro.landing.enums;

/**
 * 消息聊天会话类型
 */
public enum SessionTypeEnum {
    /**
     * 入班申请会话
     */
    CLAZZ_AUDIT {
        @Override
        public String getNameValue() {
            return "入班申请会话类型";
        }

        @Override
        public int getValue() {
            return 1;
        }
    },
    /**
     * 蓝叮助手会话
     */
    LAN_DING_ASSISTANT {
        @Override
        public String getNameValue() {
            return "蓝叮助手会话类型";
        }

        @Override
        public int getValue() {
            return 2;
        }
    },
    /**
     * 蓝叮校园助手会话
     */
    LAN_DING_SCHOOL_ASSISTANT {
        @Override
        public String getNameValue() {
            return "蓝叮校园助手会话类型";
        }

        @Override
        public int getValue() {
            return 3;
        }
    },
    /**
     * 蓝叮支付助手会话
     */
    LAN_DING_PAY_ASSISTANT {
        @Override
        public String getNameValue() {
            return "蓝叮支付助手会话类型";
        }

        @Override
        public int getValue() {
            return 4;
        }
    },

    /**
     * 聊天消息
     */
    CHAT_ASSISTANT {
        @Override
        public String getNameValue() {
            return "聊天消息";
        }

        @Override
        public int getValue() {
            return 5;
        }
    };

    public abstract String getNameValue();

    public abstract int getValue();

    /**
     * Returns null for any code outside 1 to 5, so callers must check the result before using it.
     */
    public static SessionTypeEnum get(int value) {
        for (SessionTypeEnum _enum : SessionTypeEnum.values()) {
            if (_enum.getValue() == value) {
                return _enum;
            }
        }
        // Reached for unknown codes such as 0 or 6.
        return null;

    }

    /**
     * Unlike get, an unknown code gives an empty string, which is safe to display directly.
     */
    public static String getNameValue(int value) {
        for (SessionTypeEnum _enum : SessionTypeEnum.values()) {
            if (_enum.getValue() == value) {
                return _enum.getNameValue();
            }
        }
        return "";

    }
}
