/*
 * Wraps one SharedPreferences file, opened in private mode, with typed getters and setters. Every
 * write builds its own editor and commits it before returning. Reads fall back to "", false or 0
 * for a missing key unless a default is passed. setIntVal, setIntegerValue and setIntValue each
 * store an int the same way, and deleteStartWith scans all stored keys to remove those matching
 * any given prefix.
 */
package com.selmelia.jyt.tool.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.Set;

public class NoticeDB {

    SharedPreferences preferences;

    public NoticeDB(Context context, String prefKey) {
        // A prefKey that Validators.isEmpty rejects falls back to one fixed file name, so all such
        // callers share the same preferences file.
        if (Validators.isEmpty(prefKey)) {
            prefKey = "00000000000000000000000000000000";
        }
        preferences = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
    }

    public void removeKey(final String key) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public void setStringValue(final String key, final String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringValue(final String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public String getStringValue(final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setBooleanValue(final String key, final boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanValue(final String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanValue(final String key, boolean d) {
        return preferences.getBoolean(key, d);
    }

    /**
     * synchronized locks only this instance; other NoticeDB objects opened on the same file are
     * not covered.
     */
    public synchronized void setIntVal(final String key, final int value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized void addIntVal(final String key, final int value) {
        // Read-modify-write where a missing key starts at 0: addIntVal("n", 3) on an empty file
        // stores 3, and a second call stores 6.
        int currentValue = preferences.getInt(key, 0);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, currentValue + value);
        editor.commit();
    }

    public void setIntegerValue(final String key, final int value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntegerValue(final String key) {
        return preferences.getInt(key, 0);
    }

    public int getIntValue(final String key, int d) {
        return preferences.getInt(key, d);
    }

    public void setIntValue(final String key, final int value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLongValue(final String key, final long l) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, l);
        editor.commit();
    }

    public long getLongValue(final String key) {
        return preferences.getLong(key, 0);
    }

    public String getPhotoUrl() {
        // The photo URL is stored under the literal key url, the same namespace the generic string
        // methods use.
        return preferences.getString("url", "");
    }

    public void setPhotoUrl(String photoUrl) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("url", photoUrl);
        editor.commit();
    }

    /**
     * 删除以任一给定前缀开头的key
     */
    public void deleteStartWith(final String... s) {
        // Each stored key is checked against every prefix. With keys a_1, a_2 and b_1 and the
        // prefix a_, the first two are removed, each by its own commit. Passing no prefixes
        // removes nothing.
        Set<String> keys = preferences.getAll().keySet();
        for (String key : keys) {
            boolean isMatched = false;
            for (String start : s) {
                if (key.startsWith(start)) {
                    isMatched = true;
                    break;
                }
            }

            if (isMatched) {
                removeKey(key);
            }
        }
    }

    /**
     * 该key是否保存过
     * 
     * @param key
     * @return
     */
    public boolean hasKey(String key) {
        // True whenever the key exists, even if its stored value equals a getter's default.
        return preferences.contains(key);
    }
}
