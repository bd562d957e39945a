package com.selmelia.andframe.bigapple.db.callback;

import android.database.Cursor;

import java.sql.SQLException;

/**
 * Maps the row the cursor stands on to one object.
 */
public interface SingleRowMapper<T> {
    T mapRow(Cursor cursor) throws SQLException;
}
