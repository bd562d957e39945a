/*
 * Stand-in for the Weex SDK's engine settings (com.taobao.weex.WXSDKEngine), which no registry serves.
 */
package com.taobao.weex;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

public class WXSDKEngine {

    private static IActivityNavBarSetter activityNavBarSetter;

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        activityNavBarSetter = setter;
    }

    public static IActivityNavBarSetter getActivityNavBarSetter() {
        return activityNavBarSetter;
    }
}
