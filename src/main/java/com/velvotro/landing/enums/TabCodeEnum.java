package com.velvotro.landing.enums;

/**
 * 底部tab编码，对应服务端 /tab/getAppTabList 返回的 tabNo
 */
public enum TabCodeEnum {
    WANG_YE("wangye", "网页"),
    XIAO_XI("xiaoxi", "消息"),
    ADDRESS_BOOK("addressbook", "通讯录"),
    DOCUMENT("document", "文档"),
    MEET("meet", "会议"),
    WO_DE_JYT("wodejyt", "我的");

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
