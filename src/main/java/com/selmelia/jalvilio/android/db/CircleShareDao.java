/*
 * Keeps circle share posts in appstore_circle_share and changes single columns of a stored share
 * by id. Writes insert one share or a batch, delete by id, by owner, circle and status, or all
 * rows, and update fields such as praise, comment and sign data. Some updates also match the owner
 * id and others match the id alone, so the latter touch every owner's row with that id. Reads map
 * rows through one anonymous MultiRowMapper, which also parses the stored comment and praise text
 * into lists via CircleHelper and flags the object as local. The single-row mapper reuses it.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.mycircle.CircleHelper;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CircleShareDao extends BasicDao2{
	
	/**
	 * Bound to circle id, then owner id; newest first.
	 */
	private static final String FIND_CIRCLE_BY_USER_ID = "SELECT * FROM appstore_circle_share WHERE circle_id=? AND owner_user_id=? order by creation_time desc";
	private static final String FIND_CIRCLE_BY_ID = "SELECT * FROM appstore_circle_share WHERE id=? and owner_user_id=?";
	/**
	 * Sets status and creation_time together, bound as int, long, then id.
	 */
	private static final String UPDATE_CIRCLE_STATUS_BY_ID = "UPDATE appstore_circle_share SET status=?,creation_time=? WHERE id=?";
	private static final String UPDATE_CIRCLE_PICS_BY_ID = "UPDATE appstore_circle_share SET pics=? WHERE id=?";
	
	private static final String UPDATE_CIRCLE_COMMENT_DATA_BY_ID = "UPDATE appstore_circle_share SET comment_data=? WHERE id=?";
	
	private static final String UPDATE_CIRCLE_PRAISE_DATA_BY_ID = "UPDATE appstore_circle_share SET praise_data=? WHERE id=?";
	
	private static final String UPDATE_COMMENT_NUM = "UPDATE appstore_circle_share SET commentNum=? WHERE id=?";
	
	/**
	 * Praise flag is scoped to one owner's row, unlike the count updates.
	 */
	private static final String UPDATE_PRAISE_STATUS = "UPDATE appstore_circle_share SET praise=? WHERE id=? AND owner_user_id=?";
	
	private static final String UPDATE_CIRCLE_SIGN_STATUS = "UPDATE appstore_circle_share SET signStatus = ? WHERE id = ? AND owner_user_id = ?";
	
	private static final String UPDATE_CIRCLE_SIGN_SWITCH = "UPDATE appstore_circle_share SET signSwitch = ? WHERE id = ?";
	
	private static final String UPDATE_CIRCLE_SIGN_COUNT = "UPDATE appstore_circle_share SET signCount = ? WHERE id = ?";
	
	private static final String UPDATE_PRAISE_NUM = "UPDATE appstore_circle_share SET praiseNum=? WHERE id=?";
	
	/**
	 * Replaces rather than skips: any row with this id is deleted for every owner, then the share
	 * is inserted. With an empty id nothing is deleted but the insert still runs.
	 */
	public void addShareIfNotExists(CircleShare share) {
		if (share == null) {
			return;
		}
		removeById(share.getId());
		insert("appstore_circle_share", null, share.toContentValues());
	}
	
	/**
	 * Inserts all shares with no existence check, so ids already stored are not removed first.
	 */
	public void addBatchShare(List<CircleShare> list) {
		if (Validators.isEmpty(list)) {
			return;
		}

		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for (CircleShare cs : list) {
			cvs.add(cs.toContentValues());
		}
		insertBatch("appstore_circle_share", null, cvs);
	}
	
	
	/**
	 * Deletes every row in the table, for all owners.
	 */
	public void removeShare() {
		delete("appstore_circle_share", null, null);
	}
	
	public void removeById(String shareId) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		
		delete("appstore_circle_share", "id=?", new String[]{shareId});
	}
	
	/**
	 * Three-argument overload sets the praise flag; the two-argument one below sets commentNum.
	 */
	public void modifyCircleShare(String shareId, int praise, String ownerUserId) {
		if (Validators.isEmpty(shareId) || Validators.isEmpty(ownerUserId)) {
			return;
		}
		update(UPDATE_PRAISE_STATUS, new String[]{String.valueOf(praise), shareId, ownerUserId});
	}
	
	public void modifyCircleShare(String shareId, int commentNum) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		// Updates by id only, so every owner's copy of the share gets the new count.
		update(UPDATE_COMMENT_NUM, new String[]{String.valueOf(commentNum), String.valueOf(shareId)});
	}
	
	public void modifyCirclePraiseNum(String shareId, int praiseNum) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		update(UPDATE_PRAISE_NUM, new String[]{String.valueOf(praiseNum), String.valueOf(shareId)});
	}
	
	public void modifyCircleSignStatus(String shareId, int status , String ownerId) {
		if (Validators.isEmpty(shareId) || Validators.isEmpty(ownerId)) {
			return;
		}
		// Scoped by owner like the praise flag; the switch and count below are not.
		update(UPDATE_CIRCLE_SIGN_STATUS, new String[]{String.valueOf(status), shareId, ownerId});
	}
	
public void modifySignSwitch(String shareId, int status) {
		
		if (Validators.isEmpty(shareId)) {
			return;
		}
		update(UPDATE_CIRCLE_SIGN_SWITCH, new String[]{String.valueOf(status), shareId});
	}
	
	public void modifySignCount(String shareId, int count) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		update(UPDATE_CIRCLE_SIGN_COUNT, new String[]{String.valueOf(count), shareId});
	}
	
	
	/**
	 * Returns null, not an empty list, when an argument is empty, so callers must check for null.
	 */
	public List<CircleShare> getCircleListById(String circleId, String ownerUserId) {
		if (Validators.isEmpty(circleId) || Validators.isEmpty(ownerUserId)) {
			return null;
		}
		return query(FIND_CIRCLE_BY_USER_ID, new String[]{circleId, ownerUserId}, multiRowMapper);
	}
	
	public void removeCircleByUserId(String userId,String circleId) {
		// Only rows whose status equals ShareStatusEnum.SUCCESS are deleted; no argument is
		// checked for empty.
		String[] args = new String[]{userId,circleId,ShareStatusEnum.SUCCESS.getValue() + ""};
		delete("appstore_circle_share", "owner_user_id = ? AND circle_id = ? AND status = ? ", args);
	}
	
	public CircleShare findCircleById(String shareId, String ownerUserId) {
		// No empty check; both arguments go to the query as given.
		return query(FIND_CIRCLE_BY_ID, new String[]{shareId, ownerUserId}, singleRowMapper);
	}
	
	public void modifyCircleStatus(int status, long creationTime, String shareId) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		// Object array so the int status and long time bind with their own types.
		update(UPDATE_CIRCLE_STATUS_BY_ID, new Object[]{status, creationTime, shareId});
	}
	
	public void modifyCirclePics(String content, String shareId) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		// Arguments are bound in the order content, then shareId, matching the SQL.
		update(UPDATE_CIRCLE_PICS_BY_ID, new String[]{content, shareId});
	}
	
	public void modifyCircleCommentData(String shareId, String content) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		update(UPDATE_CIRCLE_COMMENT_DATA_BY_ID, new String[]{content, shareId});
	}
	
	public void modifyCirclePraiseData(String shareId, String content) {
		if (Validators.isEmpty(shareId)) {
			return;
		}
		update(UPDATE_CIRCLE_PRAISE_DATA_BY_ID, new String[]{content, shareId});
	}

	/**
	 * Declared before singleRowMapper, which calls it only when a row is mapped.
	 */
	private MultiRowMapper<CircleShare> multiRowMapper = new MultiRowMapper<CircleShare>() {

		@Override
		public CircleShare mapRow(Cursor rs, int rowIdx) throws SQLException {
			CircleShare circleShare = new CircleShare();
			circleShare.setId(rs.getString(rs.getColumnIndex("id")));
			circleShare.setCircleId(rs.getString(rs.getColumnIndex("circle_id")));
			circleShare.setUserId(rs.getString(rs.getColumnIndex("user_id")));
			circleShare.setWords(rs.getString(rs.getColumnIndex("words")));
			circleShare.setPics(rs.getString(rs.getColumnIndex("pics")));
			circleShare.setSounds(rs.getString(rs.getColumnIndex("sounds")));
			circleShare.setShareType(rs.getInt(rs.getColumnIndex("share_type")));
			circleShare.setCreationTime(rs.getLong(rs.getColumnIndex("creation_time")));
			circleShare.setTimeLength(rs.getInt(rs.getColumnIndex("time_length")));
			circleShare.setPicsTip(rs.getString(rs.getColumnIndex("picsTip")));
			circleShare.setStatus(rs.getInt(rs.getColumnIndex("status")));
			circleShare.setHeadIconUrl(rs.getString(rs.getColumnIndex("headIconUrl")));
			circleShare.setRealName(rs.getString(rs.getColumnIndex("realName")));
			circleShare.setDocId(rs.getString(rs.getColumnIndex("doc_id")));
			circleShare.setDocName(rs.getString(rs.getColumnIndex("doc_name")));
			circleShare.setDocPath(rs.getString(rs.getColumnIndex("doc_path")));
			circleShare.setDocSize(rs.getString(rs.getColumnIndex("doc_size")));
			circleShare.setDocType(rs.getInt(rs.getColumnIndex("doc_type")));
			circleShare.setPublicId(rs.getString(rs.getColumnIndex("publicId")));
			circleShare.setTitle(rs.getString(rs.getColumnIndex("title")));
			circleShare.setRemark(rs.getString(rs.getColumnIndex("remark")));
			circleShare.setLinkUrl(rs.getString(rs.getColumnIndex("linkUrl")));
			circleShare.setSquarePic(rs.getString(rs.getColumnIndex("squarePic")));
			circleShare.setCommentNum(rs.getInt(rs.getColumnIndex("commentNum")));
			circleShare.setPraiseNum(rs.getInt(rs.getColumnIndex("praiseNum")));
			circleShare.setPraise(rs.getInt(rs.getColumnIndex("praise")));
			circleShare.setCommentData(rs.getString(rs.getColumnIndex("comment_data")));
			// Must follow setCommentData, since the list is parsed from the value just stored.
			circleShare.setCommentList(CircleHelper.getJsonByCommentList(circleShare.getCommentData()));
			circleShare.setPraiseData(rs.getString(rs.getColumnIndex("praise_data")));
			// Same order rule: parse after setPraiseData.
			circleShare.setPraiseList(CircleHelper.getJsonByPraiseList(circleShare.getPraiseData()));
			circleShare.setOwnerUserId(rs.getString(rs.getColumnIndex("owner_user_id")));
			// Every share built here is flagged as local data.
			circleShare.setLocalData(true);
			circleShare.setSignCount(rs.getInt(rs.getColumnIndex("signCount")));
			circleShare.setSignStatus(rs.getInt(rs.getColumnIndex("signStatus")));
			circleShare.setSignSwitch(rs.getInt(rs.getColumnIndex("signSwitch")));
			circleShare.setShareSource(rs.getString(rs.getColumnIndex("shareSource")));
			return circleShare;
		}
	};
	
	private SingleRowMapper<CircleShare> singleRowMapper = new SingleRowMapper<CircleShare>() {

		@Override
		public CircleShare mapRow(Cursor cursor) throws SQLException {
			// Row index 1 is passed but the multi-row mapper does not use it.
			return multiRowMapper.mapRow(cursor, 1);
		}
		
	};
	
	
}
