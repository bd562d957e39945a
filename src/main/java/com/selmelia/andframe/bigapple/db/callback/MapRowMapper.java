package com.selmelia.andframe.bigapple.db.callback;

import android.database.Cursor;

import java.sql.SQLException;

/**
 * Maps each row of a result to one key and one value of a map; rowNum counts from 0.
 */
public interface MapRowMapper<K, V> {
    K mapRowKey(Cursor cursor, int rowNum) throws SQLException;

    V mapRowValue(Cursor cursor, int rowNum) throws SQLException;
}
