/*
 * Lists family relationship kinds as numeric codes (51, 52, 61 to 64, 99), with UNKNOWN as -1.
 * Each kind is shown through a Chinese label from the overridden toString, and lookups work both
 * by code and by that label.
 */
package com.selmelia.jalvilio.android.enums;

public enum ParentsType {

    FATHER(51), MOTHER(52), GRAND_FATHER(61), GRAND_MOTHER(62), 
    GRAND_FATHER_W(63), GRAND_MOTHER_W(64), OTHER(99), UNKNOWN(-1);

    private int value;
    
    /**
     * Overloads the built-in valueOf(String) with an int version. Any code not listed, including
     * -1, yields UNKNOWN rather than null.
     */
    public static ParentsType valueOf(int value) {
        switch (value) {
        case 51:
            return FATHER;
        case 52:
            return MOTHER;
            
        case 61:
            return GRAND_FATHER;
        case 62:
            return GRAND_MOTHER;
        case 63:
            return GRAND_FATHER_W;
        case 64:
            return GRAND_MOTHER_W;
            
        case 99:
            return OTHER;
        
        default:
            return UNKNOWN;
        }
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, and that
     * exception reaches the caller. Numeric text that is not a known code yields UNKNOWN.
     */
    public static ParentsType valueOfStr(String value) {
        return valueOf(Integer.parseInt(value));
    }

    private ParentsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public String getDescription() {
        return this.toString();
    }

    /**
     * Looks a constant up by display label, because getDescription returns toString. For example,
     * "外祖父" gives GRAND_FATHER_W, while a constant name such as "FATHER" matches nothing and
     * returns null.
     */
    public static ParentsType getNameVal(String name) {
        for (ParentsType pt : ParentsType.values()) {
            if (pt.getDescription().equals(name)) {
                return pt;
            }
        }
        return null;
    }
    
    /**
     * Chooses the label from the numeric code, so string concatenation and logging show the
     * Chinese label; name() still gives the constant identifier.
     */
    @Override
    public String toString() {
        switch (value) {
        case 51:
            return "父亲";
        case 52:
            return "母亲";
        
        case 61:
            return "祖父";
        case 62:
            return "祖母";
        case 63:
            return "外祖父";
        case 64:
            return "外祖母";
            
        case 99:
            return "其他亲人";
        default:
            return "未知";
        }
    }
    
}
