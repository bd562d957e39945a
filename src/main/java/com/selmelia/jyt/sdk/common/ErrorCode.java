package com.selmelia.jyt.sdk.common;

/***
 * 错误码
 *
 */
public class ErrorCode
{
    //敏感词错误码
    public static int SENSITIVE_WORDS = 1;
}
