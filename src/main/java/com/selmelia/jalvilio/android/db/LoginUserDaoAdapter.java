/*
 * Reads and writes saved login entries in login_user, where an entry is identified by region_id
 * together with username. New entries are inserted from the entity's own ContentValues, while
 * modification rewrites only password, auto_login and modify_time. Both lookups build a filtered
 * query over the same SELECT and share one column mapping, with the single-row mapper delegating
 * to the multi-row one.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.jalvilio.android.entity.LoginUser;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * login_user Table Data Access Object
 *
 */
public class LoginUserDaoAdapter extends BasicDao2
{

    /**
     * Base query with no WHERE clause; SqlCreator appends the region and username conditions.
     */
    private static final String FIND_LOGIN_USER = "SELECT region_id, username, password, auto_login, creation_time, modify_time FROM login_user";

    private MultiRowMapper<LoginUser> multiRowMapper = new MultiRowMapper<LoginUser>()
    {

        @Override
        public LoginUser mapRow(Cursor rs, int rowNum) throws SQLException
        {
            LoginUser loginUser = new LoginUser();
            loginUser.setRegionId(rs.getString(rs.getColumnIndex("region_id")));
            loginUser.setUsername(rs.getString(rs.getColumnIndex("username")));
            loginUser.setPassword(rs.getString(rs.getColumnIndex("password")));
            // auto_login is read as an integer, and any nonzero value counts as true.
            loginUser.setAutoLogin(rs.getInt(rs.getColumnIndex("auto_login")) != 0);
            // Times are kept as text and parsed back to Date through DateUtils.
            loginUser.setCreationTime(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("creation_time"))));
            loginUser.setModifyTime(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("modify_time"))));

            return loginUser;
        }

    };

    private SingleRowMapper<LoginUser> singleRowMapper = new SingleRowMapper<LoginUser>()
    {

        @Override
        public LoginUser mapRow(Cursor rs) throws SQLException
        {
            // Reuses the multi-row mapping with row number 0, so both mappers always produce the
            // same fields.
            return multiRowMapper.mapRow(rs, 0);
        }

    };

    public void addLoginUser(LoginUser loginUser)
    {
        if (loginUser == null)
        {
            return;
        }

        // The inserted columns come entirely from LoginUser.toContentValues, not from this class.
        insert("login_user", null, loginUser.toContentValues());
    }

    public void modifyLoginUser(LoginUser loginUser)
    {
        if (loginUser == null)
        {
            return;
        }

        ContentValues values = new ContentValues();

        values.put("password", loginUser.getPassword());
        values.put("auto_login", Boolean.valueOf(loginUser.isAutoLogin()));
        // modify_time is stamped with the current time to the second, and getLoginUsers sorts on
        // this value.
        values.put("modify_time", DateUtils.date2StringBySecond(new Date()));

        // Only the row matching both region and username is changed; creation_time is left
        // untouched.
        String whereClause = "region_id=? AND username=?";
        String[] whereArgs = new String[] {loginUser.getRegionId(), loginUser.getUsername()};

        update("login_user", values, whereClause, whereArgs);
    }

    public List<LoginUser> getLoginUsers(String regionId)
    {
        SqlCreator sqlCreator = new SqlCreator(FIND_LOGIN_USER, false);
        sqlCreator.and("region_id = ?", regionId, true);
        // Most recently modified entry comes first.
        sqlCreator.orderByDesc("modify_time");

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), multiRowMapper);
    }

    public LoginUser getLoginUser(String regionId, String username)
    {
        SqlCreator sqlCreator = new SqlCreator(FIND_LOGIN_USER, false);
        sqlCreator.and("region_id = ?", regionId, true);
        sqlCreator.and("username = ?", username, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), singleRowMapper);
    }

}
