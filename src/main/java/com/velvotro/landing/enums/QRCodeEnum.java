/*
 * Holds the codes that QR code contents may carry; PCLOGIN is 6, read back through getValue.
 */
package com.velvotro.landing.enums;

/**
 * 二维码内容中的 code
 */
public enum QRCodeEnum {

    PCLOGIN(6);

    private final int value;

    QRCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
