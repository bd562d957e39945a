/*
 * Decides the work needed after the app's version code changes. onUpdate deletes cached profile
 * images when upgrading from a low version, and the three check methods report a move downward
 * across fixed version codes.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;

/**
 * 更新处理需要的工作
 */
public class UpdateWork {

    /**
     * 版本升级处理需要的内容
     * 
     * @param oldVersionCode
     * @param context
     */
    public static void onUpdate(int oldVersionCode, Context context) {
        // A previous code of 0 skips all cleanup. For example, 89 clears the profile image
        // directory and 90 does not.
        if (oldVersionCode == 0) {
            return;
        }

        // 更新处理内容
        if (oldVersionCode < 90) {
            // 清理头像缓存
            com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(FileUtils.getProfileImageDir(context));
        }

    }

    /**
     * 是否需要清除登陆信息
     * 
     * @param preVersionCode
     * @param currentVersionCode
     * @return
     */
    public static boolean checkClearLogin(int preVersionCode, int currentVersionCode) {
        // True only when moving from above 164 to 164 or below; for example, 170 to 164 gives
        // true, while an upgrade or an unchanged code gives false.
        return preVersionCode != currentVersionCode && preVersionCode > 164 && currentVersionCode <= 164;
    }
    
    /**
     * 是否需要清除登陆令牌
     * 
     * @param preVersionCode
     * @param currentVersionCode
     * @return
     */
    public static boolean checkClearLoginToken(int preVersionCode, int currentVersionCode) {
        // True only when the previous code is exactly 135 and the new one is lower.
        return preVersionCode != currentVersionCode && preVersionCode == 135 && currentVersionCode < 135;
    }
    
    /**
     * 是否需要重新登录
     * 
     * @param preVersionCode
     * @param currentVersionCode
     * @return
     */
    public static boolean checkReLogin(int preVersionCode, int currentVersionCode) {
        // For example, 113 to 112 gives true, and 112 to 100 gives false.
        return preVersionCode != currentVersionCode && preVersionCode >= 113 && currentVersionCode < 113;
    }
}
