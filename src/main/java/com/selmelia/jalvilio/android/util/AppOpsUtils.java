/*
 * Asks AppOpsManager.checkOp, through reflection, whether an op is allowed for the calling uid and
 * this package. It returns true only for MODE_ALLOWED, and false for any other mode or any
 * reflection failure.
 */
package com.selmelia.jalvilio.android.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * AppOps 检查（MIUI 在 6.0 以下用它管理权限）
 */
public class AppOpsUtils {

    /**
     * op 是否允许当前应用使用
     */
    public static boolean isAllowed(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            LogUtils.error("AppOpsUtils", e);
            return false;
        }
    }
}
