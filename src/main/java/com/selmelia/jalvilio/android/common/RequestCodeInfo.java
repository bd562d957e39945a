/*
 * Holds one shared key string, "isLogin", for callers to use as a name.
 */
package com.selmelia.jalvilio.android.common;

/**
 * @Description: findViewById，startActivityForResult 用到的Id和Code
 */
public class RequestCodeInfo {


    public static final String IS_LOGIN = "isLogin";
}
