/*
 * Keeps notice templates in notice_category_templete, keyed only by an integer template type and
 * not tied to any user. Adding skips any type already stored, using the single-type lookup as the
 * check. Reads return one template by type, all templates as a list, or all templates as a map
 * keyed by type. deleteAllTempletes empties the table. All three mappers share the column-reading
 * code in NoticeCategoryTempleteMulti.
 */
package com.selmelia.jalvilio.android.db.sysandappnotice;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryTemplete;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class NoticeCategoryTempleteDaoAdapter extends BasicDao2 {

    /** 增 */
    public void addNoticeCategoryTemplete(NoticeCategoryTemplete... templetes) {
        if (Validators.isEmpty(templetes)) {
            return;
        }
        for (NoticeCategoryTemplete templete : templetes) {
            // Uniqueness is checked on type alone, so a second template with an existing type is
            // silently skipped rather than replacing the first.
            if (getNoticeCategoryTemplete(templete.getType()) == null) {

                this.insert("notice_category_templete", null, templete.toContentValues());
            }
        }
    }

    private static final String DELETE_NOTICE_CATEGORY_TEMPLETE = "DELETE FROM NOTICE_CATEGORY_TEMPLETE";

    /**
     * The mapper reads all three columns by name, so this list and the mapper must change
     * together.
     */
    private static final String FIND_NOTICE_CATEGORY_TEMPLETE = "SELECT TEMPLETE_TYPE,TEMPLETE_CONTENT,TEMPLETE_PARAMS FROM NOTICE_CATEGORY_TEMPLETE";

    /** 查 */
    public NoticeCategoryTemplete getNoticeCategoryTemplete(int templeteType) {
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY_TEMPLETE, false);
        // The int type is written straight into the SQL text, so getArgs carries no bound values
        // here.
        sqlCreator.and("templete_type =  " + templeteType, true);
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategoryTempleteSingle());
    }

    /** 查 */
    public List<NoticeCategoryTemplete> getNoticeCategoryTempletes() {
        // No condition and no ORDER BY, so every stored template is returned in SQLite's order.
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY_TEMPLETE, false);
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategoryTempleteMulti());
    }

    /** 查 */
    public Map<Integer, NoticeCategoryTemplete> getNoticeCategoryTempleteMap() {
        // Each row gives a key from mapRowKey and a value from the shared mapper. This lets
        // callers look a template up by type without another query.
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY_TEMPLETE, false);
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategoryTempleteMap());
    }

    /** 删 */
    public void deleteAllTempletes() {
        // Runs the DELETE without any condition, removing every template for all users at once.
        this.update(DELETE_NOTICE_CATEGORY_TEMPLETE);
    }


    private class NoticeCategoryTempleteSingle implements SingleRowMapper<NoticeCategoryTemplete> {

        @Override
        public NoticeCategoryTemplete mapRow(Cursor rs) throws SQLException {

            return new NoticeCategoryTempleteMulti().mapRow(rs, 0);
        }

    }

    private class NoticeCategoryTempleteMulti implements MultiRowMapper<NoticeCategoryTemplete> {

        @Override
        public NoticeCategoryTemplete mapRow(Cursor rs, int rowNum) throws SQLException {

            NoticeCategoryTemplete entity = new NoticeCategoryTemplete();
            entity.setType(rs.getInt(rs.getColumnIndex("templete_type")));
            entity.setContent(rs.getString(rs.getColumnIndex("templete_content")));
            entity.setParams(rs.getString(rs.getColumnIndex("templete_params")));

            return entity;
        }

    }

    /**
     * The key is the template type column and the value is built by the list mapper for the same
     * row.
     */
    private class NoticeCategoryTempleteMap implements MapRowMapper<Integer, NoticeCategoryTemplete> {

        @Override
        public Integer mapRowKey(Cursor rs, int rowNum) throws SQLException {
            return rs.getInt(rs.getColumnIndex("templete_type"));
        }

        @Override
        public NoticeCategoryTemplete mapRowValue(Cursor rs, int rowNum) throws SQLException {
            return new NoticeCategoryTempleteMulti().mapRow(rs, rowNum);
        }

    }

}
