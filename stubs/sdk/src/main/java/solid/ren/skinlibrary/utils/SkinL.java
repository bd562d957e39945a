/*
 * Stand-in for the skin library's logger (solid.ren.skinlibrary.utils.SkinL): writes to logcat.
 */
package solid.ren.skinlibrary.utils;

import android.util.Log;

public class SkinL {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
