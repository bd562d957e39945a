/*
 * Holds the unit classes as integers; UNIT_EDU is 1, and there is no reverse lookup.
 */
package com.velvotro.landing.enums;

/**
 * 单位类别（通讯录 unitClass）：教育单位下面是下属单位
 */
public enum UnitClassEnum {

    UNIT_EDU(1);

    private final int value;

    UnitClassEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
