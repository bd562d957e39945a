/*
 * Maintains the FRIEND table of (user, friend) pairs with a per-user friend hash and an optional
 * remark name. Adding, removing or renaming a friend also pushes the new show name into the class
 * and school contact member tables through DBManager. updateFriendListByUserId reconciles the
 * stored friend ids of a user against a supplied list by deleting the extra rows and inserting the
 * missing ones. updateFriendHashByUserId recomputes an MD5 over the sorted friend ids and writes
 * it to every row of that user.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class FriendDaoAdapter extends BasicDao2 {

    /* friend table name：FRIEND */
    private static final String DELETE_FRIEND = "DELETE FROM FRIEND";
    private static final String DELETE_FRIEND_BATCH = "DELETE FROM FRIEND WHERE USER_ID = ? AND FRIEND_USER_ID = ?";
    private static final String FIND_FRIEND = "SELECT USER_ID, FRIEND_USER_ID, FRIEND_HASH,REMARK_NAME FROM FRIEND";
    private static final String UPDATE_HASH = "UPDATE FRIEND SET FRIEND_HASH = ? WHERE USER_ID = ?";
    private static final String UPDATE_REMARK = "UPDATE FRIEND SET REMARK_NAME = ? WHERE USER_ID = ? AND FRIEND_USER_ID = ?";

    /**
     * Returns null for null or empty ids, or when no row matches the pair.
     */
    public Friend getFriendByUserIdAndFriendUserId(String userId, String friendUserId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(friendUserId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_FRIEND, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("friend_user_id = ?", friendUserId, true);
        Friend map = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<Friend>() {

            @Override
            public Friend mapRow(Cursor rs) throws SQLException {
                Friend friend = new Friend();
                friend.setUserId(rs.getString(rs.getColumnIndex("user_id")));
                friend.setFriendUserId(rs.getString(rs.getColumnIndex("friend_user_id")));
                friend.setFriendHash(rs.getString(rs.getColumnIndex("friend_hash")));
                friend.setRemarkName(rs.getString(rs.getColumnIndex("remark_name")));
                return friend;
            }
        });
        return map;
    }

    /**
     * Only null is checked here, but empty ids also yield false because the lookup returns null
     * for them.
     */
    public boolean isFriendByUserIdAndFriendUserId(String userId, String friendUserId) {
        if (userId == null || friendUserId == null) {
            return false;
        }
        Friend friend = getFriendByUserIdAndFriendUserId(userId, friendUserId);
        return friend != null ? true : false;
    }

    /**
     * Maps all four columns of every row belonging to userId. A null userId returns an empty
     * immutable list without querying.
     */
    public List<Friend> getFriendListByUserId(String userId) {
        if (userId == null) {
            return Collections.emptyList();
        }
        List<Friend> list = new ArrayList<Friend>();
        SqlCreator sqlCreator = new SqlCreator(FIND_FRIEND, false);
        sqlCreator.and("user_id = ?", userId, true);
        list = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<Friend>() {
            @Override
            public Friend mapRow(Cursor rs, int rowNum) throws SQLException {
                Friend friend = new Friend();
                friend.setUserId(rs.getString(rs.getColumnIndex("user_id")));
                friend.setFriendUserId(rs.getString(rs.getColumnIndex("friend_user_id")));
                friend.setFriendHash(rs.getString(rs.getColumnIndex("friend_hash")));
                friend.setRemarkName(rs.getString(rs.getColumnIndex("remark_name")));
                return friend;
            }
        });
        return list;
    }

    public List<String> getFriendUserIdListByUserId(String userId) {
        if (userId == null) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<String>();
        SqlCreator sqlCreator = new SqlCreator(FIND_FRIEND, false);
        sqlCreator.and("user_id = ?", userId, true);
        list = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor rs, int rowNum) throws SQLException {
                return rs.getString(rs.getColumnIndex("friend_user_id"));
            }
        });
        return list;
    }

    public void addFriend(Friend friend) {
        if (friend == null) {
            return;
        }
        insert("friend", null, friend.toContentValues());
        updateFriendHashByUserId(friend.getUserId());
    }

    /**
     * Syncs the stored friends of userId to friendUserIdList. For example, with stored [a,b,c] and
     * given [b,c,d], a is deleted and d is inserted with friendHash. The caller's list is modified
     * in place and ends up holding only the inserted ids. The method returns false only when an
     * argument is null.
     */
    public boolean updateFriendListByUserId(String userId, List<String> friendUserIdList, String friendHash) {
        if (userId == null || friendUserIdList == null) {
            return false;
        }

        List<String> friendUserIdListByUserId = getFriendUserIdListByUserId(userId);

        // The copy is taken first because the removeAll below mutates friendUserIdListByUserId.
        // The copy still holds the full stored list, which is needed to work out which ids are
        // new.
        List<String> originFriendUserIdList = new ArrayList<String>(friendUserIdListByUserId);
        if (!Validators.isEmpty(friendUserIdListByUserId)) {
            // 删除掉本地库不同于服务器的数据
            friendUserIdListByUserId.removeAll(friendUserIdList);
            removeFriend(userId, friendUserIdListByUserId);
        }

        // 去除已存在的
        friendUserIdList.removeAll(originFriendUserIdList);

        List<ContentValues> list = new ArrayList<ContentValues>();
        for (String str : friendUserIdList) {

            Friend friend = new Friend(userId, str, friendHash);
            list.add(friend.toContentValues());
        }

        // Runs even when no ids are new, in which case the list is empty.
        insertBatch("friend", null, list);
        return true;
    }

    /**
     * 更换hash值
     * @param userId
     */
    public void updateFriendHashByUserId(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        List<String> allFriendUserIds = getFriendUserIdListByUserId(userId);
        TreeSet<String> treeSet = new TreeSet<String>(allFriendUserIds);
        StringBuilder sb = new StringBuilder();
        for (String str : treeSet) {
            sb.append(str);
        }

        String hash = SecurityUtils.encodeByMD5(sb.toString());
        // UPDATE_HASH has no friend filter, so the same hash is written to every friend row of
        // this user.
        update(UPDATE_HASH, new String[] {hash, userId});
    }

    /**
     * Writes the remark to the friend row, then uses it as the show name for that friend in both
     * contact member tables. The contact tables are updated even when no friend row matched.
     */
    public void updateFriendRemark(String userId, String friendUserId, String remarkName) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(friendUserId)) {
            return;
        }
        update(UPDATE_REMARK, new String[] {remarkName, userId, friendUserId});
        // 更新班级通讯录表
        DBManager.getContactClassMemberDaoAdapter().updateOneUserShowName(userId, friendUserId, remarkName);
        DBManager.getContactSchoolMemberDaoAdapter().updateOneUserShowName(userId, friendUserId, remarkName);
    }

    public void batchUpdateFriendRemark(List<Friend> friendList) {
        if (Validators.isEmpty(friendList)) {
            return;
        }
        for (Friend friend : friendList) {
            // Pairs that already exist get their remark updated. Missing pairs are inserted with
            // an empty friend_hash, and the hash is not recomputed at that point.
            if (getFriendByUserIdAndFriendUserId(friend.getUserId(), friend.getFriendUserId()) != null) {
                updateFriendRemark(friend.getUserId(), friend.getFriendUserId(), friend.getRemarkName());
            } else {
                // 本地库中没有则添加到本地库
                friend.setFriendHash("");
                insert("friend", null, friend.toContentValues());
                // 更新通讯录表
                DBManager.getContactClassMemberDaoAdapter().updateOneUserShowName(friend.getUserId(), friend.getFriendUserId(),
                        friend.getRemarkName());
                DBManager.getContactSchoolMemberDaoAdapter().updateOneUserShowName(friend.getUserId(), friend.getFriendUserId(),
                        friend.getRemarkName());
            }
        }
    }

    /**
     * Deletion goes through update() with the WHERE clause built by SqlCreator. Afterward, the
     * friend's show name in both contact tables is reset to an empty string.
     */
    public void removeFriend(String userId, String friendUserId) {
        SqlCreator sqlCreator = new SqlCreator(DELETE_FRIEND, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("friend_user_id = ?", friendUserId, true);

        update(sqlCreator.getSQL(), sqlCreator.getArgs());
        DBManager.getContactClassMemberDaoAdapter().updateOneUserShowName(userId, friendUserId, "");
        DBManager.getContactSchoolMemberDaoAdapter().updateOneUserShowName(userId, friendUserId, "");

    }

    private void removeFriend(String userId, List<String> friendUserIdList) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(friendUserIdList)) {
            return;
        }
        List<Object[]> list = new ArrayList<Object[]>();
        for (String str : friendUserIdList) {
            // Each parameter array follows DELETE_FRIEND_BATCH's placeholder order, user first and
            // friend second.
            list.add(new Object[] {userId, str});
        }
        updateBatch(FriendDaoAdapter.DELETE_FRIEND_BATCH, list);

        DBManager.getContactClassMemberDaoAdapter().batchupdateUsersShowName(userId, friendUserIdList);
        DBManager.getContactSchoolMemberDaoAdapter().batchupdateUsersShowName(userId, friendUserIdList);

        // 从备注内存缓存中删除备注
        RemarkNameCache.setFriendRemarkMapNull();
    }

    /**
     * Returns a map from friend id to remark name. Friends with a null or empty remark are left
     * out, and only those two columns are mapped.
     */
    public Map<String, String> getAllFriendRemarkName(String userId) {
        if (Validators.isEmpty(userId)) {
            return Collections.emptyMap();
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_FRIEND, false);
        sqlCreator.and("user_id = ?", userId, true);
        List<Friend> list = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<Friend>() {

            @Override
            public Friend mapRow(Cursor rs, int rowNum) throws SQLException {
                Friend friend = new Friend();
                friend.setFriendUserId(rs.getString(rs.getColumnIndex("friend_user_id")));
                friend.setRemarkName(rs.getString(rs.getColumnIndex("remark_name")));
                return friend;
            }
        });

        Map<String, String> friendRemarkMap = new HashMap<String, String>();
        for (Friend friend : list) {
            if (!Validators.isEmpty(friend.getRemarkName())) {
                friendRemarkMap.put(friend.getFriendUserId(), friend.getRemarkName());
            }

        }
        return friendRemarkMap;
    }
}
