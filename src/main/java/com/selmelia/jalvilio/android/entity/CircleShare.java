/*
 * Holds one shared post of a circle and maps it to a row of appstore_circle_share through
 * toContentValues. A post carries words, pictures, sound, document fields and title, remark, link
 * and picture fields, along with author, comment and praise counts and sign-in numbers. Comments
 * and praises exist twice: as object lists for use in memory, and as the commentData and
 * praiseData strings. Only the strings reach the row, and isLocalData and storeType are not
 * written either. equals and hashCode identify a post by id alone.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * 校园圈-分享
 */
public class CircleShare implements Serializable {
    private static final long serialVersionUID = -7295286424362914264L;

    public static final String TABLE_NAME = "appstore_circle_share";

    /**
     * Row keys are used exactly as spelled, mixing snake case such as "circle_id" with camel case
     * such as "picsTip" and "commentNum".
     */
    public static final String ID = "id";
    public static final String CIRCLE_ID = "circle_id";
    public static final String USER_ID = "user_id";
    public static final String WORDS = "words";
    public static final String PICS = "pics";
    public static final String PICTURES = "pictures";
    public static final String SOUNDS = "sounds";
    public static final String SHARE_TYPE = "share_type";
    public static final String CREATION_TIME = "creation_time";
    public static final String TIME_LENGTH = "time_length";
    public static final String PICS_TIP = "picsTip";
    public static final String STATUS = "status";

    public static final String PRAISE = "praise";
    public static final String REALNAME = "realName";
    public static final String HEADICONURL = "headIconUrl";

    public static final String DOC_ID = "doc_id";
    public static final String DOC_NAME = "doc_name";
    public static final String DOC_TYPE = "doc_type";
    public static final String DOC_SIZE = "doc_size";
    public static final String DOC_PATH = "doc_path";
    public static final String OWNER_USER_ID = "owner_user_id";
    public static final String PUBLICID = "publicId";
    public static final String TITLE = "title";
    public static final String REMARK = "remark";
    public static final String LINKURL = "linkUrl";
    public static final String SQUAREPIC = "squarePic";
    public static final String COMMENT_NUM = "commentNum";
    public static final String PRAISE_NUM = "praiseNum";
    public static final String COMMENT_DATA = "comment_data";
    public static final String PRAISE_DATA = "praise_data";

    // 签到
    public static final String SIGNSWITCH = "signSwitch";// 签到开关
    public static final String SIGNCOUNT = "signCount";// 签到次数
    public static final String SIGNSTATUS = "signStatus";// 签到状态

    // app来源
    public static final String SHARE_SOURCE = "shareSource";

    /**
     * Builds one row with a value under every column constant of the class. remark is read from
     * the field directly, so a null remark stays null here even though getRemark returns "".
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(CIRCLE_ID, circleId);
        values.put(USER_ID, userId);
        values.put(WORDS, words);
        values.put(PICS, pics);
        // The pictures column always gets the empty string, whatever the post holds. The picture
        // data goes into the pics column instead.
        values.put(PICTURES, "");
        values.put(SOUNDS, sounds);
        values.put(SHARE_TYPE, shareType);
        // creationTime is a boxed Long that is unboxed for Long.toString, so it must be set before
        // this call or a NullPointerException ends it. The time goes in as decimal text; for
        // example, 1500 becomes "1500".
        values.put(CREATION_TIME, Long.toString(creationTime));
        values.put(TIME_LENGTH, timeLength);
        values.put(PICS_TIP, picsTip);
        values.put(STATUS, status);

        values.put(REALNAME, realName);
        values.put(HEADICONURL, headIconUrl);

        values.put(DOC_ID, docId);
        values.put(DOC_NAME, docName);
        values.put(DOC_TYPE, docType);
        values.put(DOC_SIZE, docSize);
        values.put(DOC_PATH, docPath);

        values.put(OWNER_USER_ID, ownerUserId);
        values.put(PUBLICID, publicId);
        values.put(TITLE, title);
        values.put(REMARK, remark);
        values.put(LINKURL, linkUrl);
        values.put(SQUAREPIC, squarePic);
        values.put(COMMENT_NUM, commentNum);
        values.put(PRAISE_NUM, praiseNum);

        values.put(PRAISE, praise);
        // commentList and praiseList are not read here. Changes to them reach the row only through
        // the commentData and praiseData strings.
        values.put(COMMENT_DATA, commentData);
        values.put(PRAISE_DATA, praiseData);
        values.put(SIGNCOUNT, signCount);
        values.put(SIGNSTATUS, signStatus);
        values.put(SIGNSWITCH, signSwitch);

        values.put(SHARE_SOURCE, shareSource);
        return values;
    }

    /** 主键 */
    private String id;

    /** 校园圈ID */
    private String circleId;

    /** 发布者ID */
    private String userId;

    /** 文字内容 */
    private String words;

    /** 图片 */
    private String pics;

    /** 声音文件 */
    private String sounds;

    private int shareType;

    /**
     * Boxed, so it stays null until set, and getCreationTime can return null.
     */
    private Long creationTime;

    /** 声音的长度 */
    private long timeLength;

    private String picsTip;

    private int status;

    /** 用户姓名 */
    private String realName;

    /** 头像 */
    private String headIconUrl;

    // 文档
    private String docId;

    private String docName;

    private int docType;

    private String docSize;

    private String docPath;

    private String ownerUserId;

    // 以下是图文消息
    private String publicId;

    private String title;

    private String remark;

    private String linkUrl;

    private String squarePic;

    // 评论和赞
    private int commentNum;

    private int praiseNum;

    private int praise;

    private List<CircleShareComment> commentList;

    private List<CircleSharePraise> praiseList;

    /** 数据库字段处理 */
    private String commentData;

    /**
     * Text for the praise_data column, kept next to praiseList. Nothing in this class converts
     * between the two.
     */
    private String praiseData;

    // 本地数据
    private boolean isLocalData;

    /**
     * Like isLocalData, this lives only in memory; toContentValues does not write it.
     */
    private int storeType;

    // 签到开关
    private int signSwitch = 0;

    /**
     * The three sign-in values start at 0 and are written unchanged to the signSwitch, signCount
     * and signStatus columns.
     */
    private int signCount = 0;// 签到人数

    private int signStatus = 0;// 签到状态

    // 分享来源
    private String shareSource;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public String getPicsTip() {
        return picsTip;
    }

    public void setPicsTip(String picsTip) {
        this.picsTip = picsTip;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Never returns null: a missing remark reads as "". toContentValues writes the raw field
     * instead, so it can still store null.
     */
    public String getRemark() {
        if (remark == null) {
            return "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSquarePic() {
        return squarePic;
    }

    public void setSquarePic(String squarePic) {
        this.squarePic = squarePic;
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

    public String getDocSize() {
        return docSize;
    }

    public void setDocSize(String docSize) {
        this.docSize = docSize;
    }

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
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

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    /**
     * Returns the stored list itself, which is null until setCommentList is called.
     */
    public List<CircleShareComment> getCommentList() {
        return commentList;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up here.
     */
    public void setCommentList(List<CircleShareComment> commentList) {
        this.commentList = commentList;
    }

    public List<CircleSharePraise> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<CircleSharePraise> praiseList) {
        this.praiseList = praiseList;
    }

    public String getCommentData() {
        return commentData;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public String getPraiseData() {
        return praiseData;
    }

    public void setPraiseData(String praiseData) {
        this.praiseData = praiseData;
    }

    public boolean isLocalData() {
        return isLocalData;
    }

    public void setLocalData(boolean isLocalData) {
        this.isLocalData = isLocalData;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash, matching equals. Two shares with the same id are equal whatever
        // their content, so a set or map treats them as one post.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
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
        CircleShare other = (CircleShare) obj;
        // Two shares that both lack an id count as equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getSignSwitch() {
        return signSwitch;
    }

    public void setSignSwitch(int signSwitch) {
        this.signSwitch = signSwitch;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

}
