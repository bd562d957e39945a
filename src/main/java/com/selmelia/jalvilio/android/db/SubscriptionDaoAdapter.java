/*
 * Maintains each user's subscription list in the subscription table, keyed by id and user_id. Rows
 * are added in three ways: insert-if-absent for one or many, an unconditional batch insert, and
 * dealWithSysSubs, which updates display flags and icon on existing rows and inserts the rest. The
 * partial updates (modifyModifyTime, modifySubInfo, modifySubInfoToRemoveInIndex) change only the
 * columns they put into ContentValues. Reads are ordered by update_time, newest first, and all map
 * rows through MultiSubscription.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.PublicTypeEnum;
import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptionDaoAdapter extends BasicDao2
{
    private static final String FIND_ALL_SUB_BY_USERID = "SELECT * FROM subscription WHERE user_id=? ORDER BY update_time desc";

    /**
     * Binds id before user_id; getSubscriptionById passes subId first to match.
     */
    private static final String FIND_ALL_SUB_BY_USERID_AND_ID = "SELECT * FROM subscription WHERE id=? and user_id=? ORDER BY update_time desc";

    /**
     * Same statement text as FIND_SUB_BY_USERID_AND_PUBLIC_TYPE; getAppSubscriptionList binds the
     * APP public type value to it.
     */
    private static final String FIND_APP_SUB_BY_USERID = "SELECT * FROM subscription WHERE user_id=? AND public_type=? ORDER BY update_time desc";
    
    private static final String FIND_SUB_BY_USERID_AND_PUBLIC_TYPE = "SELECT * FROM subscription WHERE user_id=? AND public_type=? ORDER BY update_time desc";

    /**
     * Selects only rows whose is_show_attention is stored as 1.
     */
    private static final String FIND_ALL_ATTENTION_SUB_BY_USERID = "SELECT * FROM subscription WHERE user_id=? AND is_show_attention=1 ORDER BY update_time desc";

    public boolean addSubscriptionIfNotExists(Subscription subscription)
    {
        if (subscription == null)
        {
            return false;
        }

        // getSubscriptionById returns null for an empty userId or id, so such a subscription skips
        // the existence check and is inserted.
        Subscription subTemp = getSubscriptionById(subscription.getUserId(), subscription.getId());

        if (subTemp != null)
        {
            // 如果订阅号存在且原内容为空，而新提交来的数据有内容，则更新最后更新时间等信息
            if (Validators.isEmpty(subTemp.getContent()) && !Validators.isEmpty(subscription.getContent()))
            {
                // Refreshing only when the stored content is empty means content already stored is
                // never overwritten here; modifyModifyTime also writes type, icon and update time.
                // An existing row returns false either way.
                modifyModifyTime(subscription);
            }

            return false;
        }
        else
        {
            insert("subscription", null, subscription.toContentValues());
            // true only when a new row was inserted.
            return true;
        }
    }

    public void addSubscriptionIfNotExists(List<Subscription> subscriptions)
    {
        if (Validators.isEmpty(subscriptions))
        {
            return;
        }

        // Return values are ignored, and null elements stop at the null check of the single-item
        // overload.
        for (Subscription subscription : subscriptions)
        {
            addSubscriptionIfNotExists(subscription);
        }
    }

    public void addSubscriptions(List<Subscription> subscriptions)
    {
        if (Validators.isEmpty(subscriptions))
        {
            return;
        }

        List<ContentValues> avs = new ArrayList<ContentValues>();
        for (Subscription subscription : subscriptions)
        {
            avs.add(subscription.toContentValues());
        }

        // No existence check here, so duplicates of an existing id and user_id are not filtered
        // out.
        insertBatch("subscription", null, avs);
    }

    public List<Subscription> getSubscriptionList(String userId)
    {
        if (Validators.isEmpty(userId))
        {
            // An empty userId gives an immutable empty list rather than null, as in the other list
            // readers, so callers must not add to it.
            return Collections.emptyList();
        }
        return query(FIND_ALL_SUB_BY_USERID, new String[] { userId },
            new MultiSubscription());
    }

    public List<Subscription> getAppSubscriptionList(String userId)
    {
        if (Validators.isEmpty(userId))
        {
            return Collections.emptyList();
        }
        // The enum value is turned into a string because every bind argument is passed as text.
        return query(FIND_APP_SUB_BY_USERID, new String[] { userId, String.valueOf(PublicTypeEnum.APP.getValue()) },
            new MultiSubscription());
    }
    
    public List<Subscription> getListByPublicType(String userId, int publicType){
    	if (Validators.isEmpty(userId))
        {
            return Collections.emptyList();
        }
	    return query(FIND_SUB_BY_USERID_AND_PUBLIC_TYPE, new String[] { userId, String.valueOf(publicType) },
	            new MultiSubscription());
    }

    public Subscription getSubscriptionById(String userId, String subId)
    {
        // Either key empty yields null, which addSubscriptionIfNotExists and dealWithSysSubs treat
        // as an absent row.
        if (Validators.isEmpty(userId) || Validators.isEmpty(subId))
        {
            return null;
        }

        return query(FIND_ALL_SUB_BY_USERID_AND_ID, new String[] { subId, userId }, new SingleSubscription());
    }

    public void removeSubscriptionIfExists(String id, String userId)
    {
        delete("subscription", "id=? AND user_id=?", new String[] { id, userId });
    }

    public void removeSubscriptions(String userId)
    {
        delete("subscription", "user_id=?", new String[] { userId });
    }
    
    public void removeSubByPublicType(String userId, int publicType)
    {
    	// Unlike the two removes above, an empty userId is checked here and deletes nothing.
    	if (Validators.isEmpty(userId))
        {
            return;
        }
        delete("subscription", "user_id=? AND public_type=?", 
                new String[] { userId, String.valueOf(publicType) });
    }

    public void modifyModifyTime(Subscription subscription)
    {
        ContentValues values = new ContentValues();
        // A null update time leaves the stored update_time unchanged; otherwise it is written at
        // second precision by DateUtils.
        if (subscription.getUpdateTime() != null)
        {
            values.put("update_time", DateUtils.date2StringBySecond(subscription.getUpdateTime()));
        }
        SubscriptionTypeEnum type = subscription.getType();
        // type is always written, so the subscription's type must not be null here.
        values.put("type", Integer.toString(type.getValue()));
        // Content depends on type: TUPIAN stores a fixed placeholder text instead of the message
        // body, MOREN leaves the stored content as it is, and every other type copies the
        // subscription's content.
        if (SubscriptionTypeEnum.TUPIAN == type)
        {
            values.put("content", "[图片]");
        }
        else if (SubscriptionTypeEnum.MOREN != type)
        {
            values.put("content", subscription.getContent());
        }

        // An empty icon URL keeps the stored one.
        if (!Validators.isEmpty(subscription.getIconUrl()))
        {
            values.put("icon_url", subscription.getIconUrl());
        }

        update("subscription", values, "id=? AND user_id=?", new String[] { subscription.getId(),
                subscription.getUserId() });
    }

    public void modifySubInfo(Subscription subscription)
    {
        ContentValues values = new ContentValues();
        values.put("name", subscription.getName());
        values.put("icon_url", subscription.getIconUrl());
        
        // name and icon_url are written even when null. update returns the number of rows changed;
        // zero means no row for this id and user, so the full subscription is inserted instead.
        if(update("subscription", values, "id=? AND user_id=?",  new String[] { subscription.getId(),
                subscription.getUserId() }) == 0){
            
            //如果不存在就新增
            addSubscriptionIfNotExists(subscription);
        }
    }
    
    /**
     * 把订阅号中的内容置为空
     * @param publicId
     * @param userId
     */
    public void modifySubInfoToRemoveInIndex(String publicId, String userId)
    {
        ContentValues values = new ContentValues();
        // Clears content to an empty string while keeping the row, so the list readers still
        // return it.
        values.put("content", "");
        
        update("subscription", values, "id=? AND user_id=?",  new String[] { publicId, userId });
    }
    
    public List<Subscription> getAttentionSubscriptionList(String userId)
    {
        if (Validators.isEmpty(userId))
        {
            return Collections.emptyList();
        }
        return query(FIND_ALL_ATTENTION_SUB_BY_USERID, new String[] { userId },
            new MultiSubscription());
    }
    
    /**
     * 处理系统订阅号：已存在则更新，否则新增
     * 
     * @param subscriptions
     */
    public void dealWithSysSubs(List<Subscription> subscriptions)
    {
        if (Validators.isEmpty(subscriptions))
        {
            return;
        }

        for (Subscription subscription : subscriptions)
        {
            // Null entries are skipped and the loop carries on.
            if (subscription == null)
            {
                continue;
            }
            Subscription subTemp = getSubscriptionById(subscription.getUserId(), subscription.getId());

            if (subTemp != null)
            {
                // For an existing row only icon_url (when non-empty) and the two display flags
                // change; name, content and update_time keep their stored values.
                ContentValues values = new ContentValues();
                if(!Validators.isEmpty(subscription.getIconUrl())){
                    values.put("icon_url", subscription.getIconUrl());
                }
                
                values.put("is_show_info", subscription.getIsShowInfo());
                values.put("is_show_attention", subscription.getIsShowAttention());
                update("subscription", values, "id=? AND user_id=?",
                    new String[] { subscription.getId(), subscription.getUserId() });
            }
            else
            {
                // A missing row is inserted with every column from toContentValues.
                insert("subscription", null, subscription.toContentValues());
            }

        }

    }
    
    private class MultiSubscription implements MultiRowMapper<Subscription>
    {

        /**
         * is_cancelable becomes true only when it equals 1, while is_show_info and
         * is_show_attention stay raw ints; the stored type number is turned back into an enum by
         * SubscriptionTypeEnum.get.
         */
        public Subscription mapRow(Cursor cursor, int rowNum) throws SQLException
        {
            Subscription record = new Subscription();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            record.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            record.setName(cursor.getString(cursor.getColumnIndex("name")));
            record.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
            record.setPublicCode(cursor.getString(cursor.getColumnIndex("public_code")));
            record.setUpdateTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("update_time"))));
            record.setType(SubscriptionTypeEnum.get(cursor.getInt(cursor.getColumnIndex("type"))));
            record.setContent(cursor.getString(cursor.getColumnIndex("content")));
            record.setCancelEnable(cursor.getInt(cursor.getColumnIndex("is_cancelable")) == 1);
            record.setPublicType(cursor.getInt(cursor.getColumnIndex("public_type")));
            record.setIsShowInfo(cursor.getInt(cursor.getColumnIndex("is_show_info")));
            record.setIsShowAttention(cursor.getInt(cursor.getColumnIndex("is_show_attention")));

            return record;

        }
    }

    /**
     * Wraps MultiSubscription for single-row reads; that mapper ignores the row number passed.
     */
    private class SingleSubscription implements SingleRowMapper<Subscription>
    {

        public Subscription mapRow(Cursor cursor) throws SQLException
        {
            return new MultiSubscription().mapRow(cursor, 1);
        }
    }
}
