/*
 * Stores and reads auth_config rows grouped by company_id, using BasicDao2's delete, insertBatch
 * and query helpers. deleteAndAddBatch replaces one company's rows. getAuthConfigList maps rows
 * into AuthConfig objects through MMultiRowMapper, and getAuthTypeNames turns the same rows into
 * an auth_type to auth_type_name map. Both readers return null when the company id is empty.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.AuthConfig;
import com.velvotro.landing.enums.AuthTypeEnum;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthConfigDao extends BasicDao2 {

    private static final String FIND_AUTH_CONFIG = "SELECT * FROM auth_config";

    /**
     * The delete runs before the emptiness check, so an empty or null list still clears the
     * company's existing rows and inserts nothing. Null elements are skipped. Each inserted row
     * comes from toContentValues as given, and its company id is not compared with companyId.
     */
    public void deleteAndAddBatch(String companyId, List<AuthConfig> authConfigs) {
        deleteAuthConfigByCompanyId(companyId);
        if (Validators.isEmpty(companyId) || Validators.isEmpty(authConfigs)) {
            return;
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (AuthConfig authConfig : authConfigs) {
            if(authConfig == null) {
                continue;
            }
            ContentValues contentValues = authConfig.toContentValues();
            contentValuesList.add(contentValues);
        }
        insertBatch("auth_config", null, contentValuesList);
    }

    public void deleteAuthConfigByCompanyId(String companyId) {
        if (Validators.isEmpty(companyId)) {
            return;
        }
        delete("auth_config", "company_id = ?", new String[]{companyId});
    }

    /**
     * The company condition is always passed true. The condition auth_type > OWNER's type is
     * passed !containAuthProfile, so whether rows at or below the owner type are filtered depends
     * on the caller's flag.
     */
    public List<AuthConfig> getAuthConfigList(String companyId, boolean containAuthProfile) {
        if (Validators.isEmpty(companyId)) {
            return null;
        }
        SqlCreator sql = new SqlCreator(FIND_AUTH_CONFIG, false);
        sql.and("company_id = ?", companyId, true);
        sql.and("auth_type > ?", String.valueOf(AuthTypeEnum.OWNER.getAuthType()), !containAuthProfile);
        return query(sql.getSQL(), sql.getArgs(), new MMultiRowMapper());
    }

    public Map<Integer, String> getAuthTypeNames(String companyId) {
        if (Validators.isEmpty(companyId)) {
            return null;
        }
        SqlCreator sql = new SqlCreator(FIND_AUTH_CONFIG, false);
        sql.and("company_id = ?", companyId, true);
        // Each row becomes one map entry, keyed by the integer auth_type column with
        // auth_type_name as its value.
        return query(sql.getSQL(), sql.getArgs(), new MapRowMapper<Integer, String>() {
            @Override
            public Integer mapRowKey(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getInt(cursor.getColumnIndex("auth_type"));
            }

            @Override
            public String mapRowValue(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("auth_type_name"));
            }
        });
    }

    /**
     * Reads columns by name, so the mapper works with any column order that SELECT * returns. The
     * config_list text is handed unparsed to setConfigListJson.
     */
    private class MMultiRowMapper implements MultiRowMapper<AuthConfig> {
        @Override
        public AuthConfig mapRow(Cursor cursor, int rowNum) throws SQLException {
            AuthConfig authConfig = new AuthConfig();
            authConfig.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            authConfig.setAuthType(cursor.getInt(cursor.getColumnIndex("auth_type")));
            authConfig.setAuthTypeName(cursor.getString(cursor.getColumnIndex("auth_type_name")));
            authConfig.setConfigListJson(cursor.getString(cursor.getColumnIndex("config_list")));
            return authConfig;
        }
    }

    /**
     * Maps one cursor row by reusing the multi-row mapper with row number 0.
     */
    private class SSingleRowMapper implements SingleRowMapper<AuthConfig> {
        @Override
        public AuthConfig mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }
    }

}
