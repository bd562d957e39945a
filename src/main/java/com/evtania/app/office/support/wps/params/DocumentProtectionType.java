/*
 * Maps WPS protection codes to named constants, and back through fromValue.
 */
package com.evtania.app.office.support.wps.params;

/**
 * 文档保护类型；value 为 WPS 的保护类型代码
 */
public enum DocumentProtectionType {
    TRACK_CHANGES(0),
    COMMENTS(1),
    READONLY(3),
    NONE(7),
    UNKNOWN(-1);

    public final int value;

    DocumentProtectionType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes give UNKNOWN.
     */
    public static DocumentProtectionType fromValue(int value) {
        // Linear scan over all constants. For example, fromValue(3) gives READONLY, while an
        // unlisted code such as 2 falls through to UNKNOWN.
        for (DocumentProtectionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
