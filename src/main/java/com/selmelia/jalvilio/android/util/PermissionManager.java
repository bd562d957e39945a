/*
 * Checks and requests Android runtime permissions for an Activity, and turns the request results
 * into callbacks on a BaseActivity. The single-permission helpers and the two batch methods check
 * first and only call the system request when something is missing. They return true when nothing
 * needs asking and false once a request has been sent, so callers must wait for
 * onRequestPermissionsResult and pass it on to doOnRequestPermissionsResult. On MIUI devices the
 * checks go through the AppOps service instead of, or as well as, the plain permission check, and
 * permissionMap turns a permission name into an op code on builds from KitKat up to but below M.
 */
package com.selmelia.jalvilio.android.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    public static final String TAG = "PermissionManager";
    /**
     * Maps a permission name to the integer op that checkForMIUIKitkat passes to
     * AppOpsManager.checkOp and that isAllowed passes to AppOpsUtils.isAllowed; a permission with
     * no entry here makes checkForMIUIKitkat return false.
     */
    private static final Map<String, Integer> permissionMap = new HashMap<String, Integer>();

    /**
     * Request codes used by the single-permission helpers; doOnRequestPermissionsResult treats
     * only REQUEST_RECORD_AUDIO specially, and only for its dialog text.
     */
    public static final int REQUEST_RECORD_AUDIO = 1;
    public static final int REQUEST_READ_CONTACTS = 2;
    public static final int REQUEST_READ_EXTERNAL = 3;
    public static final int REQUEST_CAMERA = 4;
    public static final int REQUEST_SEND_SMS = 5;

    /**
     * Code used by requestNecessaryPermission for its batch, so the results for that batch come
     * back under this value; callers of requestPermissions pass their own code instead.
     */
    public static final int REQUEST_MULTI_PERMISSION = 999;

    static {
        permissionMap.put("android.permission.CAMERA", 26);
        permissionMap.put("android.permission.RECORD_AUDIO", 27);
        permissionMap.put("android.permission.READ_CONTACTS", 4);
        permissionMap.put("android.permission.WRITE_EXTERNAL_STORAGE", 60);
        permissionMap.put("android.permission.READ_EXTERNAL_STORAGE", 59);
        permissionMap.put("android.permission.ACCESS_FINE_LOCATION", 1);
        permissionMap.put("android.permission.ACCESS_COARSE_LOCATION", 0);
        permissionMap.put("android.permission.CALL_PHONE", 13);
        permissionMap.put("android.permission.READ_PHONE_STATE", 51);
        permissionMap.put("android.permission.PROCESS_OUTGOING_CALLS", 54);
        permissionMap.put("android.permission.SEND_SMS", 20);
    }

    /**
     * 需要的权限
     */
    public static final String[] necessaryPer = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE" };

    /**
     * Returns true at once if checkPermission reports recording as permitted; otherwise it starts
     * the system request with REQUEST_RECORD_AUDIO and returns false, and the user's answer
     * arrives later through the Activity's onRequestPermissionsResult. The helpers below follow
     * the same pattern with their own permission and code.
     */
    public static boolean recordPermission(Activity activity) {
        if (checkPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.RECORD_AUDIO },
                REQUEST_RECORD_AUDIO);
        return false;
    }

    public static boolean contactsPermission(Activity activity) {
        if (checkPermission(activity, Manifest.permission.READ_CONTACTS)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_CONTACTS },
                REQUEST_READ_CONTACTS);
        return false;
    }

    public static boolean smsPermission(Activity activity) {
        if (checkPermission(activity, Manifest.permission.SEND_SMS)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.SEND_SMS }, REQUEST_SEND_SMS);
        return false;
    }

    public static boolean readExternalPermission(Activity activity) {
        if (checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                REQUEST_READ_EXTERNAL);
        return false;
    }

    public static boolean cameraPermission(Activity activity) {
        if (checkPermission(activity, Manifest.permission.CAMERA)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
        return false;
    }

    /**
     * 请求必须的权限,如SD卡读写
     */
    public static boolean requestNecessaryPermission(Activity activity) {
        // Collects only the permissions not yet granted, so a partly granted set asks for the rest
        // alone and a fully granted set shows no dialog; unlike requestPermissions, this uses the
        // plain PermissionChecker result with no MIUI AppOps check.
        List<String> permissions = new ArrayList<String>();
        for (String per : necessaryPer) {
            if (PermissionChecker.checkSelfPermission(activity, per) != PermissionChecker.PERMISSION_GRANTED) {
                permissions.add(per);
            }
        }

        if (permissions.size() > 0) {
            // On M and later the framework Activity.requestPermissions is called directly, while
            // older builds go through ActivityCompat; both paths use the same array and code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]),
                        REQUEST_MULTI_PERMISSION);
            }
            else {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]),
                        REQUEST_MULTI_PERMISSION);
            }
            // false means a request is now pending, not that permission was refused.
            return false;
        }
        return true;
    }

    public static boolean requestPermissions(Activity activity, String[] pers, int requestCode) {
        List<String> permissions = new ArrayList<String>();
        // Filters through isAllowed, so on MIUI the AppOps state decides what counts as missing.
        // Below KitKat every entry counts as allowed, so this returns true without requesting
        // anything, and an empty pers array also returns true.
        for (String per : pers) {
            if (!isAllowed(activity, per)) {
                permissions.add(per);
            }
        }

        if (permissions.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
            }
            else {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]),
                        requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * Chooses the check by device and API level. MIUI on M or later uses checkForMIUIM, which
     * needs both the AppOps note and the runtime grant. MIUI from KitKat up to M uses only the
     * reflective lookup in checkForMIUIKitkat. Every other case uses PermissionChecker alone.
     * Unlike isAllowed, there is no pre-KitKat shortcut and no empty-name guard.
     */
    public static boolean checkPermission(Context context, String perStr) {
        if (DeviceUtils.isMiui()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkForMIUIM(context, perStr);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return checkForMIUIKitkat(context, perStr);
            }
            else {
                if (PermissionChecker.checkSelfPermission(context, perStr) == PermissionChecker.PERMISSION_GRANTED) {
                    return true;
                }
                return false;
            }

        }
        else {

            if (PermissionChecker.checkSelfPermission(context, perStr) == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
    }

    /**
     * Branches like checkPermission, with three differences: below KitKat it returns true without
     * checking, an empty name returns false, and MIUI from KitKat up to M delegates to
     * AppOpsUtils.isAllowed with the op from permissionMap rather than to checkForMIUIKitkat.
     */
    public static boolean isAllowed(Context context, String perStr) {
        LogUtils.debug(TAG, "api level: " + Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        if (Validators.isEmpty(perStr)) {
            return false;
        }

        // 小米手机需要特殊处理
        if (DeviceUtils.isMiui()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkForMIUIM(context, perStr);
            }
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return AppOpsUtils.isAllowed(context, permissionMap.get(perStr));
            }
            else {
                if (PermissionChecker.checkSelfPermission(context, perStr) == PermissionChecker.PERMISSION_GRANTED) {
                    return true;
                }
                return false;
            }
        }
        else {
            if (PermissionChecker.checkSelfPermission(context, perStr) == PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
    }

    /**
     * 处理 onRequestPermissionsResult 的权限请求结果
     * 
     * @param requestCode
     *            请求code参数
     * @param permissions
     *            请求权限参数
     * @param grantResults
     *            请求结果参数
     * @param baseActivity
     *            activity上下文
     */
    public static void doOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
            final BaseActivity baseActivity) {
        // The generic text is used unless the code is REQUEST_RECORD_AUDIO, so every other code,
        // including REQUEST_MULTI_PERMISSION, shows the generic message.
        String content = "不授权将无法正常使用该模块";
        if (requestCode == PermissionManager.REQUEST_RECORD_AUDIO) {
            content = "不授权录音权限将无法正常使用该模块";
        }

        // An empty result array, which the platform delivers when the request interaction is
        // interrupted, ends here with neither callback.
        if (grantResults.length <= 0) {
            return;
        }

        // Only the first entry is read. For a batch request, onGranted fires when the first
        // permission was granted whatever happened to the others, and onDenied reports only
        // permissions[0].
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            baseActivity.onGranted();
        }
        else {
            // After a denial, a false rationale answer is how the platform signals the
            // don't-ask-again state. In that case a dialog is shown whose confirm button dismisses
            // it and finishes the activity, while cancel only dismisses it. onDenied runs right
            // after show() returns, without waiting for a button.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(baseActivity, permissions[0])) {
                CommonDialogUtils.show(baseActivity, content, null, "确定",
                        new CommonDialogUtils.OkOnclickListner() {

                            @Override
                            public void onClick(View v, DialogInterface dialog, int id) {
                                dialog.dismiss();
                                baseActivity.finish();
                            }
                        }, "取消", new CommonDialogUtils.CancelOnclickListner() {

                            @Override
                            public void onClick(View v, DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }, "", null);
                baseActivity.onDenied(permissions[0]);// 用户选择了勾选“不再提示”，返回false
            }
            else {
                baseActivity.onDenied(permissions[0]);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean checkForMIUIKitkat(Context context, String permissionStr) {

        // A permission missing from permissionMap gives false before any AppOps call is made.
        Integer intP = permissionMap.get(permissionStr);
        if (intP == null) {
            return false;
        }

        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        // checkOp with an int op is reached by reflection on the service's runtime class; any
        // failure, such as the method being absent or the call throwing, is printed and ends in
        // false.
        Class appOpsManagerCls = appOpsManager.getClass();
        try {
            Method method = appOpsManagerCls.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            Integer result = (Integer) method.invoke(appOpsManager, intP, Binder.getCallingUid(),
                    context.getPackageName());
            // Only MODE_IGNORED counts as denied, so any other mode the call returns is treated as
            // allowed.
            return result != AppOpsManager.MODE_IGNORED;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkForMIUIM(Context context, String permissionStr) {

        // A permission with no matching AppOps op comes back as null and is treated as granted,
        // with no further check.
        String op = AppOpsManagerCompat.permissionToOp(permissionStr);
        if (null == op)
            return true;

        // noteOp both checks the op and records it. Anything other than MODE_ALLOWED is a denial;
        // only when the op is allowed does the normal runtime grant decide the result, so both
        // must pass.
        if (AppOpsManagerCompat.noteOp(context, op, Binder.getCallingUid(), context.getPackageName()) != AppOpsManagerCompat.MODE_ALLOWED) {
            return false;
        }
        return PermissionChecker.checkSelfPermission(context, permissionStr) == PermissionChecker.PERMISSION_GRANTED;
    }
}
