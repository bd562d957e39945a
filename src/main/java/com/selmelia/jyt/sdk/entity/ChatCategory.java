/*
 * Data for one chat-list row, identified by jytId, id and categoryType. toContentValues maps it to
 * the chat_category table using the snake_case column constants. The camelCase KEY_ constants are
 * the Bundle keys that ChatListDiffCallback uses for partial-update payloads. areContentsTheSame
 * decides whether a row's displayed data changed, treating empty and null text as equal. It also
 * defines send-status codes, meeting states and two send timeouts.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.io.Serializable;

public class ChatCategory implements Serializable {

    public static final String TABLE_NAME = "chat_category";

    /**
     * These are payload keys for partial list updates and are separate from the database column
     * names below.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_TIME = "time";
    public static final String KEY_TOP_TIME = "topTime";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_UNREAD_NUM = "unreadNum";
    public static final String KEY_SEND_STATUS = "sendStatus";
    public static final String KEY_IS_DELETE = "isDelete";
    public static final String KEY_AT_MSG_IDS = "atMsgIds";
    public static final String KEY_IS_NO_ALERT = "isNoAlert";
    public static final String KEY_CONFERENCING_ID = "conferencingId";
    public static final String KEY_CONFERENCING_STATE = "conferencingState";
    public static final String KEY_MSG_TYPE = "msgType";

    /**
     * Meeting state values stored in conferencingState.
     */
    public static final int MEET_END = 0;//  会议已结束
    public static final int MEET_ING = 2;//  正在开会议

    /**
     * Column names for toContentValues. TITLE stores the name field and CREATION_TIME stores time.
     */
    public static final String JYT_ID = "jyt_id";
    public static final String ID = "id";
    public static final String CATEGORY_TYPE = "category_type";
    public static final String CHANNEL_CODE = "channel_code";
    public static final String CHANNEL_ID = "channel_id";
    public static final String TAG_CODE = "tag_code";
    public static final String AVATAR = "avatar";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String CREATION_TIME = "creation_time";
    public static final String TOP_TIME = "top_time";
    public static final String SEND_STATUS = "send_status";
    public static final String UNREAD_NUM = "unread_num";
    public static final String UNREAD_STATE = "unread_state";
    public static final String AT_MSG_IDS = "at_msg_ids";
    public static final String IS_DELETE = "is_delete";
    public static final String CONFERENCING_ID = "conferencing_id";
    public static final String CONFERENCING_STATE = "conferencing_state";
    public static final String GROUP_TYPE = "group_type";
    public static final String MSG_TYPE = "msg_type";

    private String jytId;

    private String id;
    private int categoryType;  //消息分类

    private int channelCode;
    private long channelId;
    private String tagCode;
    private String avatar;
    private String name;
    private String content;
    private long time;
    private long topTime;
    private int unReadNum;
    /**
     * Stored in the unread_state column and checked by areContentsTheSame.
     */
    private int unReadStatus;
    private int sendStatus;
    private int isDelete;
    private boolean isNoAlert;

    private String atMsgIds;

    private String conferencingId;
    private int conferencingState;

    private int groupType;
    private int msgType;

    /**
     * Send-status codes for sendStatus: 0 means success, 1 means sending and 2 means failure.
     */
    public static final int SENDING = 1;
    public static final int SEND_FAILURE = 2;
    public static final int SEND_SUCCESS = 0;

    /**
     * 2 * 1000 * 16L is 32000. The file variant, 2 * 1000 * 151L, is 302000. The L suffix makes
     * the final multiplication long.
     */
    public static final long SEND_TIME_OUT = 2 * 1000 * 16L;
    public static final long SEND_FILE_TIME_OUT = 2 * 1000 * 151L;

    /**
     * The text columns go through JsonUtils.getStringValue, except atMsgIds and conferencingId,
     * which are put as stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(JYT_ID, JsonUtils.getStringValue(jytId));
        values.put(ID, JsonUtils.getStringValue(id));
        values.put(CATEGORY_TYPE, categoryType);
        values.put(CHANNEL_CODE, channelCode);
        values.put(CHANNEL_ID, channelId);
        values.put(TAG_CODE, JsonUtils.getStringValue(tagCode));
        values.put(AVATAR, JsonUtils.getStringValue(avatar));
        values.put(TITLE, JsonUtils.getStringValue(name));
        values.put(CONTENT, JsonUtils.getStringValue(content));
        values.put(CREATION_TIME, time);
        values.put(SEND_STATUS, sendStatus);
        values.put(UNREAD_NUM, unReadNum);
        values.put(UNREAD_STATE, unReadStatus);
        values.put(TOP_TIME, topTime);
        values.put(AT_MSG_IDS, atMsgIds);
        values.put(IS_DELETE, isDelete);
        values.put(CONFERENCING_ID, conferencingId);
        values.put(CONFERENCING_STATE, conferencingState);
        values.put(GROUP_TYPE, groupType);
        values.put(MSG_TYPE, msgType);

        return values;
    }

    /**
     * Any text field that is empty on one side and not on the other returns false early. The final
     * expression then compares text through sameText and the numbers directly. id, jytId,
     * categoryType, channelCode, channelId, tagCode and groupType are not compared, because
     * identity belongs to areItemsTheSame.
     */
    public boolean areContentsTheSame(@NonNull ChatCategory newItem) {

        if (!Validators.isEmpty(this.name) && Validators.isEmpty(newItem.name)) {
            return false;
        }

        if (!Validators.isEmpty(newItem.name) && Validators.isEmpty(this.name)) {
            return false;
        }

        if (!Validators.isEmpty(this.content) && Validators.isEmpty(newItem.content)) {
            return false;
        }

        if (!Validators.isEmpty(newItem.content) && Validators.isEmpty(this.content)) {
            return false;
        }

        if (!Validators.isEmpty(this.avatar) && Validators.isEmpty(newItem.avatar)) {
            return false;
        }

        if (!Validators.isEmpty(newItem.avatar) && Validators.isEmpty(this.avatar)) {
            return false;
        }
        if (!Validators.isEmpty(this.atMsgIds) && Validators.isEmpty(newItem.atMsgIds)) {
            return false;
        }

        if (!Validators.isEmpty(newItem.atMsgIds) && Validators.isEmpty(this.atMsgIds)) {
            return false;
        }

        if (!Validators.isEmpty(this.conferencingId) && Validators.isEmpty(newItem.conferencingId)) {
            return false;
        }

        if (!Validators.isEmpty(newItem.conferencingId) && Validators.isEmpty(this.conferencingId)) {
            return false;
        }

        return sameText(this.avatar, newItem.avatar)
                && sameText(this.name, newItem.name)
                && sameText(this.content, newItem.content)
                && sameText(this.atMsgIds, newItem.atMsgIds)
                && sameText(this.conferencingId, newItem.conferencingId)
                && this.time == newItem.time
                && this.topTime == newItem.topTime
                && this.unReadNum == newItem.unReadNum
                && this.unReadStatus == newItem.unReadStatus
                && this.sendStatus == newItem.sendStatus
                && this.isDelete == newItem.isDelete
                && this.isNoAlert == newItem.isNoAlert
                && this.conferencingState == newItem.conferencingState
                && this.msgType == newItem.msgType
                ;
    }

    /**
     * Two empty values count as equal, so (null, "") and ("a", "a") are both true while (null,
     * "b") is false.
     */
    private static boolean sameText(String a, String b) {
        return Validators.isEmpty(a) ? Validators.isEmpty(b) : a.equals(b);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJytId() {
        return jytId;
    }

    public void setJytId(String jytId) {
        this.jytId = jytId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returned as stored and may be null. Unlike getAtMsgIds, it does no normalisation.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getUnReadStatus() {
        return unReadStatus;
    }

    public void setUnReadStatus(int unReadStatus) {
        this.unReadStatus = unReadStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * An empty value comes back as "", which lets ChatListDiffCallback call equals on the result.
     */
    public String getAtMsgIds() {
        return Validators.isEmpty(atMsgIds) ? "" : atMsgIds;
    }

    public void setAtMsgIds(String atMsgIds) {
        this.atMsgIds = atMsgIds;
    }

    public boolean isNoAlert() {
        return isNoAlert;
    }

    public void setNoAlert(boolean noAlert) {
        isNoAlert = noAlert;
    }

    /**
     * Returned as stored and may be null.
     */
    public String getConferencingId() {
        return conferencingId;
    }

    public void setConferencingId(String conferencingId) {
        this.conferencingId = conferencingId;
    }

    public int getConferencingState() {
        return conferencingState;
    }

    public void setConferencingState(int conferencingState) {
        this.conferencingState = conferencingState;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
