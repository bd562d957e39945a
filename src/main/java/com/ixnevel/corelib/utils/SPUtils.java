/*
 * Writes strings into the private SharedPreferences file "xs_sp", opening a new editor for each
 * put and applying it asynchronously.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the partner module (file "xs_sp").
 */
public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getSharedPreferences("xs_sp", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
