/*
 * Lists QR code link kinds, each tied to an integer code 1 to 7, with UNKNOWN as 0. Codes are
 * parsed from int or string, and the kinds are shown through Chinese labels from toString.
 */
package com.selmelia.jalvilio.android.enums;

/**
 *	二维码链接类型
 */
public enum QRCodeEnum {

    CLAZZ(1), CIRCLE(2), USER(3), SUBSCRIPTION_LOGIN(4), SUBSCRIPTION_BIND(5), PC_LOGIN(6), GROUP_CHAT(7), UNKNOWN(0);

    private int value;

    /**
     * Returns UNKNOWN, never null, for any code outside 1 to 7.
     */
    public static QRCodeEnum valueOf(int value) {
        switch (value) {
        case 1:
            return CLAZZ;
        case 2:
            return CIRCLE;
        case 3:
            return USER;
        case 4:
            return SUBSCRIPTION_LOGIN;
        case 5:
            return SUBSCRIPTION_BIND;
        case 6:
            return PC_LOGIN;
        case 7:
            return GROUP_CHAT;
        default:
            return UNKNOWN;
        }
    }

    /**
     * Text that fails to parse leaves type at 0 after the stack trace is printed, so the result is
     * UNKNOWN; this includes null, for which Integer.parseInt throws NumberFormatException. For
     * example, "abc" and "0" both give UNKNOWN, and "6" gives PC_LOGIN.
     */
    public static QRCodeEnum valueOfStr(String value) {
        int type = 0;
        try {
            type = Integer.parseInt(value);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        return valueOf(type);
    }

    private QRCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return this.toString();
    }

    /**
     * Chooses the label from the stored code, so getDescription and string concatenation show the
     * Chinese text.
     */
    @Override
    public String toString() {
        switch (value) {
        case 1:
            return "班级";
        case 2:
            return "圈子";
        case 3:
            return "用户";
        case 4:
            return "公众号登录";
        case 5:
            return "公众号绑定";
        case 6:
            return "PC端登录";
        case 7:
            return "群";
        default:
            return "未知";
        }
    }

}
