/*
 * Checks how SqlCreator builds a statement. A condition whose flag is false is dropped together
 * with its argument, and a null argument adds the condition text but no value. Order clauses are
 * joined with commas. When no condition is kept, the base SQL and an empty argument array come
 * back unchanged.
 */
package com.selmelia.andframe.bigapple.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selmelia.andframe.bigapple.db.helper.SqlCreator;

import org.junit.Test;

public class SqlCreatorTest {

    @Test
    public void addsOnlyTheConditionsWhoseFlagIsTrue() {
        SqlCreator sql = new SqlCreator("SELECT * FROM msg", false);
        sql.and("owner_id = ?", "u1", true);
        sql.and("chat_id = ?", "c1", false);
        // The text is added with AND, but the arguments stay "u1" and "0" only.
        sql.and("type = 2", null, true);
        sql.and("state = ?", "0", true);
        sql.orderByDesc("send_time");
        sql.orderBy("id");
        // The expression is appended as-is after the ORDER BY clause and adds nothing to the
        // arguments.
        sql.addExpression("limit 0,20", "", true);

        assertEquals("SELECT * FROM msg WHERE owner_id = ? AND type = 2 AND state = ? ORDER BY send_time DESC, id limit 0,20",
                sql.getSQL());
        assertArrayEquals(new String[] {"u1", "0"}, sql.getArgs());
    }

    @Test
    public void withNoConditionTheSqlIsUnchanged() {
        SqlCreator sql = new SqlCreator("DELETE FROM msg", false);
        sql.and("owner_id = ?", "u1", false);
        assertEquals("DELETE FROM msg", sql.getSQL());
        assertEquals(0, sql.getArgs().length);
    }
}
