/*
 * Wraps one SharedPreferences file per region as a small typed key-value store. Every setter opens
 * an editor and calls commit, so each write is saved synchronously before the setter returns.
 * Getters fall back to an empty string, 0 or false when a key is missing. Keys can be removed
 * singly or by prefix.
 */
package com.velvotro.landing.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.Set;

public class NoticeDB {
    SharedPreferences pre;

    public NoticeDB(Context context, String region) {
        if (Validators.isEmpty(region)) {
            // A blank region falls back to a fixed file name, so all such instances share one
            // store.
            region = "00000000000000000000000000000000";
        }
        this.pre = context.getSharedPreferences(region, Context.MODE_PRIVATE);
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = pre.edit();
        editor.remove(key);
        editor.commit();
    }
    
    public void setStringValue(String key, String value) {
        SharedPreferences.Editor pre_edit = this.pre.edit();
        pre_edit.putString(key, value);
        pre_edit.commit();
    }
    
    public String getStringValue(String key) {
        return this.pre.getString(key, "");
    }
    
    public synchronized void setIntVal(String key, int value) {
        SharedPreferences.Editor pre_edit = this.pre.edit();
        pre_edit.putInt(key, value);
        pre_edit.commit();
    }

    /**
     * Read and write happen under this instance's lock, so two calls on the same object cannot
     * lose an update; a missing key counts as 0, so a stored 2 plus 3 gives 5. Other NoticeDB
     * objects for the same region do not share this lock.
     */
    public synchronized void addIntVal(String key, int value) {
        int oldValue = this.pre.getInt(key, 0);
        SharedPreferences.Editor pre_edit = this.pre.edit();
        pre_edit.putInt(key, oldValue + value);
        pre_edit.commit();
    }
  

    public void setIntegerValue(String key, int value) {
        SharedPreferences.Editor pre_edit = this.pre.edit();
        pre_edit.putInt(key, value);
        pre_edit.commit();
    }
    
    public int getIntegerValue(String key) {
        return this.pre.getInt(key, 0);
    }
    
    public void setLongValue(String key, long value) {
        SharedPreferences.Editor pre_edit = this.pre.edit();
        pre_edit.putLong(key, value);
        pre_edit.commit();
    }
    
    public long getLongValue(String key) {
        return this.pre.getLong(key, 0);
    }
    
    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor pre_edit = this.pre.edit();
        pre_edit.putBoolean(key, value);
        pre_edit.commit();
    }
    
    public boolean getBooleanValue(String key) {
        return this.pre.getBoolean(key, false);
    }
    
    public boolean getBooleanValue(String key, boolean defaultValue) {
        return this.pre.getBoolean(key, defaultValue);
    }
    
    public String getStringValue(String key, String defaultValue) {
        return this.pre.getString(key, defaultValue);
    }
    public String getPhotoUrl(){ 
        // The photo URL lives under the fixed key url in the same file.
        return this.pre.getString("url", "");
    }

    public void setPhotoUrl(String url){
        SharedPreferences.Editor pre_edit = this.pre.edit();
        pre_edit.putString("url", url);
        pre_edit.commit();
    }

    public void deleteStartWith(String... startWithStrings) {
        // Each matching key is removed once even if several prefixes match it, and each removal
        // commits on its own; an empty prefix matches every key.
        Set<String> keys = pre.getAll().keySet();
        for (String key : keys) {
            for (String startWithStr : startWithStrings) {
                if (key.startsWith(startWithStr)) {
                    removeKey(key);
                    break;
                }
            }
        }
    }

    public boolean hasKey(String key) {
        return pre.contains(key);
    }
}
