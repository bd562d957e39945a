/*
 * Names image kinds by int code and maps a code back to its constant. The codes are not in
 * declaration order and leave gaps, for example 11 and 12, then 110 to 113.
 */
package com.selmelia.jalvilio.android.enums;

public enum ImageEnums {
    TEMP(0),
    AVATAR_SMALL(11),
    AVATAR_BIG(12),
    AVATAR_SMALL_C(110),
    AVATAR_SMALL_CLASS(113),
    AVATAR_SMALL_5R(111),
    AVATAR_SMALL_10R(112),
    IMAGE_S(21),
    IMAGE_N(22),
    IMAGE_L(23),
    IMAGE_L_R(24),
    CHAT_M(31),
    BANNER_M(32),
    IMAGE_T(4),
    IMAGE_RESOURCE(5);

    private int value;

    ImageEnums(int value) {
        this.value = value;
    }
    public int getValue() {
        return this.value;
    }
    /**
     * Has a case for each of the 15 constants, so valueOf(c.getValue()) returns c for every
     * constant c. Any other code, such as 13 or -1, falls back to TEMP, the same result as code 0.
     */
    public static  ImageEnums valueOf(int value){
        switch (value){
            case 0:
                return TEMP;
            case 11:
                return AVATAR_SMALL;
            case 12:
                return AVATAR_BIG;
            case 21:
                return IMAGE_S;
            case 22:
                return IMAGE_N;
            case 23:
                return IMAGE_L;
            case 31:
                return CHAT_M;
            case 32:
                return BANNER_M;
            case 111:
                return AVATAR_SMALL_5R;
            case 112:
                return AVATAR_SMALL_10R;
            case 113:
                return AVATAR_SMALL_CLASS;
            case 110:
                return AVATAR_SMALL_C;
            case 4:
                return IMAGE_T;
            case 24:
                return IMAGE_L_R;
            case 5:
                return IMAGE_RESOURCE;
            default:
                return TEMP;
        }
    }
}
