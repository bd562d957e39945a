/*
 * Ties each account kind to a string code read through getValue; the codes are strings, not ints.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 账号类型：邮箱"1"、手机"2"
 */
public enum LoginTypeEnum {
    EMAIL("1"), MOBILE("2");

    private final String value;

    LoginTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
