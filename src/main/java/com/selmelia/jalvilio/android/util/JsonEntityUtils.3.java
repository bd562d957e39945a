package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.UserInfoDao;
import com.selmelia.jalvilio.android.dto.MsgGroupAddedDto;
import com.selmelia.jalvilio.android.entity.Common;
import com.selmelia.jalvilio.android.entity.GraduatedClazz;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDoc;
import com.selmelia.jalvilio.android.enums.SexEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonEntityUtils {
	
	/**
	 * 处理“工作” 的其它应用 数据
	 * @param object
	 * @param ownerUserId
	 * @return
	 * @throws JSONException
	 */
	public static List<StudyBaoFast> getWorkOtherList(JSONObject object, String ownerUserId) throws JSONException {
        // Counts only the items added in this call and is shared by all of them.
        int displayOrder = 0;
	    List<StudyBaoFast> fastList = new ArrayList<StudyBaoFast>();
		JSONArray itemArray = object.getJSONArray("myAppsAbove");
		if (itemArray != null && itemArray.size() > 0) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				StudyBaoFast studyBaoFast = new StudyBaoFast();
				
                studyBaoFast.setUnSupportSystemVersion(getNotNullString(item, "unsupportSystemVersion"));
				
				studyBaoFast.setOwnerUserId(ownerUserId);
				studyBaoFast.setAppId(getNotNullString(item, "id"));
				studyBaoFast.setAppName(getNotNullString(item, "appName"));
				studyBaoFast.setAppLogo(getNotNullString(item, "appPic"));
				studyBaoFast.setDownloadUrl(getNotNullString(item, "downloadUrl"));
				studyBaoFast.setAppUrl(getNotNullString(item, "appUrl"));
				studyBaoFast.setRemark(getNotNullString(item, "remark"));
				studyBaoFast.setAppPackage(getNotNullString(item, "appPackage"));
				// fastjson's getIntValue gives 0 for a missing or null key, so every int field
				// here defaults to 0.
				studyBaoFast.setInitType(item.getIntValue("initType"));
                studyBaoFast.setIsOAuth(item.getIntValue("isOAuth"));
                studyBaoFast.setAppFixedValue(getNotNullString(item, "appFixedValue"));
                studyBaoFast.setLoginParam(getNotNullString(item, "loginParam"));
                
                // h5配置项
                if (item.containsKey("barHidden")) {
                    // fastjson gives 0 for a null value, so a barHidden key holding null also
                    // means the bar is shown.
                    studyBaoFast.setBarHidden(item.getIntValue("barHidden") != 0);
                } else {
                    studyBaoFast.setBarHidden(false);
                }
                
                // Only exactly 1 turns on custom back, so a value of 2 gives false. barHidden
                // treats every non-zero value as true.
                studyBaoFast.setCustomBack(item.getIntValue("customReturn") == 1);
                
                String barColor;
                if (item.containsKey("barColor")) {
                    barColor = getNotNullString(item, "barColor");
                } else {
                    barColor = "#ffffff";
                }
                // An empty barColor from the server is treated like a missing key, so the bar
                // color is never blank.
                if (Validators.isEmpty(barColor)) {
                    barColor = "#ffffff";
                }
                studyBaoFast.setBarColor(barColor);
                
                studyBaoFast.setFeeType(item.getIntValue("feeType"));
                studyBaoFast.setCategoryId(item.getIntValue("categoryType"));
                studyBaoFast.setInfoUrl(getNotNullString(item, "infoUrl"));
                studyBaoFast.setCode(getNotNullString(item, "appCode"));
                studyBaoFast.setExperiencePermit(item.getIntValue("experiencePermit"));
                studyBaoFast.setHomePage(item.getIntValue("homePage"));
                // displayOrder follows the position in myAppsAbove, starting at 0. Three items get
                // 0, 1 and 2.
                studyBaoFast.setDisplayOrder(displayOrder ++);
				fastList.add(studyBaoFast);
			}
		}
		
		// The user's stored rows are deleted before the new list is inserted, so the stored set
		// always equals this response. A missing or empty myAppsAbove still runs the delete and
		// leaves the user with no stored rows.
		DBManager.getStudyBaoFastDao().removeStudyBaoRecommendByUserId(ownerUserId);
        DBManager.getStudyBaoFastDao().batchAddStudyBaoRecommend(fastList);
		
		return fastList;
	}
	
	/**
	 * 处理“工作” 的办公应用和置顶应用 数据
	 * @param dataJson
	 * @param ownerUserId
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> getWorkAppRecommendMap(String dataJson, String ownerUserId) throws JSONException {
	    if (Validators.isEmpty(dataJson)) {
	        // Collections.emptyMap() cannot be modified, so callers must not put into the map
	        // returned for blank input. For any other input both officeAppList and topAppList are
	        // always present.
	        return Collections.emptyMap();
	    }
	    Map<String, Object> jsonMap = new HashMap<String, Object>();
	    JSONObject jsonObject = JSON.parseObject(dataJson);
        // The payload must carry a result_json object, since its arrays are read with no null
        // check.
        JSONObject object = jsonObject.getJSONObject("result_json");
        List<StudyBaoFast> fastList = new ArrayList<StudyBaoFast>();
        JSONArray itemArray = object.getJSONArray("officeApps");
        if (itemArray != null) {
            for (int i = 0; i < itemArray.size(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                StudyBaoFast studyBaoFast = new StudyBaoFast();
                studyBaoFast.setOwnerUserId(ownerUserId);
                studyBaoFast.setCode(getNotNullString(item, "code"));
                studyBaoFast.setAppName(getNotNullString(item, "name"));
                studyBaoFast.setAppLogo(getNotNullString(item, "iconPath"));
                studyBaoFast.setAppUrl(getNotNullString(item, "url"));
                
                // subApps is set only when the array exists, so a missing key leaves the entity's
                // default value. Each element is read as a string.
                if (item.getJSONArray("subApps") != null) {
                    JSONArray subApps = item.getJSONArray("subApps");
                    List<String> cacheList = new ArrayList<String>();
                    for (int j = 0; j < subApps.size(); j++) {
                        cacheList.add(subApps.getString(j));
                    }
                    studyBaoFast.setSubApps(cacheList.toArray(new String[cacheList.size()]));
                }
                fastList.add(studyBaoFast);
            }
        }
        jsonMap.put("officeAppList", fastList);
        // A new list is needed here rather than clearing the old one, because the map already
        // holds the office list and clearing it would empty officeAppList.
        fastList = new ArrayList<StudyBaoFast>();
        itemArray = object.getJSONArray("topApps");
        if (itemArray != null) {
            for (int i = 0; i < itemArray.size(); i++) {
                JSONObject item = itemArray.getJSONObject(i);
                StudyBaoFast studyBaoFast = new StudyBaoFast();
                studyBaoFast.setOwnerUserId(ownerUserId);
                studyBaoFast.setCode(getNotNullString(item, "code"));
                studyBaoFast.setAppName(getNotNullString(item, "name"));
                studyBaoFast.setAppLogo(getNotNullString(item, "iconPath"));
                studyBaoFast.setAppUrl(getNotNullString(item, "url"));
                fastList.add(studyBaoFast);
            }
        }
        jsonMap.put("topAppList", fastList);
		return jsonMap;
	}
	
	
	
	/**
	 * 返回各应用的数量
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<StudyBaoFast> getAppCount(JSONObject object) throws JSONException {
		List<StudyBaoFast> studyBaoFastList = new ArrayList<StudyBaoFast>();
		JSONArray itemArray = object.getJSONArray("result_array");
		// A missing result_array gives an empty list. A missing number becomes 0.
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				StudyBaoFast studyBaoFast = new StudyBaoFast();
				studyBaoFast.setCode(getNotNullString(item, "code"));
				studyBaoFast.setNumber(item.getIntValue("number"));
				studyBaoFastList.add(studyBaoFast);
			}
		}
		return studyBaoFastList;
	}
	
	/**
	 * 公文中心 获取列表
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeDoc> getOfficedocList(JSONObject object) throws JSONException {
		List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
		JSONArray itemArray = object.getJSONArray("result_array");
		// Each item keeps its position in result_array. Missing int fields such as urgencyLevel or
		// waitTaskNum become 0.
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				OfficeDoc officeDoc = new OfficeDoc();
				officeDoc.setArchId(getNotNullString(item, "archId"));
				officeDoc.setAttsNumber(item.getIntValue("attsNumber"));
				officeDoc.setBacked(item.getIntValue("backed"));
				officeDoc.setConAttNumber(item.getIntValue("conAttNumber"));
				officeDoc.setContentTitle(getNotNullString(item, "contentTitle"));
				officeDoc.setDrafterName(getNotNullString(item, "drafterName"));
				officeDoc.setDrafterTime(getNotNullString(item, "drafterTime"));
				officeDoc.setSendUnitName(getNotNullString(item, "sendUnitName"));
				officeDoc.setTaskId(getNotNullString(item, "taskId"));
				officeDoc.setTaskName(getNotNullString(item, "taskName"));
				officeDoc.setUrgencyLevelName(getNotNullString(item, "urgencyLevelName"));
				officeDoc.setUrgencyLevel(item.getIntValue("urgencyLevel"));
				officeDoc.setWaitTaskNum(item.getIntValue("waitTaskNum"));
				officeDoc.setRemindState(item.getIntValue("remindState"));
				officeDocList.add(officeDoc);
			}
		}
		
		return officeDocList;
	}
	
	/**
	 * 公文中心-待签收-未处理列表
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeDoc> getOfficedocUndisposeList(JSONObject object) throws JSONException {
		List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
		JSONArray itemArray = object.getJSONArray("result_array");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				OfficeDoc officeDoc = new OfficeDoc();
				officeDoc.setArchId(getNotNullString(item, "archId"));
				officeDoc.setAttsNumber(item.getIntValue("attsNumber"));
				officeDoc.setConAttNumber(item.getIntValue("conAttNumber"));
				officeDoc.setContentTitle(getNotNullString(item, "contentTitle"));
				officeDoc.setDrafterName(getNotNullString(item, "drafterName"));
				officeDoc.setDrafterTime(getNotNullString(item, "drafterTime"));
				officeDoc.setSendUnitName(getNotNullString(item, "sendUnitName"));
				officeDoc.setTaskId(getNotNullString(item, "taskId"));
				officeDoc.setUrgencyLevel(item.getIntValue("urgencyLevel"));
				officeDoc.setUrgencyLevelName(getNotNullString(item, "urgencyLevelName"));
				officeDocList.add(officeDoc);
			}
		}
		
		return officeDocList;
	}
	
	/**
	 * 公文中心 获取main界面 各项的待办数量
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Integer> getOfficeHaveDoNum(JSONObject object) throws JSONException {
		Map<String, Integer> map = new HashMap<String, Integer>();
		
		JSONObject result_json = object.getJSONObject("result_json");
		if (result_json != null) {
			// These counts are read only when result_json exists. Without it the map is empty and
			// get() returns null, not 0. A missing count inside result_json becomes 0.
			map.put("receiveSign", result_json.getIntValue("receiveSign"));	//待签收
			map.put("receiveSuperviseHandle", result_json.getIntValue("receiveSuperviseHandle"));//待办理督办
			map.put("receiveUnSuperviseHandle", result_json.getIntValue("receiveUnSuperviseHandle"));//待办理非督办
			map.put("sendHandle", result_json.getIntValue("sendHandle"));//待办理发文 
			map.put("receiveReadSign", result_json.getIntValue("receiveReadSign"));//待阅件 
		}
		return map;
	}
	
	/**
	 * 公文中心-待签收主界面
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeDoc> getOfficedocSignList(JSONObject object) throws JSONException {
		List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
		JSONArray itemArray = object.getJSONArray("result_array");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				OfficeDoc officeDoc = new OfficeDoc();
				officeDoc.setArchId(getNotNullString(item, "archId"));
				officeDoc.setAttsNumber(item.getIntValue("attsNumber"));
				officeDoc.setBacked(item.getIntValue("backed"));
				officeDoc.setConAttNumber(item.getIntValue("conAttNumber"));
				officeDoc.setContentTitle(getNotNullString(item, "contentTitle"));
				officeDoc.setReceiveType(item.getIntValue("receiveType"));
				officeDoc.setSendDate(getNotNullString(item, "sendDate"));
				officeDoc.setSendUnitName(getNotNullString(item, "sendUnitName"));
				officeDoc.setUrgencyLevel(item.getIntValue("urgencyLevel"));
				officeDoc.setUrgencyLevelName(getNotNullString(item, "urgencyLevelName"));
				officeDocList.add(officeDoc);
			}
		}
		
		return officeDocList;
	}
	
	/**
	 * 创建圈子 订阅关注 获取订阅地址
	 * @return
	 */
	public static Map<String, List<Common>> getCircleSubscribeList(JSONObject object) throws JSONException {
		// All six lists are always put in the map. A missing array gives an empty list, not a
		// missing key.
		Map<String, List<Common>> map = new HashMap<String, List<Common>>();
		//市
		List<Common> cityList = new ArrayList<Common>();
		JSONArray itemArray = object.getJSONArray("city");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				cityList.add(common);
			}
		}
		map.put("cityList", cityList);
		//区/县
		List<Common> countyList = new ArrayList<Common>();
		itemArray = object.getJSONArray("county");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				countyList.add(common);
			}
		}
		map.put("countyList", countyList);
		//学校
		List<Common> schoolList = new ArrayList<Common>();
		itemArray = object.getJSONArray("school");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				schoolList.add(common);
			}
		}
		map.put("schoolList", schoolList);
		//年级
		List<Common> gradeList = new ArrayList<Common>();
		itemArray = object.getJSONArray("grade");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				gradeList.add(common);
			}
		}
		map.put("gradeList", gradeList);
		//分组
		List<Common> groupList = new ArrayList<Common>();
		itemArray = object.getJSONArray("group");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				groupList.add(common);
			}
		}
		map.put("groupList", groupList);
		
		//直属学校
		List<Common> directlySchoolList = new ArrayList<Common>();
		itemArray = object.getJSONArray("directlySchool");
		if (itemArray != null) {
			for (int i = 0; i < itemArray.size(); i++) {
				JSONObject item = itemArray.getJSONObject(i);
				Common common = new Common();
				common.setLevelId(getNotNullString(item, "id"));
				common.setLevelName(getNotNullString(item, "name"));
				directlySchoolList.add(common);
			}
		}
		map.put("directlySchoolList", directlySchoolList);
		
		return map;
	}
	 
	 /**
	 * 通知公告 权限列表
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<com.selmelia.jalvilio.android.entity.Power> getPowerList(JSONObject object) throws JSONException{
		List<com.selmelia.jalvilio.android.entity.Power> powerList = new ArrayList<com.selmelia.jalvilio.android.entity.Power>();
		
		JSONArray itemArray = object.getJSONArray("result");
		if(itemArray!=null){
			for(int i=0;i<itemArray.size();i++){
				JSONObject item = itemArray.getJSONObject(i);
				com.selmelia.jalvilio.android.entity.Power power = new com.selmelia.jalvilio.android.entity.Power();
				power.setLevelId(getNotNullString(item, "id"));
				power.setLevelName(getNotNullString(item, "name"));
				power.setJob(getNotNullString(item, "title"));
				power.setAvatarUrl(getNotNullString(item, "avatarUrl"));
				// The pinyin is built from the level name set just above, so the name must be
				// assigned first. The first letter field then gets the same full pinyin string.
				power.setPinYin(PingYinUtil.getFullPingYin(power.getLevelName()));
				power.setFirstLetter(power.getPinYin()); 
				powerList.add(power);
			}
		}
		
		return powerList;
	}
	
	/**
	 * 一对一聊天  分组
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<OfficeContact> getCustomList(JSONObject object) throws JSONException{
		List<OfficeContact> customList = new ArrayList<OfficeContact>();
		
		JSONArray itemArray = object.getJSONArray("noticeGroupList");
		if(itemArray!=null){
			for(int i=0;i<itemArray.size();i++){
				JSONObject item = itemArray.getJSONObject(i);
				OfficeContact custom = new OfficeContact();
				custom.setId(getNotNullString(item, "id"));
				custom.setName(getNotNullString(item, "groupName"));
				custom.setIsPrivate(item.getIntValue("isPrivate"));
				// Groups are selectable leaves with no children.
				custom.setSelectEnable(true);
				custom.setHasNext(false);

				customList.add(custom);
			}
		}
		
		return customList;
	}
	
	/**
	 * 一对一聊天 班级
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static List<GraduatedClazz> getClassList(JSONObject object) throws JSONException{
		List<GraduatedClazz> classList = new ArrayList<GraduatedClazz>();
		
		JSONArray itemArray = object.getJSONArray("groupList");
		if(itemArray!=null){
			for(int i=0;i<itemArray.size();i++){
				JSONObject item = itemArray.getJSONObject(i);
				GraduatedClazz clazz = new GraduatedClazz();
				clazz.setId(getNotNullString(item, "id"));
				clazz.setName(getNotNullString(item, "name"));
				clazz.setGradeId(getNotNullString(item, "gradeId"));
				clazz.setAcadyear(getNotNullString(item, "acadyear"));
				clazz.setDisplayOrder(item.getIntValue("displayOrder"));
				clazz.setGradeName(getNotNullString(item, "gradeName"));
				clazz.setSection(item.getIntValue("section"));
				// Every class is marked selectable. displayOrder comes from the server and is not
				// recomputed here.
				clazz.setSelectEnable(true);				
				classList.add(clazz);
			}
		}
		
		return classList;
	}
	
	/**
	 * 获得手机号码的隐私设置 不设置默认为false
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Boolean> getMobilePrivacy(JSONObject object) throws JSONException {
	    
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        JSONObject item = object.getJSONObject("mobilePrivacy");
        // Without mobilePrivacy the map stays empty, so callers get null rather than false. Only a
        // flag missing inside mobilePrivacy reads as false.
        if (item != null) {
            map.put("friendVisible", item.getBooleanValue("friendVisible"));
            map.put("parentVisible", item.getBooleanValue("parentVisible"));
            map.put("teacherVisible", item.getBooleanValue("teacherVisible"));
        }
        return map;
    }
	

	/**
	 * 获得当前用户信息
	 * @param jsonObject
	 * @param userInfoDao
	 * @return
	 * @throws JSONException
	 */
	public static Object getUserInfo(JSONObject jsonObject, UserInfoDao userInfoDao) throws JSONException {
		UserInfo userInfo = new UserInfo();
		userInfo.setExtInfos("");
		JSONArray groupList = jsonObject.getJSONArray("groupList");
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		// groupList is read without a null check, so the response must contain it. An empty array
		// stores "[]" as the sub infos.
		for (int i = 0; i < groupList.size(); i++) {
			JSONObject o = groupList.getJSONObject(i);
			UserInfo subInfo = new UserInfo();
			subInfo.setSchoolId(getNotNullString(o, "schoolId"));
			subInfo.setClassId(getNotNullString(o, "id"));
			subInfo.setClassNames(getNotNullString(o, "name"));

			if(o.containsKey("subjectNameList")) {
				JSONArray subjectList = o.getJSONArray("subjectNameList");
				StringBuilder builder = new StringBuilder();
				for(int j=0; j< subjectList.size();j++) {
					builder.append(subjectList.getString(j));
					
					builder.append("/");
				}
				
				// This drops the trailing slash. ["a","b"] becomes "a/b". An empty subject list
				// gives "", while a missing subjectNameList key leaves the subject unset.
				if(builder.length() > 0) {
					builder.deleteCharAt(builder.length() -1);
				}
				subInfo.setSubject(builder.toString());
			}
			userInfos.add(subInfo);
		}

		// getUserInfoGroupList parses this text back, reading schoolId, classId, classNames and
		// subject for each entry.
		userInfo.setSubInfos(JSON.toJSONString(userInfos, true));

		userInfo.setHeadIconUrl(getNotNullString(jsonObject, "avatarFullUrl"));
		userInfo.setName(getNotNullString(jsonObject, "realName"));
		userInfo.setJalvilioId(getNotNullString(jsonObject, "sequence"));

		// A missing sex key passes 0 to SexEnum.valueOf.
		userInfo.setSex(SexEnum.valueOf(jsonObject.getIntValue("sex")).getDescription());

		userInfo.setPhone(getNotNullString(jsonObject, "phone"));
		userInfo.setOwnerType(jsonObject.getIntValue("ownerType"));
		userInfo.setUserId(getNotNullString(jsonObject, "id"));

		// The user row is written before returning, so callers get an object that has already been
		// persisted.
		userInfoDao.updateOrInsertOneInfo(userInfo);

		return userInfo;

	}

	/**
	 * Expects JSON array text such as the sub infos string built in getUserInfo. Entries are
	 * returned in array order.
	 */
	public static List<UserInfo> getUserInfoGroupList(String jsonString) throws JSONException {
		List<UserInfo> list = new ArrayList<UserInfo>();
		JSONArray jsonArray = JSON.parseArray(jsonString);
		for(int i=0; i< jsonArray.size();i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			UserInfo subInfo = new UserInfo();
			subInfo.setSchoolId(getNotNullString(jsonObject, "schoolId"));
			subInfo.setClassId(getNotNullString(jsonObject, "classId"));
			subInfo.setClassNames(getNotNullString(jsonObject, "classNames"));
			subInfo.setSubject(getNotNullString(jsonObject, "subject"));

			list.add(subInfo);

		}

		return list;

	}

	/**
	 * 获取群组通讯录
	 * @return
	 */
	public static Object getMsgGroupAddedDto(JSONObject jsonObject, String userId) throws JSONException {
		MsgGroupAddedDto msgGroupAddedDto = new MsgGroupAddedDto();
		// A missing version becomes 0.
		msgGroupAddedDto.setVersion(jsonObject.getLongValue("version"));
		List<MsgGroupAdded> aList = new ArrayList<MsgGroupAdded>();
		JSONArray groupAddressArray = jsonObject.getJSONArray("groupAddress");
		// groupAddress must be present, as it is looped without a null check. Every entry is
		// tagged with the given userId.
		for(int i=0;i<groupAddressArray.size();i++){
			JSONObject addedObject = groupAddressArray.getJSONObject(i);
			MsgGroupAdded msgGroupAdded = new MsgGroupAdded();
			msgGroupAdded.setUserId(userId);
			msgGroupAdded.setGroupId(getNotNullString(addedObject, "groupId"));
			msgGroupAdded.setGroupName(getNotNullString(addedObject, "groupName"));
			msgGroupAdded.setAvatarUrl(getNotNullString(addedObject, "icon"));
			// The add time is taken from the server's modifyTime. A missing value gives 0.
			msgGroupAdded.setAddTime(addedObject.getLongValue("modifyTime"));
			aList.add(msgGroupAdded);
		}
		msgGroupAddedDto.setGroupAddeds(aList);
		
		return msgGroupAddedDto;
	}
	
	
}
