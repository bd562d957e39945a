package com.selmelia.jalvilio.android.util;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningUserCenterDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.dto.SysAndAppNoticeBigDto;
import com.selmelia.jalvilio.android.entity.AppCategory;
import com.selmelia.jalvilio.android.entity.SchoolLaunch;
import com.selmelia.jalvilio.android.entity.SelectUserDto;
import com.selmelia.jalvilio.android.entity.StartData;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.entity.learning.LearningUserCenter;
import com.selmelia.jalvilio.android.entity.notice.Notice;
import com.selmelia.jalvilio.android.entity.notice.NoticePic;
import com.selmelia.jalvilio.android.entity.subscription.SubData;
import com.selmelia.jalvilio.android.entity.subscription.SubMenu;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns server JSON responses into app entities. Some methods also write the parsed result to the
 * local database or cache as a side effect.
 */
public class JsonEntityUtils {


	/**
	 * 获取学习用户中心分享数据列表
	 * 
	 * @param jsonObject
	 * @param eventType 
	 * @param learningUserCenterDao
	 * @param userId 
	 * @return
	 * @throws JSONException
	 */
	public static Object getLearningUsetCenterData(JSONObject jsonObject, int eventType, LearningUserCenterDao learningUserCenterDao,
			String userId) throws JSONException {
		List<LearningUserCenter> listLearningUserCenter = new ArrayList<LearningUserCenter>();
		// The response must contain userShareList; if the array is missing, size() is called on
		// null and throws NullPointerException.
		JSONArray jArray = jsonObject.getJSONArray("userShareList");
		for (int i = 0; i < jArray.size(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);

			LearningUserCenter learningUserCenter = new LearningUserCenter();
			learningUserCenter.setId(getNotNullString(jObject, "id"));
			learningUserCenter.setUserId(getNotNullString(jObject, "userId"));
			learningUserCenter.setRealName(getNotNullString(jObject, "realName"));
			learningUserCenter.setHeadIconUrl(getNotNullString(jObject, "headIconUrl"));
			learningUserCenter.setWords(getNotNullString(jObject, "words"));
			learningUserCenter.setPicsTip(getNotNullString(jObject, "picsTip"));
			learningUserCenter.setSounds(getNotNullString(jObject, "sounds"));
			// Missing numeric fields read as 0 here and in the other integer and long fields of
			// this class.
			learningUserCenter.setTimeLength(jObject.getIntValue("timeLength"));
			learningUserCenter.setDocName(getNotNullString(jObject, "docName"));
			learningUserCenter.setDocType(jObject.getIntValue("docType"));
			learningUserCenter.setDocSize(getNotNullString(jObject, "docSize"));
			learningUserCenter.setDocPath(getNotNullString(jObject, "docUrl"));
			learningUserCenter.setDocId(getNotNullString(jObject, "docs"));
			learningUserCenter.setCreationTime(jObject.getLongValue("creationTime"));
			learningUserCenter.setShareType(jObject.getIntValue("shareType"));
			learningUserCenter.setOwnerUserId(userId);
			// For web shares, "pics" is read as the web cover picture and extra link fields are
			// read. Every other share type stores "pics" as plain pictures.
			if(learningUserCenter.getShareType() == ShareTypeEnum.WEB.getValue()) {
				learningUserCenter.setWebTitle(getNotNullString(jObject, "title"));
				learningUserCenter.setWebCoverPic(getNotNullString(jObject, "pics"));
				learningUserCenter.setWebRemark(getNotNullString(jObject, "remark"));
				learningUserCenter.setWebUrl(getNotNullString(jObject, "linkUrl"));
				learningUserCenter.setWebParam(getNotNullString(jObject, "publicId"));
			} else {
				learningUserCenter.setPics(getNotNullString(jObject, "pics"));
			}

			listLearningUserCenter.add(learningUserCenter);
		}
		// Only a page-down load rewrites the stored copy: the user's old rows are removed first
		// and then the new page is inserted, so the store holds just this page. Other event types
		// return the parsed list without touching the store.
		if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
			learningUserCenterDao.removeLearningUserCenterByUserId(userId);
			learningUserCenterDao.batchAddLearningUserCenter(listLearningUserCenter);
		}

		return listLearningUserCenter;
	}

	/**
	 * 获取公告列表
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Object getNoticeData(JSONObject jsonObject) throws JSONException {

		List<Notice> list = new ArrayList<Notice>();
		// The response must contain noticeList; a missing array throws NullPointerException on
		// size().
		JSONArray jArray = jsonObject.getJSONArray("noticeList");

		for (int i = 0; i < jArray.size(); i++) {
			JSONObject jObject = jArray.getJSONObject(i);
			Notice notice = new Notice();
			notice.setId(getNotNullString(jObject, "id"));
			notice.setName(getNotNullString(jObject, "name"));
			notice.setBeginTime(jObject.getLongValue("beginTime"));
			notice.setEndTime(jObject.getLongValue("endTime"));
			notice.setNoticeUrl(getNotNullString(jObject, "contentUrl"));
			notice.setCreationTime(jObject.getLongValue("creationTime"));
			list.add(notice);
		}

		return list;
	}

	/**
	 * 获取新的公告和图片轮播
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Notice getLatestNotice(JSONObject jsonObject, String userId) throws JSONException {
		Notice notice = new Notice();
		notice.setId(getNotNullString(jsonObject, "id"));
		notice.setName(getNotNullString(jsonObject, "name"));
		notice.setBeginTime(jsonObject.getLongValue("beginTime"));
		notice.setEndTime(jsonObject.getLongValue("endTime"));
		notice.setNoticeUrl(getNotNullString(jsonObject, "contentUrl"));
		notice.setCreationTime(jsonObject.getLongValue("creationTime"));

		notice.setDeviceType(getNotNullString(jsonObject, "deviceType"));
		notice.setNoticeType(getNotNullString(jsonObject, "noticeType"));
		notice.setShowType(jsonObject.getIntValue("showType"));
		notice.setUpperLinkUrl(getNotNullString(jsonObject, "upperLinkUrl"));
		notice.setUpperPicUrl(getNotNullString(jsonObject, "upperPicUrl"));

		JSONArray jArray = jsonObject.getJSONArray("pictures");
		// pictures is optional; when it is absent, no picture list is set on the notice.
		if (jArray != null) {
			List<NoticePic> noticePics = new ArrayList<NoticePic>();
			for (int i = 0; i < jArray.size(); i++) {
				JSONObject jObject = jArray.getJSONObject(i);
				NoticePic noticePic = new NoticePic();
				noticePic.setId(getNotNullString(jObject, "id"));
				noticePic.setNoticeId(getNotNullString(jObject, "noticeId"));
				noticePic.setDisplayOrder(getNotNullString(jObject, "displayOrder"));
				noticePic.setPicUrl(getNotNullString(jObject, "picUrl"));
				noticePic.setLinkUrl(getNotNullString(jObject, "linkUrl"));
				noticePics.add(noticePic);
			}
			notice.setPictures(noticePics);
		}

		return notice;
	}

	/**
	 * 获取学习用户中心是否有新的数据更新
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> getLearningNewMessageCount(JSONObject jsonObject) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();

		JSONObject unReadCountMap = jsonObject.getJSONObject("unReadCountMap");
		// The count map is keyed by the share type value written as a string. A missing key reads
		// as 0.
		int shareCount = unReadCountMap.getIntValue("" + ShareTypeEnum.SHARE.getValue());
		int commentCount = unReadCountMap.getIntValue("" + ShareTypeEnum.COMMENT.getValue());
		int likeCount = unReadCountMap.getIntValue("" + ShareTypeEnum.PRAISE.getValue());

		String latestUserIds = getNotNullString(jsonObject, "latestCMTOrPraiseAvatarUrl");
		String latestCMTOrPraiseAvatarUrl = getNotNullString(jsonObject, "latestAvatarUrl");

		// Shares are not counted here; they are reported separately under shareCount.
		map.put("newMessageCount", commentCount + likeCount);
		map.put("shareCount", shareCount);
		map.put("latestAvatarUrl", latestCMTOrPraiseAvatarUrl);
		map.put("latestCMTOrPraiseAvatarUrl", latestUserIds);

		// Any unread share, comment or like sets the flag, and it is stored as the string "true"
		// or "false". For example, shares 2, comments 1, likes 0 give newMessageCount 1 and
		// needRefresh "true".
		String needRefresh = (shareCount + commentCount + likeCount) > 0 ? "true" : "false";
		map.put("needRefresh", needRefresh);
		return map;
	}

	/**
	 * 设置学习用户中心是否需要下拉刷新
	 * 
	 * @param userId
	 * @param needRefresh
	 */
	public static void setLearningRefreshFlag(String userId, String needRefresh) {
		// The cache entry for "unread_num" plus the user id may already hold other values. Only
		// needRefresh is overwritten and the rest of the map is kept. A cached value that is not a
		// map throws ClassCastException at the cast.
		Object object = CacheUtils.getObjectFromCache("unread_num" + userId);
		Map<String, Object> originalMap = null;
		if (object != null) {
			originalMap = (Map<String, Object>) object;
		} else {
			originalMap = new HashMap<String, Object>();
		}

		originalMap.put("needRefresh", needRefresh);
		CacheUtils.setObjectToCache("unread_num" + userId, originalMap);
	}

	/**
	 * 获取用户前面的背景封面地址
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String getUserCoverImageUrl(JSONObject jsonObject) throws JSONException {
		return getNotNullString(jsonObject, "coverPicPath");
	}

	public static String submitUserCoverImageUrl(JSONObject jsonObject) throws JSONException {
		return getNotNullString(jsonObject, "coverPicUrl");
	}

	// 获取公共平台和应用通知大类，增量
	public static SysAndAppNoticeBigDto getSysAndAppNoticeBig(JSONObject jsonObject) throws JSONException {
		SysAndAppNoticeBigDto dto = new SysAndAppNoticeBigDto();
		dto.setCount(jsonObject.getIntValue("count"));
		dto.setIsNeedUpdate(jsonObject.getIntValue("isNeedUpdate"));
		dto.setLastMsg(getNotNullString(jsonObject, "lastMsg"));
		dto.setLastMsgTime(jsonObject.getLongValue("lastMsgTime"));
		dto.setVersion(jsonObject.getLongValue("version"));

		// Categories are parsed only when isNeedUpdate is 1. Otherwise the dto keeps whatever
		// categories it had from construction, and only the counters are refreshed.
		if(dto.getIsNeedUpdate() == 1) {
			JSONArray data = jsonObject.getJSONArray("sysAndAppNotices");
			List<NoticeCategory> categorys = new ArrayList<NoticeCategory>();
			for(int i=0; i<data.size(); i++) {
				JSONObject json = data.getJSONObject(i);
				NoticeCategory category = new NoticeCategory();
				category.setId(getNotNullString(json, "id"));
				category.setIconUrl(getNotNullString(json, "logoUrl"));
				category.setName(getNotNullString(json, "name"));
				categorys.add(category);
			}

			dto.setCategories(categorys);
		}

		return dto;
	}
	
	public static List<NoticeCategory> getNoticeCategorys(JSONArray json) throws JSONException {
		// A missing array yields an immutable empty list; callers must not add to it.
		if(json == null) {
			return Collections.emptyList();
		}
		
		List<NoticeCategory> categorys = new ArrayList<NoticeCategory>();
		for(int i=0; i<json.size(); i++) {
			JSONObject object =  json.getJSONObject(i);

			NoticeCategory category = new NoticeCategory();
			category.setId(getNotNullString(object, "id"));
			category.setMsgUnread(object.getIntValue("count"));
			category.setLastMsg(getNotNullString(object, "lastMsg"));
			// A missing lastMsgTime reads as 0, giving the epoch date rather than null.
			category.setLastMsgTime(new Date(object.getLongValue("lastMsgTime")));
			category.setSuperType(object.getIntValue("superType"));
			categorys.add(category);
		}
		
		return categorys;
	}

	/**
	 * 添加反馈问题
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String addFeedbackQuestion(JSONObject jsonObject) throws JSONException {
		return getNotNullString(jsonObject, "message");
	}

	/**
	 * 获取公共账号菜单数据
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Object getSubMenuData(JSONObject jsonObject) throws JSONException {
		SubData subData = new SubData();
		subData.setAppoint(getNotNullString(jsonObject, "appoint"));
		// The boolean menuEnable is stored as 1 or 0. A missing key gives 0.
		subData.setMenuEnable(jsonObject.getBooleanValue("menuEnable") ? 1 : 0);
		subData.setUpdatestamp(getNotNullString(jsonObject, "updatestamp"));

		JSONArray firstMenus = jsonObject.getJSONArray("firstMenus");
		// A missing firstMenus array leaves the sub menu list unset, not empty.
		if (firstMenus != null) {
			List<SubMenu> subMenus = new ArrayList<SubMenu>();
			for (int i = 0; i < firstMenus.size(); i++) {
				JSONObject firstMenuJsonObject = firstMenus.getJSONObject(i);
				SubMenu subMenu = new SubMenu();
				subMenu.setFirstMenuId(getNotNullString(firstMenuJsonObject, "id"));
				subMenu.setMenuName(getNotNullString(firstMenuJsonObject, "name"));
				subMenu.setDisplayOrder(firstMenuJsonObject.getIntValue("displayOrder"));
				subMenu.setEventType(firstMenuJsonObject.getIntValue("eventType"));
				subMenu.setContent(getNotNullString(firstMenuJsonObject, "content"));
				subMenu.setCreationTime(firstMenuJsonObject.getLongValue("creationTime"));

				JSONArray secondMenus = firstMenuJsonObject.getJSONArray("secondMenus");
				if (secondMenus != null) {
					List<SubMenu> secondSubMenus = new ArrayList<SubMenu>();
					for (int j = 0; j < secondMenus.size(); j++) {
						JSONObject secondMenuJsonObject = secondMenus.getJSONObject(j);
						SubMenu secondSubMenu = new SubMenu();

						// Each second-level menu carries its parent's id as firstMenuId, so it can
						// be tied back to the first-level menu.
						secondSubMenu.setFirstMenuId(getNotNullString(firstMenuJsonObject, "id"));
						secondSubMenu.setSecondMenuId(getNotNullString(secondMenuJsonObject, "id"));
						secondSubMenu.setMenuName(getNotNullString(secondMenuJsonObject, "name"));
						secondSubMenu.setDisplayOrder(secondMenuJsonObject.getIntValue("displayOrder"));
						secondSubMenu.setEventType(secondMenuJsonObject.getIntValue("eventType"));
						secondSubMenu.setContent(getNotNullString(secondMenuJsonObject, "content"));
						subMenu.setCreationTime(firstMenuJsonObject.getLongValue("creationTime"));
						secondSubMenus.add(secondSubMenu);
					}
					subMenu.setSecondMenuList(secondSubMenus);
				}
				subMenus.add(subMenu);
			}
			subData.setSubMenuList(subMenus);
		}

		return subData;
	}

	/**
	 * 获取公共账号对应消息的内容
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Object getSubMenuMsg(JSONObject jsonObject, String userId) throws JSONException {
		JSONObject msg = jsonObject.getJSONObject("msg");

		SubMsgDetail msgDetail = new SubMsgDetail();
		msgDetail.setUserId(userId);
		msgDetail.setMsgType(msg.getIntValue("msgType"));
		msgDetail.setContentUrl(getNotNullString(msg, "msgDetailUrlOpen"));
		// The creation time and id are made on the device when parsing. The server's own message
		// id is kept separately as the report id.
		msgDetail.setCreateTime(new Date());
		msgDetail.setId(UUIDUtils.createId());
		msgDetail.setReportId(getNotNullString(msg, "id"));
		msgDetail.setPicsUrl(getNotNullString(msg, "picsUrl"));
		msgDetail.setPublicId(getNotNullString(msg, "publicId"));
		msgDetail.setReaded(false);
		msgDetail.setRemark(getNotNullString(msg, "remark"));
		msgDetail.setTitle(getNotNullString(msg, "title"));
		// A message without a share key is treated as not shareable.
		msgDetail.setShare(msg.containsKey("share") ? msg.getBooleanValue("share") : false);
		msgDetail.setSquareImgUrl(getNotNullString(msg, "squareImgUrl"));
		msgDetail.setPicsTip(getNotNullString(msg, "picsTip"));
		// subMsgList is kept as its raw JSON text, not parsed into objects.
		msgDetail.setSubSubMsg(getNotNullString(msg, "subMsgList"));

		return msgDetail;
	}

	public static Object getStartDate(JSONObject jsonObject) throws JSONException {

		List<StartData> data = new ArrayList<StartData>();
		// The response must contain list; a missing array throws NullPointerException on size().
		JSONArray array = jsonObject.getJSONArray("list");
		for (int i = 0; i < array.size(); i++) {
			JSONObject json = array.getJSONObject(i);
			StartData sData = new StartData();
			sData.setId(getNotNullString(json, "id"));
			sData.setPicUrl(getNotNullString(json, "picUrl"));
			sData.setStartDate(json.getLongValue("startDate"));
			sData.setEndDate(json.getLongValue("endDate"));
			// initUrl is read with getString, so unlike the other fields it is null when absent.
			sData.setInitUrl(json.getString("initUrl"));
			data.add(sData);
		}
		return data;
	}

	/**
	 * 获学校启动页信息
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static SchoolLaunch getSchoolLaunchData(JSONObject jsonObject, String schoolLaunchVersion, String schoolLaunchId) throws JSONException {
		SchoolLaunch schoolLaunch = new SchoolLaunch();
		// A null or non-numeric stored version throws NumberFormatException.
		long oldVersion = Long.parseLong(schoolLaunchVersion);
		long version = jsonObject.getLongValue("version");

		// A stored version of 0 is never treated as current, so the page is always rebuilt.
		// Otherwise null means the server version equals the stored one and nothing needs
		// updating.
		if (oldVersion != 0 && oldVersion == version) {
			return null;
		}

		String schoolPageUrl = getNotNullString(jsonObject, "schoolPageUrl");

		schoolLaunch.setId(schoolLaunchId);
		schoolLaunch.setVersion(version);
		schoolLaunch.setLaunchUrl(schoolPageUrl);
		return schoolLaunch;
	}

	/**
	 * 添加学校申请
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String addSchoolApply(JSONObject jsonObject) throws JSONException {
		return getNotNullString(jsonObject, "message");
	}

	/**
	 * 用户注册
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> register(JSONObject jsonObject) throws JSONException {
		int sequence = jsonObject.getIntValue("sequence");
		String password = getNotNullString(jsonObject, "password");
		// A failed decryption is logged and turns into an empty password instead of failing the
		// whole registration result.
		try {
			password = SecurityUtils.decrypt(password, "YOUR_16_BYTE_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			password = "";
		}

		List<SelectUserDto> selectUserDtos = new ArrayList<SelectUserDto>();
		JSONArray moreUserListArray = jsonObject.getJSONArray("moreUserList");
		if (moreUserListArray != null) {
			for (int i = 0; i < moreUserListArray.size(); i++) {
				JSONObject userJson = moreUserListArray.getJSONObject(i);
				// Null entries in moreUserList are skipped.
				if (userJson != null) {
					SelectUserDto selectUserDto = new SelectUserDto();
					selectUserDto.setSequence(userJson.getIntValue("sequence"));

					// Each extra user's password is decrypted on its own, so one failure blanks
					// only that user's password.
					String userPassword = getNotNullString(userJson, "password");
					try {
						userPassword = SecurityUtils.decrypt(userPassword, "YOUR_16_BYTE_KEY");
					} catch (Exception e) {
						e.printStackTrace();
						userPassword = "";
					}
					selectUserDto.setPassword(userPassword);

					selectUserDto.setPasswordSet(userJson.getIntValue("passwordSet"));
					selectUserDto.setUserType(UserType.valueOf(userJson.getIntValue("ownerType")));
					selectUserDto.setRealName(getNotNullString(userJson, "realName"));
					selectUserDto.setUserId(getNotNullString(userJson, "userId"));
					selectUserDto.setIconUrl(getNotNullString(userJson, "avatarUrl"));
					selectUserDto.setIsSync(userJson.getIntValue("isSync"));

					selectUserDtos.add(selectUserDto);
				}
			}
		}

		Map<String, Object> results = new HashMap<String, Object>();
		// The result map keys are "sequence", "password" and "moreUserList". The list is empty,
		// never null, when the server sends no extra users.
		results.put("sequence", sequence);
		results.put("password", password);
		results.put("moreUserList", selectUserDtos);

		return results;
	}

	/**
	 * 获取学校返回的条数
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String getSchoolCount(JSONObject jsonObject) throws JSONException {
		return getNotNullString(jsonObject, "count");
	}

	/**
	 * 获注册信息
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static String getRegisterNotice(JSONObject jsonObject) throws JSONException {
		return getNotNullString(jsonObject, "message");
	}

	public static List<StudyBaoFast> getStudyBaoRecommendList(JSONObject jsonObject, String userId, boolean isCateRequest, NoticeDB noticeDB)
			throws JSONException {
		List<StudyBaoFast> studyBaoRecommends = new ArrayList<StudyBaoFast>();
		JSONArray appArray = jsonObject.getJSONArray("myAppsAbove");
		if (appArray != null && appArray.size() > 0) {
			for (int i = 0; i < appArray.size(); i++) {
				JSONObject temp = appArray.getJSONObject(i);
				StudyBaoFast studyBaoFast = new StudyBaoFast();
				studyBaoFast.setUnSupportSystemVersion(getNotNullString(temp, "unsupportSystemVersion"));
				studyBaoFast.setOwnerUserId(userId);
				studyBaoFast.setAppId(getNotNullString(temp, "id"));
				studyBaoFast.setAppName(getNotNullString(temp, "appName"));
				studyBaoFast.setAppLogo(getNotNullString(temp, "appPic"));
				studyBaoFast.setDownloadUrl(getNotNullString(temp, "downloadUrl"));
				studyBaoFast.setAppUrl(getNotNullString(temp, "appUrl"));
				studyBaoFast.setRemark(getNotNullString(temp, "remark"));
				studyBaoFast.setAppPackage(getNotNullString(temp, "appPackage"));
				studyBaoFast.setInitType(temp.getIntValue("initType"));
				studyBaoFast.setIsOAuth(temp.getIntValue("isOAuth"));
				studyBaoFast.setAppFixedValue(getNotNullString(temp, "appFixedValue"));
				studyBaoFast.setLoginParam(getNotNullString(temp, "loginParam"));
				// The bar is hidden only when barHidden is present and non-zero. A missing key or
				// 0 leaves it shown.
				boolean barHidden = temp.containsKey("barHidden") ? temp.getIntValue("barHidden") == 0 ? false : true : false;
				studyBaoFast.setBarHidden(barHidden);
				// Only the exact value 1 turns on custom back handling; any other value or a
				// missing key leaves it off.
				boolean customBack = temp.getIntValue("customReturn") == 1 ? true : false;
				studyBaoFast.setCustomBack(customBack);
				// A missing or empty barColor falls back to white "#ffffff".
				String barColor = temp.containsKey("barColor") ? getNotNullString(temp, "barColor") : "#ffffff";
				barColor = Validators.isEmpty(barColor) ? "#ffffff" : barColor;
				studyBaoFast.setBarColor(barColor);
				studyBaoFast.setFeeType(temp.getIntValue("feeType"));
				studyBaoFast.setCategoryId(temp.getIntValue("categoryType"));
				studyBaoFast.setInfoUrl(getNotNullString(temp, "infoUrl"));
				studyBaoFast.setCode(getNotNullString(temp, "appCode"));
				studyBaoFast.setExperiencePermit(temp.getIntValue("experiencePermit"));
				studyBaoFast.setHomePage(temp.getIntValue("homePage"));
				// Display order is the position in the server array, so the server's ordering is
				// kept.
				studyBaoFast.setDisplayOrder(i);
				
				studyBaoRecommends.add(studyBaoFast);
			}
		}

		// The user's recommendations are always replaced. A missing or empty myAppsAbove array
		// clears them.
		DBManager.getStudyBaoFastDao().removeStudyBaoRecommendByUserId(userId);
		DBManager.getStudyBaoFastDao().batchAddStudyBaoRecommend(studyBaoRecommends);
		
		// Categories and the order URL are parsed and saved only for category requests.
		if(isCateRequest) {
			JSONArray cates = jsonObject.getJSONArray("appCategroyList");
			List<AppCategory> categories = new ArrayList<AppCategory>();
			if(cates != null && cates.size() > 0) {
				for(int i=0;i<cates.size();i++) {
					JSONObject temp = cates.getJSONObject(i);
					AppCategory category = new AppCategory();
					category.setId(temp.getIntValue("id"));
					category.setName(getNotNullString(temp, "name"));
					category.setDisplayOrder(i);
					
					categories.add(category);
				}
				
			}
			
			// An empty category list deletes every stored category. A non-empty list is added in a
			// batch without deleting existing rows first.
			if(Validators.isEmpty(categories)) {
				DBManager.getAppCategoryDao().deleteAllAppCategories();
			} else {
				DBManager.getAppCategoryDao().batchAddCategories(categories);
			}
			
			noticeDB.setStringValue("study.order.url", getNotNullString(jsonObject, "orderUrl"));
		}

		return studyBaoRecommends;
	}
}
