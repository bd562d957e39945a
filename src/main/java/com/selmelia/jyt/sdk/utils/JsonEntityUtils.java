/*
 * Converts fastjson response objects from the server into the SDK's entity types and, for most of
 * them, writes the result into local storage before returning it. Each public method takes one
 * already-parsed response body, reads fields by fixed keys, and then hands the entities to a DAO
 * from DBManager, to the CacheUtils object cache, or to shared preferences. Missing text fields
 * are normalised to "" through getNotNullString, and fastjson's getIntValue and getLongValue give
 * 0 for absent numbers, so later branches often treat 0 as "not sent". Several methods key their
 * cache or preference entries by user or group id, and pairs of methods share a key:
 * setMemberForbidden and getGroupForbidList both use "group.forbid"+groupId.
 */
package com.selmelia.jyt.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.AddressBook;
import com.selmelia.jyt.sdk.entity.ChatForbidden;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentChannelTag;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.entity.GroupAuthority;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.MyGroupInfo;
import com.selmelia.jyt.sdk.entity.RoleInfo;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.CacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonEntityUtils {
	
	/**
	 * Returns "" both when the whole object is null and when the key is absent or null. Callers
	 * can therefore pass an optional nested object straight in, as getUserDetailList does with
	 * ownedBook.
	 */
	public static String getNotNullString(JSONObject jsonObj,String key){
		if(jsonObj==null){
			return "";
		}
		String value = jsonObj.getString(key);
		if(value==null){
			value = "";
		}
		return value;
	}
	
	/**
	 * Rebuilds the cached channels, tags and channel–tag links for userId, but only when the list
	 * version has changed or no version was held before. For example, old=5 and new=5 skips all
	 * work, while old=0 always reprocesses. The method always returns null.
	 */
	public static Object getChannelList(JSONArray datas,String userId,NoticeDB noticeDB,long oldVersion,long newVersion) throws JSONException{
		if(oldVersion==0||newVersion!=oldVersion){
			// The new version is saved before the data is parsed, so a parse failure further down
			// still leaves the version marked as current.
			noticeDB.setLongValue("channel.list.version", newVersion);
			if(datas!=null&&datas.size()>0){
				List<ContentChannel> channels = new ArrayList<ContentChannel>();
				List<ContentChannelTag> contentChannelTags = new ArrayList<ContentChannelTag>();
				Set<ContentTag> tags = new HashSet<ContentTag>();				
				for(int j = 0;j<datas.size();j++){
					JSONObject data = datas.getJSONObject(j);
					JSONArray array = data.getJSONArray("tagList");
					// Channels without any tags are dropped entirely, and no channel row is
					// written for them.
					if(array==null||array.size()==0){
						continue;
					}
					ContentChannel channel = new ContentChannel();
					channel.setOwnerId(userId);
					channel.setChannelId(data.getLongValue("channelId"));
					channel.setChannelName(getNotNullString(data, "channelName"));
					channel.setChannelCode(getNotNullString(data, "code"));
					channel.setDisplayOrder(data.getIntValue("displayOrder"));
					channel.setChannelIcon(getNotNullString(data, "picUrl"));
					channel.setChannelType(data.getIntValue("channelType"));
					channels.add(channel);
					
					for(int i = 0;i<array.size();i++){
						JSONObject object = array.getJSONObject(i);
						ContentTag tag = new ContentTag();
						tag.setOwnerId(userId);
						tag.setTagCode(getNotNullString(object, "tagCode"));
						tag.setTagValue(getNotNullString(object, "tagValue"));
						tag.setTagLogo(getNotNullString(object, "tagLogo"));
						//显示顺序取循环下标
						tag.setDisplayOrder(i);
						// Tags go into a HashSet, so whether the same tagCode seen under two
						// channels becomes one row or two depends on ContentTag's equality.
						tags.add(tag);
						
						// Links each tag to its parent channel by channelId and tagCode. This is
						// the join record that lets a channel's tags be looked up later.
						ContentChannelTag tag2 = new ContentChannelTag();
						tag2.setOwnerId(userId);
						tag2.setChannelId(channel.getChannelId());
						tag2.setTagCode(tag.getTagCode());
						contentChannelTags.add(tag2);
					}
				}
				// Each of the three collections is written only when it is non-empty. If every
				// channel was skipped for having no tags, the old rows are not replaced here.
				if(!Validators.isEmpty(channels)){
					DBManager.getChannelDao().deleteAndInsertBatch(userId, channels);
				}
				if(!Validators.isEmpty(tags)){
					DBManager.getTagDao().deleteAndInsertBatch(userId, tags);	
				}
				if(!Validators.isEmpty(contentChannelTags)){
					DBManager.getChannelTagDao().deleteAndInsertBatch(userId, contentChannelTags);	
				}
			}else{
				/**清空图文缓存*/
				DBManager.getChannelDao().deleteChannels(userId);
				DBManager.getTagDao().deleteTags(userId);	
				DBManager.getChannelTagDao().deleteChannelTags(userId);
			}
		}
		return null;
	}
	
	/**
	 * Parses the "items" array into SecondTag rows for userId and mirrors them into the second-tag
	 * table. If the array itself is empty, the method returns null without touching the database.
	 * If it has items but every one is null, the stored tags are deleted.
	 */
	public static List<SecondTag> getSecondTagList(String userId,JSONObject jsonObj) throws JSONException{
		JSONArray datas = jsonObj.getJSONArray("items");
		if(Validators.isEmpty(datas)){
			return null;
		}
		List<SecondTag> secondTags = new ArrayList<SecondTag>();
		for(int i = 0;i<datas.size();i++){
			JSONObject object = datas.getJSONObject(i);
			if(object!=null){
				SecondTag tag = new SecondTag();
				tag.setOwnerId(userId);
				tag.setTagCode(getNotNullString(object, "code"));
				tag.setTagValue(getNotNullString(object, "name"));
				tag.setTagColor(object.getIntValue("color"));
				tag.setTagLogo(getNotNullString(object, "logo"));
				secondTags.add(tag);
			}
		}
		if(Validators.isEmpty(secondTags)){
			DBManager.getSecondTagDao().deleteSecondTag(userId);
		}else{
			DBManager.getSecondTagDao().deleteAndInsertBatch(userId, secondTags);
		}
		return secondTags;
	}
	
	//以下群组应用的
	public static String getGroupAppList(JSONObject jsonObj) throws JSONException {
		JSONArray jsonArray = jsonObj.getJSONArray("recordList");
		return jsonArray != null ? jsonArray.toJSONString() : "";
	}

	public static String getAppInfoByCode(JSONObject jsonObj) throws JSONException {
		return jsonObj != null ? jsonObj.toJSONString() : "";
	}
	
	/**
	 * Maps the "mpGroupList" entries to MyGroupInfo for the owner. Unlike its neighbours, it
	 * writes nothing to storage and only returns the list, or null when the array is empty.
	 */
	public static List<MyGroupInfo> getMyGroupList(String userId,JSONObject jsonObj) throws JSONException{
		JSONArray datas = jsonObj.getJSONArray("mpGroupList");
		if(Validators.isEmpty(datas)){
			return null;
		}
		List<MyGroupInfo> myGroupInfos = new ArrayList<MyGroupInfo>();
		for(int i = 0;i<datas.size();i++){
			JSONObject data = datas.getJSONObject(i);
			if(data!=null){
				MyGroupInfo groupInfo = new MyGroupInfo();
				groupInfo.setOwnerId(userId);
				groupInfo.setGroupId(getNotNullString(data, "id"));
				groupInfo.setGroupName(getNotNullString(data, "name"));
				groupInfo.setCreatorId(getNotNullString(data, "creatorId"));
				groupInfo.setMemberNum(data.getIntValue("memberNum"));
				groupInfo.setBrief(getNotNullString(data, "brief"));
				groupInfo.setIconUrl(getNotNullString(data, "icon"));
				groupInfo.setGroupType(data.getIntValue("groupType"));
				groupInfo.setApGroupType(data.getIntValue("apGroupType"));
				groupInfo.setTopTime(data.getLongValue("topTime"));
				groupInfo.setHistoryMsg(data.getIntValue("historyMsg"));
				myGroupInfos.add(groupInfo);
			}
		}
		return myGroupInfos;
	}
	
	/**
	 * Before parsing, records groupId in the per-user cached list under "groupInfo"+userId,
	 * without duplicates. This happens even when the response carries no "mpGroup" and the method
	 * returns null.
	 */
	public static GroupInfo getGroupInfo(String userId,String groupId,JSONObject jsonObj) throws JSONException{
		List<String> list = (List<String>)CacheUtils.getObjectFromCache("groupInfo"+userId);
		if(list==null) {
			list = new ArrayList<String>();
		}
		if(!list.contains(groupId)) {
			list.add(groupId);
		}
		CacheUtils.setObjectToCache("groupInfo"+userId, list);
		
		JSONObject object = jsonObj.getJSONObject("mpGroup");
		if(object==null){
			return null;
		}
		GroupInfo groupInfo = new GroupInfo();
		String brief = getNotNullString(object, "brief");
		String creatorId = getNotNullString(object, "creatorId");
		String iconUrl = getNotNullString(object, "icon");
		String groupName = getNotNullString(object, "name");
		long creationTime = object.getLongValue("creationTime");
		long topTime = object.getLongValue("topTime");
		int memberNum = object.getIntValue("memberNum");
		int groupType = object.getIntValue("groupType");
		int apGroupType = object.getIntValue("apGroupType");
		String apGroupId = getNotNullString(object, "apGroupId");
		int mapType = object.getIntValue("mapType");
		int historyMsg = object.getIntValue("historyMsg");
		// The QR code is kept as the serialised "qRCode" object, or "" when the server sends none.
		String qrCode = object.getJSONObject("qRCode")!=null?object.getJSONObject("qRCode").toJSONString():"";
		groupInfo.setGroupId(groupId);
		groupInfo.setBrief(brief);
		groupInfo.setCreatorId(creatorId);
		groupInfo.setIconUrl(iconUrl);
		groupInfo.setGroupName(groupName);
		// A creationTime of 0, meaning the field was missing, is replaced by the current time so
		// the stored date is never the epoch.
		groupInfo.setCreationTime(creationTime==0?new Date(System.currentTimeMillis()):new Date(creationTime));
		groupInfo.setTopTime(topTime);
		groupInfo.setMemberNum(memberNum);
		groupInfo.setGroupType(groupType);
		groupInfo.setApGroupType(apGroupType);
		groupInfo.setApGroupId(apGroupId);
		groupInfo.setMapType(mapType);
		groupInfo.setHistoryMsg(historyMsg);
		groupInfo.setQrCode(qrCode);
		// Only an isDeleted value of exactly 1 marks the group deleted. Any other value, including
		// an absent field, counts as not deleted.
		groupInfo.setDeleted(object.getIntValue("isDeleted")==1);
		DBManager.getGroupInfoDao().deleteAndInsert(userId, groupId, groupInfo);
		return groupInfo;
	}
	
	/**
	 * Replaces the stored members of groupId with the "memberList" entries. It returns a map
	 * holding the GroupMember list under "groupMemberList" and the distinct member user ids under
	 * "memberIds". Both the empty and the non-empty path add groupId to the per-user cached list
	 * "groupMemberList"+userId.
	 */
	public static Map<String,Object> getGroupMember(String userId,String groupId,JSONObject jsonObj) throws JSONException{
		List<String> list = (List<String>)CacheUtils.getObjectFromCache("groupMemberList"+userId);
		if(list==null){
			list = new ArrayList<String>();
		}
		GroupMemberDao memberDao = DBManager.getGroupMemberDao();
		JSONArray datas = jsonObj.getJSONArray("memberList");
		if(Validators.isEmpty(datas)){
			// An empty member list deletes the group's stored members and returns null, but still
			// records the group as loaded.
			memberDao.deleteMember(groupId);
			if(!list.contains(groupId)) {
				list.add(groupId);
			}
			CacheUtils.setObjectToCache("groupMemberList"+userId, list);
			return null;
		}
		Set<String> memberIds = new HashSet<String>();
		List<GroupMember> groupMembers = new ArrayList<GroupMember>();
		for(int i = 0;i<datas.size();i++){
			JSONObject data = datas.getJSONObject(i);
			if(data!=null){
				GroupMember groupMember = new GroupMember();
				String appUserId = getNotNullString(data, "appUserId");
				long creationTime = data.getLongValue("creationTime");
				String userId1 = getNotNullString(data, "userId");
				long roleId = data.getLongValue("roleId");
				int roleType = data.getIntValue("roleType");
				// A roleType of 0, meaning the field was absent, is stored as 3. This is the same
				// value handleGroupAdmin and transferMaster assign to members demoted from a role.
				if(roleType==0){
					roleType = 3;
				}
				String userTag = getNotNullString(data, "userTag");
				String groupTag = getNotNullString(data, "groupTag");
				groupMember.setAppUserId(appUserId);
				groupMember.setCreationTime(new Date(creationTime));
				groupMember.setGroupId(groupId);
				groupMember.setUserId(userId1);
				groupMember.setRoleId(roleId);
				groupMember.setRoleType(roleType);
				groupMember.setUserTag(userTag);
				groupMember.setGroupTag(groupTag);
				groupMembers.add(groupMember);
				// The set collapses repeated userIds, so "memberIds" can be smaller than
				// "groupMemberList" when the server lists someone twice.
				memberIds.add(userId1);
			}
		}
		memberDao.deleteAndInsertBatch(groupId, groupMembers);
		if(!list.contains(groupId)) {
			list.add(groupId);
		}
		CacheUtils.setObjectToCache("groupMemberList"+userId, list);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("groupMemberList", groupMembers);
		map.put("memberIds",memberIds);
		return map;
	}
	
	/**
	 * Merges the "authorityList" entries into the per-user group authority cache held by
	 * GroupHelper, keyed by groupId and then by authCode. The groupIds argument is read only when
	 * the list is empty, to drop those groups' cached entries. The method always returns null.
	 */
	public static Object getGroupAuthority(String userId,JSONObject jsonObj,Set<String> groupIds) throws JSONException{
		JSONArray datas = jsonObj.getJSONArray("authorityList");
		Map<String, List<GroupAuthority>> cachedGroupAuthority = GroupHelper.getGroupAuthorityCache(userId);
		if(Validators.isEmpty(datas)){
			if(cachedGroupAuthority==null||cachedGroupAuthority.isEmpty()){
				// With nothing cached and nothing received, the memory cache entry
				// "groupChatAuthorMap"+userId is cleared.
				CacheUtils.clearObjectMemoryCache("groupChatAuthorMap"+userId);
			}else{
				//群权限为空，删除缓存的权限信息
				for(String groupId : groupIds){
					cachedGroupAuthority.remove(groupId);
				}
				//设置缓存
				GroupHelper.setGroupAuthorityCache(userId, cachedGroupAuthority);
			}
			return null;
		}
		if(cachedGroupAuthority==null){
			cachedGroupAuthority = new HashMap<String,List<GroupAuthority>>();
		}
		for(int i = 0;i<datas.size();i++){
			JSONObject data = datas.getJSONObject(i);
			if(data!=null){
				GroupAuthority groupAuthority = new GroupAuthority();
				String groupId = getNotNullString(data, "groupId");
				String authCode = getNotNullString(data, "authCode");
				int isAuthorized = data.getIntValue("isAuthorized");
				groupAuthority.setGroupId(groupId);
				groupAuthority.setAuthCode(authCode);
				groupAuthority.setIsAuthorized(isAuthorized);
				
				String groupId1 = groupAuthority.getGroupId();
				
				// Entries without a groupId are skipped, because they have no cache slot to go
				// into.
				if(!Validators.isEmpty(groupId1)){
					List<GroupAuthority> groupAuthorities = cachedGroupAuthority.get(groupId1);
					if(groupAuthorities == null) {
						groupAuthorities = new ArrayList<GroupAuthority>();
					}
					
					// When an entry is merged, an existing authCode in the group's list only has
					// its isAuthorized value overwritten, and an unseen authCode is appended. For
					// example, a cache for group A holding {X,0} plus incoming {A,X,1} becomes
					// {X,1}, and a further {A,Y,1} gives {X,1},{Y,1}. Codes not in the response
					// keep their cached value.
					if(!Validators.isEmpty(groupAuthorities)) {
						boolean isAdd = true;
						for(int j = 0; j < groupAuthorities.size(); j++) {
							GroupAuthority groupAuthority2 = groupAuthorities.get(j);
							if(groupAuthority2 == null) {
								continue;
							}
							String authCode1 = groupAuthority2.getAuthCode();
							if(!Validators.isEmpty(authCode1) && authCode1.equals(groupAuthority.getAuthCode())) {
								groupAuthority2.setIsAuthorized(groupAuthority.getIsAuthorized());
								groupAuthorities.set(j, groupAuthority2);
								isAdd = false;
								break;
							}
						}
						if(isAdd) {
							groupAuthorities.add(groupAuthority);
						}
					}else {
						groupAuthorities.add(groupAuthority);
					}
					
					cachedGroupAuthority.put(groupId1, groupAuthorities);
				}
				
			}
		}
		//设置缓存
		GroupHelper.setGroupAuthorityCache(userId, cachedGroupAuthority);
		return null;
	}
	
	/**
	 * Parses "roleList" into RoleInfo objects and stores them in the shared "roleInfoList" cache
	 * entry. If the array is empty, that entry is cleared and the method returns null.
	 */
	public static List<RoleInfo> getRoleInfoList(JSONObject jsonObj) throws JSONException{
		JSONArray datas = jsonObj.getJSONArray("roleList");
		if(Validators.isEmpty(datas)){
			CacheUtils.clearObjectMemoryCache("roleInfoList");
			return null;
		}
		List<RoleInfo> roleInfos = new ArrayList<RoleInfo>();
		for(int i = 0;i<datas.size();i++){
			JSONObject data = datas.getJSONObject(i);
			if(data!=null){
				RoleInfo roleInfo = new RoleInfo();
				long id = data.getLongValue("id");
				String name = getNotNullString(data, "name");
				// The sendList array is re-serialised and parsed as a List<Long> so that its
				// elements are typed as Long. A missing array becomes an empty list, not null.
				List<Long> sendList = data.getJSONArray("sendList")!=null?JSONObject.parseArray(data.getJSONArray("sendList").toJSONString(), Long.class):new ArrayList<Long>();
				roleInfo.setId(id);
				roleInfo.setName(name);
				roleInfo.setSendList(sendList);
				roleInfos.add(roleInfo);
			}
		}
		CacheUtils.setObjectToCache("roleInfoList", roleInfos);
		return roleInfos;
	}
	
	//以下通讯录
	public static Map<String,Object> getUserDetailList(JSONObject jsonObj,String ownerId) throws JSONException{
		Map<String,Object> map = new HashMap<String, Object>();
		AddressBook addressBook2 = new AddressBook();
		addressBook2.setBookName(getNotNullString(jsonObj, "nickName"));
		addressBook2.setHeadUrl(getNotNullString(jsonObj, "headIcon"));
		JSONArray datas = jsonObj.getJSONArray("addressBooks");
		List<AddressBook> addressBooks = new ArrayList<AddressBook>();
		if(!Validators.isEmpty(datas)){
			for(int i = 0;i<datas.size();i++){
				JSONObject data = datas.getJSONObject(i);
				if(data!=null){
					AddressBook addressBook = new AddressBook();
					addressBook.setOwnerId(ownerId);
					addressBook.setBookId(getNotNullString(data, "bookId"));
					addressBook.setBookName(getNotNullString(data, "addressName"));
					addressBook.setAddressType(data.getIntValue("addressType"));
					addressBook.setAddressTypeName(getNotNullString(data, "addressTypeName"));
					addressBook.setHeadUrl(getNotNullString(data, "iconUrl"));
					// ownedBook may be absent. In that case displayOrder falls back to 0 and the
					// owned-book text fields become "" through getNotNullString's null-object
					// check.
					JSONObject object = data.getJSONObject("ownedBook");
						 addressBook.setDisplayOrder(object!=null?object.getIntValue("displayOrder"):0);
						 addressBook.setOwnedBookId(getNotNullString(object, "id"));
						 addressBook.setOwnedBookName(getNotNullString(object, "name"));
						 addressBook.setOwnedUserName(getNotNullString(object, "userName"));
						 addressBook.setOwnedUserTag(getNotNullString(object, "userTag"));
					addressBooks.add(addressBook);
				}
			}
		}
		map.put("addressBookList", addressBooks);
		map.put("topUserBook", addressBook2);
		return map;
	}
	
	/**
	 * Replaces the user's stored do-not-disturb chats with the "notDisturbedList" entries. The DAO
	 * call is made even with an empty list, so an empty response is passed through to storage as
	 * an empty list too.
	 */
	public static List<ChatForbidden> getChatForbiddenList(JSONObject jsonObj,String userId) throws JSONException{
		List<ChatForbidden> chatForbiddens = new ArrayList<ChatForbidden>();
		JSONArray datas = jsonObj.getJSONArray("notDisturbedList");
		if(!Validators.isEmpty(datas)){
			for(int i = 0;i<datas.size();i++){
				JSONObject data = datas.getJSONObject(i);
				if(data!=null){
					ChatForbidden chatForbidden = new ChatForbidden();
					chatForbidden.setUserId(userId);
					chatForbidden.setChatId(getNotNullString(data,"chatId"));
					int chatType = data.getIntValue("chatType");
					// The server's chatType is converted by ChatHelper.convertCategory with false
					// before storing. The result is cast to Integer, so that call must return an
					// Integer for this path.
					chatType = (Integer) ChatHelper.convertCategory(chatType, false);
					chatForbidden.setChatType(chatType);
					
					chatForbiddens.add(chatForbidden);
				}
			}
		}
		DBManager.getChatForbiddenDao().deleteAndInsertBatch(userId, chatForbiddens);
		return chatForbiddens;
	}
	
	/**
	 * Applies a mute or unmute of the given user ids to the locally stored forbid record for
	 * groupId, starting from a fresh record when none exists. It saves the record as JSON under
	 * "group.forbid"+groupId and returns it under "forbidGroup", together with the untouched
	 * response under "jsonObj".
	 */
	public static Map<String,Object> setMemberForbidden(JSONObject jsonObj,String groupId,int groupForidden,List<String> ids) throws JSONException{
		PreferenceModel preferenceModel = PreferenceModel.instance(JytApplication.getContext());
		GroupForbidden groupForbidden = GroupHelper.getLocalGroupForbid(groupId);
		if(groupForbidden==null){
			groupForbidden = new GroupForbidden();
			groupForbidden.setGroupId(groupId);
		}
		List<String> userIds = groupForbidden.getForbiddenUserIds();
		if(userIds==null){
			userIds = new ArrayList<String>();
		}
		// Only groupForidden==1 adds the ids. Every other value removes them from the forbidden
		// list.
		if(groupForidden==1){
			userIds.addAll(ids);
		}else{
			userIds.removeAll(ids);
		}
		groupForbidden.setForbiddenUserIds(userIds);
		//存储本地
		String str1 = JSON.toJSONString(groupForbidden);
		preferenceModel.putString("group.forbid"+groupId, str1);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("forbidGroup", groupForbidden);
		map.put("jsonObj", jsonObj);
		return map;
	}
	
	/**
	 * 处理群管理员接口
	 * @param jsonObj
	 * @param groupId
	 * @param type
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject handleGroupAdmin(JSONObject jsonObj,String groupId,int type) throws JSONException{
		JSONArray datas = jsonObj.getJSONArray("userList");
		if(Validators.isEmpty(datas)){
			return jsonObj;
		}
		int roleType = 0;
		if(type==0){
			roleType = 2;
		}else{
			roleType = 3;
		}
		List<Object []> args = new ArrayList<Object[]>();
		for(int i = 0;i<datas.size();i++){
			JSONObject data = datas.getJSONObject(i);
			if(data!=null){
				long roleId = data.getLongValue("roleId");
				String userId = getNotNullString(data, "userId");
				// The argument order roleId, roleType, groupId, userId is the same one
				// transferMaster uses for updateRoleIdAndTypeBatch.
				args.add(new Object[] {roleId,roleType,groupId,userId});
			}
		}
		GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
		groupMemberDao.updateRoleIdAndTypeBatch(args);
		return jsonObj;
	}
	
	/**
	 * 获取置顶消息列表
	 */
	public static List<TopMsg> getTopMsgList(JSONObject jsonObj,String userId) throws JSONException{
		CacheUtils.setObjectToCache("topTimeList"+userId, System.currentTimeMillis());
		JSONArray datas = jsonObj.getJSONArray("topMsgList");
		if(Validators.isEmpty(datas)){
			DBManager.getTopMsgDao().delete(userId);
			return null;
		}
		List<TopMsg> topMsgs = new ArrayList<TopMsg>(); 
		for(int i = 0;i<datas.size();i++){
			JSONObject data = datas.getJSONObject(i);
			if(data!=null){
				TopMsg topMsg = new TopMsg();
				topMsg.setUserId(userId);
				topMsg.setChatId(getNotNullString(data, "chatId"));
				int chatType = data.getIntValue("chatType");
				chatType = (Integer) ChatHelper.convertCategory(chatType, false);
				topMsg.setChatType(chatType);
				topMsg.setTopTime(data.getLongValue("topTime"));
				topMsgs.add(topMsg);
			}
		}
		DBManager.getTopMsgDao().deleteAndAddBatch(userId, topMsgs);
		return topMsgs;
	}
	
	/**
	 * Rebuilds the group's forbid record entirely from the server response: the forbidden ids and
	 * the whole-group state. Blank ids are dropped. The result overwrites the same preference key
	 * that setMemberForbidden edits incrementally.
	 */
	public static GroupForbidden getGroupForbidList(String groupId,JSONObject jsonObj) throws JSONException{
		JSONArray datas = jsonObj.getJSONArray("forbiddenUserIds");
		GroupForbidden groupForbidden = new GroupForbidden();
		int state = jsonObj.getIntValue("groupForbiddenState");
		List<String> ids = new ArrayList<String>();
		for(int i = 0;i<datas.size();i++){
			String id = datas.getString(i);
			if(!Validators.isEmpty(id) ){
				ids.add(id);
			}
		}
		groupForbidden.setGroupId(groupId);
		groupForbidden.setForbiddenUserIds(ids);
		groupForbidden.setGroupForbiddenState(state);
		String jsonStr = JSON.toJSONString(groupForbidden);
		PreferenceModel preferenceModel = PreferenceModel.instance(JytApplication.getContext());
		preferenceModel.putString("group.forbid"+groupId, jsonStr);
		return groupForbidden;
	}
	
	/**
	 * 转让群主
	 * @param jsonObj
	 * @param groupId
	 * @param userId 
	 * @param ownerId
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject transferMaster(JSONObject jsonObj,String groupId,String userId,String ownerId) throws JSONException{
		long userRoleId = jsonObj.getLongValue("userRoleId");
		long ownerRoleId = jsonObj.getLongValue("ownerRoleId");
		List<Object[]> args = new ArrayList<Object[]>();
		//中间一个参数为userType
		args.add(new Object[] {userRoleId,3,groupId,userId});
		args.add(new Object[] {ownerRoleId,1,groupId,ownerId});
		GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
		groupMemberDao.updateRoleIdAndTypeBatch(args);
		return jsonObj;
	}

	/**
	 * 读取文件
	 * @return
	 */
	public static String readTextFile(String filePath){
		String ret=""; 
        try{  
            File file = new File(filePath); 
            FileReader fileReader = new FileReader(file);
            Reader isr = new InputStreamReader(new FileInputStream(file), "utf-8");
            StringBuffer sb=new StringBuffer();
            int b;  
            // read() returns -1 only at end of stream. Every other value is a single UTF-16 char
            // decoded by the reader, so casting it to char is lossless.
            while((b=isr.read())!=-1){
                char c=(char)b;
                sb.append(c);
            }
            fileReader.close();
            isr.close();  
            ret = sb.toString();  
        }catch(Exception e){  
            e.printStackTrace();  
        }
        return ret;  
	}
	
}
