package com.selmelia.jalvilio.android.util;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.db.CircleListDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Attendance;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.RecentPic;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.UpYunOption;
import com.selmelia.jalvilio.android.entity.UpdateModel;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.attendance.ApplyInfo;
import com.selmelia.jalvilio.android.entity.attendance.ClockInfo;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
 * Turns server response objects into app entities: version and upload settings,
 * circles, classes, students, parents, attendance records and address-book users.
 */
public class JsonEntityUtils {
	
	/**
	 * 检测新版本
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static UpdateModel dealWithVersionUpdate(JSONObject object) throws JSONException {
		JSONObject obj = object.getJSONObject("verInfo");
		if(obj!=null){
			UpdateModel umodel = new UpdateModel();
			// md5 is always set. The fields below keep their defaults when their key is absent.
			umodel.setMd5(getNotNullString(obj, "md5"));
			if(obj.containsKey("downloadUrl")){
				umodel.setDownloadUrl(getNotNullString(obj, "downloadUrl"));
			}
			if(obj.containsKey("innerVerNo")){
				umodel.setInnerVerNo(obj.getIntValue("innerVerNo"));
			}
			if(obj.containsKey("needUpdate")){
				// Only the value 1 counts as true. A 0 or any other number means no update is
				// required.
				umodel.setNeedUpdate(obj.getIntValue("needUpdate") == 1);
			}
			if(obj.containsKey("versionNo")){
				umodel.setVersionNo(getNotNullString(obj, "versionNo"));
			}
			if(obj.containsKey("content")){
				umodel.setContent(getNotNullString(obj, "content"));
			}
			//推荐和广告
			if(obj.containsKey("showAdvertisement")){
				umodel.setAdShow(obj.getIntValue("showAdvertisement") == 1);
			}
			if(obj.containsKey("showAppRecom")){
				umodel.setTuijianShow(obj.getIntValue("showAppRecom") == 1);
			}
			
			if(obj.containsKey("unknowShareTypeTip")){
				PreferenceModel.instance(AppApplication.getApplication()).putString("unknow.share.type.tip", getNotNullString(obj, "unknowShareTypeTip"));
			}

			if(obj.containsKey("unknowShareTypeUrl")){
				PreferenceModel.instance(AppApplication.getApplication()).putString("unknow.share.type.url", getNotNullString(obj, "unknowShareTypeUrl"));
			}
			// This runs after both preference writes above, and it runs whether or not either key
			// was present.
			UnknowShareTypeModel.init();
			
			if(obj.containsKey("circleMemberLimit")){
				// The limit is stored as a ready-made message. For example, a limit of 50 is saved
				// as "圈子人数上限50人".
				PreferenceModel.instance(AppApplication.getApplication()).putString("circle.member.limited", "圈子人数上限"+String.valueOf(obj.getIntValue("circleMemberLimit"))+"人");
			}
			return umodel;
		}
		// Returns null when the response has no "verInfo".
		return null;
	}
	
	
	/**
	 * 解析UpYun服务信息
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static UpYunOption getUpYunConfig(JSONObject object) throws JSONException {
		JSONObject data = object.getJSONObject("upYunOption");
		// Returns null when the response has no "upYunOption". A missing "yunMode" reads as 0.
		if (data == null) {
			return null;
		}
		UpYunOption option = new UpYunOption();
		option.setApiDomain(JsonEntityUtils.getNotNullString(data, "apiDomain"));
		option.setApiSecret(JsonEntityUtils.getNotNullString(data, "apiSecret"));
		option.setBucket(JsonEntityUtils.getNotNullString(data, "bucket"));
		option.setFileDomain(JsonEntityUtils.getNotNullString(data, "fileDomain"));
		option.setYunMode(data.getIntValue("yunMode"));
		return option;
	}
	/**
	 * 获取圈子列表
	 * 
	 * @param object
	 * @param loginUserId
	 *            登录人
	 * @param eventType
	 *            事件类型
	 * @return
	 * @throws JSONException 
	 */
	public static List<MyCircle> getCircleList(JSONObject object, String loginUserId, int eventType) throws JSONException {
		// Without a login user there is no owner to store circles under, so nothing is parsed.
		if (Validators.isEmpty(loginUserId)) {
			return null;
		}
		CircleListDao circleListDao = DBManager.getCircleListDao();

		List<MyCircle> circles = new ArrayList<MyCircle>();
		List<MyCircle> newCircles = new ArrayList<MyCircle>();
		String code = JsonEntityUtils.getNotNullString(object, "code");

		// Code "10000" is the only success path. "20001" and any other code return null, just like
		// a missing user id.
		if ("10000".equals(code)) {
			long updateTime = object.getLongValue("updatestamp");
			JSONArray circleArray = object.getJSONArray("circleList");
			if (circleArray != null && circleArray.size() > 0) {
				for (int i= 0; i<circleArray.size(); i++) {
					JSONObject jsonObject = circleArray.getJSONObject(i);

					if (jsonObject != null) {
						MyCircle circle = new MyCircle();
						circle.setId(JsonEntityUtils.getNotNullString(jsonObject, "id"));
						circle.setName(JsonEntityUtils.getNotNullString(jsonObject, "name"));
						circle.setIsSpace(0);
						circle.setHeadIcon(JsonEntityUtils.getNotNullString(jsonObject, "logoPath"));
						int state = jsonObject.getIntValue("memberState");
						// Only memberState 2 allows posting topics. State 3 and any other value,
						// including a missing key (read as 0), deny it.
						if (state == 2) {
							circle.setAllowSendTopic(1);
						} else if (state == 3) {
							circle.setAllowSendTopic(0);
						} else {
							circle.setAllowSendTopic(0);
						}

						circle.setOwner_id(loginUserId);
						circle.setUpdatestamp(updateTime);
						circle.setShareTime(0L);
						circle.setSummary("");
						circle.setUnReadStatus(0);
						circles.add(circle);

						// Only a PAGE_DOWN load replaces the local cache. Other event types just
						// return the parsed circles and leave the database untouched.
						if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
							newCircles.add(circle);
						}
					}
				}
			}

			// An empty page does not clear the cache, because the delete below only runs when at
			// least one circle was parsed.
			if (!Validators.isEmpty(newCircles)) {
				List<MyCircle> caches = circleListDao.getCircleListOnlySpaceOrNotByUserId(loginUserId, false);
				
				// The server list carries no share time, summary or unread state, so these are
				// copied from cached circles with the same id. newCircles holds the same objects
				// as circles, so the returned list also gets these values.
				for (MyCircle newCircle : newCircles) {
					for (MyCircle cache : caches) {
						if (newCircle.getId().equals(cache.getId())) {
							newCircle.setShareTime(cache.getShareTime());
							newCircle.setSummary(cache.getSummary());
							newCircle.setUnReadStatus(cache.getUnReadStatus());
						}
					}
				}

				// Existing non-space circles are deleted before the batch insert, so the stored
				// set matches exactly this response. Swapping the two calls would wipe the rows
				// just added.
				circleListDao.removeAllNotSpaceCircle(loginUserId);
				circleListDao.addBatchCircle(newCircles);
			}
			return circles;
		} else if ("20001".equals(code)) {
			return null;
		}
		return null;
	}

	public static String dealWithBindClass(JSONObject object, String resul) throws JSONException  {
		String result = "";
		if("000".equals(resul)){
			if (object.containsKey("groupInfo")) {
				JSONObject groupInfo = object.getJSONObject("groupInfo");
				String groupid = "";
				if (groupInfo.containsKey("id")) {
					groupid = groupInfo.getString("id");
				}
				String groupName = "";
				if (groupInfo.containsKey("name")) {
					groupName = groupInfo.getString("name");
				}
				String unitName = "";
				if (groupInfo.containsKey("unitName")) {
					unitName = groupInfo.getString("unitName");
				}
				// On success the result is "name|id|unitName", for example "Class 1|42|North
				// School". Absent fields leave empty slots, such as "|42|".
				result = groupName + "|" + groupid + "|" + unitName;
				return result;
			}
		}
		// Reached when resul is not "000" or "groupInfo" is missing. The server message is then
		// returned in place of the group string.
		result = getNotNullString(object, "message");
		return result;
	}
	
	/**
	 * 得到班级列表
	 * @param groupArray
	 * @param uid
	 * @return
	 * @throws JSONException 
	 */
	private static ArrayList<Clazz> getClazzListForJson(JSONArray groupArray, String uid) throws JSONException {
		ArrayList<Clazz> clazzList = new ArrayList<Clazz>();
		// A null array gives an empty class list.
		if(groupArray!=null){
			for (int j = 0; j < groupArray.size(); j++) {
				JSONObject obj = groupArray.getJSONObject(j);
				if (obj != null) {					
					Clazz clazz = new Clazz();
					clazz.setUserId(uid);
					clazz.setId(JsonEntityUtils.getNotNullString(obj, "id"));
					clazz.setName(JsonEntityUtils.getNotNullString(obj, "name"));
					clazz.setSchoolName(JsonEntityUtils.getNotNullString(obj, "schoolName"));
					clazzList.add(clazz);
				}
			}
		}
		return clazzList;
	}
	
	
	/**
	 * 得到孩子信息列表 一个学生可以有多个班级
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<Student> getChildrenInfo(JSONObject object) throws JSONException {
		List<Student> students = new ArrayList<Student>();

		if (object != null) {
			// A null object or a missing "childList" gives an empty list, never null.
			JSONArray childList = object.getJSONArray("childList");// 孩子列表
			if (childList != null) {
				for (int i = 0; i < childList.size(); i++) {
					JSONObject childObject = childList.getJSONObject(i);// 孩子对象
					if (childObject != null) {
						Student st = new Student();
						st.setId(JsonEntityUtils.getNotNullString(childObject, "id"));
						st.setName(JsonEntityUtils.getNotNullString(childObject, "name"));
						JSONArray groupArray = childObject.getJSONArray("groupList");
						if (groupArray != null) {
							// Each class is tagged with the child's id, not the logged-in user's
							// id. When "groupList" is absent, the student's class list is left
							// unset.
							st.setClazzs(getClazzListForJson(groupArray, JsonEntityUtils.getNotNullString(childObject, "id")));
						}
						students.add(st);
					}
				}
			}
		}
		return students;
	}

	/**
	 * 得到孩子联系人信息列表
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<UserInfo> getParentInfo(JSONObject object) throws JSONException {
		List<UserInfo> parents = new ArrayList<UserInfo>();
		if (object != null) {
			// A null object or a missing "parentList" gives an empty list.
			JSONArray parenList = object.getJSONArray("parentList");// 联系人列表
			if (parenList != null) {
				for (int i = 0; i < parenList.size(); i++) {
					JSONObject parentObject = parenList.getJSONObject(i);// 联系人对象
					if (parentObject != null) {
						UserInfo user = new UserInfo();
						user.setUserId(JsonEntityUtils.getNotNullString(parentObject, "id"));
						user.setName(JsonEntityUtils.getNotNullString(parentObject, "realName"));
						user.setHeadIconUrl(JsonEntityUtils.getNotNullString(parentObject, "avatarUrl"));
						parents.add(user);
					}
				}
			}
		}
		return parents;
	}

	/**
	 * 获取孩子与联系人信息
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static  String userInfoGetChildrenParentInfoStr(JSONObject object) throws JSONException {
		String groups = "";
		// The whole response is returned as a JSON string so the caller can store or parse it
		// later.
		groups = object.toJSONString();
		return groups;
	}

	/**
	 * 得到学生信息
	 * 
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static Student getStudent(JSONObject object) throws JSONException {
		Student student = new Student();
		ArrayList<Clazz> ca = new ArrayList<Clazz>();
		
		JSONObject datObject = object.getJSONObject("user");
		if(datObject!=null){
			String userid = JsonEntityUtils.getNotNullString(datObject, "id");
			student.setId(userid);
			// A missing "realName" gives an empty name.
			String name = datObject.containsKey("realName") ? getNotNullString(datObject, "realName") : "";
			student.setName(name);
			JSONArray groupArray = datObject.getJSONArray("groupList");
			if (groupArray != null) {
				for (int k = 0; k < groupArray.size(); k++) {
					Clazz clazz = new Clazz();
					JSONObject jobject = groupArray.getJSONObject(k);
					if (jobject != null) {
						clazz.setId(JsonEntityUtils.getNotNullString(jobject, "id"));
						clazz.setName(JsonEntityUtils.getNotNullString(jobject, "name"));
						// This response names the school "unitName", while getClazzListForJson
						// reads "schoolName".
						clazz.setSchoolName(JsonEntityUtils.getNotNullString(jobject, "unitName"));
						clazz.setUserId(userid);
						clazz.setClazzIconUrl(jobject.containsKey("clazzIconUrl") ? jobject.getString("clazzIconUrl") : "");
						ca.add(clazz);
					}
				}
				// The class list is set only when "groupList" exists. An empty array sets an empty
				// list.
				student.setClazzs(ca);
			}
		}
		return student;
	}

	
	/**
	 * 最近图片
	 * @param object
	 * @return
	 */
	public static List<RecentPic> getRecentPics(JSONObject object){
		JSONArray array =  object.getJSONArray("pics");
		List<RecentPic> recentPics = new ArrayList<RecentPic>();
		if(array!= null){
			for(int i = 0; i< array.size(); i++){
				JSONObject obj =  array.getJSONObject(i);
				RecentPic pic = new RecentPic();
				pic.setType(obj.getIntValue("shareType"));
				pic.setPicUrl(getNotNullString(obj, "url"));
				recentPics.add(pic);
			}
		}
		return recentPics;
	}

	/**
	 * 网络获取考勤记录
	 * @param object
	 * @param userId
	 * @return
	 * @throws JSONException
	 */
	public static List<Attendance> getAttendenceList(JSONObject object, String userId) throws JSONException {
		JSONArray array =  object.getJSONArray("records");
		List<Attendance> atts = new ArrayList<Attendance>();
		if(array!= null){
			for(int i = 0; i< array.size(); i++){
				JSONObject obj =  array.getJSONObject(i);
				if(obj ==null){
					continue;
				}
				
				Attendance attendance = new Attendance();
				attendance.setUserId(userId);
				long cDate = obj.getLongValue("recordDate");
				long gDate = obj.getLongValue("date");
				
				// Timestamps are epoch milliseconds. A missing or zero value falls back to the
				// current time, so such a record shows the moment it was parsed.
				if (cDate != 0) {
					attendance.setAttTime(new Date(cDate));
				} else {
					attendance.setAttTime(new Date());
				}
				
				if (gDate != 0) {
					attendance.setDate(new Date(gDate));
				} else {
					attendance.setDate(new Date());
				}
				
				attendance.setAttType(obj.getIntValue("recordFlag"));
				attendance.setIoType(obj.getIntValue("ioFlag"));
				attendance.setDescription(getNotNullString(obj, "content"));
				
				attendance.setStep(getNotNullString(obj, "step"));
				attendance.setCalorie(getNotNullString(obj, "calorie"));
				attendance.setDistance(getNotNullString(obj, "distance"));
				
				// Records fetched from the network always start as unread.
				attendance.setRead(false);

				attendance.setPicUrl(JsonEntityUtils.getNotNullString(obj, "picUrl"));
				atts.add(attendance);
			}
		}
		return atts;
	}
	
	/**
	 * 获取打卡信息
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static ClockInfo getApplyInfo(JSONObject object) throws JSONException {
		ClockInfo clockInfo = new ClockInfo();
		ApplyInfo applyInfo = new ApplyInfo();
		
		JSONObject resultObj = object.getJSONObject("result_json");
		JSONObject applyObj = resultObj.getJSONObject("applyInfo");
		applyInfo.setState(getNotNullString(applyObj, "state"));
		applyInfo.setStateName(getNotNullString(applyObj, "stateName"));
		applyInfo.setUrl(getNotNullString(applyObj, "url"));
		clockInfo.setAttendanceTime(getNotNullString(resultObj, "attendanceTime"));
		clockInfo.setType(getNotNullString(resultObj, "type"));
		clockInfo.setAttendanceTimeLong(resultObj.getLongValue("attendanceDate"));
		clockInfo.setClockTime(resultObj.getLongValue("clockTime"));
		clockInfo.setClockState(getNotNullString(resultObj, "clockState"));
		clockInfo.setClockStateName(getNotNullString(resultObj, "clockStateName"));
		clockInfo.setApplyInfo(applyInfo);
		
		return clockInfo;
	}
	
	
	/**
	 * 查找到的用户
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<EtohUser> dealWithSearchUser(JSONObject object) throws JSONException {
		JSONArray array =  object.getJSONArray("userInfoDtos");
		List<EtohUser> etohUsers = new ArrayList<EtohUser>();
		if(array!= null){
			for(int i = 0; i< array.size(); i++){
				JSONObject obj =  array.getJSONObject(i);
				// Null array entries are skipped, not turned into empty users.
				if(obj ==null){
					continue;
				}
				
				EtohUser eu = new EtohUser();
				eu.setUserId(getNotNullString(obj, "userId"));
				eu.setName(getNotNullString(obj, "realName"));
				eu.setSequence(getNotNullString(obj, "sequence"));
				eu.setOwnerType(obj.getIntValue("ownerType"));
				eu.setHeadIconUrl(getNotNullString(obj, "headIconUrl"));
				etohUsers.add(eu);
			}
		}
		return etohUsers;
	}
	
	
	
	
	//************************************************学校通讯录*********************************************
	
	/**
	 * Parses "studentList", "teacherList" and "parentList" into user groups
	 * (teachers first, then students, then parents) and stores "updatestamp".
	 * 
	 * @param object
	 * @param dataKey
	 * @param noticeDB
	 * @return
	 */
	public static List<com.selmelia.jalvilio.android.entity.UserType> addressClass(JSONObject object, String dataKey, NoticeDB noticeDB) {
		long updatestamp = object.getLongValue("updatestamp");
		// A zero or missing stamp keeps the previously stored value.
		if (updatestamp != 0) {
			noticeDB.setLongValue(dataKey, updatestamp);
		}
		List<com.selmelia.jalvilio.android.entity.UserType> userTypes = new ArrayList<com.selmelia.jalvilio.android.entity.UserType>();
		com.selmelia.jalvilio.android.entity.UserType  stuUser = getSingleUserType(object.getJSONArray("studentList"), 1);
		com.selmelia.jalvilio.android.entity.UserType teacherUser =  getSingleUserType(object.getJSONArray("teacherList"), 2);
		com.selmelia.jalvilio.android.entity.UserType parentUser =  getSingleUserType(object.getJSONArray("parentList"), 3);
		
		
		// The result is ordered teachers, students, parents, which differs from the order the
		// arrays are read. A list whose array is missing from the response is left out.
		if(teacherUser!=null){
			userTypes.add(teacherUser);
		}
		if(stuUser!=null){
			userTypes.add(stuUser);
		}
		if(parentUser !=null){
			userTypes.add(parentUser);
		}
		return userTypes;
	}
	
	/**
	 * Returns null when the array is absent, so the caller can omit that group. An empty array
	 * still gives a group with an empty user list.
	 */
	private static com.selmelia.jalvilio.android.entity.UserType getSingleUserType(JSONArray array, int ownerType) {
		if(array==null){
			return null;
		}
		com.selmelia.jalvilio.android.entity.UserType ut = new com.selmelia.jalvilio.android.entity.UserType();
		ut.setOwnerType(ownerType);
		ut.setOwnerName(UserType.valueOf(ownerType).getDescription());
		List<EtohUser> users = new ArrayList<EtohUser>();
		for(int i=0; i<array.size(); i++){
			JSONObject obj = array.getJSONObject(i);
			EtohUser eu = new EtohUser();
			eu.setUserId(getNotNullString(obj, "id"));
			eu.setName(getNotNullString(obj, "realName"));
			eu.setHeadIconUrl(getNotNullString(obj, "avatarFullUrl"));
			eu.setOwnerType(ownerType);
			eu.setHasLogin(obj.getIntValue("hasLogin")==1);
			// The sub-line depends on the group. Students show the parent name, teachers the
			// subject, and parents the child name.
			switch (eu.getOwnerType()) {
			case 1:
				eu.setSubInfo(getNotNullString(obj, "parentName"));
				break;
			case 2:
				eu.setSubInfo(getNotNullString(obj, "subjectName"));
				break;
			case 3:
				eu.setSubInfo(getNotNullString(obj, "childName"));
				
				break;
			default:
				break;
			}
			
			eu.setIsHeadMaster(obj.getIntValue("isBZR"));
			if(eu.getIsHeadMaster() == 1){//班主任
				// A head teacher (isBZR == 1) is put at the front of the list. With several head
				// teachers, the last one parsed ends up first.
				users.add(0, eu);
			}else{
				users.add( eu);
			}
		}

		ut.setUserList(users);
		
		return ut;
	}
	
	/**
	 * Parses "user4OwnerTypeList" into user groups ordered by UserOwnerTypeEnum;
	 * owner types missing from the response get an empty group.
	 * @param object
	 * @return
	 * @throws JSONException 
	 */
	public static List<com.selmelia.jalvilio.android.entity.UserType> clazzAddressBook(JSONObject object) throws JSONException {
		List<com.selmelia.jalvilio.android.entity.UserType> usertypes = new LinkedList<com.selmelia.jalvilio.android.entity.UserType>();
		Map<Integer, com.selmelia.jalvilio.android.entity.UserType> userTypeMap = new HashMap<Integer, com.selmelia.jalvilio.android.entity.UserType>();
		JSONArray userArray = object.getJSONArray("user4OwnerTypeList");
		if(userArray!=null){
			for(int i = 0; i< userArray.size(); i++){
				JSONObject obj = userArray.getJSONObject(i);
				if(obj==null){
					continue;
				}
				com.selmelia.jalvilio.android.entity.UserType ut = new com.selmelia.jalvilio.android.entity.UserType();
				ut.setOwnerType(obj.getIntValue("ownerType"));
				ut.setOwnerName(getNotNullString(obj, "name"));
				
				JSONArray childrenUsers = obj.getJSONArray("userList");
				List<EtohUser> list = new ArrayList<EtohUser>();
				if(childrenUsers!=null){
					for(int j=0; j<childrenUsers.size(); j++){
						Object objObj = childrenUsers.get(j);
						// Entries that are not JSON objects, such as nulls or plain values, are
						// skipped.
						if(!(objObj instanceof JSONObject)){
							continue;
						}
						JSONObject cuObj = (JSONObject) objObj;
						
						EtohUser eu = new EtohUser();
						eu.setUserId(getNotNullString(cuObj, "userId"));
						eu.setName(getNotNullString(cuObj, "name"));
						eu.setHeadIconUrl(getNotNullString(cuObj, "headIconUrl"));
						eu.setOwnerType(cuObj.getIntValue("ownerType"));
						eu.setHasLogin(cuObj.getIntValue("hasLogin")==1);
						switch (eu.getOwnerType()) {
						case 1:
							eu.setSubInfo(getNotNullString(cuObj, "parentName"));
							break;
						case 2:
							eu.setSubInfo(getNotNullString(cuObj, "subjectName"));
							break;
						case 3:
							eu.setSubInfo(getNotNullString(cuObj, "childName"));
							
							break;
						default:
							
							break;
						}
						
						
						eu.setIsHeadMaster(cuObj.getIntValue("isBZR"));
						if(eu.getIsHeadMaster() == 1){//班主任
							list.add(0, eu);
						}else{
							list.add( eu);
						}
					}
					// A group is registered only when it has a "userList" array. Without one, it
					// falls back below to an empty default group named from the enum.
					ut.setUserList(list);
					// If the same ownerType appears twice, the later entry replaces the earlier
					// one.
					userTypeMap.put(ut.getOwnerType(), ut);
					
				}
			}
		}
		
		// Only owner types defined in UserOwnerTypeEnum are returned, in enum order, and unknown
		// types from the server are dropped. If no group was parsed, the result is an empty list
		// rather than a list of empty groups.
		if(userTypeMap.size()>0){
			for(UserOwnerTypeEnum uote: UserOwnerTypeEnum.values()){
				com.selmelia.jalvilio.android.entity.UserType ut = userTypeMap.get(uote.getValue());
				if(ut==null){
					ut = new com.selmelia.jalvilio.android.entity.UserType();
					ut.setOwnerType(uote.getValue());
					ut.setOwnerName(uote.getDescription());
					List<EtohUser> list = new ArrayList<EtohUser>();
					ut.setUserList(list);
					usertypes.add(ut);
				}else{
					usertypes.add(ut);
				}
			}
			
		}
		
		
		return usertypes;
	}
	
	

}
