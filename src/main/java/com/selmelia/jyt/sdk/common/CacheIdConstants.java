package com.selmelia.jyt.sdk.common;

/**
 * 缓存常量
 *
 */
public class CacheIdConstants
{
    /**
     * 群禁言
     */
    public static final String GROUP_FORBID = "group.forbid";
    
}
