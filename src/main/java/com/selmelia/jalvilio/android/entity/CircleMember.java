/*
 * Describes one member of a circle, mapped to a row of the circle_member table by toContentValues.
 * equals and hashCode identify a member by userId alone. pinYin and firstLetter live only in
 * memory and go into no column. setFirstLetter reduces its input to a single index letter, either
 * A to Z or "#".
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.Serializable;

/**
 * 校园圈成员
 */
public class CircleMember implements Serializable {

    private static final long serialVersionUID = 7854836516700287000L;

    public static final String TABLE_NAME = "circle_member";

    public static final String CIRCLE_ID = "circle_id";
    public static final String USER_ID = "user_id";
    public static final String REAL_NAME = "real_name";
    public static final String UPDATESTAMP = "updatestamp";
    public static final String SHOWNAME = "show_name";
    public static final String AVATAR_URL = "avatar_url";
    public static final String CANWRITETOPIC = "canWriteTopic";

    /**
     * Returns a new array on each call. Its seven names are the same keys that toContentValues
     * writes.
     */
    public static String[] getAllColumns() {
        return new String[] { CIRCLE_ID, USER_ID, REAL_NAME, AVATAR_URL, UPDATESTAMP, SHOWNAME, CANWRITETOPIC };
    }

    private String circleId;
    private String userId;
    private String realName;
    private String showName;

    /**
     * 成员头像
     */
    private String avatarUrl;

    /**
     * 成员最后一次更新信息的时间
     */
    private long updatestamp;

    /**
     * 拼音
     */
    private String pinYin = "";

    /**
     * 拼音的第一个字母
     */
    private String firstLetter;

    /**
     * Starts at 1, so a member built without calling setCanWriteTopic is stored with 1 in that
     * column.
     */
    private int canWriteTopic = 1;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(CIRCLE_ID, circleId);
        values.put(USER_ID, userId);
        values.put(REAL_NAME, realName);
        values.put(AVATAR_URL, avatarUrl);
        values.put(UPDATESTAMP, updatestamp);
        values.put(SHOWNAME, showName);
        values.put(CANWRITETOPIC, canWriteTopic);
        return values;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getUpdatestamp() {
        return updatestamp;
    }

    public void setUpdatestamp(long updatestamp) {
        this.updatestamp = updatestamp;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * Keeps only the first character of the input, and only when it is an upper case letter from A
     * to Z. Anything else becomes "#", including lower case, digits, Chinese characters and input
     * that Validators.isEmpty treats as empty. Example: "Li" gives "L", "li" gives "#" and ""
     * gives "#".
     */
    public void setFirstLetter(String firstLetter) {
        if (Validators.isEmpty(firstLetter)) {
            this.firstLetter = "#";
        } else {
            String firstLetterStr = firstLetter.substring(0, 1);
            if (firstLetterStr.matches("[A-Z]")) {
                this.firstLetter = firstLetterStr;
            } else {
                this.firstLetter = "#";
            }
        }
    }

    public int getCanWriteTopic() {
        return canWriteTopic;
    }

    public void setCanWriteTopic(int canWriteTopic) {
        this.canWriteTopic = canWriteTopic;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only userId feeds the hash, matching equals. Two members with the same user in different
        // circles therefore hash and compare equal, and a HashSet keeps only one of them.
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CircleMember other = (CircleMember) obj;
        // Two members that both have a null userId count as equal.
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        return true;
    }

}
