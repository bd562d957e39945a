package com.selmelia.jalvilio.android.util;

/**
 * 汉字转拼音的解析器（FriendModel持有的字段类型；拼音由PingYinUtil计算）
 */
public class CharacterParser {
}
