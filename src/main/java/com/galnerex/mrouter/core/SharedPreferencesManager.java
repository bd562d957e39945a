/*
 * Caches one manager per name and reads or writes values in whichever SharedPreferences file each
 * call names. setParam picks the put method from the value's runtime type and getParam picks the
 * get method from the default's type; any other type is stored and read as its toString text. The
 * name given to getInstance only keys the cache, and the fileName argument alone chooses the file.
 */
package com.galnerex.mrouter.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed access to named SharedPreferences files: the type of the value (or of the default when
 * reading) chooses String, Integer, Boolean, Float or Long. One instance per name.
 */
public class SharedPreferencesManager {

    private static final Map<String, SharedPreferencesManager> INSTANCES = new HashMap<>();

    private final Context context;

    private SharedPreferencesManager(Context context) {
        this.context = context;
    }

    public static synchronized SharedPreferencesManager getInstance(Context context, String name) {
        SharedPreferencesManager manager = INSTANCES.get(name);
        if (manager == null) {
            // The application context is cached so a manager does not hold an activity; the given
            // context is used only when it has none.
            manager = new SharedPreferencesManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    private SharedPreferences file(String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setParam(String fileName, String key, Object value) {
        SharedPreferences.Editor editor = file(fileName).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A Double such as 1.5 falls through to here and is stored as the string "1.5".
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public Object getParam(String fileName, String key, Object defaultValue) {
        SharedPreferences sp = file(fileName);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, null included, reads a string; reading a key stored with a different
        // type makes SharedPreferences throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public boolean isExist(String fileName, String key) {
        return file(fileName).contains(key);
    }
}
