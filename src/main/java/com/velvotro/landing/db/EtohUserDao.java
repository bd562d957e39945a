/*
 * Keeps a local table of users keyed by jyt_user_id in step with lists that arrive in bulk, and
 * reads them back as single objects or as id-keyed maps. The bulk write asks getExistUserIds which
 * ids are already stored. It sends those through one batched UPDATE and inserts the rest, so one
 * call never inserts a user it found stored. Reads go through three private row mappers that all
 * defer to UserMultiRowMapper, so the column-to-field mapping lives in one place.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.EtohUser;
import com.velvotro.landing.utils.CollectionUtils;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EtohUserDao extends BasicDao2{
    /**
     * Base query that every lookup extends with a WHERE clause; it selects all columns because the
     * mappers read fields by column name.
     */
    private static final String FIND_USER = "SELECT * FROM etoh_user";

    /**
     * Placeholder order must match the String[] built in addOrModifyEtohUsers: time, name, pinyin,
     * icon, then the id used in the WHERE clause.
     */
    private static final String UPDATE_USER_BY_ID = "UPDATE etoh_user SET update_time=?, name=?, pin_yin=?, head_icon=? WHERE jyt_user_id=?";

    /**
     * 批量添加或修改用户信息
     */
    public synchronized void addOrModifyEtohUsers(List<EtohUser> list){
        // Calls on the same instance run one at a time, so a concurrent call cannot slip in
        // between the existence check and the insert and store the same id twice.
        if(Validators.isEmpty(list)){
            return;
        }

        // Keying by id drops duplicates: if the list holds A and then a newer A', only A' is kept,
        // so each id leads to one UPDATE or one INSERT.
        Map<String, EtohUser> map = new HashMap<String, EtohUser>();
        for (EtohUser user : list) {
            map.put(user.getJytUserId(), user);
        }
        List<String> userIdList = new ArrayList<String>(map.keySet());
        //取出userId列表中，在本地数据库已存在的用户id集合
        Set<String> targetList = new HashSet<String>();
        // Ids are checked in chunks of 500 so each generated IN list stays bounded in length; for
        // 1,200 ids this runs three queries of 500, 500 and 200 ids.
        for (List<String> dataList : CollectionUtils.splitList(userIdList, 500)) {
            targetList.addAll(getExistUserIds(dataList));
        }
        List<String[]> updateList = new ArrayList<String[]>();
        //修改本地数据库中userId存在的用户信息
        for (String userId : targetList) {
            //取出本地数据库中已有userId对应的用户
            EtohUser user = map.remove(userId);
            // Removing the user from the map keeps it out of the insert pass below. update_time is
            // written as a seconds-precision string of the current time, the form the row mapper
            // later parses back with string2DateTime.
            updateList.add(new String[]{DateUtils.date2StringBySecond(new Date()), user.getName(), user.getPinyin(), user.getHeadIcon(), userId});
        }
        if(updateList.size() > 0){
            updateBatch(UPDATE_USER_BY_ID, updateList);
        }

        //将本地库中userId不存在的用户信息入库
        List<ContentValues> addList = new ArrayList<ContentValues>();
        // Users still in the map were not found locally and are inserted in full through the
        // entity's own ContentValues.
        for(EtohUser etohUser : map.values()){
            addList.add(etohUser.toContentValues());
        }
        if(addList.size() > 0){
            insertBatch("etoh_user", null, addList);
        }
    }

    /**
     * Returns the one row whose jyt_user_id equals id, with the id passed as a bound argument
     * rather than spliced into the SQL.
     */
    public EtohUser getEtohUser(String id){
        String sql = FIND_USER;
        SqlCreator sqlCreator = new SqlCreator(sql, false);
        sqlCreator.and("jyt_user_id = ?", id, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new UserSingleRowMapper());
    }

    public Map<String, EtohUser> getEtohUsers(String... user){
        // Null or empty input returns an empty map without touching the database.
        if(user == null || user.length == 0){
            return new HashMap<String, EtohUser>();
        }
        StringBuilder userBuilder = new StringBuilder("(");
        StringBuilder userIdsBuilder = new StringBuilder();
        for (String u : user) {
            if (!Validators.isEmpty(u)) {
                // Blank ids are skipped, and each single quote is doubled so the id stays one SQL
                // string literal; for example O'Neil becomes 'O''Neil'.
                userIdsBuilder.append("'").append(u.replace("'", "''")).append("'").append(",");
            }
        }
        if (userIdsBuilder.length() > 0) {
            // Drops the trailing comma left by the loop.
            userIdsBuilder.deleteCharAt(userIdsBuilder.length() - 1);
            userBuilder.append(userIdsBuilder);
            userBuilder.append(")");
        } else {
            userBuilder.append(")");
        }

        String w = " WHERE jyt_user_id IN " + userBuilder.toString();
        // The ids are inlined in the SQL, so the argument array is empty; the result map is keyed
        // by jyt_user_id.
        return query(FIND_USER + w, new String[]{}, new UserMapRowMapper());
    }

    public Set<String> getExistUserIds(Collection<String> userIds) {
        if (Validators.isEmpty(userIds)) {
            return Collections.emptySet();
        }

        StringBuilder userBuilder = new StringBuilder("(");
        for (String u : userIds) {
            // Unlike getEtohUsers, blank ids are kept here, and a null element becomes the text
            // null through String.valueOf.
            userBuilder.append("'").append(String.valueOf(u).replace("'", "''")).append("'").append(",");
        }
        // The collection is known to be non-empty here, so there is always one trailing comma to
        // delete.
        userBuilder.deleteCharAt(userBuilder.length() - 1).append(")");

        String w = " WHERE jyt_user_id IN " +  userBuilder.toString();
        List<String> result = query(FIND_USER + w, new String[]{}, new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor, int index) throws SQLException {
                int idx = cursor.getColumnIndex("jyt_user_id");
                return cursor.getString(idx);
            }

        });

        // Collected into a set so that repeated rows collapse to one id.
        return new HashSet<String>(result);
    }

    /**
     * Used by getEtohUsers: each row yields its jyt_user_id as the key and a full user built by
     * UserMultiRowMapper as the value.
     */
    private class UserMapRowMapper implements MapRowMapper<String, EtohUser> {

        @Override
        public String mapRowKey(Cursor cursor, int index) throws SQLException {
            int idx = cursor.getColumnIndex("jyt_user_id");
            return cursor.getString(idx);
        }

        @Override
        public EtohUser mapRowValue(Cursor cursor, int index) throws SQLException {
            return new UserMultiRowMapper().mapRow(cursor, index);
        }

    }


    private class UserSingleRowMapper implements SingleRowMapper<EtohUser> {

        @Override
        public EtohUser mapRow(Cursor cursor) throws SQLException {
            return new UserMultiRowMapper().mapRow(cursor, 0);
        }

    }


    /**
     * Shared row-to-entity mapping that the other two mappers delegate to, so a new column needs
     * adding only here; update_time is stored as text and parsed back into a date.
     */
    private class UserMultiRowMapper implements MultiRowMapper<EtohUser> {

        @Override
        public EtohUser mapRow(Cursor cursor, int index) throws SQLException {
            EtohUser user = new EtohUser();
            int idx = cursor.getColumnIndex("jyt_user_id");
            user.setJytUserId(cursor.getString(idx));
            idx = cursor.getColumnIndex("name");
            user.setName(cursor.getString(idx));
            idx = cursor.getColumnIndex("pin_yin");
            user.setPinyin(cursor.getString(idx));
            idx = cursor.getColumnIndex("update_time");
            user.setUpdateTime(DateUtils.string2DateTime(cursor.getString(idx)));
            idx = cursor.getColumnIndex("head_icon");
            user.setHeadIcon(cursor.getString(idx));
            return user;
        }

    }
}
