/*
 * Stores class-circle share rows in the appstore_group_share table and reads them back. Most
 * writes take a comma-separated id string, split it, and issue one statement per id, matching rows
 * by id, owner user id and type. Reads turn each cursor row into a GroupShare through
 * MMultiRowMapper. getClassCircleListByIdAndType then decodes the stored data JSON through
 * ClassCircleHelper, merges it with the caller's own rows that have no data, sorts the result and
 * converts it to list items.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleHelper;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ClassCircleItem;
import com.selmelia.jalvilio.android.entity.GroupShare;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GroupShareDaoAdapter extends BasicDao2{
	
	/**
	 * Base query with no WHERE; SqlCreator appends the AND conditions in getGroupShareId.
	 */
	private static final String FIND_DATA_SHARE = "SELECT * FROM appstore_group_share";
	private static final String FIND_GROUP_SHARE_BY_OWNERUSERID = "SELECT * FROM appstore_group_share WHERE group_id=? AND (owner_user_id=? OR owner_user_id='00000000000000000000000000000000') AND type=? order by creation_time desc";
	/**
	 * Each of these updates matches on id, owner and type, so the bound arguments are always
	 * ordered new value, id, owner user id, type.
	 */
	private static final String UPDATE_CREATIOM_TIME_BY_ID = "UPDATE appstore_group_share SET creation_time=? WHERE id=? AND owner_user_id=? AND type=?";
	private static final String UPDATE_SEND_TIME_BY_ID = "UPDATE appstore_group_share SET send_time=? WHERE id=? AND owner_user_id=? AND type=?";
	private static final String UPDATE_STATUS_BY_ID = "UPDATE appstore_group_share SET status=? WHERE id=? AND owner_user_id=? AND type=?";
	private static final String UPDATE_TYPE_BY_ID = "UPDATE appstore_group_share SET type=? WHERE id=? AND owner_user_id=? AND type=?";
	private static final String UPDATE_DATA_BY_ID = "UPDATE appstore_group_share SET data=? WHERE id=? AND owner_user_id=? AND type=?";
	private static final String DELETE_SHARE="DELETE FROM appstore_group_share";
	/**
	 * 添加朋友圈数据
	 * @param groupShare
	 */
	public void addShareDataIfNotExists(GroupShare groupShare, String userId, final int type) {
		if (groupShare == null || Validators.isEmpty(groupShare.getId()) || Validators.isEmpty(userId)) {
			return;
		}
		// Ids and group ids are parallel comma lists matched by position: "a,b" with "g1,g2" gives
		// rows (a,g1) and (b,g2). The group list must have at least as many entries as the id
		// list.
		String[] splitIds = StringUtils.split(groupShare.getId(), ",");
		List<String[]> shareList = new ArrayList<String[]>();
		for (String splitId : splitIds) {
			shareList.add(new String[]{splitId, userId, String.valueOf(type)});
		}
		// Existing rows with the same id, user and type are deleted first, so a share that is
		// already stored is replaced rather than skipped.
		if (!Validators.isEmpty(shareList)) {
			this.removeBatchByIds(shareList);
		}
		String[] splitGroudIds = StringUtils.split(groupShare.getGroupId(), ",");
		
		List<ContentValues> datas = new ArrayList<ContentValues>();
		for (int i = 0; i < splitIds.length; i++) {
			GroupShare share = new GroupShare();
			share.setGroupShare(groupShare);
			share.setId(splitIds[i]);
			share.setGroupId(splitGroudIds[i]);
			// The helper encodes the per-id copy into its data JSON. id and group_id are then put
			// again so the row holds the single split values, not the comma lists.
			ContentValues ctValues = ClassCircleHelper.codeGroupShareToJsonStr(share, userId, type).toContentValues();
			ctValues.put("id", splitIds[i]);
			ctValues.put("group_id", splitGroudIds[i]);
			datas.add(ctValues);
		}
		if (!Validators.isEmpty(datas)) {
			this.insertBatch("appstore_group_share", null, datas);
		}
	}
	/**
	 * Inserts each share exactly as its own toContentValues gives it, without splitting ids or
	 * deleting existing rows first.
	 */
	public void addBatchShare(List<GroupShare> groupShares) {
		if(Validators.isEmpty(groupShares)){
			return;
		}
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		for(GroupShare gs : groupShares)
		{
			ContentValues values = gs.toContentValues();
			contentValues.add(values);
		}
		this.insertBatch("appstore_group_share" , null, contentValues);
	}
	/**
	 * 删除朋友圈表数据
	 */
	public void removeShare() {
		delete("appstore_group_share" , null, null);
	}
	/**
	 * 根据发起人id删除朋友圈表数据
	 * @param getwayUserId
	 */
	public void removeShareByOwnerUserId(String groupId,String getwayUserId, int type) {
		if (Validators.isEmpty(groupId) || Validators.isEmpty(getwayUserId)) {
			return;
		}
		// Only rows with status SUCCESS are deleted. The type is concatenated in as an int
		// literal, so only the group and the user are bound arguments.
		String whereClause="group_id=? and (owner_user_id=? OR owner_user_id='00000000000000000000000000000000') and status==" + ShareStatusEnum.SUCCESS.getValue()  + " and type==" + type;
		delete("appstore_group_share", whereClause, new String[] { groupId, getwayUserId });
	}
	/**
	 * 删除朋友圈数据
	 * @param id
	 */
	public void removeById(String id, String userId, int type) {
		if (Validators.isEmpty(id) || Validators.isEmpty(userId)) {
			return;
		}
		// The DELETE statement is built with SqlCreator and executed through update with the
		// collected arguments.
		SqlCreator sqlCreator = new SqlCreator(DELETE_SHARE, false);
		sqlCreator.and("id = ?", id, true);
		sqlCreator.and("owner_user_id = ?", userId, true);
		sqlCreator.and("type = ?", String.valueOf(type), true);
		update(sqlCreator.getSQL(), sqlCreator.getArgs());
	}
	/**
	 * 批量删除朋友圈数据
	 * @param args
	 */
	public void removeBatchByIds(List<String[]> args) {
		if (Validators.isEmpty(args)) {
			return;
		}
		// Each String[] in args must hold {id, ownerUserId, type} in this order, matching the
		// three placeholders.
		String whereClause = "id = ? AND owner_user_id = ? AND type = ?";
		deleteBatch("appstore_group_share", whereClause, args);
	}
	/**
	 * 根据id修改朋友圈状态
	 * @param status
	 * @param id
	 */
	public void modifyShareStatus(final int status, final String id, final String ownerUserId, final int type)
	{
		if (Validators.isEmpty(id) || Validators.isEmpty(ownerUserId)) {
			return;
		}
		update(UPDATE_STATUS_BY_ID, new Object[] { status, id, ownerUserId, type });
	}
	/**
	 * 批量修改朋友圈状态
	 * @param status
	 * @param ids
	 * @param ownerId
	 */
	public void modifyShareStatusMayBatch(final int status, final String  ids,final String ownerId, final int type)
	{
		if (Validators.isEmpty(ids) || Validators.isEmpty(ownerId)) {
			return;
		}
		// One argument row per split id, all with the same status.
		String[] splitIds = StringUtils.split(ids, ",");
		List<Object[]> args = new ArrayList<Object[]>();
		for (String id : splitIds) {
			args.add(new Object[]{status, id, ownerId, type});
		}
		updateBatch(UPDATE_STATUS_BY_ID, args);
	}
	public void modifyCreationTimeBatch(final String  ids,final String ownerId, final int type) {
		if (Validators.isEmpty(ids) || Validators.isEmpty(ownerId)) {
			return;
		}
		String[] splitIds = StringUtils.split(ids, ",");
		List<Object[]> args = new ArrayList<Object[]>();
		for (String id : splitIds) {
			// The time in milliseconds is taken again for each id, so ids in one batch can get
			// slightly different values.
			args.add(new Object[]{new Date().getTime(), id, ownerId, type});
		}
		updateBatch(UPDATE_CREATIOM_TIME_BY_ID, args);
	}
	public void modifySendTimeBatch(final String  ids,final String ownerId, final int type) {
		if (Validators.isEmpty(ids) || Validators.isEmpty(ownerId)) {
			return;
		}
		String[] splitIds = StringUtils.split(ids, ",");
		List<Object[]> args = new ArrayList<Object[]>();
		for (String id : splitIds) {
			args.add(new Object[]{new Date().getTime(), id, ownerId, type});
		}
		updateBatch(UPDATE_SEND_TIME_BY_ID, args);
	}
	/**
	 * 修改类型
	 * @param id
	 * @param getwayUserId
	 */
	public void modifyType(String id, String getwayUserId, int currType, int type)
	{
		if (Validators.isEmpty(getwayUserId) || Validators.isEmpty(id)) {
			return;
		}
		update(UPDATE_TYPE_BY_ID, new Object[] { type, id, getwayUserId, currType});
	}

	public void modifyShareData(final String  id,final String ownerId, final int type, final String data)
	{
		if (Validators.isEmpty(id) || Validators.isEmpty(ownerId)) {
			return;
		}
		update(UPDATE_DATA_BY_ID, new String[] { data,id, ownerId, String.valueOf(type)});
	}
	
	public void modifyShareDataMayBatch(final String  ids,final String ownerId, final int type, final String data)
	{
		if (Validators.isEmpty(ids) || Validators.isEmpty(ownerId)) {
			return;
		}
		String[] splitIds = StringUtils.split(ids, ",");
		List<Object[]> datas = new ArrayList<Object[]>();
		// i counts down from length to 1, so length-i visits indices 0 to length-1 in order; a
		// length of 3 gives 0, 1, 2.
		for (int i = splitIds.length; i >= 1; i--) {
			datas.add(new Object[] { data,splitIds[splitIds.length-i], ownerId, type});
		}
		updateBatch(UPDATE_DATA_BY_ID, datas);
	}
	
	/**
	 * Unlike modifyShareDataMayBatch, each id gets its own encoded data and its own update call,
	 * matched with the caller's userId and type.
	 */
	public void modifyShareDataBatch(GroupShare groupShare, String userId, final int type)
	{
		if (groupShare == null) {
			return;
		}
		String[] splitIds = StringUtils.split(groupShare.getId(), ",");
		String[] splitGroupIds = StringUtils.split(groupShare.getGroupId(), ",");
		for (int i = 0; i < splitIds.length; i++) {
			GroupShare share = new GroupShare();
			share.setGroupShare(groupShare);
			share.setId(splitIds[i]);
			share.setGroupId(splitGroupIds[i]);
			GroupShare share1 = ClassCircleHelper.codeGroupShareToJsonStr(share, userId, type);
			update(UPDATE_DATA_BY_ID, new String[] { share1.getData(), share1.getId(), userId, String.valueOf(type)});
		}
	}
	/**
	 * 根据id得到朋友圈群组信息
	 * @param userId
	 * @return
	 */
	public GroupShare getGroupShareId(String id, String userId, int type) {
		if (Validators.isEmpty(id) || Validators.isEmpty(userId)) {
			return null;
		}
		// Filters on id, owner and type; SingleMapper maps the row the cursor is on.
		SqlCreator sqlCreator = new SqlCreator(FIND_DATA_SHARE, false);
		sqlCreator.and("id = ?", id, true);
		sqlCreator.and("owner_user_id = ?", userId, true);
		sqlCreator.and("type = ?", String.valueOf(type), true);
		// 查询
		return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleMapper());
	}

	/**
	 * 操作群共享信息
	 * @param groupId
	 * @param userId
	 * @param type
	 * @return
	 */
	public List<GroupShare> getGroupShareListByOwnerUserId(String groupId,String userId, int type){
		if(Validators.isEmpty(groupId) || Validators.isEmpty(userId)){
			return null;
		}
		// Type 0 orders by send time and any other type by creation time. The in-memory sort in
		// getClassCircleListByIdAndType uses the same rule.
		String orderExp = type == 0 ? "order by send_time desc" : "order by creation_time desc";//排序方式
		return query("SELECT * FROM appstore_group_share WHERE group_id=? AND (owner_user_id=? OR owner_user_id='00000000000000000000000000000000') AND type=? " + orderExp, new String[]{ groupId, userId, String.valueOf(type) }, new MMultiRowMapper());
	}
	/**
	 * 根据用户id和班级id获取班级圈
	 * @param groupId
	 * @param userId
	 * @param type
	 * @return
	 */
	public List<ClassCircleItem> getClassCircleListByIdAndType(String groupId,String userId, final int type){
		
		// null comes back both for empty arguments and for no matching rows.
		List<GroupShare> groupShares=this.getGroupShareListByOwnerUserId(groupId, userId, type);
		if(Validators.isEmpty(groupShares)){
			return null;
		}
		List<GroupShare> groupShares2 = new ArrayList<GroupShare>();
		List<GroupShare> groupShares3 = new ArrayList<GroupShare>();
		// Rows with stored data go on to be decoded. Rows without data are kept only when their
		// user_id equals the caller.
		for(GroupShare gs : groupShares){
			if(!Validators.isEmpty(gs.getData())){
				groupShares2.add(gs);
				continue;
			}
			if(gs.getUserId().equals(userId)){
				groupShares3.add(gs);
			}
			
		}
		
		if(!Validators.isEmpty(groupShares2)){
			StringBuffer sb = new StringBuffer("");
			for(GroupShare gs : groupShares2){
				sb.append(gs.getData()+",");
			}
			
			// Wraps the comma-joined data strings in a list-response JSON string so the helper can
			// parse them. Data "{a}" and "{b}" give ...,'groupShareList':[{a},{b}]}. The substring
			// drops the trailing comma.
			String gsStr = "{'message':'"+"列表获取成功"+"','success':"+1+",'groupShareList':["+sb.toString().substring(0, sb.toString().length()-1)+"]}";
			
			Result<List<GroupShare>> result =  ClassCircleHelper.getGroupShareListByJsonStr(gsStr,groupId, userId, type);
			if(result.isSuccess()){
				if(!Validators.isEmpty(result.getValue())){
					for(GroupShare gs : result.getValue()){
						// contains relies on GroupShare.equals, so decoded shares equal to a kept
						// row are not added twice.
						if(!groupShares3.contains(gs)){
							groupShares3.add(gs);
						}
					}
					// 根据发送时间或者创建时间降序排列
					Collections.sort(groupShares3, new Comparator<GroupShare>() {
											public int compare(GroupShare o1, GroupShare o2) {
											if(type == 0){
													return o2.getSendTime().compareTo(o1.getSendTime());
											}else{
														return o2.getCreationTime().compareTo(o1.getCreationTime());
													}
											}
				
											});
				}
			}
		}
			
		return ClassCircleHelper.getClassCircleItemList(groupShares3);
	}
	
	/**
	 * Reads columns by name, so each name must exist in the table. The index argument is not used.
	 */
	private static class MMultiRowMapper implements MultiRowMapper<GroupShare> {
		public GroupShare mapRow(Cursor rs, int index) throws SQLException {
			GroupShare share = new GroupShare();
			share.setId(rs.getString(rs.getColumnIndex("id")));
			share.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
			share.setUserId(rs.getString(rs.getColumnIndex("user_id")));
			share.setWords(rs.getString(rs.getColumnIndex("words")));
			share.setPics(rs.getString(rs.getColumnIndex("pics")));
			share.setPictures(rs.getString(rs.getColumnIndex("pictures")));
			share.setSounds(rs.getString(rs.getColumnIndex("sounds")));
			share.setShareType(rs.getInt(rs.getColumnIndex("share_type")));
			share.setCreationTime(rs.getLong(rs.getColumnIndex("creation_time")));
			share.setTimeLength(rs.getInt(rs.getColumnIndex("time_length")));
			share.setPicsTip(rs.getString(rs.getColumnIndex("picsTip")));
			share.setStatus(rs.getInt(rs.getColumnIndex("status")));
			share.setHeadIconUrl(rs.getString(rs.getColumnIndex("headIconUrl")));
			share.setRealName(rs.getString(rs.getColumnIndex("realName")));
			share.setData(rs.getString(rs.getColumnIndex("data")));
			share.setDocId(rs.getString(rs.getColumnIndex("doc_id")));
			share.setDocName(rs.getString(rs.getColumnIndex("doc_name")));
			share.setDocType(rs.getInt(rs.getColumnIndex("doc_type")));
			share.setDocSize(rs.getString(rs.getColumnIndex("doc_size")));
			share.setDocPath(rs.getString(rs.getColumnIndex("doc_path")));
			share.setVoteText(rs.getString(rs.getColumnIndex("vote_text")));
			share.setDocIsCollection(rs.getInt(rs.getColumnIndex("doc_is_collection")));
			share.setOwnerUserId(rs.getString(rs.getColumnIndex("owner_user_id")));
			share.setPublicId(rs.getString(rs.getColumnIndex("publicId")));
			share.setTitle(rs.getString(rs.getColumnIndex("title")));
			share.setRemark(rs.getString(rs.getColumnIndex("remark")));
			share.setLinkUrl(rs.getString(rs.getColumnIndex("linkUrl")));
			share.setSquarePic(rs.getString(rs.getColumnIndex("squarePic")));
			share.setShareSource(rs.getString(rs.getColumnIndex("shareSource")));
			share.setVideoUrl(rs.getString(rs.getColumnIndex("videoUrl")));
			share.setUrgent(rs.getString(rs.getColumnIndex("urgent")));
			share.setSendType(rs.getInt(rs.getColumnIndex("send_type")));
			share.setSendTime(rs.getLong(rs.getColumnIndex("send_time")));
			share.setType(rs.getInt(rs.getColumnIndex("type")));
			return share;
		}
	}
	
	/**
	 * Delegates to a new MMultiRowMapper with index 0 so single and list queries build GroupShare
	 * the same way.
	 */
	private class SingleMapper implements SingleRowMapper<GroupShare> {
		public GroupShare mapRow(Cursor rs) throws SQLException {
			return new MMultiRowMapper().mapRow(rs, 0);
		}
	}
}
