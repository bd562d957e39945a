/*
 * Holds one serializable learning-circle post: its author, its text, optional pictures, a sound
 * clip, a document or a web link, and the time, share and status values. Comments and praises are
 * held twice, as flat strings and as DTO lists. Nothing in the class keeps the two forms in step,
 * so code that reads one form relies on whoever filled the post having set it. Each member is a
 * plain getter/setter pair with no checks, and getters return the stored references as they are.
 */
package com.selmelia.jalvilio.android.entity.learning;

import com.selmelia.jalvilio.android.dto.LearningCircleCommentDto;
import com.selmelia.jalvilio.android.dto.LearningCirclePraiseDto;

import java.io.Serializable;
import java.util.List;

/***
 * 微课圈
 *
 */
public class LearningCircle implements Serializable {

	/**
	 * Fixed so that compatible field changes still let earlier serialized posts be read back.
	 * Changing it makes those posts fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 31710510103862654L;

	private String id;
	private String userId;
	private String realName;
	private String headIconUrl;

	private String words;

	/**
	 * Kept as a single string. The class never splits it into separate pictures, so the format is
	 * set by whoever fills the field.
	 */
	private String pics;
	private String picsTip;
	/**
	 * The clip and its int length are set separately, and nothing here checks that a length is
	 * present when sounds is set.
	 */
	private String sounds;
	private int timeLength;
	private String docId;
	private String docName;
	private int docType;
	/**
	 * Stored as a string rather than a number, so any size arithmetic needs the caller to parse it
	 * first.
	 */
	private String docSize;
	private String docPath;

	private String webCoverPic;
	private String webTitle;
	private String webRemark;
	private String webUrl;
	private String webParam;

	/**
	 * A long with no unit or conversion applied in this class. It is stored and returned exactly
	 * as set.
	 */
	private long creationTime;
	/**
	 * Plain ints with no constants or range checks in this class. Any value is accepted.
	 */
	private int shareType;
	private int status;

	private String commentData; // 评论数据，格式如"姓名:内容。姓名:内容"
	private String praiseData; // 点赞数据，格式如"姓名,姓名,姓名"
	/**
	 * Structured counterparts of commentData and praiseData above. They stay null until set, and
	 * the class never derives them from the strings.
	 */
	private List<LearningCircleCommentDto> commentList;
	private List<LearningCirclePraiseDto> praiseList;

	private boolean isLocalData; // 非接口返回过来的数据，不需要有评论和点赞
	/**
	 * Set independently of userId, so the two may differ.
	 */
	private String ownerUserId; // 拥有者ID
	
	private String shareSource;//分享来源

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

	public String getPicsTip() {
		return picsTip;
	}

	public void setPicsTip(String picsTip) {
		this.picsTip = picsTip;
	}

	public String getSounds() {
		return sounds;
	}

	public void setSounds(String sounds) {
		this.sounds = sounds;
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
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

	public String getWebCoverPic() {
		return webCoverPic;
	}

	public void setWebCoverPic(String webCoverPic) {
		this.webCoverPic = webCoverPic;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public String getWebRemark() {
		return webRemark;
	}

	public void setWebRemark(String webRemark) {
		this.webRemark = webRemark;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getWebParam() {
		return webParam;
	}

	public void setWebParam(String webParam) {
		this.webParam = webParam;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	/**
	 * Returns the stored list itself, or null if it was never set. Changes made through it change
	 * this post.
	 */
	public List<LearningCircleCommentDto> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<LearningCircleCommentDto> commentList) {
		this.commentList = commentList;
	}

	public List<LearningCirclePraiseDto> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<LearningCirclePraiseDto> praiseList) {
		this.praiseList = praiseList;
	}

	/**
	 * The field is named isLocalData but the accessors are isLocalData/setLocalData. JavaBeans
	 * introspection therefore sees a property called localData.
	 */
	public boolean isLocalData() {
		return isLocalData;
	}

	public void setLocalData(boolean isLocalData) {
		this.isLocalData = isLocalData;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getShareSource() {
		return shareSource;
	}

	public void setShareSource(String shareSource) {
		this.shareSource = shareSource;
	}

}
