/*
 * Sets the app's launcher badge count to zero by calling a launcher content provider's
 * change_badge method with a Bundle naming this package and its launch activity. It acts only when
 * Rom.isEmui() is true and the package has a launch intent with a component; otherwise it returns
 * without doing anything.
 */
package com.selmelia.jyt.sdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.Rom;

/**
 * 桌面图标上的未读角标。华为桌面通过其 launcher 的接口清零；其他系统的角标随通知栏清除。
 */
public class BadgeUtils {

    private static final String TAG = "BadgeUtils";

    public static void resetBadgeCount(Activity activity) {
        if (!Rom.isEmui()) {
            return;
        }
        ComponentName launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()) == null ? null
                : activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent();
        if (launcher == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("package", activity.getPackageName());
        bundle.putString("class", launcher.getClassName());
        bundle.putInt("badgenumber", 0);
        try {
            // Any exception from the provider call, such as no provider answering this URI, is
            // only logged, so the caller never sees a failure.
            activity.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }
}
