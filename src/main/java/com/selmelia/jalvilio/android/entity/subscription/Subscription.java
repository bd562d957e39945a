/*
 * Holds one subscription account for a user and turns it into ContentValues with snake_case column
 * keys for a database write. Only part of the state is written: title, introduction, attention,
 * fixedEnable, noticeEnable and displayOrder stay in memory. Optional values are handled field by
 * field. type and updateTime are added only when set, so the resulting values simply lack those
 * keys when they are null. The cancelEnable boolean is written as 1 or 0.
 */
package com.selmelia.jalvilio.android.entity.subscription;

import android.content.ContentValues;

import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 订阅号（表subscription）
 */
public class Subscription implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String name;
    private String title;
    private String iconUrl;
    private String introduction;
    private String content;
    private String publicCode;
    private int publicType;
    /**
     * Written as the decimal string of getValue(), not as an int, and left out entirely when null.
     */
    private SubscriptionTypeEnum type;
    private Date updateTime;
    private boolean attention;
    private boolean cancelEnable;
    private boolean fixedEnable;
    private int noticeEnable;
    private int isShowInfo;
    private int isShowAttention;
    private int displayOrder;

    /**
     * Keys must match the table's column names exactly; a key with no matching column makes the
     * database write fail for the whole row.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("user_id", userId);
        values.put("name", name);
        values.put("icon_url", iconUrl);
        values.put("content", content);
        values.put("public_code", publicCode);
        values.put("public_type", publicType);
        // The guard is required because calling getValue on a null type would throw; for an enum
        // value of 3 the column receives the string "3".
        if (type != null) {
            values.put("type", Integer.toString(type.getValue()));
        }
        // The boolean becomes an int flag: true gives 1 and false gives 0. This matches the int
        // flags isShowInfo and isShowAttention written next.
        values.put("is_cancelable", cancelEnable ? 1 : 0);
        values.put("is_show_info", isShowInfo);
        values.put("is_show_attention", isShowAttention);
        // A non-null date is formatted to second precision by DateUtils.date2StringBySecond. A
        // null date leaves the key out, so it is not stored as a null value.
        if (updateTime != null) {
            values.put("update_time", DateUtils.date2StringBySecond(updateTime));
        }
        return values;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublicCode() {
        return publicCode;
    }

    public void setPublicCode(String publicCode) {
        this.publicCode = publicCode;
    }

    public int getPublicType() {
        return publicType;
    }

    public void setPublicType(int publicType) {
        this.publicType = publicType;
    }

    public SubscriptionTypeEnum getType() {
        return type;
    }

    public void setType(SubscriptionTypeEnum type) {
        this.type = type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public boolean isCancelEnable() {
        return cancelEnable;
    }

    public void setCancelEnable(boolean cancelEnable) {
        this.cancelEnable = cancelEnable;
    }

    public boolean isFixedEnable() {
        return fixedEnable;
    }

    public void setFixedEnable(boolean fixedEnable) {
        this.fixedEnable = fixedEnable;
    }

    public int getNoticeEnable() {
        return noticeEnable;
    }

    public void setNoticeEnable(int noticeEnable) {
        this.noticeEnable = noticeEnable;
    }

    public int getIsShowInfo() {
        return isShowInfo;
    }

    public void setIsShowInfo(int isShowInfo) {
        this.isShowInfo = isShowInfo;
    }

    public int getIsShowAttention() {
        return isShowAttention;
    }

    public void setIsShowAttention(int isShowAttention) {
        this.isShowAttention = isShowAttention;
    }
}
