/*
 * Gives each list-loading mode a fixed int code from 1 to 3, read through getValue.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 列表加载方式：上拉、下拉、首次加载
 */
public enum EventTypeEnum {
    PAGE_UP(1), PAGE_DOWN(2), PAGE_STATIC(3);

    private final int value;

    EventTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
