/*
 * Exercises a DAO subclass through an insert, single-row, multi-row and map queries, an update by
 * raw SQL and a delete. UserDao wraps each of these as one method. The test builds the DAO before
 * DBHelper.init runs and before the table exists, then creates the table through the helper's
 * writable database. It therefore depends on the DAO working when it was created before the
 * database was opened. Each write is followed by a read that checks its effect.
 */
package com.selmelia.andframe.bigapple.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BasicDao2Test {

    static class UserDao extends BasicDao2 {
        /**
         * Shared by every multi-row query. Each cursor row becomes the String in its "name"
         * column, looked up by name rather than by position.
         */
        private static final MultiRowMapper<String> NAME = new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int rowNum) {
                return cursor.getString(cursor.getColumnIndex("name"));
            }
        };

        void add(String id, String name) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", name);
            insert("user", null, values);
        }

        String getName(String id) {
            // Maps the single matching row from column 0. When no id matches, getName returns
            // null, which the test asserts for id "3".
            return query("SELECT name FROM user WHERE id = ?", new String[] {id}, new SingleRowMapper<String>() {
                @Override
                public String mapRow(Cursor cursor) {
                    return cursor.getString(0);
                }
            });
        }

        List<String> getNames() {
            // No condition is added, so only the ORDER BY clause is appended and the argument
            // array stays empty.
            SqlCreator sql = new SqlCreator("SELECT name FROM user", false);
            // Sorts names alphabetically, so "an" comes before "lin" whatever order the rows were
            // inserted in.
            sql.orderBy("name");
            return query(sql.getSQL(), sql.getArgs(), NAME);
        }

        Map<String, String> getAll() {
            // With SELECT * on the (id, name) table, column 0 is the id and becomes the key, and
            // column 1 is the name and becomes the value.
            return query("SELECT * FROM user", null, new MapRowMapper<String, String>() {
                @Override
                public String mapRowKey(Cursor cursor, int rowNum) {
                    return cursor.getString(0);
                }

                @Override
                public String mapRowValue(Cursor cursor, int rowNum) {
                    return cursor.getString(1);
                }
            });
        }

        void rename(String id, String name) {
            // The values follow the placeholders in order: name first, then id.
            update("UPDATE user SET name = ? WHERE id = ?", name, id);
        }

        int remove(String id) {
            // Returns the number of rows deleted, which is 1 for an existing id.
            return delete("user", "id = ?", new String[] {id});
        }
    }

    @Test
    public void insertQueryUpdateDeleteOnTheDatabaseOpenedLater() {
        UserDao dao = new UserDao();
        DBHelper.init(1, "dao-test", RuntimeEnvironment.getApplication());
        DBHelper.getInstance().getWritableDatabase().execSQL("CREATE TABLE user (id TEXT PRIMARY KEY, name TEXT)");

        dao.add("1", "lin");
        dao.add("2", "an");
        assertEquals("lin", dao.getName("1"));
        assertNull(dao.getName("3"));
        assertEquals(Arrays.asList("an", "lin"), dao.getNames());

        dao.rename("1", "lu");
        assertEquals("lu", dao.getAll().get("1"));

        assertEquals(1, dao.remove("2"));
        assertEquals(Arrays.asList("lu"), dao.getNames());
    }
}
