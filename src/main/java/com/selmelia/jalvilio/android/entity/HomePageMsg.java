/*
 * Represents one entry in a user's home-page message list, tied to a message type and a content
 * id. The three constructors fill in different amounts, and the third derives its content id,
 * text, time and title from a SysAndAppNoticeBig notice. Every constructor sets sendStatus to 2.
 * toContentValues writes seven fields to home_page_msg, and getAllColumns names the same seven for
 * queries. The unread counters, icons and flags live only in memory and are set by callers.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.util.Date;

import net.quatenex.weixinserver.entity.SysAndAppNoticeBig;

/**
 * 首页消息
 * 
 * 
 */
public class HomePageMsg {
    /**
     * The column constants are the keys shared by toContentValues and getAllColumns; renaming one
     * means keeping both methods and the table schema in step.
     */
    public static final String TABLE_NAME = "home_page_msg";

    public static final String USER_ID = "user_id";
    public static final String CONTENT_ID = "content_id";
    public static final String TYPE = "type";
    public static final String MODIFY_TIME = "modify_time";
    public static final String TOP_TIME = "top_time";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";

    private String userId;
    private NewMsgTypeEnum type;
    private String contentId;
    private Date modifyTime;
    private String content;
    private String title;
    private long topTime;
    private int unreadedNum;
    private int unreadState; // 消息状态
    private String childId; // 聊天头像下标
    private String headIcon;// 消息头像
    private String publicCode;// 消息code
    /**
     * Every constructor sets this to 2 instead of the int default 0, so a freshly built message
     * reports status 2 until setSendStatus changes it.
     */
    private int sendStatus; // 发送状态0，1，2
    private boolean isAt; // @状态
    private int needBack; // 是否需要回执
    private boolean isOut; // 是否出去
    private int unreadNotice;// 未读公告数量
    private int msgType; // 消息类型
    private boolean isShowGroupSpaceTip;

    public HomePageMsg() {
        this.sendStatus = 2;
    }

    public HomePageMsg(String userId, NewMsgTypeEnum type, String contentId, Date modifyTime) {
        super();
        this.userId = userId;
        this.type = type;
        this.contentId = contentId;
        this.modifyTime = modifyTime;
        this.sendStatus = 2;
    }

    /**
     * Builds an entry from a notice summary. contentId is the type's numeric value as text; for
     * example, a type whose getValue() is 3 gives "3". The title comes from type.getNameValue()
     * and the content from getLastMsg(). modifyTime is getLastMsgTime() read as milliseconds since
     * the epoch by new Date(long). Both arguments must be non-null, since methods are called on
     * them directly.
     */
    public HomePageMsg(String userId, NewMsgTypeEnum type, SysAndAppNoticeBig sysAndAppNoticeBig) {
        super();
        this.userId = userId;
        this.type = type;
        this.contentId = "" + type.getValue();
        this.content = sysAndAppNoticeBig.getLastMsg();
        this.modifyTime = new Date(sysAndAppNoticeBig.getLastMsgTime());
        this.title = type.getNameValue();
        this.sendStatus = 2;
    }

    /**
     * The enum is stored through getValue() and modifyTime as text through DateUtils.date2String,
     * so readers must map both back; type must be set, because getValue() is called on it.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(USER_ID, userId);
        contentValues.put(CONTENT_ID, contentId);
        contentValues.put(TYPE, type.getValue());
        contentValues.put(MODIFY_TIME, DateUtils.date2String(modifyTime));
        contentValues.put(TOP_TIME, topTime);
        contentValues.put(TITLE, title);
        contentValues.put(CONTENT, content);
        return contentValues;
    }

    /**
     * Returns a fresh array on each call listing the seven persisted columns. TYPE comes before
     * CONTENT_ID here, so cursor indexes from a query using this projection follow this order, not
     * the put order in toContentValues.
     */
    public static String[] getAllColumns() {
        return new String[] { USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TOP_TIME, TITLE, CONTENT };
    }

    public int getUnreadedNum() {
        return unreadedNum;
    }

    public void setUnreadedNum(int unreadedNum) {
        this.unreadedNum = unreadedNum;
    }

    public int getUnreadNotice() {
        return unreadNotice;
    }

    public void setUnreadNotice(int unreadNotice) {
        this.unreadNotice = unreadNotice;
    }

    public NewMsgTypeEnum getType() {
        return type;
    }

    public void setType(NewMsgTypeEnum type) {
        this.type = type;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUnreadState() {
        return unreadState;
    }

    public void setUnreadState(int unreadState) {
        this.unreadState = unreadState;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getPublicCode() {
        return publicCode;
    }

    public void setPublicCode(String publicCode) {
        this.publicCode = publicCode;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public long getTopTime() {
        return topTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public boolean isAt() {
        return isAt;
    }

    public void setAt(boolean isAt) {
        this.isAt = isAt;
    }

    public int getNeedBack() {
        return needBack;
    }

    public void setNeedBack(int needBack) {
        this.needBack = needBack;
    }

    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean isOut) {
        this.isOut = isOut;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isShowGroupSpaceTip() {
        return isShowGroupSpaceTip;
    }

    public void setShowGroupSpaceTip(boolean isShowGroupSpaceTip) {
        this.isShowGroupSpaceTip = isShowGroupSpaceTip;
    }

}
