/*
 * Holds one post in a class space, covering its text, pictures, sounds, shared documents, news
 * fields, votes, scheduled sending, and the comments and praises attached to it. toContentValues
 * flattens the scalar fields into a ContentValues row for the appstore_group_share table, keyed by
 * the column-name constants. setGroupShare copies another instance's state into this one, field by
 * field. equals and hashCode rest on id alone, so a copy made with setGroupShare compares equal to
 * its source. Default Java serialization includes the comment, praise and vote lists, so their
 * element types must also be serializable for it to succeed.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级空间
 * 
 * 
 */
public class GroupShare implements Serializable {
    /**
     * Pins the serialized form's version so earlier serialized instances still deserialize after
     * compatible changes; changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3171051880103862654L;
    /**
     * Primary key of the share; it is written to the ID column, and equals and hashCode look at
     * nothing else.
     */
    private String id;
    private String groupId;// string 班级id
    private String userId;// string 用户id
    private String words;// string 文字
    /**
     * Kept as one string even when it names several images; toContentValues writes it unchanged to
     * the pics column, so any splitting is left to the code that reads it.
     */
    private String pics;// string 图片路径，不超过15张，可以多个
    private String sounds;// string 声音路径，不超过3段，可以多段
    /**
     * setShareType accepts any int and no range check is made, so whatever code is set is the code
     * persisted to share_type.
     */
    private int shareType;// shareType int 【1-3】1：纯文本消息；2：有图片消息；3：有声音
                          // 4:未知消息类型
    private String topId;// string 发言原文id。目前暂无使用
    private String replyUserId;// string
                               // 消息回复的人的id，作为一个备用字段，方便后期扩展。目前暂无使用
    private String replyName;// string
                             // 消息回复人的姓名，作为一个备用字段，方便后期扩展。目前暂无使用
    private Long creationTime;// long 发言的时间戳
    private long timeLength;// long 如果有声音，声音的时长
    /**
     * Starts as an empty string rather than null, so a share built without setPictures writes ""
     * to the pictures column instead of NULL.
     */
    private String pictures = "";// string 存放缩列图等
    private String picsTip;// string 存放图片提示url
    private int status; // 群空间状态 0：已删除 1：未删除 2：正在发送 3：发送失败-置顶 4发送中、发送失败-置顶
    /**
     * storeType, isDeleted and the three sign fields below live only in memory: toContentValues
     * does not write them and setGroupShare does not copy them, so each keeps its own default or
     * set value.
     */
    private int storeType;// 当前存储状态 0：未加入 1：已加入
    private String realName;// 用户名
    private String headIconUrl; // 用户头像url
    private String data;// 各种信息如课表，寻人等
    private String docId;// string 分享文档时，存放文档ID
    private String docName;// string 分享文档时，存放文档名称
    private int docType; // 分享文档时，存放文档类型
    private String docSize; // 分享文档时，存放文档大小
    private String docPath; // 分享文档时，存放文档路径
    private int docIsCollection;// 是否收藏 1已收藏 0 未收藏
    private int isDeleted; // 逻辑删除 0未删除 1已删除
    private int signSwitch = 1; // 签到开关 1 开 0 关
    private int signCount = 0; // 签到总次数
    private int signStatus = 0; // 发言者是否已签到 0 未签到 1已签到
    private String ownerUserId; // 微课班空间作者，普通班空间默认为班主任

    /**
     * publicId, title, remark, linkUrl and squarePic are each written to a column of the same
     * camel-case name and copied by setGroupShare.
     */
    private String publicId;// 要闻标识
    private String title;// 标题
    private String remark;// 备注
    private String linkUrl;// 要闻外联链接
    private String squarePic;// 要闻方形图片组
    /**
     * The single vote object and voteLists are copied by setGroupShare but not persisted by
     * toContentValues; only voteText reaches the table, through the vote_text column.
     */
    private MyVoteList vote; // 投票对象

    /**
     * videoUrl, shareSource and urgent are kept as strings and persisted as text, so any
     * numeric-looking codes in them are compared as text by readers.
     */
    private String videoUrl; // 视频路径
    private String shareSource; // 分享来源 1手机，2pc，3excle模板
    private String urgent; // 是否加急 1紧急

    private int sendType; // 发送方式 1即时发送 2定时发送
    private Long sendTime; // 定时发送时间
    /**
     * Persisted to the type column; an instance that never calls setType stores 0, the int
     * default.
     */
    private int type; // 0群发言,1班级贴吧 默认0

    /**
     * The lists start empty so a new instance returns a list rather than null; setters and
     * setGroupShare replace the reference outright, after which the list is whatever the caller
     * passed, including null.
     */
    private List<MyVoteList> voteLists = new ArrayList<MyVoteList>();// 投票对象list
    private String voteText; // 投票文字

    private List<GroupComment> commentList = new ArrayList<GroupComment>();
    private List<GroupSharePraise> praiseList = new ArrayList<GroupSharePraise>();

    /**
     * TABLE_NAME and the column constants are the keys toContentValues writes under; they have to
     * match the table's schema, or inserts and updates name columns that do not exist.
     */
    public static final String TABLE_NAME = "appstore_group_share";

    public static final String ID = "id";
    public static final String GROUP_ID = "group_id";
    public static final String USER_ID = "user_id";
    public static final String WORDS = "words";
    public static final String PICS = "pics";
    public static final String PICTURES = "pictures";
    public static final String SOUNDS = "sounds";
    public static final String SHARE_TYPE = "share_type";
    public static final String CREATION_TIME = "creation_time";
    public static final String TIME_LENGTH = "time_length";
    /**
     * Column names mix snake case (group_id, doc_type) with camel case (picsTip, realName,
     * publicId), so they cannot be derived from field names by one rule.
     */
    public static final String PICS_TIP = "picsTip";
    public static final String STATUS = "status";
    public static final String REALNAME = "realName";
    public static final String HEADICONURL = "headIconUrl";
    public static final String DATA = "data";
    public static final String DOC_ID = "doc_id";
    public static final String DOC_NAME = "doc_name";
    public static final String DOC_TYPE = "doc_type";
    public static final String DOC_SIZE = "doc_size";
    public static final String DOC_PATH = "doc_path";
    public static final String DOC_IS_COLLECTION = "doc_is_collection";
    public static final String OWNER_USER_ID = "owner_user_id";
    public static final String PUBLICID = "publicId";
    public static final String TITLE = "title";
    public static final String REMARK = "remark";
    public static final String LINKURL = "linkUrl";
    public static final String SQUAREPIC = "squarePic";
    public static final String SHARE_SOURCE = "shareSource";
    public static final String VIDEO_URL = "videoUrl";
    public static final String URGENT = "urgent";
    public static final String SENDTIME = "send_time";
    public static final String SENDTYPE = "send_type";
    public static final String TYPE = "type";
    public static final String VOTE_TEXT = "vote_text";

    /**
     * Builds one row from the scalar fields with one put per column constant. It leaves out the
     * comment, praise and vote lists, the vote object, topId, the reply fields, storeType,
     * isDeleted and the sign fields, so a row read back cannot restore them. Ints and longs go
     * through the numeric puts, and Strings go in as they are.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, this.id);
        contentValues.put(GROUP_ID, this.groupId);
        contentValues.put(USER_ID, this.userId);
        contentValues.put(WORDS, this.words);
        contentValues.put(PICS, this.pics);
        contentValues.put(PICTURES, this.pictures); // 存放缩列图等
        contentValues.put(SOUNDS, this.sounds);
        contentValues.put(SHARE_TYPE, this.shareType);
        // creationTime is stored as decimal text rather than as a number; for example, 1500
        // becomes "1500".
        contentValues.put(CREATION_TIME, Long.toString(this.creationTime));
        contentValues.put(TIME_LENGTH, this.timeLength);
        contentValues.put(PICS_TIP, this.picsTip);
        contentValues.put(STATUS, this.status);
        contentValues.put(REALNAME, this.realName);
        contentValues.put(HEADICONURL, this.headIconUrl);
        contentValues.put(DATA, this.data);
        contentValues.put(DOC_ID, this.docId);
        contentValues.put(DOC_NAME, this.docName);
        contentValues.put(DOC_TYPE, this.docType);
        contentValues.put(DOC_SIZE, this.docSize);
        contentValues.put(DOC_PATH, this.docPath);
        // vote_text sits among the document columns, but put order does not matter because
        // ContentValues is keyed by name.
        contentValues.put(VOTE_TEXT, this.voteText);
        contentValues.put(DOC_IS_COLLECTION, this.docIsCollection);
        contentValues.put(OWNER_USER_ID, this.ownerUserId);

        contentValues.put(PUBLICID, this.publicId);
        contentValues.put(TITLE, this.title);
        contentValues.put(REMARK, this.remark);
        contentValues.put(LINKURL, this.linkUrl);
        contentValues.put(SQUAREPIC, this.squarePic);
        contentValues.put(SHARE_SOURCE, this.shareSource);
        contentValues.put(VIDEO_URL, this.videoUrl);
        contentValues.put(URGENT, this.urgent);
        contentValues.put(SENDTYPE, this.sendType);
        // sendTime is a boxed Long, so an unscheduled share with a null sendTime puts null for
        // send_time.
        contentValues.put(SENDTIME, this.sendTime);
        contentValues.put(TYPE, this.type);
        return contentValues;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getUrgent() {
        return urgent;
    }

    public void setUrgent(String urgent) {
        this.urgent = urgent;
    }

    public String getVoteText() {
        return voteText;
    }

    public void setVoteText(String voteText) {
        this.voteText = voteText;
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

    public String getSounds() {
        return sounds;
    }

    public void setSounds(String sounds) {
        this.sounds = sounds;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    public int getDocIsCollection() {
        return docIsCollection;
    }

    public void setDocIsCollection(int docIsCollection) {
        this.docIsCollection = docIsCollection;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getSignSwitch() {
        return signSwitch;
    }

    public void setSignSwitch(int signSwitch) {
        this.signSwitch = signSwitch;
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

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public List<GroupComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<GroupComment> commentList) {
        this.commentList = commentList;
    }

    public List<GroupSharePraise> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<GroupSharePraise> praiseList) {
        this.praiseList = praiseList;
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

    public List<MyVoteList> getVoteLists() {
        return voteLists;
    }

    public void setVoteLists(List<MyVoteList> voteLists) {
        this.voteLists = voteLists;
    }

    /**
     * Returns an empty string for a null remark, so callers never see null; since setGroupShare
     * reads through this getter, a null remark on the source becomes "" on the target.
     */
    public String getRemark() {
        if (null == remark)
            return "";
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

    /**
     * Overwrites this share with another's state by assigning references, not by cloning. The
     * comment, praise and vote lists and the vote object end up shared, so adding to one share's
     * commentList also changes the other's. topId, replyUserId, replyName, storeType, isDeleted,
     * voteText and the sign fields keep this instance's own values. Because id is copied, the two
     * objects are equal afterwards, and a null argument throws NullPointerException.
     */
    public void setGroupShare(GroupShare groupShare) {
        this.id = groupShare.getId();
        this.groupId = groupShare.getGroupId();
        this.userId = groupShare.getUserId();
        this.words = groupShare.getWords();
        this.pics = groupShare.getPics();
        this.pictures = groupShare.getPictures();
        this.sounds = groupShare.getSounds();
        this.shareType = groupShare.getShareType();
        // Both sides are boxed Long, so a null creationTime on the source is copied as null
        // without being unboxed here.
        this.creationTime = groupShare.getCreationTime();
        this.timeLength = groupShare.getTimeLength();
        this.picsTip = groupShare.getPicsTip();
        this.status = groupShare.getStatus();
        this.headIconUrl = groupShare.getHeadIconUrl();
        this.realName = groupShare.getRealName();
        this.data = groupShare.getData();
        this.docId = groupShare.getDocId();
        this.docName = groupShare.getDocName();
        this.docType = groupShare.getDocType();
        this.docSize = groupShare.getDocSize();
        this.docPath = groupShare.getDocPath();
        this.docIsCollection = groupShare.getDocIsCollection();
        this.praiseList = groupShare.getPraiseList();
        this.commentList = groupShare.getCommentList();
        this.voteLists = groupShare.getVoteLists();
        this.ownerUserId = groupShare.getOwnerUserId();
        this.publicId = groupShare.getPublicId();
        this.title = groupShare.getTitle();
        this.remark = groupShare.getRemark();
        this.linkUrl = groupShare.getLinkUrl();
        this.squarePic = groupShare.getSquarePic();
        this.vote = groupShare.getVote();
        this.videoUrl = groupShare.getVideoUrl();
        this.shareSource = groupShare.getShareSource();
        this.urgent = groupShare.getUrgent();
        this.sendType = groupShare.getSendType();
        this.sendTime = groupShare.getSendTime();
        this.type = groupShare.getType();
    }

    public MyVoteList getVote() {
        return vote;
    }

    public void setVote(MyVoteList vote) {
        this.vote = vote;
    }

    /**
     * Joins id, groupId, userId, words, pics, sounds, shareType, topId, the reply fields,
     * creationTime and timeLength with colons, and null fields print as "null"; for example, a
     * share with only id "a" set starts "a:null:null".
     */
    @Override
    public String toString() {
        return id + ":" + groupId + ":" + userId + ":" + words + ":" + pics + ":" + sounds + ":" + shareType + ":" + topId + ":" + replyUserId + ":" + replyName + ":"
                + creationTime + ":" + timeLength;
    }

    /**
     * Hashes only id with the 31-multiplier scheme, giving 31 + id.hashCode(), or 31 when id is
     * null; this matches equals, so equal shares hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Two shares are equal when they have the same class and equal ids, or both ids are null; all
     * other fields are ignored, so an edited copy of a share still matches the original in
     * List.contains or a HashSet.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact runtime classes, so a subclass instance never equals a plain GroupShare,
        // even when the ids match.
        if (getClass() != obj.getClass())
            return false;
        GroupShare other = (GroupShare) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns the serialization version constant; calling it has no effect on serialization.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
