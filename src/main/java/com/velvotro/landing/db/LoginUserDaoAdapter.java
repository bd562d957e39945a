/*
 * Stores remembered login accounts in login_user, where a region id together with a phone number
 * identifies one row. addLoginUser checks for that pair and then either updates the row in place
 * or inserts a new one. Lookups by region return rows with the newest login first, and
 * getLatestLoginUserByRid relies on that to take the head of the list. Both mapper fields share
 * one column mapping.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.LoginUser;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.List;

public class LoginUserDaoAdapter extends BasicDao2{

    private static final String FIND_LOGIN_USER = "SELECT * FROM login_user";

    public void addLoginUser(LoginUser loginUser){
        if(loginUser == null){
            return;
        }
        // Upsert on the region and phone pair; if either is blank, isUserExist is false and the
        // user is inserted.
        if(isUserExist(loginUser.getRegionId(), loginUser.getPhone())){
            modifyLoginUser(loginUser);
        }else {
            insert("login_user", null, loginUser.toContentValues());
        }
    }

    public boolean isUserExist(String regionId, String phone){
        // Short-circuits so that no query runs when either key is blank.
        return !Validators.isEmpty(regionId) && !Validators.isEmpty(phone) && getLoginUserByRidAndPhone(regionId, phone) != null;
    }

    public void modifyLoginUser(LoginUser loginUser){
        if(loginUser == null){
            return;
        }
        ContentValues contentValues = loginUser.toContentValues();
        // The key columns are taken out of the values so the update rewrites only the other
        // fields; they are still used below to pick the row.
        contentValues.remove("region_id");
        contentValues.remove("phone");

        String whereClause = "region_id = ? AND phone = ?";
        String[] whereArgs = new String[]{loginUser.getRegionId(), loginUser.getPhone()};

        update("login_user", contentValues, whereClause, whereArgs);
    }

    public LoginUser getLoginUserByRidAndPhone(String regionId, String phone){
        if(Validators.isEmpty(regionId) || Validators.isEmpty(phone)){
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_LOGIN_USER, false);
        creator.and("region_id = ?", regionId, true);
        creator.and("phone = ?", phone, true);
        return query(creator.getSQL(), creator.getArgs(), singleRowMapper);
    }

    public List<LoginUser> getLoginUserListByRid(String regionId){
        SqlCreator creator = new SqlCreator(FIND_LOGIN_USER, false);
        creator.and("region_id = ?", regionId, true);
        //按登录时间逆序排列
        creator.orderByDesc("login_time");
        // login_time DESC puts the most recent login at index 0.
        return query(creator.getSQL(), creator.getArgs(), multiRowMapper);
    }

    public LoginUser getLatestLoginUserByRid(String regionId){
        if(Validators.isEmpty(regionId)){
            return null;
        }
        List<LoginUser> list = getLoginUserListByRid(regionId);
        if(Validators.isEmpty(list)){
            return null;
        }else {
            // This element is the latest login because of the descending order in
            // getLoginUserListByRid.
            return list.get(0);
        }
    }

    private final MultiRowMapper<LoginUser> multiRowMapper = new MultiRowMapper<LoginUser>() {

        @Override
        public LoginUser mapRow(Cursor cursor, int index) throws SQLException {
            LoginUser loginUser = new LoginUser();
            loginUser.setRegionId(cursor.getString(cursor.getColumnIndex("region_id")));
            loginUser.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            loginUser.setLoginMode(cursor.getInt(cursor.getColumnIndex("login_mode")));
            long loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
            // A stored 0 is reported as the current time, but the SQL ordering uses the stored
            // value, so such a row still sorts as 0.
            if(loginTime == 0){
                loginTime = System.currentTimeMillis();
            }
            loginUser.setLoginTime(loginTime);
            return loginUser;
        }
    };

    private final SingleRowMapper<LoginUser> singleRowMapper = new SingleRowMapper<LoginUser>() {
        @Override
        public LoginUser mapRow(Cursor cursor) throws SQLException {
            // Reuses the multi-row mapping for the cursor's current row.
            return multiRowMapper.mapRow(cursor, 0);
        }
    };
}
