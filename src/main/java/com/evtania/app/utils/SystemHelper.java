/*
 * Checks whether a package is installed, and gives the app's cache folder path under external
 * storage.
 */
package com.evtania.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public final class SystemHelper {

    private SystemHelper() {
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when no such package is installed, which is mapped to
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloaded and newly created documents go here, on external storage; the folder is created if
     * missing.
     */
    public static String getCacheFolder() {
        // Path is evtania/cache under the external storage root; mkdirs also creates the parent
        // folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "evtania" + File.separator + "cache");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
