/*
 * Gives subclasses protected helpers that run raw SQL or SQLiteDatabase queries and writes, and
 * turn cursors into one object, a list or an ordered map through the mapper callbacks. Every query
 * path closes its cursor in a finally block. The IN-clause helpers build the placeholder list and
 * the argument array together, so their counts match. Each batch method wraps all its statements
 * in one transaction, which commits only if every statement returns without throwing.
 */
package com.selmelia.jyt.tool.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the DAOs: runs SQL on the msg database of MsgDbHelper. The database is fetched on each call,
 * so a DAO may be made before MsgDbHelper.init. A mapper's SQLException comes out unchecked.
 */
public class MsgBasicDao {
    private static final String TAG = "MsgBasicDao";

    /** Logs every statement with its arguments. */
    public static boolean DEBUG = false;

    /**
     * The writable handle is used for reads as well as writes.
     */
    private static SQLiteDatabase getDatabase() {
        return MsgDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * The check happens here, after callers have already concatenated their message strings, such
     * as the UPDATE text below, so that building still runs when DEBUG is false.
     */
    private static void debug(String sql, Object[] args) {
        if (DEBUG) {
            Log.d(TAG, sql + " " + Arrays.toString(args));
        }
    }

    /**
     * @return the first row, or null when there is none
     */
    protected <T> T query(String sql, String[] args, SingleRowMapper<T> mapper) {
        debug(sql, args);
        // rawQuery binds args to the ? placeholders in order, and args may be null when the SQL
        // has none.
        Cursor cursor = getDatabase().rawQuery(sql, args);
        try {
            // moveToFirst returns false on an empty result, which gives null. Otherwise the mapper
            // sees the cursor on row 0, and only that row is read.
            return cursor.moveToFirst() ? mapper.mapRow(cursor) : null;
        } catch (java.sql.SQLException e) {
            throw new android.database.SQLException(e.getMessage(), e);
        } finally {
            // Running this in finally releases the cursor on success, on an empty result and when
            // the mapper throws.
            cursor.close();
        }
    }

    /**
     * @return every row, an empty list when there is none
     */
    protected <T> List<T> query(String sql, String[] args, MultiRowMapper<T> mapper) {
        debug(sql, args);
        return mapRows(getDatabase().rawQuery(sql, args), mapper);
    }

    /**
     * @return the rows as keys and values, in the order of the result
     */
    protected <K, V> Map<K, V> query(String sql, String[] args, MapRowMapper<K, V> mapper) {
        debug(sql, args);
        Cursor cursor = getDatabase().rawQuery(sql, args);
        Map<K, V> map = new LinkedHashMap<K, V>();
        try {
            // The cursor starts before the first row, so the loop visits each row once, with i as
            // its 0-based index. A repeated key replaces the earlier value but keeps its first
            // position in the LinkedHashMap.
            for (int i = 0; cursor.moveToNext(); i++) {
                map.put(mapper.mapRowKey(cursor, i), mapper.mapRowValue(cursor, i));
            }
            return map;
        } catch (java.sql.SQLException e) {
            throw new android.database.SQLException(e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    protected <T> List<T> query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, MultiRowMapper<T> mapper) {
        // Only the table, the selection and its arguments are logged, not the columns, grouping or
        // order.
        debug(table + " WHERE " + selection, selectionArgs);
        return mapRows(getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy), mapper);
    }

    protected <T> List<T> query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit, MultiRowMapper<T> mapper) {
        debug(table + " WHERE " + selection, selectionArgs);
        // limit is the text of the LIMIT clause, such as "10", and null leaves it out.
        return mapRows(getDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit),
                mapper);
    }

    /**
     * This takes ownership of the cursor and closes it in every case, so callers must not touch
     * the cursor afterwards.
     */
    private static <T> List<T> mapRows(Cursor cursor, MultiRowMapper<T> mapper) {
        List<T> list = new ArrayList<T>();
        try {
            for (int i = 0; cursor.moveToNext(); i++) {
                list.add(mapper.mapRow(cursor, i));
            }
            return list;
        } catch (java.sql.SQLException e) {
            throw new android.database.SQLException(e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Appends "(?,?,...)" for inArgs and then suffix to sql; args come first, inArgs after them.
     */
    protected <T> List<T> queryForInSQL(String sql, String[] args, String[] inArgs, String suffix, MultiRowMapper<T> mapper) {
        // Example: sql "SELECT * FROM t WHERE a=? AND id IN", args {"x"}, inArgs {"1","2"} and
        // suffix " ORDER BY id" give "SELECT * FROM t WHERE a=? AND id IN(?,?) ORDER BY id" with
        // arguments {"x","1","2"}. No space is inserted before the parenthesis.
        return query(inSQL(sql, inArgs, suffix), inArgs(args, inArgs), mapper);
    }

    protected <K, V> Map<K, V> queryForInSQL(String sql, String[] args, String[] inArgs, String suffix, MapRowMapper<K, V> mapper) {
        return query(inSQL(sql, inArgs, suffix), inArgs(args, inArgs), mapper);
    }

    private static String inSQL(String sql, String[] inArgs, String suffix) {
        StringBuilder builder = new StringBuilder(sql).append("(");
        for (int i = 0; i < inArgs.length; i++) {
            // There is one placeholder per inArgs element, with commas only after the first. An
            // empty inArgs gives "()".
            builder.append(i == 0 ? "?" : ",?");
        }
        builder.append(")");
        if (suffix != null) {
            builder.append(suffix);
        }
        return builder.toString();
    }

    private static String[] inArgs(String[] args, String[] inArgs) {
        // Null args counts as an empty array. copyOf pads the copy with nulls up to the combined
        // length, and arraycopy then fills that tail with inArgs.
        String[] all = Arrays.copyOf(args == null ? new String[0] : args, (args == null ? 0 : args.length) + inArgs.length);
        System.arraycopy(inArgs, 0, all, all.length - inArgs.length, inArgs.length);
        return all;
    }

    /**
     * Runs one statement that returns no rows (INSERT, UPDATE, DELETE, ...).
     */
    protected void update(String sql, Object... args) {
        debug(sql, args);
        // Only an explicit null array takes the argument-free execSQL. Calling update(sql) with no
        // arguments passes an empty array and goes through the second branch.
        if (args == null) {
            getDatabase().execSQL(sql);
        } else {
            getDatabase().execSQL(sql, args);
        }
    }

    protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        debug("UPDATE " + table + " " + values + " WHERE " + whereClause, whereArgs);
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * Runs the statement once per argument array, all in one transaction.
     */
    protected void updateBatch(String sql, List<? extends Object[]> argsList) {
        SQLiteDatabase db = getDatabase();
        // setTransactionSuccessful is reached only if no statement throws, so endTransaction in
        // finally rolls the whole batch back on any exception, which still propagates to the
        // caller.
        db.beginTransaction();
        try {
            for (Object[] args : argsList) {
                debug(sql, args);
                db.execSQL(sql, args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates with values.get(i) where whereArgsList.get(i), all in one transaction.
     *
     * @return the number of rows changed
     */
    protected int updateBatch(String table, List<ContentValues> values, String whereClause, List<String[]> whereArgsList) {
        SQLiteDatabase db = getDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < values.size(); i++) {
                debug("UPDATE " + table + " " + values.get(i) + " WHERE " + whereClause, whereArgsList.get(i));
                // values and whereArgsList are paired by index, so whereArgsList needs at least
                // values.size() entries. count sums the rows each update changed.
                count += db.update(table, values.get(i), whereClause, whereArgsList.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The count is returned only after a commit. On an exception nothing is returned and every
        // update in the batch is undone.
        return count;
    }

    /**
     * @return the new row id, -1 on failure
     */
    protected long insert(String table, String nullColumnHack, ContentValues values) {
        debug("INSERT INTO " + table + " " + values, null);
        // nullColumnHack names a column that is set to NULL when values is empty, so that the row
        // can still be inserted.
        return getDatabase().insert(table, nullColumnHack, values);
    }

    protected void insertBatch(String table, String nullColumnHack, List<ContentValues> valuesList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                debug("INSERT INTO " + table + " " + values, null);
                // The row id from each insert is not checked, so only a thrown exception ends the
                // batch and rolls it back.
                db.insert(table, nullColumnHack, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return the number of rows deleted
     */
    protected int delete(String table, String whereClause, String[] whereArgs) {
        debug("DELETE FROM " + table + " WHERE " + whereClause, whereArgs);
        // A null whereClause deletes every row of the table.
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    protected void deleteBatch(String table, String whereClause, List<String[]> whereArgsList) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (String[] whereArgs : whereArgsList) {
                debug("DELETE FROM " + table + " WHERE " + whereClause, whereArgs);
                // The per-statement counts are dropped, so unlike the ContentValues updateBatch,
                // no total is returned.
                db.delete(table, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
