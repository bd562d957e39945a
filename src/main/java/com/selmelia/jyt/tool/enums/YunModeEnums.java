/*
 * Pairs each storage mode with an int code. valueOf maps a code to a constant, and getDescription
 * maps the same code to a display label.
 */
package com.selmelia.jyt.tool.enums;

public enum YunModeEnums
{
    UNKNOWN(-1), YOUPAI(0), QINIU(1), TIANYIYUN(2);

    private final int value;

    YunModeEnums(int value)
    {
        this.value = value;
    }

    public static YunModeEnums valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return YOUPAI;
            case 1:
                return QINIU;
            case 2:
                return TIANYIYUN;
            default:
                // Any code other than 0 to 2 lands here, including the -1 that UNKNOWN itself
                // stores.
                return UNKNOWN;
        }
    }


    public String getDescription()
    {
        // Switches on the stored code, so this table must stay in step with valueOf's.
        switch (value)
        {
            case 0:
                return "又拍云";
            case 1:
                return "七牛云";
            case 2:
                return "天翼云";
            default:
                return "未知";
        }
    }

    public int getValue()
    {
        return value;
    }
}
