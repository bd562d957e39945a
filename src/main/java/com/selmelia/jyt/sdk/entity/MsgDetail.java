/*
 * Models one chat message in memory as a single serializable bean, covering text, media, file,
 * link-preview, reply, merged-message and meeting-invite data. Two constructors fill the common
 * fields, one of them for meeting invites, and everything else is set through setters. Identity
 * rests only on msgId: equals and hashCode ignore every other field. Collections that deduplicate
 * or look up messages therefore treat two objects with the same msgId as the same message, even if
 * their content, status or times differ. Unlike the table-backed entities alongside it, it has no
 * ContentValues mapping or column constants.
 */
package com.selmelia.jyt.sdk.entity;

import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.enums.OprNoEnums;

import java.io.Serializable;
import java.util.List;

public class MsgDetail implements Serializable {

    private String ownerId;
    private String msgId;
    private String sequence;
    private String chatId;
    /**
     * Set to true by the meeting-invite constructor. The general constructor takes it from its
     * caller, and the no-argument one leaves it false.
     */
    private boolean isOut;
    private int msgType;
    private String content;
    //图片和视频缩略图
    private String thumbnailPath;
    private String thumbnailPathId;
    private String picTip;

    private int chatType;

    // 毫秒
    private long duration;

    private String fileName;
    /**
     * A display string, kept apart from realFileSize. Nothing here keeps the two in sync, so a
     * setter call on one leaves the other unchanged.
     */
    private String fileSize;
    //原文件大小 以具体规定的单位展示
    private long realFileSize;//单位：b（字节）
    private String fileType;
    private String fileUrl;

    //docx pdf文档转html保存路径
    private String saveFileUrl;

    /**
     * receiveTime is set by both constructors, while time is only ever set through setTime, so
     * time stays 0 on freshly built messages.
     */
    private long receiveTime;
    private long time;
    private int sendStatus;
    private int isClick;
    private String fromJytUserId;
    private String failReason;
    /**
     * Both at-lists are stored and returned by reference, so a caller that edits the list it
     * passed in or got back also changes this message's list. They stay null until set.
     */
    private List<String> originAtIds;
    private List<String> atIds;
    private boolean isAtAll;

    private int specialType;

    private String specialText;

    private String replyMsgId;

    /**
     * Like extJson, kept as an unparsed string; nothing in this class reads or checks its
     * contents.
     */
    private String mergeMsgJson;

    private String highlightText;


    private String dateTitle;

    private int viewType;

    /**
     * Only the meeting-invite constructor assigns oprNo. Every other path leaves it null until
     * setOprNo is called.
     */
    private String oprNo;
    private String conferencingId;
    private String hostId;
    private String hostName;
    private String groupId;
    private String roomNo;
    /**
     * Stays 0 unless set; the meeting-invite constructor fixes it at 2.
     */
    private int conferencingState;

    private String linkTitle;
    private String linkRemark;
    private String linkImg;
    /**
     * Initialized from LinkStatusEnum.ING before any constructor body runs. Every new instance,
     * including the one from the no-argument constructor, starts with that status instead of 0.
     */
    private int linkStatus = LinkStatusEnum.ING.getValue();

    private boolean isLocal;
    /**
     * 查看视频记录百分比
     * 0-1的数值，1代表视频播放完毕
     */
    private double videoPercent;
    /**
     * Local paths are held separately from thumbnailPath and fileUrl; setting one does not update
     * the others.
     */
    private String videoLocalPath;
    private String thumbnailLocalPath;
    /**
     * 图片消息是否是原图
     */
    private boolean isOri;

    // 本地照片消息存储时的id
    private String localPicId;
    private String extJson;
    /**
     * Leaves all fields at their defaults except linkStatus, whose initializer still applies.
     * msgId stays null, so such objects compare equal to one another until msgId is set.
     */
    public MsgDetail() {

    }

    /**
     * 会议邀请的消息详细
     */
    public MsgDetail(String msgId, String sequence, int msgType, String content, long receiveTime, int sendStatus, String conferencingId, String hostId, String hostName,
                     String groupId, String roomNo) {
        // Builds an outgoing meeting-invite message. Whatever the caller passes, isOut is forced
        // to true, oprNo is set from OprNoEnums.MEET_INVITE and conferencingState is set to 2.
        // chatId, chatType and fromJytUserId are not parameters and stay unset, so the caller must
        // set them afterwards if they are needed.
        this.msgId = msgId;
        this.sequence = sequence;
        this.isOut = true;
        this.msgType = msgType;
        this.content = content;
        this.receiveTime = receiveTime;
        this.sendStatus = sendStatus;
        this.oprNo = OprNoEnums.MEET_INVITE.getValue();

        this.conferencingId = conferencingId;
        this.hostId = hostId;
        this.hostName = hostName;

        this.conferencingState = 2;

        this.groupId = groupId;
        this.roomNo = roomNo;
    }

    /**
     * Fills the fields common to every message. Media, file, link and meeting fields keep their
     * defaults, and linkStatus keeps its initializer value.
     */
    public MsgDetail(String msgId, String sequence, String chatId, boolean isOut, int msgType, String content, long receiveTime,
                     int sendStatus) {
        this.msgId = msgId;
        this.sequence = sequence;
        this.chatId = chatId;
        this.isOut = isOut;
        this.msgType = msgType;
        this.content = content;
        this.receiveTime = receiveTime;
        this.sendStatus = sendStatus;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash derives from msgId alone, matching equals: 31 * 1 + msgId.hashCode(), or
        // exactly 31 when msgId is null, so all messages without an id share one bucket. Changing
        // msgId on an object already held in a hash-based set or map leaves it filed under its old
        // hash, where lookups can no longer find it.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Equality requires the exact same runtime class, so a subclass instance never equals a
        // plain MsgDetail even with the same msgId. Otherwise only msgId is compared, and two null
        // msgIds count as equal.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MsgDetail other = (MsgDetail) obj;
        if (msgId == null) {
            if (other.msgId != null)
                return false;
        } else if (!msgId.equals(other.msgId))
            return false;
        return true;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnailPath()
    {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath)
    {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPathId()
    {
        return thumbnailPathId;
    }

    public void setThumbnailPathId(String thumbnailPathId)
    {
        this.thumbnailPathId = thumbnailPathId;
    }

    public String getPicTip()
    {
        return picTip;
    }

    public void setPicTip(String picTip)
    {
        this.picTip = picTip;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(String fileSize)
    {
        this.fileSize = fileSize;
    }

    public long getRealFileSize() {
        return realFileSize;
    }

    public void setRealFileSize(long realFileSize) {
        this.realFileSize = realFileSize;
    }

    public String getFileType()
    {
        return fileType;
    }

    public void setFileType(String fileType)
    {
        this.fileType = fileType;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    public String getSaveFileUrl()
    {
        return saveFileUrl;
    }

    public void setSaveFileUrl(String saveFileUrl)
    {
        this.saveFileUrl = saveFileUrl;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getIsClick() {
        return isClick;
    }

    /**
     * isClick is an int, not a boolean, so any value a caller sets is kept; this class gives no
     * meaning to particular values.
     */
    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public String getFromJytUserId() {
        return fromJytUserId;
    }

    public void setFromJytUserId(String fromJytUserId) {
        this.fromJytUserId = fromJytUserId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public List<String> getOriginAtIds() {
        return originAtIds;
    }

    public void setOriginAtIds(List<String> originAtIds) {
        this.originAtIds = originAtIds;
    }

    public List<String> getAtIds() {
        return atIds;
    }

    public void setAtIds(List<String> atIds) {
        this.atIds = atIds;
    }

    public boolean isAtAll() {
        return isAtAll;
    }

    public void setAtAll(boolean atAll) {
        isAtAll = atAll;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public String getSpecialText() {
        return specialText;
    }

    public void setSpecialText(String specialText) {
        this.specialText = specialText;
    }

    public String getReplyMsgId() {
        return replyMsgId;
    }

    public void setReplyMsgId(String replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public void setDateTitle(String dateTitle) {
        this.dateTitle = dateTitle;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getOprNo() {
        return oprNo;
    }

    public void setOprNo(String oprNo) {
        this.oprNo = oprNo;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getConferencingId() {
        return conferencingId;
    }

    public void setConferencingId(String conferencingId) {
        this.conferencingId = conferencingId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getConferencingState() {
        return conferencingState;
    }

    public void setConferencingState(int conferencingState) {
        this.conferencingState = conferencingState;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getMergeMsgJson() {
        return mergeMsgJson;
    }

    public void setMergeMsgJson(String mergeMsgJson) {
        this.mergeMsgJson = mergeMsgJson;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkRemark() {
        return linkRemark;
    }

    public void setLinkRemark(String linkRemark) {
        this.linkRemark = linkRemark;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    public void setLinkStatus(int linkStatus) {
        this.linkStatus = linkStatus;
    }

    /**
     * No clamping is done, so a value outside 0 to 1 set by a caller is returned unchanged.
     */
    public double getVideoPercent() {
        return videoPercent;
    }

    public void setVideoPercent(double videoPercent) {
        this.videoPercent = videoPercent;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public boolean isOri() {
        return isOri;
    }

    public void setOri(boolean ori) {
        isOri = ori;
    }

    public String getLocalPicId() {
        return localPicId;
    }

    public void setLocalPicId(String localPicId) {
        this.localPicId = localPicId;
    }

    public String getExtJson() {
        return extJson;
    }

    /**
     * Stored as a raw string with no parsing or validation here, so malformed JSON only shows up
     * where it is read.
     */
    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }
}
