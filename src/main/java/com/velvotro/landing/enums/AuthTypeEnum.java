/*
 * Permission levels with integer codes 1 to 6, plus 99 for UNKNOWN, and a static lookup from a raw
 * code to a Chinese label.
 */
package com.velvotro.landing.enums;

/**
 * @Description: 权限类型
 */
public enum AuthTypeEnum {

    OWNER(1),
    MANAGE(2),
    EDIT(3),
    DOWNLOAD(4),
    UPLOAD(5),
    WATCH(6),
    UNKNOWN(99);

    int authType;

    AuthTypeEnum(int authType) {
        this.authType = authType;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * Works on the raw int, not on a constant. Any code other than 1 to 6 or 99, such as 7, falls
     * to the default branch and gets an empty label.
     */
    public static String getDescription(int authType) {
        switch (authType) {
            case 1:
                return "所有者";
            case 2:
                return  "可管理";
            case 3:
                return  "可编辑";
            case 4:
                return  "可下载";
            case 5:
                return  "仅可上传";
            case 6:
                return  "仅可查看";
            case 99:
                return "未知";
            default:
                return  "";
        }
    }
}
