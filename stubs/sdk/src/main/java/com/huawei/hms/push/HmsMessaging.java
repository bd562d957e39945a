/*
 * Stand-in for Huawei HMS Push Kit's settings (com.huawei.hms.push.HmsMessaging). The stand-in
 * only keeps the auto-init flag; the token comes from HmsInstanceId.getToken.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private static final HmsMessaging INSTANCE = new HmsMessaging();

    private boolean autoInitEnabled;

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }
}
