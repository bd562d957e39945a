/*
 * Address-book categories, each with an integer code from 0 to 3 and a Chinese display label that
 * toString returns.
 */
package com.velvotro.landing.enums;

/**
 * @Description: 通讯录分类
 */
public enum  AddressBookTypeEnum {

    /**
     * 组织架构
     */
    ORGANIZATION(1),

    /**
     * 用户自定义
     */
    USER_DEFINE(2),

    /**
     * 学校自定义
     */
    SCHOOL_DEFINE(3),

    /**
     * 默认
     */
    DEFAULT(0);


    /**
     * Code stored for each constant; ORGANIZATION is 1 here but 2 in BookTypeEnum.
     */
    private int value;

    AddressBookTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Reverse of getValue; it overloads the built-in valueOf(String). Any code outside 0 to 3,
     * such as 5, returns null, so callers must check the result.
     */
    public static AddressBookTypeEnum valueOf(int value) {
        switch (value) {
            case 0:
                return DEFAULT;

            case 1:
                return ORGANIZATION;

            case 2:
                return USER_DEFINE;

            case 3:
                return SCHOOL_DEFINE;

            default:
                return null;

        }
    }

    /**
     * Every constant has a case, so the null start value is never returned.
     */
    public String getDescription() {
        String name = null;
        switch (this) {
            case ORGANIZATION:
                name = "组织架构";
                break;
            case USER_DEFINE:
                name = "用户自定义";
                break;
            case SCHOOL_DEFINE:
                name = "学校自定义";
                break;
            case DEFAULT:
                name = "默认";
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
