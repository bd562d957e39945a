/*
 * Lists the commands passed between activities and fragments, each with a fixed integer from 1 to
 * 9 that getValue returns. There is no lookup from an integer back to a constant.
 */
package com.velvotro.landing.enums;

/**
 * Activity 与 Fragment 之间的命令
 */
public enum CommandEnum {
    REFRESH_MSG_SESSION(1),
    REFRESH_MSG_TAB_BADGE(2),
    REFRESH_USER_INFO(3),
    REFRESH_ADDRESS_BOOK(4),
    REFRESH_AUTH_CONFIG(5),
    DOUBLE_CLICK_TAB(6),
    CHANGE_ACCOUNT(7),
    WEBVIEW_URL(8),
    DESTROY(9);

    private final int value;

    CommandEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
