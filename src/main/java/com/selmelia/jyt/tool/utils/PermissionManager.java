/*
 * Checks and requests Android runtime permissions, with a separate path for devices that
 * DeviceUtil reports as MIUI. On MIUI, checkPermission and isAllowed both use checkForMIUIM at API
 * 23 and up, which checks AppOps before the ordinary permission check. Below API 23 they look up
 * the permissionMap op code: checkPermission calls AppOpsManager.checkOp by reflection, while
 * isAllowed hands the code to AppOpsUtils. The request helpers run one of these checks and, if a
 * permission is missing, ask the Activity for it under a request code and return false. The answer
 * then arrives later in the Activity's onRequestPermissionsResult.
 */
package com.selmelia.jyt.tool.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    public static final String TAG = "PermissionManager";
    /**
     * Request codes handed to requestPermissions; each single-permission helper uses its own code,
     * so the Activity's result callback can tell which request came back.
     */
    public static final int REQUEST_RECORD_AUDIO = 1;
    public static final int REQUEST_READ_CONTACTS = 2;
    public static final int REQUEST_READ_AND_WRITE_EXTERNAL = 3;
    public static final int REQUEST_CAMERA = 4;
    public static final int REQUEST_SEND_SMS = 5;

    /**
     * Used only by requestNecessaryPermission for the necessaryPer batch.
     */
    public static final int REQUEST_MULTI_PERMISSION = 999;


    // 权限与AppOps操作码的对应关系
    private final static Map<String, Integer> permissionMap = new HashMap<String, Integer>();

    static {
        // Only permissions listed here can pass the MIUI checks below API 23. Both
        // checkForMIUIKitkat and isAllowed return false for a permission with no entry, so a
        // permission checked on those devices must be added here.
        permissionMap.put(Manifest.permission.CAMERA, 26);
        permissionMap.put(Manifest.permission.RECORD_AUDIO, 27);
        permissionMap.put(Manifest.permission.READ_CONTACTS, 4);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 60);
        permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, 59);
        permissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION, 1);
        permissionMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
        permissionMap.put(Manifest.permission.CALL_PHONE, 13);
        permissionMap.put(Manifest.permission.READ_PHONE_STATE, 51);
        permissionMap.put(Manifest.permission.PROCESS_OUTGOING_CALLS, 54);
        permissionMap.put(Manifest.permission.SEND_SMS, 20);
    }


    /**
     * 6.0及以上的权限判断
     */
    public static boolean checkForMIUIM(Context context, String permission) {
        // permissionToOp gives null when the platform has no app-op for the permission. Such a
        // permission is reported as granted with no further check.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return true;
        }
        // noteOp records the operation for this UID and package as well as checking it. Any mode
        // other than MODE_ALLOWED counts as denied. Binder.getCallingUid returns this process's
        // own UID when no binder call is being served.
        if (AppOpsManagerCompat.noteOp(context, op, Binder.getCallingUid(), context.getPackageName())
                != AppOpsManagerCompat.MODE_ALLOWED) {
            return false;
        }
        // Both the app-op and the runtime permission must pass for true.
        return PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 4.4至6.0以下的权限判断
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean checkForMIUIKitkat(Context context, String permission) {
        // An unmapped permission is denied here, the opposite of checkForMIUIM's null-op case.
        Integer integerAppOp = permissionMap.get(permission);
        if (integerAppOp == null) {
            return false;
        }
        AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Class<? extends Object> c = aom.getClass();

        try {
            // checkOp(int, int, String) is found by reflection. Any failure, such as a missing
            // method, refused access or a non-Integer result, lands in the catch and yields false.
            Method method = c.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
            int intAppOp = integerAppOp.intValue();
            int callingUid = Binder.getCallingUid();
            String packageName = context.getPackageName();
            Object invoke = method.invoke(aom, new Object[]{intAppOp, callingUid, packageName});
            int result = ((Integer) invoke).intValue();
            // Example: a result of MODE_IGNORED gives false, and MODE_ALLOWED gives true.
            return result != AppOpsManager.MODE_IGNORED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 权限检查check
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean grant = false;
        // Non-MIUI devices, and MIUI below KitKat, rely only on PermissionChecker.
        if (DeviceUtil.isMiui()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                grant = checkForMIUIM(context, permission);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                grant = checkForMIUIKitkat(context, permission);
            } else {
                grant = (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED);
            }
        } else {
            grant = (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED);
        }
        return grant;
    }


    public static boolean recordPermission(Activity context) {
        // True only when the permission is already granted. Otherwise the system dialog is
        // requested and false returns at once, so the caller must wait for REQUEST_RECORD_AUDIO in
        // onRequestPermissionsResult before recording.
        if (!checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
            return false;
        }
        return true;
    }

    public static boolean contactsPermission(Activity context) {
        // Same check-then-request pattern as recordPermission, answered under
        // REQUEST_READ_CONTACTS.
        if (!checkPermission(context, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    REQUEST_READ_CONTACTS);
            return false;
        }
        return true;
    }

    public static boolean smsPermission(Activity context) {
        // Same pattern, answered under REQUEST_SEND_SMS.
        if (!checkPermission(context, Manifest.permission.SEND_SMS)) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.SEND_SMS},
                    REQUEST_SEND_SMS);
            return false;
        }
        return true;
    }

    /**
     * 读写文件权限
     */
    public static boolean readExternalPermission(Activity context) {
        // Both storage permissions are checked. If either is missing, the request names the whole
        // list, including one that may already be granted.
        List<String> permissionsList = new ArrayList<String>();
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> currentPermission = new ArrayList<String>();
        for (String permission : permissionsList) {
            if (!checkPermission(context, permission)) {
                currentPermission.add(permission);
            }
        }

        if (currentPermission.size() > 0) {
            // Activity.requestPermissions exists only from API 23, so older systems go through
            // ActivityCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.requestPermissions(permissionsList.toArray(new String[0]),
                        REQUEST_READ_AND_WRITE_EXTERNAL);
            } else {
                ActivityCompat.requestPermissions(context,
                        permissionsList.toArray(new String[0]),
                        REQUEST_READ_AND_WRITE_EXTERNAL);
            }

            return false;
        }

        return true;
    }

    public static boolean checkReadExternalPermission(Context context) {
        // Check-only counterpart of readExternalPermission: it never shows a dialog, and a null
        // context counts as not granted.
        if (context == null) {
            return false;
        }

        List<String> permissionsList = new ArrayList<String>();
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        // Returns false at the first missing permission; true needs both.
        for (String permission : permissionsList) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    public static boolean cameraPermission(Activity context) {
        // Same pattern, answered under REQUEST_CAMERA.
        if (!checkPermission(context, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
            return false;
        }
        return true;
    }

    public static boolean requestNecessaryPermission(Activity activity) {
        List<String> currentPermission = new ArrayList<String>();
        // This checks necessaryPer with PermissionChecker directly, without the MIUI branches.
        // Only the permissions still missing are requested.
        for (String permission : necessaryPer) {
            if (PermissionChecker.checkSelfPermission(activity, permission) != PermissionChecker.PERMISSION_GRANTED) {
                currentPermission.add(permission);
            }
        }

        if (currentPermission.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(currentPermission.toArray(new String[0]),
                        REQUEST_MULTI_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(activity,
                        currentPermission.toArray(new String[0]),
                        REQUEST_MULTI_PERMISSION);
            }

            return false;
        }

        return true;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> currentPermission = new ArrayList<String>();
        // isAllowed decides which permissions are missing, and only those are requested under the
        // caller's requestCode. An empty array returns true with no request.
        for (String permission : permissions) {
            if (!isAllowed(activity, permission)) {
                currentPermission.add(permission);
            }
        }

        if (currentPermission.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(currentPermission.toArray(new String[0]),
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(activity,
                        currentPermission.toArray(new String[0]),
                        requestCode);
            }

            return false;
        }

        return true;
    }

    public static boolean isAllowed(Context context, String note) {
        // Below KitKat every name is allowed, even an empty one, because this return comes before
        // the empty check.
        LogUtils.debug(TAG, "api level: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        if (Validators.isEmpty(note)) {
            return false;
        }

        // MIUI at API 23 and up shares checkForMIUIM with checkPermission. Below that, the mapped
        // op code goes to AppOpsUtils, and unmapped names are denied.
        if (DeviceUtil.isMiui()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return checkForMIUIM(context, note);
            }
            Integer integerAppOp = permissionMap.get(note);
            if (integerAppOp == null) {
                return false;
            }
            return AppOpsUtils.isAllowed(context, integerAppOp);
        }

        return PermissionChecker.checkSelfPermission(context, note) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Requested together by requestNecessaryPermission. It is declared after the static map, which
     * works because it is only read inside methods.
     */
    public static final String[] necessaryPer = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};
}
