/*
 * Reads and writes per-owner string settings keyed by a tag. It goes through a content provider
 * when a ContentResolver has been set, and straight through the config DAO otherwise. The resolver
 * is a shared static checked on every access, so setContentResolver decides the route for all
 * later calls. The typed public getters and setters all go through getDBData, updateDBData and
 * insertDBData. These skip an empty key and replace an empty owner id with a fixed default id.
 * Ints, booleans and longs are stored as text and parsed back on read.
 */
package com.selmelia.jalvilio.android.socket;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.util.LogUtils;

public class ACMForSocketProcess {
    public static final Uri CONTENT_URI = Uri.parse("content://com.jalvilio.config/config_get");

    private static final String OWNER_USER_ID = "owner_user_id";
    private static final String KEY_TAG = "key_tag";
    private static final String VAL_TAG = "val_tag";

    /**
     * Shared by every caller in the process; while it is null, reads and writes use the DAO route.
     */
    private static ContentResolver contentResolver;
    private static final String TAG = "ACMForSocketProcess";
    
    public static void setContentResolver(ContentResolver contentResolver) {
        ACMForSocketProcess.contentResolver = contentResolver;
    }

    /**
     * Returns the matching row's value, or an empty string when the key is empty; on the DAO
     * route, find's result is returned as it comes.
     */
    private static String getDBData(String ownerUserId, String keyTag) {
        String data = "";

        if (Validators.isEmpty(keyTag)) {
            return data;
        }

        if (Validators.isEmpty(ownerUserId)) {
            ownerUserId = "00000000000000000000000000000000";
        }

        if (contentResolver != null) {
            LogUtils.debug(TAG, "contentResolver query");

            Cursor cursor = contentResolver.query(CONTENT_URI, null, "owner_user_id = ? and key_tag = ?",
                    new String[] { ownerUserId, keyTag }, null);

            if (cursor != null) {
                try {
                    // Only the first matching row is read; any further rows with the same owner
                    // and key are ignored.
                    if (cursor.moveToNext()) {
                        data = cursor.getString(cursor.getColumnIndex(VAL_TAG));
                    }
                } finally {
                    cursor.close();
                }
            }
        } else {
            // 没有 ContentResolver 时直接访问数据库
            data = DBManager.getConfigDaoAdapter().find(keyTag, ownerUserId);
        }

        return data;
    }

    /**
     * Changes only rows that already match owner and key; when none match, nothing is written,
     * which is why setString re-reads and inserts afterwards.
     */
    private static void updateDBData(String ownerUserId, String keyTag, String val) {

        if (Validators.isEmpty(keyTag)) {
            return;
        }

        if (Validators.isEmpty(ownerUserId)) {
            ownerUserId = "00000000000000000000000000000000";
        }

        if (contentResolver != null) {
            LogUtils.debug(TAG, "contentResolver update");

            ContentValues contentValues = new ContentValues();
            contentValues.put(VAL_TAG, val);

            contentResolver.update(CONTENT_URI, contentValues, "owner_user_id = ? and key_tag =?", new String[] {
                    ownerUserId, keyTag });
        } else {
            // 没有 ContentResolver 时直接访问数据库
            DBManager.getConfigDaoAdapter().update(val, ownerUserId, keyTag);
        }
    }

    private static void insertDBData(String ownerUserId, String keyTag, String val) {

        // Unlike update, an empty value is rejected here, so setString with an empty value never
        // creates a row for a key that was missing.
        if (Validators.isEmpty(keyTag) || Validators.isEmpty(val)) {
            return;
        }

        if (Validators.isEmpty(ownerUserId)) {
            ownerUserId = "00000000000000000000000000000000";
        }

        if (contentResolver != null) {
            LogUtils.debug(TAG, "contentResolver insert");

            ContentValues contentValues = new ContentValues();
            contentValues.put(OWNER_USER_ID, ownerUserId);
            contentValues.put(KEY_TAG, keyTag);
            contentValues.put(VAL_TAG, val);

            contentResolver.insert(CONTENT_URI, contentValues);
        } else {
            // 没有 ContentResolver 时直接访问数据库
            DBManager.getConfigDaoAdapter().insert(ownerUserId, keyTag, val);
        }

    }

    public static void setString(String ownerUserId, String key, String value) {
        // Any existing row is updated first; a row is inserted only if no non-empty value is stored
        // afterwards. The check and the write are separate calls, not one atomic step.
        updateDBData(ownerUserId, key, value);
        if (Validators.isEmpty(getDBData(ownerUserId, key))) {
            insertDBData(ownerUserId, key, value);
        }

    }

    public static String getString(String ownerUserId, String key) {
        return getDBData(ownerUserId, key);
    }

    public static boolean getBoolean(String ownerUserId, String key) { // 如果不是false按照true处理
        String value = getString(ownerUserId, key);

        // Defaults to true: a missing key, null, or any text other than exactly "false" (for
        // example "False" or "0") reads as true.
        boolean result = true;
        if (value != null && value.equals("false")) {
            result = false;
        }

        return result;
    }

    public static synchronized void intAdded(String ownerUserId, String key) {
        // Read-modify-write: a stored "4" becomes "5", and a missing or non-numeric value counts
        // as 0 and becomes "1". The class lock only orders intAdded calls with one another in this
        // process.
        setInt(ownerUserId, key, getInt(ownerUserId, key) + 1);
    }

    public static void setInt(String ownerUserId, String key, int i) {
        setString(ownerUserId, key, i + "");
    }

    public static int getInt(String ownerUserId, String key) {
        String value = getString(ownerUserId, key);
        int result = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
            // out-of-range text, so all of these yield 0.
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

    public static long getLong(String ownerUserId, String key) {
        String value = getString(ownerUserId, key);
        long result = 0;
        try {
            // Same fallback as getInt: anything Long.parseLong rejects gives 0.
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

}
