package com.selmelia.andframe.bigapple.db.callback;

import android.database.Cursor;

import java.sql.SQLException;

/**
 * Maps each row of a result; rowNum counts from 0.
 */
public interface MultiRowMapper<T> {
    T mapRow(Cursor cursor, int rowNum) throws SQLException;
}
