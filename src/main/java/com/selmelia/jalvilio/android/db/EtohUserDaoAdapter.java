/*
 * Stores user profiles in the etoh_user table and reads them back, keyed by user_id.
 * addOrModifyEtohUsers is the bulk entry point. It finds which of the incoming ids already exist
 * with getExistUserIds, batch-updates those rows, and batch-inserts the rest. The id-list lookups
 * splice quoted ids straight into an IN clause instead of binding them. The three inner mapper
 * classes share one column-to-field mapping, so every full-row query fills an EtohUser the same
 * way.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.util.CollectionUtils;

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

import org.apache.commons.lang.BooleanUtils;

public class EtohUserDaoAdapter extends BasicDao2 {

    /* EtohUser */
    private static final String FIND_ETOH_USER = "SELECT name, head_icon_url FROM etoh_user";
    private static final String FIND_HEADICON = "SELECT user_id, head_icon_url FROM etoh_user";
    private static final String FIND_USER = "SELECT user_id, username, name, owner_type, ext_info, is_friend, update_time, head_icon_url FROM etoh_user";
    /**
     * Placeholder order matters: the update loop in addOrModifyEtohUsers builds each parameter
     * array in exactly this order, ending with user_id for the WHERE clause.
     */
    private static final String UPDATE_USER_BY_USERID = "UPDATE etoh_user SET owner_type=?, ext_info=?, update_time=?, name=?, head_icon_url=? WHERE user_id=?";
    private static final String UPDATE_HEADICON_BY_USERID = "UPDATE etoh_user SET head_icon_url=? WHERE user_id=?";

    public void updateUserHeadIcon(final String userId, final String headIconUrl) {
        update(UPDATE_HEADICON_BY_USERID, new Object[] {headIconUrl, userId});
    }

    /**
     * Synchronized together with addEtohUser, so on one instance the existence check and the
     * following insert of one call cannot interleave with another such call.
     */
    public synchronized void addOrModifyEtohUsers(List<EtohUser> etohUsers) {
        if (Validators.isEmpty(etohUsers)) {
            return;
        }
        // 去重
        Map<String, EtohUser> map = new HashMap<String, EtohUser>();
        for (EtohUser etohUser : etohUsers) {
            map.put(etohUser.getUserId(), etohUser);
        }
        List<String> userIds = new ArrayList<String>(map.keySet());
        // 需要更新的
        Set<String> existsUserIds = new HashSet<String>();
        // Existence is checked per sublist returned by CollectionUtils.splitList(userIds, 500),
        // and the results are unioned. This keeps each generated IN list bounded.
        for (List<String> splitList : CollectionUtils.splitList(userIds, 500)) {
            existsUserIds.addAll(getExistUserIds(splitList));
        }

        List<Object[]> udpateParams = new ArrayList<Object[]>();
        for (String userId : existsUserIds) {
            // Removing the existing ids from the map leaves only new users in it, and the insert
            // step below relies on that.
            EtohUser etohUser = map.remove(userId);

            int ownerType;
            // An owner type of 0 in the incoming object means "keep what is stored", so the
            // current row is read and its owner_type is reused.
            if (etohUser.getOwnerType() != 0) {
                ownerType = etohUser.getOwnerType();
            } else {
                EtohUser existsEtohUser = getEtohUser(userId);
                ownerType = existsEtohUser.getOwnerType();
            }

            // All values are passed as strings, including owner type, and update_time is stamped
            // with the current time formatted to seconds.
            udpateParams.add(new String[] {String.valueOf(ownerType), etohUser.getExtInfo(), DateUtils.date2StringBySecond(new Date()),
                    etohUser.getName(), etohUser.getHeadIconUrl(), userId});
        }

        if (udpateParams.size() > 0) {
            updateBatch(UPDATE_USER_BY_USERID, udpateParams);
        }

        // 需要新增
        List<ContentValues> list2 = new ArrayList<ContentValues>();
        // What remains in the map are ids with no existing row. With the example above, if A
        // exists it is updated with name y, and B is inserted here.
        for (EtohUser etohUser : map.values()) {
            list2.add(etohUser.toContentValues());
        }
        if (list2.size() > 0) {
            insertBatch("etoh_user", null, list2);
        }
    }

    public synchronized void addEtohUser(EtohUser etohUser) {
        if (etohUser == null) {
            return;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_USER, false);
        sqlCreator.and("user_id=?", etohUser.getUserId(), true);

        // This query is only an existence check. The mapped row is not used beyond the null test.
        EtohUser dbEtohUser = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<EtohUser>() {
            @Override
            public EtohUser mapRow(Cursor rs) throws SQLException {
                EtohUser etohUser = new EtohUser();
                etohUser.setUserId(rs.getString(rs.getColumnIndex("user_id")));
                etohUser.setUsername(rs.getString(rs.getColumnIndex("username")));
                etohUser.setName(rs.getString(rs.getColumnIndex("name")));
                etohUser.setOwnerType(rs.getInt(rs.getColumnIndex("owner_type")));
                etohUser.setExtInfo(rs.getString(rs.getColumnIndex("ext_info")));

                etohUser.setFriend(BooleanUtils.toBoolean(rs.getInt(rs.getColumnIndex("is_friend"))));
                etohUser.setUpdateTime(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("update_time"))));
                etohUser.setHeadIconUrl(rs.getString(rs.getColumnIndex("head_icon_url")));
                return etohUser;
            }
        });

        // Inserts only when no row has this user_id. An existing row is left unchanged, and
        // nothing is updated.
        if (dbEtohUser == null) {
            insert("etoh_user", null, etohUser.toContentValues());
        }
    }

    /**
     * FIND_ETOH_USER selects only name and head_icon_url, so all other fields of the returned
     * object keep their defaults.
     */
    public EtohUser getEtohUserOnlyNameAndIcon(String userId) {
        SqlCreator sqlCreator = new SqlCreator(FIND_ETOH_USER, false);
        sqlCreator.and("user_id = ?", userId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<EtohUser>() {
            @Override
            public EtohUser mapRow(Cursor rs) throws SQLException {
                EtohUser etohUser = new EtohUser();
                etohUser.setName(rs.getString(rs.getColumnIndex("name")));
                etohUser.setHeadIconUrl(rs.getString(rs.getColumnIndex("head_icon_url")));
                return etohUser;
            }
        });
    }

    public EtohUser getEtohUser(String userId) {
        SqlCreator sqlCreator = new SqlCreator(FIND_USER, false);
        sqlCreator.and("user_id = ?", userId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new UserSingleRowMapper());
    }

    /**
     * Returns a map from user_id to user. Null or empty ids are skipped, and ids with no row are
     * simply absent from the map.
     */
    public Map<String, EtohUser> getEtohUsers(String... userIds) {
        if (userIds == null || userIds.length == 0) {
            return new HashMap<String, EtohUser>();
        }

        StringBuilder sb = new StringBuilder("(");
        StringBuilder sb_ = new StringBuilder();
        for (String str : userIds) {
            if (Validators.isEmpty(str))
                continue;
            // Doubling each single quote keeps the id a single SQL string literal. For example,
            // o'k becomes 'o''k'.
            sb_.append("'").append(str.replace("'", "''")).append("'").append(",");
        }
        if (sb_.length() > 0) {
            sb_.deleteCharAt(sb_.length() - 1);
            sb.append(sb_).append(")");
        } else {
            sb.append(")");
        }

        String filterClause = " WHERE user_id IN " + sb.toString();
        String finalSql = FIND_USER + filterClause;

        // The raw cast adapts the query result to the declared Map<String, EtohUser>. No bind
        // arguments are passed because the ids are already inlined in the SQL.
        return (Map) query(finalSql, new String[] {}, new UserMapRowMapper());
    }

    /**
     * Returns a map from user_id to head_icon_url for the given ids, with null or empty ids
     * skipped.
     */
    public Map<String, String> getHeadIconMap(List<String> userIds) {
        if (Validators.isEmpty(userIds)) {
            return Collections.emptyMap();
        }

        StringBuilder sb = new StringBuilder("(");
        for (String str : userIds) {
            if (Validators.isEmpty(str)) {
                continue;
            }

            sb.append("'").append(str.replace("'", "''")).append("'").append(",");
        }

        // A length of 1 means only "(" was written, because every id was null or empty. Returning
        // here avoids running a query with an empty IN list.
        if (sb.length() == 1) {
            return Collections.emptyMap();
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        String filterClause = " WHERE user_id IN " + sb.toString();
        String finalSql = FIND_HEADICON + filterClause;

        return query(finalSql, new String[] {}, new MapRowMapper<String, String>() {

            @Override
            public String mapRowKey(Cursor rs, int rowNum) throws SQLException {
                return rs.getString(rs.getColumnIndex("user_id"));
            }

            @Override
            public String mapRowValue(Cursor rs, int rowNum) throws SQLException {
                return rs.getString(rs.getColumnIndex("head_icon_url"));
            }

        });
    }

    /**
     * Unlike getEtohUsers, ids are not filtered here. String.valueOf turns a null id into the
     * literal 'null', and empty strings are kept as ''.
     */
    public List<EtohUser> getEtohUserLists(String... userIds) {
        if (userIds == null || userIds.length == 0) {
            return new ArrayList<EtohUser>();
        }

        StringBuilder sb = new StringBuilder("(");
        for (String str : userIds) {
            sb.append("'").append(String.valueOf(str).replace("'", "''")).append("'").append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        String filterClause = " WHERE user_id IN " + sb.toString();
        String finalSql = FIND_USER + filterClause;

        return (List) query(finalSql, new String[] {}, new UserMultiRowMapper());
    }

    /**
     * 获取已存在用户ID
     */
    public Set<String> getExistUserIds(Collection<String> ids) {
        // Rows are fetched with the full FIND_USER column list, but only user_id is mapped into
        // the returned set.
        if (Validators.isEmpty(ids)) {
            return Collections.emptySet();
        }
        StringBuilder sb = new StringBuilder("(");
        for (String str : ids) {
            sb.append("'").append(String.valueOf(str).replace("'", "''")).append("'").append(",");
        }

        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        String filterClause = " WHERE user_id IN " + sb.toString();
        String finalSql = FIND_USER + filterClause;

        return new HashSet<String>(query(finalSql, new String[] {}, new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor rs, int rowNum) throws SQLException {
                return rs.getString(rs.getColumnIndex("user_id"));
            }
        }));
    }

    /**
     * Delegates to the multi-row mapper with row number 0, so single-row and list queries build
     * identical objects.
     */
    private class UserSingleRowMapper implements SingleRowMapper<EtohUser> {
        @Override
        public EtohUser mapRow(Cursor rs) throws SQLException {
            return new UserMultiRowMapper().mapRow(rs, 0);
        }
    }

    private class UserMultiRowMapper implements MultiRowMapper<EtohUser> {
        @Override
        public EtohUser mapRow(Cursor rs, int rowNum) throws SQLException {
            EtohUser etohUser = new EtohUser();
            etohUser.setUserId(rs.getString(rs.getColumnIndex("user_id")));
            etohUser.setUsername(rs.getString(rs.getColumnIndex("username")));
            etohUser.setName(rs.getString(rs.getColumnIndex("name")));
            etohUser.setOwnerType(rs.getInt(rs.getColumnIndex("owner_type")));
            etohUser.setExtInfo(rs.getString(rs.getColumnIndex("ext_info")));

            // is_friend is stored as an integer. BooleanUtils.toBoolean(int) maps 0 to false and
            // any other value to true.
            etohUser.setFriend(BooleanUtils.toBoolean(rs.getInt(rs.getColumnIndex("is_friend"))));
            // update_time is stored as text and parsed back into a Date here.
            etohUser.setUpdateTime(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("update_time"))));
            etohUser.setHeadIconUrl(rs.getString(rs.getColumnIndex("head_icon_url")));
            return etohUser;
        }
    }

    /**
     * Keys each row by its user_id and reuses the full-row mapping for the value.
     */
    private class UserMapRowMapper implements MapRowMapper<String, EtohUser> {
        @Override
        public String mapRowKey(Cursor rs, int rowNum) throws SQLException {
            return rs.getString(rs.getColumnIndex("user_id"));
        }

        @Override
        public EtohUser mapRowValue(Cursor rs, int rowNum) throws SQLException {
            return new UserMultiRowMapper().mapRow(rs, rowNum);
        }
    }
}
