package com.selmelia.jalvilio.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.selmelia.jalvilio.xizang";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xizang";
    public static final int VERSION_CODE = 164;
    public static final String VERSION_NAME = "1.5";
}
