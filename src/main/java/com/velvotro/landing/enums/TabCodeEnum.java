/*
 * Bottom tab codes matched against the tabNo values from the server, each paired with a Chinese
 * label. Each code string equals its constant's name. getName returns the label, while the
 * built-in name() still returns the constant name.
 */
package com.velvotro.landing.enums;

/**
 * 底部tab编码，对应服务端 /tab/getAppTabList 返回的 tabNo
 */
public enum TabCodeEnum {
    WANG_YE("WANG_YE", "网页"),
    XIAO_XI("XIAO_XI", "消息"),
    ADDRESS_BOOK("ADDRESS_BOOK", "通讯录"),
    DOCUMENT("DOCUMENT", "文档"),
    MEET("MEET", "会议"),
    WO_DE_JYT("WO_DE_JYT", "我的");

    private final String code;
    private final String name;

    TabCodeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
