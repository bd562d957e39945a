/*
 * Maintains the company_owner table, where a row pairs a company id with its owner's user id.
 * addOwner reads the current owner through getOwnerId and then inserts, calls updateOwnerId, or
 * calls deleteOwner. Each method does nothing when a required id is empty.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;

/**
 * 机构负责人dao
 *
 */
public class CompanyOwnerDao extends BasicDao2 {

    /** 表名 **/
    private static final String TABLE_NAME = "company_owner";
    /** 用户id字段 **/
    private static final String USER_ID = "user_id";
    /** 机构id字段 **/
    private static final String COMPANY_ID = "company_id";

    /** 查询负责人 **/
    private static final String FIND_OWNER_ID = "SELECT * FROM " + TABLE_NAME;
    /** 更新负责人 **/
    private static final String UPDATE_OWNER = "UPDATE " + TABLE_NAME + " SET " + USER_ID + " = ? WHERE " + COMPANY_ID + " = ?";

    /**
     * 添加
     *
     * @param add 是否添加
     */
    public void addOwner(String companyId, String userId, boolean add) {
        if (Validators.isEmpty(companyId) || Validators.isEmpty(userId)) {
            return;
        }
        // With add true this is an upsert: insert when no owner is stored, update when a different
        // user is stored, and nothing when the same user is already the owner.
        if (add) {
            String result = getOwnerId(companyId);
            // getOwnerId's empty-string result for a blank id also lands here, but companyId has
            // already been checked above.
            if (Validators.isEmpty(result)) {
                // 不存在则插入
                ContentValues contentValues = new ContentValues();
                contentValues.put(USER_ID, userId);
                contentValues.put(COMPANY_ID, companyId);

                insert(TABLE_NAME, null, contentValues);
            } else {
                if (!result.equals(userId)) {
                    updateOwnerId(companyId, userId);
                }
            }
        } else {
            // With add false, only a row matching both ids is removed, so naming a user who is not
            // the owner leaves the row in place.
            deleteOwner(companyId, userId);
        }
    }

    /**
     * 查询负责人id
     *
     * @return 负责人id
     */
    public String getOwnerId(String companyId) {
        if (Validators.isEmpty(companyId)) {
            // A blank company id returns an empty string without querying.
            return "";
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_OWNER_ID, false);
        sqlCreator.and(COMPANY_ID + " = ?", companyId, true);

        String ownerId = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor) throws SQLException {
                // Only user_id is read from the matched row.
                return cursor.getString(cursor.getColumnIndex(USER_ID));
            }
        });
        return ownerId;
    }

    /**
     * 删除企业空间负责人id
     *
     * @param companyId 公司id
     * @param ownerId 负责人id
     */
    public void deleteOwner(String companyId, String ownerId) {
        if (Validators.isEmpty(companyId) || Validators.isEmpty(ownerId)) {
            return;
        }

        delete(TABLE_NAME, COMPANY_ID + " = ? AND " + USER_ID + " = ?", new String[]{companyId, ownerId});
    }

    /**
     * 更新负责人id
     *
     * @param companyId 公司id
     * @param ownerId 负责人id
     */
    public void updateOwnerId(String companyId, String ownerId) {
        if (Validators.isEmpty(companyId) || Validators.isEmpty(ownerId)) {
            return;
        }

        // Arguments follow UPDATE_OWNER's placeholder order: the new owner id for SET, then the
        // company id for WHERE. Every row of that company is updated.
        update(UPDATE_OWNER, new Object[]{ownerId, companyId});
    }

}
