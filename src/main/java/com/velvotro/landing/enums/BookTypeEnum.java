/*
 * Contact-book entry types with codes 1 to 4, a lookup from a code to a constant, and Chinese
 * labels returned by toString.
 */
package com.velvotro.landing.enums;

/**
 * @Description: 通讯录类型
 */
public enum  BookTypeEnum {

    USER(1),
    ORGANIZATION(2),
    DEPT(3),
    OTHER_ORGANIZATION(4);

    private int value;

    BookTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, such as 0 or 9, fall back to ORGANIZATION instead of null, unlike
     * AddressBookTypeEnum.valueOf.
     */
    public static BookTypeEnum valueOf(int value) {
        switch (value) {
            case 1:
                return USER;

            case 2:
                return ORGANIZATION;

            case 3:
                return DEPT;

            case 4:
                return OTHER_ORGANIZATION;

            default:
                return ORGANIZATION;

        }
    }

    public String getDescription() {
        // Starts with the ORGANIZATION label, which the default branch keeps for ORGANIZATION
        // itself.
        String name = "机构";
        switch (this) {
            case USER:
                name = "用户";
                break;
            case DEPT:
                name = "部门";
                break;
            case OTHER_ORGANIZATION:
                name = "其他单位";
                break;
            default:
                break;
        }
        return name;
    }

    @Override
    public String toString() {
        return this.getDescription();
    }

    public int getValue() {
        return value;
    }
}
