package com.selmelia.jalvilio.android;

/**
 * The custom permission names embed the application id com.selmelia.jalvilio.xizang, matching
 * BuildConfig.APPLICATION_ID, so they change with it.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selmelia.jalvilio.xizang.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String MESSAGE = "com.selmelia.jalvilio.xizang.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.selmelia.jalvilio.xizang.permission.MIPUSH_RECEIVE";
        public static final String xizang = "getui.permission.GetuiService.com.selmelia.jalvilio.xizang";
    }
}
