/*
 * Two permission scopes, ALL coded 1 and SELF coded 2, with a static lookup from the raw code to a
 * Chinese label.
 */
package com.velvotro.landing.enums;

/**
 * @Description: 权限键值
 */
public enum AuthValueEnum {

    ALL(1),
    SELF(2);

    int authValue;

    AuthValueEnum(int authValue) {
        this.authValue = authValue;
    }

    public int getAuthValue() {
        return authValue;
    }

    /**
     * Codes other than 1 and 2 get an empty label.
     */
    public static String getDescription(int authValue) {
        switch (authValue) {
            case 1:
                return "有权限";
            case 2:
                return "自己有权限";
            default:
                return "";
        }
    }
}
