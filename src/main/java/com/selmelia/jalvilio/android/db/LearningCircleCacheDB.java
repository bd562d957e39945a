/*
 * Wraps a private SharedPreferences file named by the caller as a string cache. Every write
 * commits synchronously, reads fall back to an empty string, and deleteAllCache clears only keys
 * that start with LearningCircle.
 */
package com.selmelia.jalvilio.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class LearningCircleCacheDB {

    SharedPreferences sp;

    public LearningCircleCacheDB(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringValue(String key) {
        return sp.getString(key, "");
    }


    /**
     * Each matching key is removed through its own editor and commit, so there is one write per
     * key.
     */
    public void deleteAllCache(){
        Map<String, ?> maps = sp.getAll();
        Iterator<String> it = maps.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.startsWith("LearningCircle")) {
                removeKey(key);
            }
        }
    }
}
