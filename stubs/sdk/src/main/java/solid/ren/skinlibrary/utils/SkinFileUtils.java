/*
 * Stand-in for the skin library's file helpers (solid.ren.skinlibrary.utils.SkinFileUtils): the
 * skin folder in the app's cache and the copy of a skin file from the app's assets/skin.
 */
package solid.ren.skinlibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SkinFileUtils {

    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "skin");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Copies assets/skin/name into toDir; returns the copy's path, or null when the copy failed. */
    public static String copySkinAssetsToDir(Context context, String name, String toDir) {
        File target = new File(toDir, name);
        try (InputStream in = context.getAssets().open("skin" + File.separator + name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            SkinL.i("SkinFileUtils", "copy failed: " + e);
            return null;
        }
        return target.getAbsolutePath();
    }
}
