package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the etoh_user table, keyed by jyt_user_id.
 */
public class EtohUserDao extends MsgBasicDao {
    private static final String FIND_USER = "SELECT * FROM etoh_user";

    /**
     * 批量添加或修改用户信息
     */
    public synchronized void addOrModifyEtohUsers(List<EtohUser> list) {
        if (Validators.isEmpty(list)) {
            return;
        }
        Map<String, EtohUser> map = new HashMap<String, EtohUser>();
        for (EtohUser user : list) {
            map.put(user.getJytUserId(), user);
        }
        // 修改本地数据库中已存在的用户，其余的入库
        List<ContentValues> updateList = new ArrayList<ContentValues>();
        List<String[]> whereList = new ArrayList<String[]>();
        for (String userId : getEtohUsers(map.keySet().toArray(new String[0])).keySet()) {
            updateList.add(map.remove(userId).toContentValues());
            whereList.add(new String[] { userId });
        }
        if (updateList.size() > 0) {
            updateBatch(EtohUser.TABLE_NAME, updateList, "jyt_user_id = ?", whereList);
        }
        List<ContentValues> addList = new ArrayList<ContentValues>();
        for (EtohUser etohUser : map.values()) {
            addList.add(etohUser.toContentValues());
        }
        if (addList.size() > 0) {
            insertBatch(EtohUser.TABLE_NAME, null, addList);
        }
    }

    public EtohUser getEtohUser(String id) {
        return query(FIND_USER + " WHERE jyt_user_id = ?", new String[] { id }, new SingleRowMapper<EtohUser>() {
            @Override
            public EtohUser mapRow(Cursor cursor) throws SQLException {
                return new UserMultiRowMapper().mapRow(cursor, 0);
            }
        });
    }

    public Map<String, EtohUser> getEtohUsers(String... userIds) {
        return queryForInSQL(FIND_USER + " WHERE jyt_user_id IN ", null, userIds, null, new MapRowMapper<String, EtohUser>() {
            @Override
            public String mapRowKey(Cursor cursor, int index) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("jyt_user_id"));
            }

            @Override
            public EtohUser mapRowValue(Cursor cursor, int index) throws SQLException {
                return new UserMultiRowMapper().mapRow(cursor, index);
            }
        });
    }

    public List<EtohUser> getEtohUserLists(String[] userIds) {
        return queryForInSQL(FIND_USER + " WHERE jyt_user_id IN ", null, userIds, null, new UserMultiRowMapper());
    }

    public List<EtohUser> getAllEtohUsers() {
        return query(FIND_USER, null, new UserMultiRowMapper());
    }

    /**
     * 批量修改部门，key 为用户id
     */
    public void updateDeptListBatch(Map<String, String> deptMap) {
        List<Object[]> argsList = new ArrayList<Object[]>();
        for (Map.Entry<String, String> entry : deptMap.entrySet()) {
            argsList.add(new Object[] { entry.getValue(), entry.getKey() });
        }
        updateBatch("UPDATE etoh_user SET dept = ? WHERE jyt_user_id = ?", argsList);
    }

    public void updateTime(String userId, String updateTime) {
        update("UPDATE etoh_user SET update_time = ? WHERE jyt_user_id = ?", updateTime, userId);
    }

    private class UserMultiRowMapper implements MultiRowMapper<EtohUser> {

        @Override
        public EtohUser mapRow(Cursor cursor, int index) throws SQLException {
            EtohUser user = new EtohUser();
            user.setJytUserId(cursor.getString(cursor.getColumnIndex("jyt_user_id")));
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setPinyin(cursor.getString(cursor.getColumnIndex("pin_yin")));
            user.setUpdateTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("update_time"))));
            user.setHeadIcon(cursor.getString(cursor.getColumnIndex("head_icon")));
            user.setAppUserId(cursor.getString(cursor.getColumnIndex("app_user_id")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            user.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            user.setDept(cursor.getString(cursor.getColumnIndex("dept")));
            return user;
        }
    }
}
