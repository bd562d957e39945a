/*
 * Stand-in for the XS speech evaluation SDK's engine kind (com.constraint.CoreProvideTypeEnum).
 */
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD("cloud");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
