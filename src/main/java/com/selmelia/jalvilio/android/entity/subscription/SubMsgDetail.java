/*
 * Models one first-level message with its user id, public id, type, texts, image and content URLs,
 * creation time and share/preview flags, and maps it to rows of the sub_msg_detail table. The
 * column-name constants tie the pieces together: toContentValues writes every field under them,
 * and getAllColumns lists the same seventeen names in the same order for queries. Two getters
 * soften stored values. getRemark turns null into an empty string and getReportId falls back to
 * id, so a getter can return something other than what toContentValues writes.
 */
package com.selmelia.jalvilio.android.entity.subscription;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.util.Date;

/**
 * 第一级消息 实体类
 * 
 */
public class SubMsgDetail {
    // 表名
    public static final String TABLE_NAME = "sub_msg_detail";

    // 字段名
    public static final String ID = "id";

    public static final String USER_ID = "user_id";

    public static final String PUBLIC_ID = "public_id";

    public static final String MSG_TYPE = "msg_type";

    public static final String TITLE = "title";

    public static final String REMARK = "remark";

    public static final String PICS_URL = "pics_url";

    public static final String CONTENT_URL = "content_url";

    public static final String CREATE_TIME = "create_time";

    public static final String IS_READED = "is_readed";

    /** 是否有分享权限 */
    public static final String SHARE = "share";

    /** 分享到广场的图片url */
    public static final String SQUAREIMGURL = "squareImgUrl";

    public static final String PICS_TIP = "picsTip";

    public static final String PREVIEW = "preview";

    public static final String REPORT_ID = "report_id";

    public static final String SUB_SUBMSG = "sub_sub_msg";

    public static final String NOTICE_MSG = "notice_msg";

    // 字段
    private String id;

    private String userId;

    private String publicId;

    private int msgType;

    private String title;

    private String remark;

    private String picsUrl;

    private String contentUrl;

    /**
     * Stored as the string DateUtils.date2String produces, not as a Date, so whatever reads the
     * column back must parse that same format.
     */
    private Date createTime;

    /**
     * Accessed through isReaded and setReaded and written to the is_readed column as a Boolean.
     */
    private boolean isReaded;

    /** 是否有分享权限 */
    private boolean share;

    /** 保存分享到广场的图片url */
    private String squareImgUrl;

    /** 是否有多图查看 */
    private boolean preview;

    /** 多图查看标题 */
    private String picsTip;

    /** 上报用的id，为空时取id */
    private String reportId;

    /** 二级消息 */
    private String subSubMsg;
    
    /** 通知消息 */
    private String noticeMsg;

    /**
     * @return the subSubMsg
     */
    public String getSubSubMsg() {
        return subSubMsg;
    }

    /**
     * @param subSubMsg
     *            the subSubMsg to set
     */
    public void setSubSubMsg(String subSubMsg) {
        this.subSubMsg = subSubMsg;
    }

    public SubMsgDetail() {

    }

    /**
     * Fills fifteen fields by position. reportId and noticeMsg are not parameters and stay null
     * until their setters run, so getReportId then returns id. The trailing arguments come as
     * share, squareImgUrl, picsTip, preview, subSubMsg, which differs from the field order of
     * preview and picsTip.
     */
    public SubMsgDetail(String id, String userId, String publicId, int msgType,
            String title, String remark, String picsUrl, String contentUrl,
            Date createTime, boolean isReaded, boolean share,
            String squareImgUrl, String picsTip, boolean preview, String subSubMsg) {
        super();
        this.id = id;
        this.userId = userId;
        this.publicId = publicId;
        this.msgType = msgType;
        this.title = title;
        this.remark = remark;
        this.picsUrl = picsUrl;
        this.contentUrl = contentUrl;
        this.createTime = createTime;
        this.isReaded = isReaded;
        this.share = share;
        this.squareImgUrl = squareImgUrl;
        this.picsTip = picsTip;
        this.preview = preview;
        this.subSubMsg = subSubMsg;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, id);
        contentValues.put(USER_ID, userId);
        contentValues.put(PUBLIC_ID, publicId);
        contentValues.put(MSG_TYPE, msgType);
        contentValues.put(TITLE, title);
        contentValues.put(REMARK, remark);
        contentValues.put(PICS_URL, picsUrl);
        contentValues.put(CONTENT_URL, contentUrl);
        // ContentValues has no put for Date, so createTime is converted to a string first.
        contentValues.put(CREATE_TIME, DateUtils.date2String(createTime));
        // The three booleans use the Boolean overload of put. SQLite has no boolean column type,
        // so readers should expect integer values in is_readed, share and preview.
        contentValues.put(IS_READED, isReaded);
        contentValues.put(SHARE, share);
        contentValues.put(SQUAREIMGURL, squareImgUrl);
        contentValues.put(PICS_TIP, picsTip);
        contentValues.put(PREVIEW, preview);
        // This writes the raw reportId field, not getReportId(), so an unset report id is stored
        // as null rather than as a copy of id. The fallback is applied only when the getter is
        // called.
        contentValues.put(REPORT_ID, reportId);
        contentValues.put(SUB_SUBMSG, subSubMsg);
        contentValues.put(NOTICE_MSG, noticeMsg);

        return contentValues;
    }

    /**
     * Builds a new array on every call, so a caller may change it without affecting others. Keep
     * it in step with the keys in toContentValues when a column is added.
     */
    public static String[] getAllColumns() {
        String[] contentValues = {ID, USER_ID, PUBLIC_ID, MSG_TYPE, TITLE,
                REMARK, PICS_URL, CONTENT_URL, CREATE_TIME, IS_READED, SHARE,
                SQUAREIMGURL, PICS_TIP, PREVIEW, REPORT_ID, SUB_SUBMSG, NOTICE_MSG};
        return contentValues;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        // A null remark reads back as an empty string, while toContentValues still writes null.
        if (remark == null) {
            return "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicsUrl() {
        return picsUrl;
    }

    public void setPicsUrl(String picsUrl) {
        this.picsUrl = picsUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getSquareImgUrl() {
        return squareImgUrl;
    }

    public void setSquareImgUrl(String squareImgUrl) {
        this.squareImgUrl = squareImgUrl;
    }

    public String getPicsTip() {
        return picsTip;
    }

    public void setPicsTip(String picsTip) {
        this.picsTip = picsTip;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public String getReportId() {
        // When Validators.isEmpty reports reportId empty, the message id is returned instead. For
        // example, a message with id "m1" and no report id yields "m1".
        if(Validators.isEmpty(reportId)) {
            return id;
        }
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

}
