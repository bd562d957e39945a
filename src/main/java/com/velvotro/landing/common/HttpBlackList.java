/*
 * Static list of URL substrings. The getter returns the list object itself, so anything added to
 * it is seen by every later caller.
 */
package com.velvotro.landing.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 不发请求的接口地址（按子串匹配），当前没有
 */
public class HttpBlackList {

    private static final List<String> currentBlackList = new ArrayList<String>();

    public static List<String> getCurrentBlackList() {
        return currentBlackList;
    }
}
