/*
 * Class circle message held both as a Serializable bean and as a row of the appstore_group_message
 * table. Setters fill the fields one by one, and toContentValues copies every field into a
 * ContentValues keyed by column name. Adding a field therefore means adding both an accessor pair
 * and a matching put. The top-prefixed fields hold a second set of id, words, pictures, sounds and
 * share type beside the message's own.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 班级圈消息（表appstore_group_message）
 */
public class GroupMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String groupId;
    /**
     * Spelled owerUserId in the field and its accessors but written to the owner_user_id column,
     * and any rename on either side must keep that mapping.
     */
    private String owerUserId;
    private String userId;
    private String realName;
    private String headIconUrl;
    private String title;
    private String words;
    private String sounds;
    /**
     * timeLength and creationTime are primitive longs written to the row as numbers, unlike
     * EtohUser and FriendRequest, which format their times as strings.
     */
    private long timeLength;
    /**
     * shareType, docType, topShareType and status are int codes written unchanged, with no range
     * check.
     */
    private int shareType;
    private String docId;
    private String docName;
    private int docType;
    private String topId;
    private String topWords;
    private String topPics;
    private String topSounds;
    private int topShareType;
    private int status;
    private long creationTime;

    /**
     * Writes 21 columns, one per field. ContentValues keys are used as column names verbatim, and
     * here they mix styles (realName, headIconUrl, doc_Id and top_shareType beside snake_case
     * names), so each key must match the table exactly as spelled. Null strings are put as null,
     * while ints and longs are boxed, so unset numbers are written as 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("group_id", groupId);
        values.put("owner_user_id", owerUserId);
        values.put("user_id", userId);
        values.put("realName", realName);
        values.put("headIconUrl", headIconUrl);
        values.put("title", title);
        values.put("words", words);
        values.put("sounds", sounds);
        values.put("time_length", timeLength);
        values.put("share_type", shareType);
        values.put("doc_Id", docId);
        values.put("doc_name", docName);
        values.put("doc_type", docType);
        values.put("top_id", topId);
        values.put("top_words", topWords);
        values.put("top_pics", topPics);
        values.put("top_sounds", topSounds);
        values.put("top_shareType", topShareType);
        values.put("status", status);
        // Stored as the raw long in the field, with no formatting and no fallback, so an unset
        // value is written as 0.
        values.put("creation_time", creationTime);
        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOwerUserId() {
        return owerUserId;
    }

    public void setOwerUserId(String owerUserId) {
        this.owerUserId = owerUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getSounds() {
        return sounds;
    }

    public void setSounds(String sounds) {
        this.sounds = sounds;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getTopWords() {
        return topWords;
    }

    public void setTopWords(String topWords) {
        this.topWords = topWords;
    }

    public String getTopPics() {
        return topPics;
    }

    public void setTopPics(String topPics) {
        this.topPics = topPics;
    }

    public String getTopSounds() {
        return topSounds;
    }

    public void setTopSounds(String topSounds) {
        this.topSounds = topSounds;
    }

    public int getTopShareType() {
        return topShareType;
    }

    public void setTopShareType(int topShareType) {
        this.topShareType = topShareType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
