/*
 * Maps network type codes 0 to 4 to constants, each overriding getNetName and getValue in its own
 * body. The static valueOf(int) turns a raw code back into a constant. It sits alongside the
 * built-in valueOf(String), which still takes constant names.
 */
package com.velvotro.landing.enums;

public enum NetTypeEnums
{
    UNKNOWN
    {
        @Override
        public String getNetName()
        {
            return NAME_UNKNOWN;
        }

        @Override
        public int getValue()
        {
            return 0;
        }
    },
    WIFI
    {
        @Override
        public String getNetName()
        {
            return NAME_WIFI;
        }

        @Override
        public int getValue()
        {
            return 1;
        }
    },
    TWOG
    {
        @Override
        public String getNetName()
        {
            return NAME_TWOG;
        }

        @Override
        public int getValue()
        {
            return 2;
        }
    },
    THREEG
    {
        @Override
        public String getNetName()
        {
            return NAME_THREEG;
        }

        @Override
        public int getValue()
        {
            return 3;
        }
    },
    FOURG
    {
        @Override
        public String getNetName()
        {
            return NAME_FOURG;
        }

        @Override
        public int getValue()
        {
            return 4;
        }
    };

    /**
     * These strings are compile-time constants, so the constant bodies above can read them.
     */
    private static final String NAME_UNKNOWN = "未知";
    private static final String NAME_WIFI = "WIFI";
    private static final String NAME_TWOG = "2G";
    private static final String NAME_THREEG = "3G";
    private static final String NAME_FOURG = "4G";

    /**
     * This overloads the enum's built-in valueOf(String) rather than replacing it; valueOf("WIFI")
     * still looks up by constant name.
     */
    public static NetTypeEnums valueOf(int value)
    {
        switch (value)
        {
            case 0:
                return UNKNOWN;
            case 1:
                return WIFI;
            case 2:
                return TWOG;
            case 3:
                return THREEG;
            // Any value other than 0 to 3 becomes FOURG, including 4, negatives and anything
            // larger. For example, valueOf(7) returns FOURG, whose getValue is 4.
            default:
                return FOURG;
        }
    }

    public abstract String getNetName();

    public abstract int getValue();
}
