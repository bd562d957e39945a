package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.mycircle.CircleHelper;
import com.selmelia.jalvilio.android.db.CircleMemberDao;
import com.selmelia.jalvilio.android.db.CircleShareDao;
import com.selmelia.jalvilio.android.db.GraduatedClazzDao;
import com.selmelia.jalvilio.android.db.MyChildInClassDao;
import com.selmelia.jalvilio.android.db.MyChildInfoDao;
import com.selmelia.jalvilio.android.db.MyChildListDao;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.db.MyClazzListVersionDao;
import com.selmelia.jalvilio.android.entity.CircleInfo;
import com.selmelia.jalvilio.android.entity.CircleMember;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.CircleShareComment;
import com.selmelia.jalvilio.android.entity.CircleSharePraise;
import com.selmelia.jalvilio.android.entity.ClassGraduatedYearType;
import com.selmelia.jalvilio.android.entity.GraduatedClazz;
import com.selmelia.jalvilio.android.entity.MyChildInClass;
import com.selmelia.jalvilio.android.entity.MyChildInfo;
import com.selmelia.jalvilio.android.entity.MyChildInfoType;
import com.selmelia.jalvilio.android.entity.MyChildList;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;
import com.selmelia.jalvilio.android.entity.MyClazzList;
import com.selmelia.jalvilio.android.entity.MyClazzListVersion;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that turn server JSON responses into entities. Several also rewrite the local
 * cache through the DAO passed in, so calling them has side effects beyond parsing.
 */
public class JsonEntityUtils
{
  
    
    /**************
     * 取得按毕业年份分组的毕业班级列表，并保存到本地
     */
    public static List<ClassGraduatedYearType> getClassGraduatedList(JSONObject object, GraduatedClazzDao dao, String userId) throws JSONException
	{
		List<ClassGraduatedYearType> graduatedList = new ArrayList<ClassGraduatedYearType>();
		ClassGraduatedYearType type = null;
		List<GraduatedClazz> gdclazzList = null;
		GraduatedClazz gdclazz = null;
		JSONArray array = object.getJSONArray("graduateGroups");
		// All graduated classes cached for this user are deleted before any group is written, so
		// the result replaces the local copy rather than merging into it. Each year's classes are
		// then stored as soon as that group is parsed.
		dao.removeGraduatedClazzByUserId(userId);
		for(int i=0; i< array.size(); i++){
		    type = new ClassGraduatedYearType();
		    gdclazzList = new ArrayList<GraduatedClazz>();
		    JSONObject json = array.getJSONObject(i);
		    int graduateYear = json.getIntValue("graduateYear");
			JSONArray groupObject = json.getJSONArray("groups");
			for(int j=0; j< groupObject.size();j++){
			    JSONObject obj = groupObject.getJSONObject(j);
			    gdclazz = new GraduatedClazz();
			    gdclazz.setId(JsonEntityUtils.getNotNullString(obj, "id"));
			    gdclazz.setName(JsonEntityUtils.getNotNullString(obj, "name"));
				gdclazz.setSection(obj.getIntValue("section"));
				gdclazz.setGraduateYear(graduateYear);
				gdclazz.setOwnerUserId(userId);
				gdclazzList.add(gdclazz);
			}
			type.setGraduateYear(graduateYear);
			type.setGraduatedClazzList(gdclazzList);
			
			dao.batchAddGraduatedClazz(gdclazzList);
			graduatedList.add(type);
		}
		return graduatedList;
	}

    /***************
	 * 我的孩子列表
	 */
	public static List<MyChildList> getMyChildList(JSONObject object, String userId, MyChildListDao dao) throws JSONException
	{
		JSONArray array = object.getJSONArray("childList");
		MyChildList myChildList = null;
		List<MyChildList> list = new ArrayList<MyChildList>();
		if(array != null){
    		for(int i=0; i< array.size(); i++){
    			JSONObject json = array.getJSONObject(i);
    			myChildList = new MyChildList();
    			myChildList.setChildId(JsonEntityUtils.getNotNullString(json, "userId"));
    			myChildList.setChildName(JsonEntityUtils.getNotNullString(json, "realName"));
    			myChildList.setHeadIconUrl(JsonEntityUtils.getNotNullString(json, "headIconUrl"));
    			myChildList.setOwnerUserId(userId);
    			list.add(myChildList);
    		}
		}
		// The cache is cleared even when childList is missing, so a response with no children
		// leaves this user with no stored children.
		dao.removeAllChildList(userId);
		dao.batchAddOneChildList(list);
		return list;
	}
	
	/***************
	 * 我的孩子详情
	 */
	public static Object getOneChildInfo(JSONObject object, String userId, MyChildInfoDao childInfoDao, MyChildInClassDao childClassDao) throws JSONException
	{
		List<MyChildInfo> infoList = new ArrayList<MyChildInfo>();
		JSONObject json = object.getJSONObject("userInfo");
		MyChildInfo info = new MyChildInfo();
		info.setChildId(JsonEntityUtils.getNotNullString(json, "id"));
		info.setChildName(JsonEntityUtils.getNotNullString(json, "realName"));
		info.setChildHead(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
		info.setRelationship(JsonEntityUtils.getNotNullString(json, "relationship"));
		info.setMapType(json.getIntValue("maptype"));
		info.setJalvilioCode(JsonEntityUtils.getNotNullString(json, "sequenceId"));
		info.setOwnerUserId(userId);
		infoList.add(info);
		// Only this child's record and class links are replaced; other children of the same user
		// stay cached.
		childInfoDao.removeOneChildInfo(userId, JsonEntityUtils.getNotNullString(json, "id"));
		childInfoDao.batchAddOneChildInfo(infoList);
		JSONArray array = json.getJSONArray("groupList");
		MyChildInClass myChildInClass = null;
		List<MyChildInClass> childInClasses = new ArrayList<MyChildInClass>();
		for(int i=0; i< array.size(); i++){
			JSONObject obj = array.getJSONObject(i);
			myChildInClass = new MyChildInClass();
			// Each class link takes the child id from userInfo, not from the class entry, so every
			// row belongs to the same child.
			myChildInClass.setChildId(JsonEntityUtils.getNotNullString(json, "id"));
			myChildInClass.setClassId(JsonEntityUtils.getNotNullString(obj, "id"));
			myChildInClass.setClassName(JsonEntityUtils.getNotNullString(obj, "name"));
			myChildInClass.setOwnerUserId(userId);
			childInClasses.add(myChildInClass);
		}
		childClassDao.removeAllChildClass(userId, JsonEntityUtils.getNotNullString(json, "id"));
		childClassDao.batchAddChildClass(childInClasses);
		MyChildInfoType myChildInfoType = new MyChildInfoType();
		myChildInfoType.setMyChildInfo(info);
		myChildInfoType.setMyChildInClassList(childInClasses);
		return myChildInfoType;
	}
	
	/***************
	 * 绑定孩子信息返回的孩子基本信息
	 */
	public static Object getChildBindOne(JSONObject object) throws JSONException
	{
		MyChildList list = new MyChildList();
		JSONObject json = object.getJSONObject("userInfo");
		list.setChildId(JsonEntityUtils.getNotNullString(json, "id"));
		list.setChildName(JsonEntityUtils.getNotNullString(json, "realName"));
		return list;
	}
	
	/***************
	 * 我的班级列表
	 */
	public static List<MyClazzList> getMyClassList(JSONObject object, String userId, String versionId, MyClazzListDao classListDao, MyClazzListVersionDao versionDao) throws JSONException
	{
		List<MyClazzList> list = new ArrayList<MyClazzList>();
		String version = JsonEntityUtils.getNotNullString(object, "version");
		// When the server version equals the caller's versionId, nothing is parsed or stored and
		// an empty list is returned, so the caller must read classes from the local cache.
		// versionId must not be null.
		if (!versionId.equals(version))
		{
			JSONArray array = object.getJSONArray("groupList");
			for (int i = 0; i < array.size(); i++)
			{
				JSONObject json = array.getJSONObject(i);
				MyClazzList myClazzList = new MyClazzList();
				myClazzList.setClassId(JsonEntityUtils.getNotNullString(json, "id"));
				myClazzList.setClassName(JsonEntityUtils.getNotNullString(json, "name"));
				myClazzList.setClassHead(JsonEntityUtils.getNotNullString(json, "logoPath"));
				myClazzList.setOwnerUserId(userId);
				list.add(myClazzList);
			}
			// The stored version is written only after the class list has been replaced, so if
			// storing stops partway the old version stays, the next call sees a mismatch, and the
			// list is fetched again.
			classListDao.removeAllClassList(userId);
			classListDao.batchAddOneClassList(list);
			versionDao.removeClassListVersion(userId);
			List<MyClazzListVersion> versionList = new ArrayList<MyClazzListVersion>();
			MyClazzListVersion myClazzListVersion = new MyClazzListVersion();
			myClazzListVersion.setOwnerUserId(userId);
			myClazzListVersion.setVersion(version);
			versionList.add(myClazzListVersion);
			versionDao.batchAddClassListVersion(versionList);
		}
		return list;
	}
	
	/***************
	 * 班级详情接口
	 */
	public static Object getOneClassInfo(JSONObject object, String userId, String myClassId, MyClazzInfoDao infoDao) throws JSONException
	{
		String subjectCode = JsonEntityUtils.getNotNullString(object, "subjectCode");
		String groupUserNum = JsonEntityUtils.getNotNullString(object, "groupUserNum");
		// Subject and member count are written to the cache before groupInfo is checked, so they
		// are updated even when groupInfo is missing.
		infoDao.rechoseClassSubject(subjectCode, userId, myClassId);
		infoDao.updateClassUserNum(groupUserNum, userId, myClassId);
		List<MyClazzInfo> list = new ArrayList<MyClazzInfo>();
		JSONObject json = object.getJSONObject("groupInfo");
		MyClazzInfo info = new MyClazzInfo();
		// Without groupInfo an empty MyClazzInfo is returned, not null.
		if (json != null)
		{
			info.setClassId(JsonEntityUtils.getNotNullString(json, "id"));
			info.setClassName(JsonEntityUtils.getNotNullString(json, "name"));
			info.setClassHead(JsonEntityUtils.getNotNullString(json, "logoPath"));
			info.setOwnerUserId(userId);
			info.setInviteCode(JsonEntityUtils.getNotNullString(json, "inviteCode"));
			// Only the value 1 means true; 0, any other number or a missing key gives false.
			info.setNeedAudit(json.getIntValue("isNeedAudit") == 1 ? true : false);
			info.setHasJoined(json.getIntValue("hasJoined") == 1 ? true : false);
			info.setHeadTeacherId(JsonEntityUtils.getNotNullString(json, "teacherId"));
			info.setHeadTeacherName(JsonEntityUtils.getNotNullString(json, "teacherName"));
			info.setBrief(JsonEntityUtils.getNotNullString(json, "brief"));
			// groupUserNum must be numeric text whenever groupInfo is present, or parseInt throws
			// NumberFormatException.
			info.setGroupUserNum(Integer.parseInt(groupUserNum));
			info.setGroupCreateType(json.getIntValue("groupCreateType"));
			info.setSubjectCode(subjectCode);
			info.setVersion(JsonEntityUtils.getNotNullString(json, "version"));
			info.setSchoolId(JsonEntityUtils.getNotNullString(json, "schoolId"));
			list.add(info);
		}
		return info;
	}
	
	/***************
	 * 修改班级名称
	 */
	public static String modifyClassName(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 绑定孩子信息2
	 */
	public static String bindChildTwo(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 修改班级简介
	 */
	public static String modifyClassBrief(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 修改所教科目
	 */
	public static String modifyClassSubject(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/****************
	 * 班级搜索列表
	 */
	public static List<MyClazzInfo> getMyClassSearchList(JSONObject object) throws JSONException
	{
		JSONArray array = object.getJSONArray("groupDtoList");
		List<MyClazzInfo> searchList = new ArrayList<MyClazzInfo>();
		for (int i = 0; i < array.size(); i++)
		{
			JSONObject json = array.getJSONObject(i);
			MyClazzInfo myClazzInfo = new MyClazzInfo();
			myClazzInfo.setClassId(JsonEntityUtils.getNotNullString(json, "id"));
			myClazzInfo.setClassName(JsonEntityUtils.getNotNullString(json, "name"));
			myClazzInfo.setClassHead(JsonEntityUtils.getNotNullString(json, "logoPath"));
			myClazzInfo.setHeadTeacherId(JsonEntityUtils.getNotNullString(json, "teacherId"));
			myClazzInfo.setHeadTeacherName(JsonEntityUtils.getNotNullString(json, "teacherName"));
			myClazzInfo.setBrief(JsonEntityUtils.getNotNullString(json, "brief"));
			myClazzInfo.setHasJoined(json.getIntValue("hasJoined") == 1 ? true : false);//是否已加入，true-是
			searchList.add(myClazzInfo);
		}
		return searchList;
	}
	
	/**
	 * 加入班级，返回是否为申请加入
	 */
	public static boolean myClassAddIntoClass(JSONObject object) throws JSONException
	{
		// A missing isApply reads as false, meaning the user joined directly.
		boolean apply =  object.getBooleanValue("isApply");
		return apply;
	}
	
	/***************
	 * 退出班级
	 */
	public static String getMyClassExitClass(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 解散班级
	 */
	public static String dissolveClass(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 删除班级成员
	 */
	public static String removeClassMember(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 消息内容描述
	 */
	public static Object[] getMessageContent(JSONObject object) throws JSONException
	{
		Object[] descArray = new Object[2];
		// Index 0 holds the preview text and index 1 the text to send; either is null when its key
		// is absent.
		String previewContent = object.getString("previewContent");
		String sendContent = object.getString("sendContent");
		descArray[0] = previewContent;
		descArray[1] = sendContent;
		return descArray;
	}
	
	/***************
	 * 全部开小差提醒
	 */
	public static String getGroupEnable(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "noticeEnable");
	}
	
	/***************
	 * 第一个人开小差提醒
	 */
	public static String getUserEnable(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "noticeEnable");
	}
	
	/****************
	 * 圈搜索信息：圈id及是否已加入
	 */
	public static Map<String, Object> getCircleSearchInfo(JSONObject object) throws JSONException
	{
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		JSONArray array = object.getJSONArray("circleList");
		// Returns null when circleList is missing or empty. Otherwise only the first circle is
		// used.
		if(array == null || array.size() == 0){
			return null;
		}
		JSONObject obj = array.getJSONObject(0);
		searchInfo.put("id", JsonEntityUtils.getNotNullString(obj, "id"));
		// A missing "in" key counts as not joined.
		searchInfo.put("hasJoined", obj.containsKey("in")?obj.getBooleanValue("in"):false);
		return searchInfo;
	}

	/***************
	 * 圈详情接口
	 */
	public static CircleInfo getCircleDetail(JSONObject object, String userId) throws JSONException
	{
		CircleInfo info = null;
    	// Parsed only when code is "10000"; any other code returns null. With that code but no
    	// circleDetail, an empty CircleInfo is returned instead of null.
    	if("10000".equals(JsonEntityUtils.getNotNullString(object, "code"))){
    		// The timestamp comes from the top level of the response, not from circleDetail, and
    		// is 0 when absent.
    		long retrieveTime = object.getLongValue("updatestamp");
    		info = new CircleInfo();
			if (object.containsKey("circleDetail"))
			{
				JSONObject json = object.getJSONObject("circleDetail");
    			info.setId(JsonEntityUtils.getNotNullString(json, "id"));
    			info.setOwnerId(userId);
    			info.setName(JsonEntityUtils.getNotNullString(json, "name"));
    			info.setHeadIcon(JsonEntityUtils.getNotNullString(json, "logoPath"));
    			info.setAdminId(JsonEntityUtils.getNotNullString(json, "adminId"));
    			info.setAdminName(JsonEntityUtils.getNotNullString(json, "adminName"));
    			info.setAuditEnable(json.getIntValue("auditEnable"));
    			info.setBrief(JsonEntityUtils.getNotNullString(json, "brief"));
    			info.setMemberNum(json.getIntValue("memberNum"));
    			info.setSequence(JsonEntityUtils.getNotNullString(json, "sequence"));
    			info.setUpdatestamp(retrieveTime);
    			info.setIn(json.getBooleanValue("in") ? 1:0);
    			info.setAllowTopic(json.getIntValue("allowTopic"));
        		
			}
    	}
		return info;
	}

	/***************
	 * 圈成员列表接口
	 */
	public static List<CircleMember> getCircleMemberList(JSONObject object, String circleId, CircleMemberDao dao, String userId) throws JSONException
	{
		List<CircleMember> list = null;
    	// Returns null, not an empty list, when code is not "10000", and then nothing is stored.
    	if("10000".equals(JsonEntityUtils.getNotNullString(object, "code"))){
    		long retrieveTime = object.getLongValue("updatestamp");
    		list = new ArrayList<CircleMember>();
    		JSONArray array = object.getJSONArray("memberList");
			for (int i = 0; i < array.size(); i++)
			{
				CircleMember circleMember = new CircleMember();
				JSONObject json = array.getJSONObject(i);
				circleMember.setCircleId(circleId);
				circleMember.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
				circleMember.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
				circleMember.setAvatarUrl(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
				int bossState = json.getIntValue("state");
				// Only state 2 grants topic posting; 3, any other value, or a missing state all
				// give 0.
				if(bossState == 2){//可发话题
					circleMember.setCanWriteTopic(1);
				}else if(bossState == 3){
					circleMember.setCanWriteTopic(0);
				}else{
					circleMember.setCanWriteTopic(0);//不可发话题
				}
				circleMember.setUpdatestamp(retrieveTime);
				// The display name is resolved against the current user's id, so a remark that
				// user set can take the place of the real name.
				circleMember.setShowName(RemarkNameUtil.getShowName(userId, circleMember.getUserId(), circleMember.getRealName()));
				list.add(circleMember);
			}
			dao.addBatchMember(list, circleId);
    	}
		return list;
	}

	/***************
	 * 圈加入接口
	 */
	public static String getMemberAdd(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "message");
	}
	
	/***************
	 * 圈消息提醒开关
	 */
	public static String getNoticeEnable(JSONObject object) throws JSONException
	{
		return JsonEntityUtils.getNotNullString(object, "noticeEnable");
	}

	/****************
	 * 圈内查看是否在群内，申请信息
	 */
	public static Map<String, Object> getMemberIn(JSONObject object) throws JSONException
	{
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		// Defaults apply when keys are absent: isApply is taken as true and allowTopic as 1.
		searchInfo.put("isApply", object.containsKey("isApply")?object.getBooleanValue("isApply"):true);
		searchInfo.put("allowTopic", object.containsKey("allowTopic")?object.getIntValue("allowTopic"):1);
		return searchInfo;
	}

	/**
	 * 圈分享列表；下拉刷新时替换本地缓存
	 */
	public static List<CircleShare> getCircleList(JSONObject object, String circleId, CircleShareDao dao, String userId, int eventType) throws JSONException
	{
		List<CircleShare> circleList = new ArrayList<CircleShare>();
		CircleShare shareInfo = null;
		JSONArray array = object.getJSONArray("shareList");
		for(int i=0; i< array.size(); i++){
			JSONObject json = array.getJSONObject(i);
			shareInfo = new CircleShare();
			shareInfo.setId(JsonEntityUtils.getNotNullString(json, "id"));
			shareInfo.setCircleId(JsonEntityUtils.getNotNullString(json, "circleId"));
			shareInfo.setUserId(JsonEntityUtils.getNotNullString(json, "userId"));
			shareInfo.setWords(JsonEntityUtils.getNotNullString(json, "words"));
			shareInfo.setPics(JsonEntityUtils.getNotNullString(json, "pics"));
			shareInfo.setSounds(JsonEntityUtils.getNotNullString(json, "sounds"));
			shareInfo.setShareType(json.getIntValue("shareType"));
			String creationTimeStr = JsonEntityUtils.getNotNullString(json, "creationTime");
			// Falls back to the current time when creationTime is missing or cannot be parsed, so
			// such shares sort as newest.
			long creationTime = System.currentTimeMillis();
			Date d_creationTime = DateUtils.string2DateTime(creationTimeStr);
			if(d_creationTime != null){
				creationTime = d_creationTime.getTime();
			}
			shareInfo.setCreationTime(creationTime);
			shareInfo.setRealName(JsonEntityUtils.getNotNullString(json, "realName"));
			shareInfo.setHeadIconUrl(JsonEntityUtils.getNotNullString(json, "avatarUrl"));
			shareInfo.setTimeLength(json.getIntValue("timeLength"));
			shareInfo.setPicsTip(JsonEntityUtils.getNotNullString(json, "picsTip"));
			shareInfo.setStatus(ShareStatusEnum.SUCCESS.getValue());
			shareInfo.setDocId(JsonEntityUtils.getNotNullString(json, "docs"));
			shareInfo.setDocName(JsonEntityUtils.getNotNullString(json, "docName"));
			shareInfo.setDocType(json.getIntValue("docType"));
			shareInfo.setDocSize(JsonEntityUtils.getNotNullString(json, "docSize"));
			shareInfo.setDocPath(JsonEntityUtils.getNotNullString(json, "docUrl"));
			shareInfo.setPublicId(JsonEntityUtils.getNotNullString(json, "publicId"));
			shareInfo.setTitle(JsonEntityUtils.getNotNullString(json, "title"));
			shareInfo.setRemark(JsonEntityUtils.getNotNullString(json, "remark"));
			shareInfo.setLinkUrl(JsonEntityUtils.getNotNullString(json, "linkUrl"));
			// squarePic is read from the same "pics" key as pics.
			shareInfo.setSquarePic(JsonEntityUtils.getNotNullString(json, "pics"));
			shareInfo.setCommentNum(json.getIntValue("commentNum"));
			shareInfo.setPraiseNum(json.getIntValue("praiseNum"));
			shareInfo.setPraise(json.getBooleanValue("praise") ? 1 : 0);
			// Comment and praise lists start empty and their JSON is built from those empty lists;
			// only the counts come from the server.
			ArrayList<CircleShareComment> commentList = new ArrayList<CircleShareComment>();
			ArrayList<CircleSharePraise> praiseList = new ArrayList<CircleSharePraise>();
			shareInfo.setCommentList(commentList);
			shareInfo.setCommentData(CircleHelper.getJsonByCommentList(commentList));
			shareInfo.setPraiseList(praiseList);
			shareInfo.setPraiseData(CircleHelper.getJsonByPraiseList(praiseList));
			shareInfo.setOwnerUserId(userId);
			// Shares from a pull-down refresh are flagged as local data; shares from any other
			// event are not.
			if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
				shareInfo.setLocalData(true);
			}else{
				shareInfo.setLocalData(false);
			}
			shareInfo.setSignCount(json.getIntValue("signCount"));//签到人数
			shareInfo.setSignStatus(json.getIntValue("signStatus"));//当前用户是否签到，1：已签到，0：未签到
			shareInfo.setSignSwitch(json.getIntValue("signSwitch"));// 是否允许签到，1：允许，0：不允许
			shareInfo.setShareSource(JsonEntityUtils.getNotNullString(json, "shareSource"));
			circleList.add(shareInfo);
		}
		// Only a pull-down refresh touches the cache: this user's shares for the circle are
		// removed, any remaining local row whose id matches a fetched share is deleted, and then
		// the fetched page is stored. Loading older pages returns results without writing them.
		if(eventType == EventTypeEnum.PAGE_DOWN.getValue()){
			dao.removeCircleByUserId(userId, circleId);
			List<CircleShare> localList = dao.getCircleListById(circleId,userId);
			if(Validators.isEmpty(localList)==false){
				for(int i=0; i< localList.size(); i++){
					CircleShare localShareInfo = localList.get(i);
					for(int w=0; w< circleList.size(); w++){
						CircleShare shareInfo2 = circleList.get(w);
						if(shareInfo2.getId().equals(localShareInfo.getId())){
							dao.removeById(localShareInfo.getId());
							break;
						}
					}
				}
			}
			dao.addBatchShare(circleList);
		}
		return circleList;
	}

	/**
	 * 签到列表，每项为 用户id -> 名称
	 */
	public static List<Map<String, String>> getCircleSignList(JSONObject object) throws JSONException
	{
		List<Map<String, String>> circleList = new ArrayList<Map<String, String>>();
		Map<String, String> shareInfo = null;
		JSONArray array = object.getJSONArray("signList");
		for(int i=0; i< array.size(); i++){
			JSONObject json = array.getJSONObject(i);
			shareInfo = new HashMap<String, String>();

			// Each map holds one entry, user id to name, so list order follows the server and a
			// repeated user id gives a separate map rather than overwriting.
			shareInfo.put(JsonEntityUtils.getNotNullString(json, "userId"), JsonEntityUtils.getNotNullString(json, "name"));
			circleList.add(shareInfo);
		}
		return circleList;
	}
	
}
