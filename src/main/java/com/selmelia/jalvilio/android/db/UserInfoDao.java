/*
 * Reads and writes single user profile rows in the user_info table, with user_id as the key.
 * Lookups run FIND_ONE_INFO and turn the row into a UserInfo through singleRowMapper. Inserts,
 * updates and deletes pass positional arguments, so their order must match the placeholders in the
 * SQL constants at the bottom. updateOrInsertOneInfo first calls getUserInfoById, then takes the
 * UPDATE or the INSERT path depending on whether a row came back.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.UserInfo;

import java.sql.SQLException;

/**
 * 用户信息的数据库操作
 */
public class UserInfoDao extends BasicDao2 {

    /**
     * 根据用户id获取用户详细信息
     * 
     * @param userId
     * @return
     */
    public UserInfo getUserInfoById(String userId) {
        // An empty id returns null without touching the database, which is the same result a
        // caller gets for an id with no row.
        if (Validators.isEmpty(userId)) {
            return null;
        }
        return query(FIND_ONE_INFO, new String[] { userId }, singleRowMapper);
    }

    /**
     * 插入一条数据
     * 
     * @param userInfo
     */
    public void insertOneInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // getObj supplies nine values in the INSERT column order, with user_id first and ext_infos
        // last.
        update(INSERT_ONE_INFO, getObj(userInfo));
    }

    /**
     * 根据用户id删除指定的用户信息
     * 
     * @param userId
     */
    public void deleteOneInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        update(DELETE_ONE_INFO, new Object[] { userId });
    }

    /**
     * 根据用户id修改数据信息，如果数据不存在则新增一条数据
     * 
     * @param userInfo
     */
    public void updateOrInsertOneInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        // The lookup decides the branch. A user whose id is empty also gets null here, so that
        // object goes down the insert path.
        UserInfo info = getUserInfoById(userInfo.getUserId());
        if (info != null) {
            // The eight SET values come first and user_id comes last, because it fills the WHERE
            // placeholder of UPDATE_ONE_INFO.
            update(UPDATE_ONE_INFO,
                    new Object[] { userInfo.getName(), userInfo.getJalvilioId(), userInfo.getHeadIconUrl(), userInfo.getSex(), userInfo.getPhone(),
                            userInfo.getOwnerType(), userInfo.getSubInfos(), userInfo.getExtInfos(), userInfo.getUserId() });
        } else {
            insertOneInfo(userInfo);
        }
    }

    private Object[] getObj(UserInfo userInfo){
        return new Object[] { userInfo.getUserId(), userInfo.getName(), userInfo.getJalvilioId(), userInfo.getHeadIconUrl(), userInfo.getSex(),
                userInfo.getPhone(), userInfo.getOwnerType(), userInfo.getSubInfos(), userInfo.getExtInfos() };
    }

    /** 根据用户id 查询用户信息 */
    private SingleRowMapper<UserInfo> singleRowMapper = new SingleRowMapper<UserInfo>() {

        // Columns are read by name, so the column order returned by SELECT * does not matter.
        // owner_type is read as an int and every other column as a string.
        @Override
        public UserInfo mapRow(Cursor cursor) throws SQLException {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            userInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            userInfo.setJalvilioId(cursor.getString(cursor.getColumnIndex("jalvilio_id")));
            userInfo.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
            userInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            userInfo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            userInfo.setOwnerType(cursor.getInt(cursor.getColumnIndex("owner_type")));
            userInfo.setSubInfos(cursor.getString(cursor.getColumnIndex("sub_infos")));
            userInfo.setExtInfos(cursor.getString(cursor.getColumnIndex("ext_infos")));
            return userInfo;
        }
    };

    private static final String INSERT_ONE_INFO = "INSERT INTO user_info(user_id,name,jalvilio_id,icon_url,sex,phone,owner_type,sub_infos,ext_infos) VALUES(?,?,?,?,?,?,?,?,?)";

    private static final String UPDATE_ONE_INFO = "update user_info set name=?,jalvilio_id=?,icon_url=?,sex=?,phone=?,owner_type=?,sub_infos=?,ext_infos=? WHERE user_id=?";

    private static final String DELETE_ONE_INFO = "DELETE FROM user_info WHERE user_id=?";

    private static final String FIND_ONE_INFO = "SELECT * FROM user_info WHERE user_id=?";

}
