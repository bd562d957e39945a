/*
 * Stores key/value settings per owner user in APPSTORE_CONFIG. insert, find and isExist substitute
 * a fixed default owner id when none is given, so settings saved without a user share that owner,
 * while update requires an explicit owner. The two ForProvider methods pass raw ContentValues and
 * clauses straight to the base class. isExist runs the same query as find and reports an empty
 * value as absent.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;

public class AppstoreConfigDaoAdapter extends BasicDao2 {
	private static final String FIND_CONFIG = "SELECT VAL_TAG FROM APPSTORE_CONFIG";
	private static final String UPDATE_CONFIG = "UPDATE APPSTORE_CONFIG SET VAL_TAG = ? WHERE OWNER_USER_ID = ? AND KEY_TAG = ?";
	private static final String VAL_TAG = "val_tag";
	
	public long insertForProvider(ContentValues contentValues) {
        return insert("APPSTORE_CONFIG", null, contentValues);
    }

	public int updateForProvider(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return update(table, values, whereClause, whereArgs);
	}
	/**
     * 插入
     * @param ownerUserId
     * @param keyTag
     * @param valTage
     */
    public void insert(String ownerUserId, String keyTag, String valTage) {
        // A missing key makes the call a silent no-op and nothing is written.
        if (Validators.isEmpty(keyTag)) {
            return;
        }
        
        ContentValues contentValues = new ContentValues();
        // Uses the same default owner constant as find and isExist, so a value stored without a
        // user is read back without one.
        if (Validators.isEmpty(ownerUserId)) {
            contentValues.put("OWNER_USER_ID", "00000000000000000000000000000000");
        } else {
            contentValues.put("OWNER_USER_ID", ownerUserId);
        }
        
        contentValues.put("KEY_TAG", keyTag);
        contentValues.put("VAL_TAG", valTage);
        
        insert("APPSTORE_CONFIG", null, contentValues);
    }

    /**
     * 根据ownerUserId和keyTag更新val
     */
    public void update(String valTag, String ownerUserId, String keyTag) {
        // Unlike insert and find, an empty owner is not replaced by the default, so rows stored
        // under the default owner cannot be changed through this method.
        if (Validators.isEmpty(keyTag) || Validators.isEmpty(ownerUserId)) {
            return;
        }
        
        update(UPDATE_CONFIG, new String[] {valTag, ownerUserId, keyTag});
    }

    /**
     * 根据ownerUserId和keyTag查询
     */
    public String find(String keyTag, String ownerUserId) {
        if (Validators.isEmpty(keyTag)) {
            return "";
        }
        
        if (Validators.isEmpty(ownerUserId)) {
            ownerUserId = "00000000000000000000000000000000";
        }
        
        SqlCreator sqlCreator = new SqlCreator(FIND_CONFIG, false);
        
        sqlCreator.and("KEY_TAG = ?", keyTag, true);
        sqlCreator.and("OWNER_USER_ID = ?", ownerUserId, true);
        
        // Only the value column is selected and read, so the result is the stored text for this
        // key and owner.
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<String>() {
            public String mapRow(Cursor cursor) throws SQLException {
                return cursor.getString(cursor.getColumnIndex(VAL_TAG));
            }
        });
    }
    
    public boolean isExist(String keyTag, String ownerUserId) {
        if (Validators.isEmpty(keyTag)) {
            return false;
        }

        if (Validators.isEmpty(ownerUserId)) {
            ownerUserId = "00000000000000000000000000000000";
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_CONFIG, false);

        sqlCreator.and("KEY_TAG = ?", keyTag, true);
        sqlCreator.and("OWNER_USER_ID = ?", ownerUserId, true);

        String val = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<String>() {
            public String mapRow(Cursor cursor) throws SQLException {
                return cursor.getString(cursor.getColumnIndex(VAL_TAG));
            }
        });

        // An empty value is treated like a missing row, so a key stored with an empty value
        // reports as not existing.
        if (Validators.isEmpty(val)) {
            return false;
        }

        return true;
    }
    
	
}
