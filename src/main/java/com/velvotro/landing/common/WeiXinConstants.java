/*
 * Two distinct int codes, 0 and 1, that separate the WeChat login and account-binding flows.
 */
package com.velvotro.landing.common;

public class WeiXinConstants {

    //微信登录
    public static final int APP_LOGIN = 0;
    //绑定微信
    public static final int BIND_WECHAT = 1;
}
