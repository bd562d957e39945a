/*
 * Stores typed settings as strings in a config table keyed by scope and key, through DBManager's
 * config DAO. Numbers and booleans are written as their text form and parsed back on read.
 */
package com.selmelia.jalvilio.android.util;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;

public class AppstoreConfigManager {
	
    public static void setString(String scope, String key, String value) {
        // An empty scope is replaced by a fixed default scope; only setString does this, getString
        // passes the scope through unchanged.
        if (Validators.isEmpty(scope)) {
        	scope = "00000000000000000000000000000000";
        }
        
    	// Upsert: an existing key in the scope is updated, otherwise a row is inserted.
    	if (DBManager.getConfigDaoAdapter().isExist(key, scope)) { 
    		DBManager.getConfigDaoAdapter().update(value, scope, key);
    	} else {
    		DBManager.getConfigDaoAdapter().insert(scope, key, value);
    	}
    }
    
    public static String getString(String scope, String key){
    	return DBManager.getConfigDaoAdapter().find(key, scope);
    }
    
    public static void setLong(String scope, String key, long value) {
    	setString(scope, key, value+"");
    }
    
    public static long getLong(String scope, String key) {
    	String value = getString(scope, key);
    	long v = 0;
		try {
			// A missing value or non-numeric text makes parseLong throw, so the result is 0.
			v = Long.parseLong(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	return v;
    }
    
    /**
     * Synchronized on the class so two increments through this method cannot both read the same
     * count; a missing value reads as 0, so the first call stores 1.
     */
    public synchronized static void intAdded(String scope, String key) {
    	int count = getInt(scope, key);
    	setInt(scope, key, ++count);
    }
    
    public static void setInt(String scope, String key, int value) {
    	setString(scope, key, value+"");
    }
    
    public static int getInt(String scope, String key) {
    	String value = getString(scope, key);
    	int v = 0;
		try {
			v = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	return v;
    }
    
    public static void setBoolean(String scope, String key, boolean value) {
    	setString(scope, key, value+"");
    }
    
    public static boolean getBoolean(String scope, String key) {
    	String value = getString(scope, key);
    	// Only the exact text "false" reads as false; a missing value or any other text, such as
    	// "FALSE", reads as true.
    	return value == null ? true : !value.equals("false");
    }
}
