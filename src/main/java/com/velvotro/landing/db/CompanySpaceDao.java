/*
 * Stores company_space rows, each a space granted to a user within a company, with its name, auth
 * types JSON, tokens, their expiry times and file domain. deleteAndAddBatch replaces either all of
 * a user's spaces in one company or a single space, by deleting and then inserting. The getters
 * read rows back through CompanySpaceMultiRowMapper, which the single-row mapper reuses. Rows are
 * keyed by user_id and company_id, plus space_id where one space is meant.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.CompanySpace;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业空间数据库Dao
 *
 */
public class CompanySpaceDao extends BasicDao2 {

    /** 查询企业空间 **/
    private static final String FIND_SPACE = "SELECT * FROM company_space";

    /**
     * 批量删除添加赋予空间
     *
     * @param userId 用户id
     * @param companyId 公司id
     * @param spaceId 空间id 如果为空则删除userId和companyId空间，如果不为空则只删除userId和companyId和spaceId的空间
     * @param companySpaceList 新赋予的空间列表
     */
    public void deleteAndAddBatch(String userId, String companyId, String spaceId, List<CompanySpace> companySpaceList) {
        // 删除本地原先数据
        if (Validators.isEmpty(spaceId)) {
            // An empty spaceId clears all of the user's spaces in this company; otherwise only
            // that one space is removed before the insert.
            deleteSpaceByIds(userId, companyId);
        } else {
            deleteSpaceBySpaceId(userId, companyId, spaceId);
        }

        // The delete helpers already skip empty ids, so with an empty userId or companyId nothing
        // was deleted and this stops before inserting.
        if (Validators.isEmpty(userId) || Validators.isEmpty(companyId)) {
            return;
        }

        // An empty list leaves the deleted spaces removed with nothing added in their place.
        if (Validators.isEmpty(companySpaceList)) {
            return;
        }

        List<ContentValues> contentValuesList = new ArrayList<>();

        for (CompanySpace companySpace : companySpaceList) {
            if (companySpace == null) {
                continue;
            }
            // The inserted rows take their ids from each CompanySpace's own values, not from the
            // userId and companyId parameters.
            contentValuesList.add(companySpace.toContentValues());
        }

        insertBatch("company_space", null, contentValuesList);
    }

    /**
     * 删除空间数据
     *
     * @param userId 用户id
     * @param companyId 公司id
     */
    public void deleteSpaceByIds(String userId, String companyId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(companyId)) {
            return;
        }
        final String selection = "user_id = ? AND company_id = ?";
        final String[] selectionArgs = new String[] { userId, companyId };

        delete("company_space", selection, selectionArgs);
    }

    /**
     * 删除空间数据
     *
     * @param userId 用户id
     * @param companyId 公司id
     * @param spaceId 空间id
     */
    public void deleteSpaceBySpaceId(String userId, String companyId, String spaceId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(companyId) || Validators.isEmpty(spaceId)) {
            return;
        }
        final String selection = "user_id = ? AND company_id = ? AND space_id = ?";
        final String[] selectionArgs = new String[] { userId, companyId, spaceId };

        delete("company_space", selection, selectionArgs);
    }

    /**
     * 通过用户id和公司id查询空间列表
     *
     * @param userId 用户id
     * @param companyId 公司id
     * @return 空间列表
     */
    public List<CompanySpace> getCompanySpaceListByIds(String userId, String companyId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(companyId)) {
            // Empty ids return null rather than an empty list.
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_SPACE, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("company_id = ?", companyId, true);
        // Spaces with a higher is_init come first, then newer creation times. For example, is_init
        // 1 at time 5 comes before is_init 0 at time 9.
        sqlCreator.orderByDesc("is_init");
        sqlCreator.orderByDesc("creation_time");

        List<CompanySpace> companySpace = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new CompanySpaceMultiRowMapper());
        return companySpace;
    }

    /**
     * 通过用户id和公司id和空间id查询空间
     *
     * @param userId 用户id
     * @param companyId 公司id
     * @param spaceId 空间id
     *
     */
    public CompanySpace getCompanySpaceById(String userId, String companyId, String spaceId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(companyId) || Validators.isEmpty(spaceId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_SPACE, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("company_id = ?", companyId, true);
        sqlCreator.and("space_id = ?", spaceId, true);

        CompanySpace uploadfileCompanySpace = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new CompanySpaceSingleRowMapper());
        return uploadfileCompanySpace;
    }

    /**
     * 修改空间信息
     *
     * @param userId 用户id
     * @param companyId 公司id
     * @param spaceId 空间id
     * @param contentValues 空间内容
     */
    public void modifySpace(String userId, String companyId, String spaceId, ContentValues contentValues) {
        // Null or empty ContentValues are ignored; otherwise only the columns present in
        // contentValues are changed.
        if (Validators.isEmpty(userId) || Validators.isEmpty(companyId) || Validators.isEmpty(spaceId) || contentValues == null || contentValues.size() == 0) {
            return;
        }
        final String selection = "user_id = ? AND company_id = ? AND space_id = ?";
        final String[] selectionArgs = new String[] { userId, companyId, spaceId };
        update("company_space", contentValues, selection, selectionArgs);
    }

    /**
     * 空间数据映射器
     *
     */
    private class CompanySpaceMultiRowMapper implements MultiRowMapper<CompanySpace> {

        @Override
        public CompanySpace mapRow(Cursor cursor, int rowNum) throws SQLException {
            // Columns are read by name; the auth type list is kept as its raw JSON text, and the
            // creation time and both token expiries are read as longs.
            CompanySpace companySpace = new CompanySpace();

            companySpace.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            companySpace.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            companySpace.setSpaceId(cursor.getString(cursor.getColumnIndex("space_id")));
            companySpace.setSpaceName(cursor.getString(cursor.getColumnIndex("space_name")));
            companySpace.setAuthTypeListJson(cursor.getString(cursor.getColumnIndex("auth_type_list")));
            companySpace.setManageName(cursor.getString(cursor.getColumnIndex("manage_name")));
            companySpace.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
            companySpace.setIsInit(cursor.getInt(cursor.getColumnIndex("is_init")));
            companySpace.setSpaceValidToken(cursor.getString(cursor.getColumnIndex("space_valid_token")));
            companySpace.setSpaceValidTokenExpire(cursor.getLong(cursor.getColumnIndex("space_valid_token_expire")));
            companySpace.setSpaceUploadToken(cursor.getString(cursor.getColumnIndex("space_upload_token")));
            companySpace.setSpaceUploadTokenExpire(cursor.getLong(cursor.getColumnIndex("space_upload_token_expire")));
            companySpace.setFileDomain(cursor.getString(cursor.getColumnIndex("file_domain")));
            companySpace.setHaveSubfolders(cursor.getInt(cursor.getColumnIndex("have_sub_folder")));
            return companySpace;
        }
    }

    /**
     * 企业空间数据映射器
     *
     */
    private class CompanySpaceSingleRowMapper implements SingleRowMapper<CompanySpace> {

        @Override
        public CompanySpace mapRow(Cursor cursor) throws SQLException {
            // Delegates to the multi-row mapper with row 0, so both mappers read the same columns.
            CompanySpace companySpace = new CompanySpaceMultiRowMapper().mapRow(cursor, 0);
            return companySpace;
        }
    }
}
