package com.selmelia.andframe.bigapple.utils.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.util.Map;

/**
 * The application's preferences, one store for the typed get/put methods and the system
 * properties alike: a key written by one API is read by the other.
 */
public class PreferenceModel {
    private static PreferenceModel instance;

    private final SharedPreferences preferences;

    private PreferenceModel(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceModel instance(Context context) {
        if (instance == null) {
            instance = new PreferenceModel(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * Stores value as the given type: STRING as String.valueOf(value), INTEGER and BOOLEAN as the
     * Integer or Boolean it is.
     */
    public void saveSystemProperties(String key, Object value, Types type) {
        switch (type) {
            case INTEGER:
                putInt(key, (Integer) value);
                break;
            case BOOLEAN:
                putBoolean(key, (Boolean) value);
                break;
            default:
                putString(key, value == null ? null : String.valueOf(value));
        }
    }

    /**
     * @return a String, Integer or Boolean after type, or defValue when the key is absent
     */
    public Object getSystemProperties(String key, Object defValue, Types type) {
        if (!preferences.contains(key)) {
            return defValue;
        }
        switch (type) {
            case INTEGER:
                return preferences.getInt(key, 0);
            case BOOLEAN:
                return preferences.getBoolean(key, false);
            default:
                return preferences.getString(key, null);
        }
    }

    public void removeSystemProperties(String key) {
        preferences.edit().remove(key).commit();
    }

    /**
     * @return a copy of every key and value in the store
     */
    public Map<String, ?> getAllSystemProperties() {
        return preferences.getAll();
    }
}
