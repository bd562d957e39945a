/*
 * Holds one msg_detail_sub row of user id, target type and id, a mark time and an integer counter.
 * It converts these to ContentValues keyed by the column constants. The only logic is in
 * toContentValues, which stamps a missing mark time before writing.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class MsgDetailSub implements Serializable
{

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -6806720135589429540L;

    public static final String TABLE_NAME = "msg_detail_sub";
    public static final String USER_ID = "user_id";
    public static final String TO_TYPE = "to_type";
    public static final String TO_ID = "to_id";
    public static final String MARK_TIME = "mark_time";
    public static final String MSG_UNGET = "msg_unget";
    private String userId;
    private int toType;
    private String toId;
    private long markTime;
    private int msgUnget;

    /**
     * markTime starts at 0 here, so the first toContentValues call will stamp it with the current
     * time.
     */
    public MsgDetailSub()
    {
    }

    public MsgDetailSub(String userId, int toType, String toId, long markTime, int msgUnget)
    {
        this.userId = userId;
        this.toType = toType;
        this.toId = toId;
        this.markTime = markTime;
        this.msgUnget = msgUnget;
    }

    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put(USER_ID, userId);
        values.put(TO_TYPE, toType);
        values.put(TO_ID, toId);
        // Unlike the other entities, this writes back into the field: a markTime of 0 becomes
        // System.currentTimeMillis() on the object itself. A second call, and getMarkTime
        // afterwards, return that same stamp rather than a new one. A caller that explicitly wants
        // 0 stored cannot get it through this method.
        if (markTime == 0)
        {
            markTime = System.currentTimeMillis();
        }
        values.put(MARK_TIME, markTime);
        values.put(MSG_UNGET, msgUnget);
        return values;
    }

    /**
     * @return the userId
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * @return the toType
     */
    public int getToType()
    {
        return toType;
    }

    /**
     * @param toType the toType to set
     */
    public void setToType(int toType)
    {
        this.toType = toType;
    }

    /**
     * @return the toId
     */
    public String getToId()
    {
        return toId;
    }

    /**
     * @param toId the toId to set
     */
    public void setToId(String toId)
    {
        this.toId = toId;
    }

    /**
     * @return the markTime
     */
    public long getMarkTime()
    {
        return markTime;
    }

    /**
     * @param markTime the markTime to set
     */
    public void setMarkTime(long markTime)
    {
        this.markTime = markTime;
    }

    /**
     * @return the msgUnget
     */
    public int getMsgUnget()
    {
        return msgUnget;
    }

    /**
     * @param msgUnget the msgUnget to set
     */
    public void setMsgUnget(int msgUnget)
    {
        this.msgUnget = msgUnget;
    }

}
