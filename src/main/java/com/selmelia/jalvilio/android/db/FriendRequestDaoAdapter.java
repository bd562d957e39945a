/*
 * Stores and reads a user's friend requests in the local friend_request table through BasicDao2's
 * query, insert and update calls, building filters with SqlCreator or fixed UPDATE strings.
 * Requests are keyed by the pair user_id (the receiver) and from_user_id (the sender), and every
 * lookup, delete and update filters on that pair or on user_id alone. addOrModifyFriendRequset
 * combines the single-row lookup, the pair delete and the insert into a replace operation. Null
 * ids short-circuit each method before any SQL runs, returning null, false or an empty list.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.jalvilio.android.entity.FriendRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendRequestDaoAdapter extends BasicDao2{
    
    /**
     * Shared by both read paths; each mapper reads these columns by name through getColumnIndex,
     * so a field added to the mapping must also be added to this column list.
     */
    private static final String FIND_FRIEND_REQUEST = "SELECT id, user_id, from_user_id, state, verify_message, creation_time, is_read FROM friend_request";
    
    private static final String DELETE_FRIEND_REQUEST = "DELETE FROM friend_request";
    
    /**
     * Positional arguments here and in UPDATE_IS_READ are the new value, then user_id, then
     * from_user_id; the Object[] built by the update methods must keep that order.
     */
    private static final String UPDATE_STATE = "UPDATE friend_request SET state = ? WHERE user_id = ? AND from_user_id = ?";

    private static final String UPDATE_IS_READ = "UPDATE friend_request SET is_read = ? WHERE user_id = ? AND from_user_id = ?";

    /**
     * 获取好友请求
     * @param userId
     * @param friendUserId
     * @param includeRefused
     * @return
     */
    public FriendRequest getFriendRequestByUserIdAndFriendUserId(String userId, String friendUserId, boolean includeRefused){
        // A null id returns null without touching the database, the same result a caller sees when
        // no row matches.
        if(userId == null || friendUserId == null){
            return null;
        }
        
        SqlCreator sqlCreator = new SqlCreator(FIND_FRIEND_REQUEST, false);
        
        // 为 false 时只查询 state 为 0 的请求
        if(includeRefused){
            sqlCreator.and("user_id = ?", userId, true);
            sqlCreator.and("from_user_id = ?", friendUserId, true);
        } else{
            sqlCreator.and("user_id = ?", userId, true);
            sqlCreator.and("from_user_id = ?", friendUserId, true);
            // state is bound as the string "0", so with includeRefused false only requests still
            // in state 0 match; with true the state filter is dropped and a row in any state can
            // be returned.
            sqlCreator.and("state = ?", "0", true);
        }
        
        // Sorting newest first puts the most recent matching request at the top when duplicates
        // for the same pair exist.
        sqlCreator.orderByDesc("creation_time");
        
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<FriendRequest>(){
            @Override
            public FriendRequest mapRow(Cursor rs) throws SQLException{
                FriendRequest record = new FriendRequest();
                record.setId(rs.getString(rs.getColumnIndex("id")));
                record.setUserId(rs.getString(rs.getColumnIndex("user_id")));
                record.setFromUserId(rs.getString(rs.getColumnIndex("from_user_id")));
                record.setState(rs.getInt(rs.getColumnIndex("state")));
                record.setVerifyMessage(rs.getString(rs.getColumnIndex("verify_message")));
                // creation_time is stored as text and parsed back into a date by
                // DateUtils.string2DateTime, unlike the numeric times used for group messages.
                record.setCreationTime(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("creation_time"))));
                record.setIsRead(rs.getInt(rs.getColumnIndex("is_read")));
                return record;
            }
        });
    }

    /**
     * 添加好友请求
     * @param friendRequest
     * @return
     */
    public boolean addFriendRequest(FriendRequest friendRequest){
        if(friendRequest == null){
            return false;
        }
        
        // The table name and the entity's toContentValues mapping define the inserted columns; the
        // insert result is not examined, so true means only that the argument was non-null.
        insert("friend_request", null, friendRequest.toContentValues());
        
        return true;
    }
    
    /**
     * 删除好友请求
     * @param userId
     * @param friendUserId
     * @return
     */
    public boolean removeFriendRequestByUserIdAndFromUserId(String userId, String friendUserId){
        if(userId == null || friendUserId == null){
            return false;
        }
        
        SqlCreator sqlCreator = new SqlCreator(DELETE_FRIEND_REQUEST, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("from_user_id = ?", friendUserId, true);
        
        // The DELETE goes through update, which executes the statement; every row for the
        // user/sender pair is removed, and true is returned whether or not any row existed.
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
        
        return true;
    }
    
    /**
     * 根据用户id删除好友请求
     * @param userId
     * @return
     */
    public boolean removeFriendRequestByUserId(String userId){
        if(userId == null){
            return false;
        }
        
        SqlCreator sqlCreator = new SqlCreator(DELETE_FRIEND_REQUEST, false);
        sqlCreator.and("user_id = ?", userId, true);
        // Clears every request received by userId, whatever the sender or state.
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
        return true;
    }

    /**
     * 添加或更新好友请求
     * @param friendRequest
     * @return
     */
    public synchronized boolean addOrModifyFriendRequset(FriendRequest friendRequest){
        if(friendRequest == null){
            return false;
        }
        
        // Passing includeRefused as true makes a request in any state count as existing, so a
        // refused request is replaced rather than duplicated. The method is synchronized on this
        // DAO, so two calls on the same instance cannot both see "no row" and both insert.
        FriendRequest existFriendRequest = getFriendRequestByUserIdAndFriendUserId(friendRequest.getUserId(), friendRequest.getFromUserId(), true);
        
        if(existFriendRequest == null){
            addFriendRequest(friendRequest);
        } else{
            // Replace is done as delete-then-insert: for user A and sender B, every A/B row is
            // dropped and the new request becomes the only row for that pair.
            removeFriendRequestByUserIdAndFromUserId(friendRequest.getUserId(), friendRequest.getFromUserId());
            addFriendRequest(friendRequest);
        }
        return true;
    }
    
    /**
     * 获取好友请求列表
     * @param userId
     * @return
     */
    public List<FriendRequest> getFriendRequestListByUserId(String userId){
        if(userId == null){
            // The returned empty list is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        
        List<FriendRequest> dataList = new ArrayList<FriendRequest>();
        SqlCreator sqlCreator = new SqlCreator(FIND_FRIEND_REQUEST, false);
        sqlCreator.and("user_id = ? ", userId, true);
        // No ORDER BY is applied, so rows come back in whatever order the database yields; one
        // FriendRequest is built per row.
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<FriendRequest>(){
            @Override
            public FriendRequest mapRow(Cursor rs, int rowNum) throws SQLException{
                FriendRequest record = new FriendRequest();
                record.setId(rs.getString(rs.getColumnIndex("id")));
                record.setUserId(rs.getString(rs.getColumnIndex("user_id")));
                record.setFromUserId(rs.getString(rs.getColumnIndex("from_user_id")));
                record.setState(rs.getInt(rs.getColumnIndex("state")));
                record.setVerifyMessage(rs.getString(rs.getColumnIndex("verify_message")));
                record.setCreationTime(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("creation_time"))));
                record.setIsRead(rs.getInt(rs.getColumnIndex("is_read")));
                return record;
            }
        });
    }

    /**
     * 更新处理状态
     * @param state
     * @param userId
     * @param friendUserId
     * @return
     */
    public boolean updateFriendRequestStateByUserIdAndFromUserId(int state, String userId, String friendUserId){
        if(userId == null || friendUserId == null){
            return false;
        }
        
        // state is boxed into the argument array; rows not matching both ids are untouched and the
        // method still returns true.
        update(UPDATE_STATE, new Object[] {state, userId, friendUserId});
        return true;
    }

    /**
     * 更新已读状态
     * @param isRead
     * @param userId
     * @param friendUserId
     * @return
     */
    public boolean updateFriendRequestIsReadByUserIdAndFromUserId(int isRead, String userId, String friendUserId){
        if(userId == null || friendUserId == null){
            return false;
        }

        // Sets is_read for the pair's rows in the same way that state is set above.
        update(UPDATE_IS_READ, new Object[]{isRead, userId, friendUserId});
        return true;
    }
}
