/*
 * Upserts app categories into app_category, lists them sorted by display_order and clears the
 * table. batchAddCategories first queries which incoming ids already exist, then updates those
 * rows in one batch and inserts the rest. The lookup and findAppCategories both map rows through
 * the shared multiRowMapper field. Matching incoming categories against stored ones relies on
 * AppCategory.equals through retainAll and removeAll.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.AppCategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppCategoryDao extends BasicDao2 {
    private static final String FIND_CATEGORY = "SELECT * FROM app_category";
    private static final String UPDATE_CATEGORY = "UPDATE app_category SET name = ?, display_order = ? WHERE id = ?";

    /**
     * 批量添加类别，如果已经存在则更新其他属性
     */
    public void batchAddCategories(List<AppCategory> categories) {
        if (Validators.isEmpty(categories)) {
            return;
        }
        // Builds the IN list from the ids, e.g. ids 3 and 7 give "(3,7)". The character removed
        // below is the trailing comma, which the empty check above guarantees is there.
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (AppCategory appCategory : categories) {
            builder.append(appCategory.getId()).append(",");
        }
        builder.deleteCharAt(builder.length() - 1 );
        builder.append(")");
        List<AppCategory> queriedAppCategory = query(FIND_CATEGORY + " WHERE id IN " + builder.toString(), null, multiRowMapper);
        // 修改已经存在的应用类型
        List<AppCategory> duplicateCategories = new ArrayList<AppCategory>(categories);
        if (!Validators.isEmpty(queriedAppCategory)) {
            List<Object []> args = new ArrayList<Object[]>();
            // Keeps only incoming categories equal to a stored one; the update then writes the
            // incoming name and display order over the stored values.
            duplicateCategories.retainAll(queriedAppCategory);
            for (AppCategory category : duplicateCategories) {
                args.add(new Object[] {category.getName(), category.getDisplayOrder(),  category.getId()});
            }
            updateBatch(UPDATE_CATEGORY, args);
        }
        // 插入剩下的应用类型
        categories.removeAll(queriedAppCategory);
        if (!Validators.isEmpty(categories)) {
            List<ContentValues> categoryContentValues = new ArrayList<ContentValues>();
            for (AppCategory appCategory : categories) {
                categoryContentValues.add(appCategory.toContentValues());
            }
            insertBatch("app_category", null, categoryContentValues);
        }
    }

    /**
     * 查应用类型
     */
    public List<AppCategory> findAppCategories() {
        SqlCreator sqlCreator = new SqlCreator(FIND_CATEGORY, false);
        sqlCreator.orderBy("display_order");
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), multiRowMapper);
    }

    /**
     * 删除所有分类
     */
    public void deleteAllAppCategories() {
        delete("app_category", null, null);
    }

    /**
     * Reads id, name and display_order by column name; both the upsert lookup and
     * findAppCategories use it.
     */
    private MultiRowMapper<AppCategory> multiRowMapper = new MultiRowMapper<AppCategory>() {
        @Override
        public AppCategory mapRow(Cursor cursor, int rowNum) throws SQLException {
            AppCategory category = new AppCategory();
            category.setId(cursor.getInt(cursor.getColumnIndex("id")));
            category.setName(cursor.getString(cursor.getColumnIndex("name")));
            category.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("display_order")));
            return category;
        }
    };
}
