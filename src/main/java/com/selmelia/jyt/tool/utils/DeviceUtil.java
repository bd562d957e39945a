/*
 * Keeps a per-install identifier in a hidden file, mirrors it into the "sp.device.id" preference,
 * and reports the manufacturer and whether the app is in the background. getDeviceId reads the
 * file through readDeviceID. When nothing is stored, it hashes a random UUID with getMD5 and
 * bytesToHex and persists the result with saveDeviceID. getDevicesDir chooses the file location
 * anew on every call. checkDeviceId reconciles the file and the preference, writing the preference
 * value into the file when the file is empty.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

/**
 * 设备识别码
 * 
 */
public class DeviceUtil {

    /**
     * The leading dot keeps the file out of ordinary directory listings; it lives inside
     * CACHE_DEVICE_DIR.
     */
    private static final String DEVICES_FILE_NAME = ".DEVICES";

    /**
     * 缓存设备信息 相对 跟目录
     */
    private static final String CACHE_DEVICE_DIR = "array/cache/devices";

    public static final String TAG = DeviceUtil.class.getSimpleName();

    /**
     * Returns the stored identifier when readDeviceID yields a non-empty string. Otherwise it
     * builds the 32-character lowercase MD5 hex of a dash-free random UUID, saves it and returns
     * it.
     */
    public static String getDeviceId(Context context) {
        String deviceId = readDeviceID(context);
        StringBuilder buffer = new StringBuilder();
        if (null != deviceId && !"".equals(deviceId)) {
            return deviceId;
        }

        // buffer is always empty at this point, so a fresh UUID is always used.
        if (buffer.length() <= 0) {
            buffer.append(UUID.randomUUID().toString().replace("-", ""));
        }

        String dID = getMD5(buffer.toString(), false);
        // A failed save is only printed, so the next call would find no file and generate a
        // different identifier.
        if (buffer.length() > 0) {
            saveDeviceID(dID, context);
        }
        return dID;
    }

    /**
     * Returns null when the file cannot be opened or read, for example before the first save, and
     * an empty string for an empty file; getDeviceId treats both as no identifier.
     */
    public static String readDeviceID(Context context) {
        File file = getDevicesDir(context);
        String res = "";
        StringBuilder buffer = new StringBuilder();
        try {
            FileInputStream fin = new FileInputStream(file);
            int length;

            InputStreamReader inputStreamReader = new InputStreamReader(fin, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while ((length = reader.read()) > -1) {
                buffer.append((char) length);
            }
            reader.close();
            res = buffer.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }

    /**
     * Replaces the whole file content with deviceId in UTF-8; IO errors are printed and not
     * reported to the caller.
     */
    public static void saveDeviceID(String deviceId, Context context) {

        File file = getDevicesDir(context);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write(deviceId);
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes data's bytes in the platform default charset. Returns an empty string if hashing
     * fails, otherwise 32 hex characters.
     */
    public static String getMD5(String data, boolean isUpCase) {
        String s = null;
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            byte[] bytes = data.getBytes();
            byte[] array = e.digest(bytes);
            s = bytesToHex(array, isUpCase);
        }
        catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * Signed bytes are shifted into 0–255, so byte -1 becomes 255, printed "ff". Values under 16
     * get a leading zero, so 10 gives "0a". Every byte therefore yields exactly two characters.
     */
    public static String bytesToHex(byte b[], boolean isUpCase) {
        StringBuilder hs = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            int n = b[i];
            if (n < 0) {
                n = 256 + n;
            }
            if (n < 16) {
                hs.append("0");
            }
            hs.append(Integer.toHexString(n));
        }
        if (isUpCase) {
            return hs.toString().toUpperCase();
        }
        else {
            return hs.toString().toLowerCase();
        }
    }

    /**
     * Uses FileUtils.getAppRootDir when external storage is mounted, else the app's internal files
     * directory. mkdirs' result is not checked, so a failure shows up later as an exception in the
     * read or write.
     */
    private static File getDevicesDir(Context context) {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savePathFile = new File(FileUtils.getAppRootDir(context), CACHE_DEVICE_DIR);

            if (!savePathFile.exists()) {
                savePathFile.mkdirs();
            }
            file = new File(savePathFile, DEVICES_FILE_NAME);
        }
        else {
            File savePathFile = new File(context.getFilesDir(), CACHE_DEVICE_DIR);
            if (!savePathFile.exists()) {
                savePathFile.mkdirs();
            }
            file = new File(savePathFile, DEVICES_FILE_NAME);
        }

        return file;
    }

    /**
     * Skips a null context or a finishing activity. The preference read defaults to the file
     * value. If the file is empty and the preference differs, the preference value is restored to
     * the file. If the value is still empty, getDeviceId creates one, and the result is stored
     * back in the preference. Exceptions are printed and stop the sync.
     */
    public static void checkDeviceId(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        PreferenceModel preferenceModel = PreferenceModel.instance(context);
        try {
            String localDeviceID = DeviceUtil.readDeviceID(context);
            String deviceIDFromSharedPreferences = preferenceModel.getString("sp.device.id", localDeviceID);
            if (deviceIDFromSharedPreferences != null && Validators.isEmpty(localDeviceID) && !deviceIDFromSharedPreferences.equals(localDeviceID)) {
                if (Validators.isEmpty(localDeviceID) && !Validators.isEmpty(deviceIDFromSharedPreferences)) {
                    DeviceUtil.saveDeviceID(deviceIDFromSharedPreferences, context);
                    localDeviceID = deviceIDFromSharedPreferences;
                }
            }
            if (Validators.isEmpty(localDeviceID)) {
                localDeviceID = DeviceUtil.getDeviceId(context);
            }
            preferenceModel.putString("sp.device.id", localDeviceID);
            LogUtils.debug(TAG, "设备唯一标识：" + localDeviceID);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMiui(){
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    /**
     * 程序是否已切到后台
     *
     * @return 在后台时为 true
     */
    public static boolean isApplicationBroughtToBackground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Lollipop and later check the running processes; earlier versions check the top task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return foregroundProgressNew(am, context);
        }else {
            return foregroundProgress(am, context);
        }

    }

    /**
     * Returns true when the top activity of the most recent task belongs to another package; an
     * empty task list counts as foreground.
     */
    private static boolean foregroundProgress(ActivityManager am, Context context){
        // Get the Activity History
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!Validators.isEmpty(tasks)) {

            ComponentName topActivity = tasks.get(0).topActivity;

            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }

        }
        return false;
    }


    /**
     * Returns false only when a process named after this package has foreground importance,
     * REASON_UNKNOWN as its reason and a reflected processState of 2. An empty list or no match
     * counts as background.
     */
    private static boolean foregroundProgressNew(ActivityManager am, Context context){
        List<ActivityManager.RunningAppProcessInfo> appProcessInfo = am.getRunningAppProcesses();
        if(Validators.isEmpty(appProcessInfo)){
            return true;
        }

        // If this lookup fails, the field stays null and getInt below throws. That exception is
        // swallowed and state stays null, so no process can match.
        Field processStateField = null;
        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception ignored) {
        }
        for (ActivityManager.RunningAppProcessInfo app : appProcessInfo) {
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN){
                Integer state = null;
                try {
                    state = processStateField.getInt(app);
                } catch (Exception e) {
                }
                if (state != null && state == 2) {
                    //判断是一个前台程序
                    if(app.processName.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

}
