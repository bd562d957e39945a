package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.Department;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Integral;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.NameRemark;
import com.selmelia.jalvilio.android.entity.PublicInfo;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.UserIntegral;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that read JSON responses and convert them into entity objects,
 * some of which are also saved to the local database.
 */
public class JsonEntityUtils {

	/**
	 * 提取学校组织架构信息
	 */
	public static SchoolContactElement getSchoolContact(JSONObject json, final String schoolId, final String userId,
			final String deptId) throws JSONException {
		// Builds the department and member lists of a school department from "depts" and "users".
		// A missing array gives an empty list.
		SchoolContactElement element = new SchoolContactElement();
		final List<Department> deptList = new ArrayList<Department>();
		JSONArray deptListArray = json.getJSONArray("depts");
		if (deptListArray != null) {
			for (int i = 0; i < deptListArray.size(); i++) {
				JSONObject object = deptListArray.getJSONObject(i);
				if (object != null) {
					Department department = new Department();
					department.setDeptId(getNotNullString(object, "id"));
					department.setDeptName(getNotNullString(object, "name"));
					department.setDeptNum(object.getIntValue("userCount"));
					deptList.add(department);
				}
			}
		}

		final List<EtohUser> userList = new ArrayList<EtohUser>();
		JSONArray userListArray = json.getJSONArray("users");
		if (userListArray != null) {
			for (int i = 0; i < userListArray.size(); i++) {
				JSONObject object = userListArray.getJSONObject(i);
				if (object != null) {
					EtohUser user = new EtohUser();
					user.setUserId(getNotNullString(object, "id"));
					user.setName(getNotNullString(object, "realName"));
					user.setHeadIconUrl(getNotNullString(object, "avatarurl"));
					// Prefer the remark the current user set for this person. Fall back to
					// realName when there is no remark or it is empty.
					String reMark = RemarkNameUtil.getShowName(userId, user.getUserId(), user.getName());
					if (reMark == null || "".equals(reMark)) {
						reMark = user.getName();
					}
					user.setShowName(reMark);
					userList.add(user);
				}
			}
		}
		element.setSchoolId(schoolId);
		element.setDeptList(deptList);
		element.setUserList(userList);
		// Saving runs later on another thread, so the element is returned before the database
		// reflects it. The task still runs when "depts" or "users" is absent, and then it clears
		// this department and adds nothing.
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				// 删除该部门底下的所有人
				DBManager.getContactSchoolMemberDaoAdapter().removeOneDept(userId, schoolId, deptId);
				DBManager.getContactSchoolMemberDaoAdapter().batchAddDept(deptList, userId, schoolId, deptId);
				DBManager.getContactSchoolMemberDaoAdapter().batchAddUsers(userList, userId, schoolId, deptId);
				DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(userList);
			}
		});
		return element;
	}

	/**
	 * Null entries and a missing "friendList" are skipped, giving an empty list.
	 */
	public static List<EtohUser> getFriendList(JSONObject json) throws JSONException {
		JSONArray users = json.getJSONArray("friendList");
		List<EtohUser> userList = new ArrayList<EtohUser>();
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				JSONObject object = users.getJSONObject(i);
				if (object != null) {
					EtohUser user = new EtohUser();
					user.setUserId(getNotNullString(object, "userId"));
					user.setName(getNotNullString(object, "name"));
					user.setHeadIconUrl(getNotNullString(object, "headIconUrl"));
					user.setOwnerType(object.getIntValue("ownerType"));
					userList.add(user);
				}
			}
		}
		return userList;
	}

	/**
	 * Every class is tagged with the logged-in user's id, not an id from the response.
	 */
	public static List<Clazz> getClazzList(JSONObject json, LoginedUser user) throws JSONException {
		JSONArray clazzs = json.getJSONArray("groupList");
		List<Clazz> clazzList = new ArrayList<Clazz>();
		if (clazzs != null) {
			for (int i = 0; i < clazzs.size(); i++) {
				JSONObject object = clazzs.getJSONObject(i);
				if (object != null) {
					Clazz clazz = new Clazz();
					clazz.setId(getNotNullString(object, "id"));
					clazz.setUserId(user.getUserId());
					clazz.setClazzIconUrl(getNotNullString(object, "logoPath"));
					clazz.setName(getNotNullString(object, "name"));
					clazz.setSchoolName(getNotNullString(object, "schoolName"));
					// The subject code is converted to a display name through SubjectEnum.
					clazz.setSubjectName(SubjectEnum.getNameValue(getNotNullString(object, "subjectCode")));
					clazzList.add(clazz);
				}
			}
		}

		return clazzList;
	}

	public static List<Subscription> searchSubscription(JSONObject json) throws JSONException {
		List<Subscription> list = new ArrayList<Subscription>();
		JSONArray infoList = json.getJSONArray("infoList");
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); i++) {
				JSONObject obj = infoList.getJSONObject(i);
				if (obj != null) {
					Subscription entity = new Subscription();
					entity.setIconUrl(getNotNullString(obj, "iconUrl"));
					entity.setId(getNotNullString(obj, "id"));
					entity.setIntroduction(getNotNullString(obj, "introduction"));
					entity.setName(getNotNullString(obj, "name"));
					entity.setPublicCode(getNotNullString(obj, "publicCode"));
					// getLongValue gives 0 for a missing field, so a missing or zero creationTime
					// falls back to the current time.
					long time = obj.getLongValue("creationTime");
					if (time != 0) {
						entity.setUpdateTime(new Date(time));
					} else {
						entity.setUpdateTime(new Date());
					}
					entity.setTitle(getNotNullString(obj, "title"));
					list.add(entity);
				}
			}
		}

		return list;
	}

	public static List<Subscription> getRecommendSubscription(JSONObject json) throws JSONException {
		JSONArray infoList = json.getJSONArray("publicInfos");
		List<Subscription> sublist = new ArrayList<Subscription>();
		if (infoList != null) {
			for (int i = 0; i < infoList.size(); i++) {
				JSONObject subscription = infoList.getJSONObject(i);
				if (subscription != null) {
					Subscription sub = new Subscription();
					sub.setId(getNotNullString(subscription, "id"));
					sub.setIntroduction(getNotNullString(subscription, "introduction"));
					sub.setName(getNotNullString(subscription, "name"));
					sub.setIconUrl(getNotNullString(subscription, "iconUrl"));
					// A missing or zero creationTime becomes the current time.
					long time = subscription.getLongValue("creationTime");
					if (time != 0) {
						sub.setUpdateTime(new Date(time));
					} else {
						sub.setUpdateTime(new Date());
					}
					sub.setDisplayOrder(subscription.getIntValue("displayOrder"));
					sublist.add(sub);
				}
			}
		}
		return sublist;
	}

	public static Subscription getSubscription(JSONObject json, LoginedUser user) throws JSONException {
		JSONObject info = json.getJSONObject("info");
		Subscription subscription = new Subscription();
		// Without "info", an empty Subscription is returned with no id or userId set.
		if (info != null) {
			subscription.setUserId(user.getUserId());
			// Only lookStatus 1 counts as attention. Any other value, including a missing one, is
			// false.
			subscription.setAttention(info.getIntValue("lookStatus") == 1 ? true : false);
			subscription.setIconUrl(getNotNullString(info, "iconUrl"));
			subscription.setId(getNotNullString(info, "id"));
			subscription.setIntroduction(getNotNullString(info, "introduction"));
			subscription.setName(getNotNullString(info, "name"));
			subscription.setNoticeEnable(info.getIntValue("noticeEnable"));
			subscription.setPublicCode(getNotNullString(info, "publicCode"));
			// cancelEnable and fixedEnable are true only when the value is exactly 1.
			subscription.setCancelEnable(info.getIntValue("cancelEnable") == 1 ? true : false);
			subscription.setFixedEnable(info.getIntValue("fixedEnable") == 1 ? true : false);
			subscription.setPublicType(info.getIntValue("publicType"));
			subscription.setIsShowInfo(info.getIntValue("isShowInfo"));
			subscription.setIsShowAttention(info.getIntValue("isShowAttention"));
		}
		return subscription;
	}

	public static List<SubMsgDetail> getBeforeHistory(JSONObject json, LoginedUser user) throws JSONException {
		JSONArray msgs = json.getJSONArray("msgs");
		List<SubMsgDetail> list = new ArrayList<SubMsgDetail>();
		if (msgs != null) {
			for (int i = 0; i < msgs.size(); i++) {
				JSONObject msg = msgs.getJSONObject(i);
				if (msg != null) {
					SubMsgDetail detail = new SubMsgDetail();
					detail.setUserId(user.getUserId());
					detail.setMsgType(msg.getIntValue("msgType"));
					// DOC messages carry their link in docUrl, and all other types use contentUrl.
					if (detail.getMsgType() == SubscriptionTypeEnum.DOC.getValue()) {
						detail.setContentUrl(getNotNullString(msg, "docUrl"));
					} else {
						detail.setContentUrl(getNotNullString(msg, "contentUrl"));
					}

					// A missing or zero creationTime becomes the current time.
					long time = msg.getLongValue("creationTime");
					if (time != 0) {
						detail.setCreateTime(new Date(time));
					} else {
						detail.setCreateTime(new Date());
					}
					detail.setId(getNotNullString(msg, "id"));
					detail.setPicsUrl(getNotNullString(msg, "picsUrl"));
					detail.setPublicId(getNotNullString(msg, "publicId"));
					// Messages fetched from history always start out unread.
					detail.setReaded(false);
					detail.setRemark(getNotNullString(msg, "remark"));
					detail.setTitle(getNotNullString(msg, "title"));
					detail.setShare(msg.getBooleanValue("share"));
					detail.setSquareImgUrl(getNotNullString(msg, "squareImgUrl"));
					detail.setPicsTip(getNotNullString(msg, "picsTip"));
					// subMsgList is kept as a string and is not parsed here.
					detail.setSubSubMsg(getNotNullString(msg, "subMsgList"));

					// Only NOTICEMSG entries keep the nested noticeMsg, stored as JSON text.
					if (detail.getMsgType() == SubscriptionTypeEnum.NOTICEMSG.getValue()) {
						JSONObject obj = msg.getJSONObject("noticeMsg");
						if (obj != null) {
							detail.setNoticeMsg(obj.toJSONString());
						}
					}

					list.add(detail);
				}
			}
		}
		return list;
	}

	public static String dealWithRegister(JSONObject json, String sendType) throws JSONException {
		// Only sendType "1" returns the server message. Any other value, including null, returns
		// an empty string.
		if ("1".equals(sendType)) {
			return getNotNullString(json, "message");
		} else {
			return "";
		}
	}

	public static UserIntegral getUserIntegral(JSONObject json, LoginedUser user) throws JSONException {
		UserIntegral userIntegral = new UserIntegral();
		// Without ScoreDetailDto, the result carries no userId or score details.
		JSONObject object = json.getJSONObject("ScoreDetailDto");
		if (object != null) {
			userIntegral.setUserId(user.getUserId());
			userIntegral.setLevel(object.getIntValue("level"));
			userIntegral.setLevelMaxScore(object.getIntValue("levelMaxScore"));
			userIntegral.setSignDays(object.getIntValue("signDays"));
			userIntegral.setSignInToday(object.getBooleanValue("signInToday"));
			userIntegral.setSignScore(object.getIntValue("signScore"));
			userIntegral.setTotalScore(object.getIntValue("totalScore"));
			userIntegral.setUseableScore(object.getIntValue("useableScore"));

			JSONArray array = object.getJSONArray("scoreDetails");
			List<Integral> integrals = new ArrayList<Integral>();
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					// A null entry in the array is skipped, and its unused Integral is dropped.
					Integral integral = new Integral();
					JSONObject ob = array.getJSONObject(i);
					if (ob != null) {
						integral.setName(getNotNullString(ob, "remark"));
						integral.setScore(ob.getIntValue("score"));
						// A missing or zero creationTime becomes the current time. Source 0 is
						// treated as PC below.
						long time = ob.getLongValue("creationTime");
						if (time != 0) {
							integral.setTime(new Date(time));
						} else {
							integral.setTime(new Date());
						}
						integral.setPC(ob.getIntValue("source") == 0 ? true : false);
						integrals.add(integral);
					}
				}
			}
			userIntegral.setScoreDetails(integrals);
		}

		return userIntegral;
	}

	/**
	 * This updates the given object in place, or a new one when null. The response uses different
	 * keys from getUserIntegral (maxScore, signCount, tommorrowScore).
	 */
	public static UserIntegral dealWithSignIn(JSONObject json, UserIntegral userIntegral) throws JSONException {
		if (userIntegral == null) {
			userIntegral = new UserIntegral();
		}

		userIntegral.setLevel(json.getIntValue("level"));
		userIntegral.setLevelMaxScore(json.getIntValue("maxScore"));
		userIntegral.setSignDays(json.getIntValue("signCount"));
		userIntegral.setSignScore(json.getIntValue("tommorrowScore"));
		userIntegral.setTotalScore(json.getIntValue("totalScore"));
		userIntegral.setUseableScore(json.getIntValue("useableScore"));
		// A successful sign-in response always means the user has signed in today.
		userIntegral.setSignInToday(true);

		JSONObject object = json.getJSONObject("lastScoreDetail");
		List<Integral> integrals = userIntegral.getScoreDetails();
		if (object != null) {
			// Attach a new list first so the added detail is kept on userIntegral.
			if (integrals == null) {
				integrals = new ArrayList<Integral>();
				userIntegral.setScoreDetails(integrals);
			}
			Integral integral = new Integral();
			integral.setName(getNotNullString(object, "remark"));
			integral.setScore(object.getIntValue("score"));
			long time = object.getLongValue("creationTime");
			if (time != 0) {
				integral.setTime(new Date(time));
			} else {
				integral.setTime(new Date());
			}
			integral.setPC(object.getIntValue("source") == 0 ? true : false);
			// The newest detail goes to the front, ahead of the details already loaded.
			integrals.add(0, integral);
		}

		return userIntegral;
	}

	public static List<Integral> getSignDetailList(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("scoreDetailList");
		List<Integral> integrals = new ArrayList<Integral>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				Integral integral = new Integral();
				JSONObject ob = array.getJSONObject(i);
				if (ob != null) {
					integral.setName(getNotNullString(ob, "remark"));
					integral.setScore(ob.getIntValue("score"));
					// A missing or zero creationTime becomes the current time.
					long time = ob.getLongValue("creationTime");
					if (time != 0) {
						integral.setTime(new Date(time));
					} else {
						integral.setTime(new Date());
					}
					integral.setPC(ob.getIntValue("source") == 0 ? true : false);
					integrals.add(integral);
				}
			}
		}

		return integrals;
	}

	public static UserInfo getIntegralRankList(JSONObject json) throws JSONException {
		// The current user's rank is read separately from the ranking list.
		JSONObject object = json.getJSONObject("currentUserRank");
		JSONArray array = json.getJSONArray("rankList");
		UserInfo info = new UserInfo();
		List<Integral> integrals = new ArrayList<Integral>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				Integral integral = new Integral();
				JSONObject rank = array.getJSONObject(i);
				if (rank != null) {
					integral.setName(getNotNullString(rank, "name"));
					integral.setAvatarUrl(getNotNullString(rank, "avatarUrl"));
					integral.setScore(rank.getIntValue("totalScore"));
					integral.setRank(rank.getIntValue("rank"));
					integrals.add(integral);
				}
			}
		}

		info.setIntegrallList(integrals);
		info.setUserName(getNotNullString(object, "name"));
		info.setHeadIconUrl(getNotNullString(object, "avatarUrl"));
		info.setTotalScore(object.getIntValue("totalScore"));
		info.setRank(object.getIntValue("rank"));
		return info;
	}

	public static Map<String, Object> getCollectShareAdd(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		String id = getNotNullString(json, "id");
		// Unlike the other time fields, createTime must be present. Unboxing a missing value
		// throws instead of yielding 0.
		long createTime = json.getObject("createTime", Long.class).longValue();
		map.put("id", id);
		map.put("createTime", createTime);
		map.put("avatarUrl", getNotNullString(json, "avatarUrl"));
		return map;
	}

	public static List<CollectShare> getCollectList(JSONObject json, CollectShareDao collectShareDao, String userId) throws JSONException {
		JSONArray array = json.getJSONArray("collectList");
		List<CollectShare> list = new ArrayList<CollectShare>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj != null) {
					CollectShare collectShare = new CollectShare();
					collectShare.setId(getNotNullString(obj, "id"));
					collectShare.setUserId(getNotNullString(obj, "userId"));
					collectShare.setCreationTime(obj.getLongValue("createTime"));
					collectShare.setAvatarUrl(getNotNullString(obj, "avatarUrl"));
					collectShare.setFromType(obj.getIntValue("fromType"));
					int resType = obj.getIntValue("resType");
					collectShare.setResType(resType);
					collectShare.setSourceId(getNotNullString(obj, "sourceId"));
					collectShare.setSourceName(getNotNullString(obj, "sourceName"));
					collectShare.setContent(getNotNullString(obj, "content"));
					String ext = getNotNullString(obj, "ext");
					collectShare = getCollectExtFromString(ext, collectShare, resType);// 处理扩展信息
					list.add(collectShare);
				}
			}
			// The list is stored only when "collectList" exists. An empty array still reaches
			// batchAddCollectShare with an empty list.
			collectShareDao.batchAddCollectShare(list, userId);
		}
		return list;
	}

	/** 处理collect的扩展信息 */
	private static CollectShare getCollectExtFromString(String string, CollectShare collectShare, int resType) {
		// Empty or unparseable ext leaves collectShare unchanged. A parse failure is only printed
		// and does not stop the caller's loop.
		if (Validators.isEmpty(string)) {
			return collectShare;
		}
		JSONObject obj = null;
		try {
			obj = JSON.parseObject(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return collectShare;
		}
		// Each resType reads different ext keys. Values other than 2 to 5 add nothing.
		if (resType == 2) {
			// 图文
			collectShare.setPicTip(getNotNullString(obj, "picTip"));
		} else if (resType == 3) {
			// 语音
			collectShare.setSoundTimeLength(obj.getLongValue("soundTimeLength"));
		} else if (resType == 4) {
			// 官方订阅
			collectShare.setTitle(getNotNullString(obj, "title"));
			collectShare.setPicUrls(getNotNullString(obj, "picUrls"));
			// For official subscriptions, sourceId is replaced by publicId, and remark is shown as
			// the picture tip.
			collectShare.setSourceId(getNotNullString(obj, "publicId"));
			collectShare.setPicTip(getNotNullString(obj, "remark"));
		} else if (resType == 5) {
			// 动态
			collectShare.setPicUrls(getNotNullString(obj, "picUrls"));
		}

		return collectShare;

	}

	public static List<PublicInfo> getBindSubList(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("publicInfo");
		List<PublicInfo> publics = new ArrayList<PublicInfo>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject ob = array.getJSONObject(i);
				if (ob != null) {
					PublicInfo pub = new PublicInfo();
					pub.setName(getNotNullString(ob, "name"));
					pub.setIconUrl(getNotNullString(ob, "iconUrl"));
					pub.setPublicCode(getNotNullString(ob, "publicCode"));
					publics.add(pub);
				}
			}
		}
		return publics;
	}

	public static List<NameRemark> getRemarkList(JSONObject json, NoticeDB noticeDB) throws JSONException {
		JSONArray array = json.getJSONArray("remarkList");
		List<NameRemark> remarks = new ArrayList<NameRemark>();
		if (array != null) {

			// This tracks the newest modifyTime among entries. For example, times 100, 300, 200
			// store 300. Entries without modifyTime count as 0.
			long remark_modify_time = 0;
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj != null) {
					NameRemark nameRemark = new NameRemark();
					nameRemark.setUserId(getNotNullString(obj, "userId"));
					nameRemark.setRemarkedId(getNotNullString(obj, "targetId"));
					nameRemark.setRemark(getNotNullString(obj, "remark"));
					long modifyTime = obj.getLongValue("modifyTime");
					remark_modify_time = modifyTime > remark_modify_time ? modifyTime : remark_modify_time;
					remarks.add(nameRemark);
				}
			}
			// An empty array stores 0. A missing array leaves the stored value untouched.
			noticeDB.setLongValue("remark_modify_time", remark_modify_time);// 备注更新时间存放
		}
		return remarks;
	}

	public static Map<String, Long> getLoginTimeMap(JSONObject json) throws JSONException {
		Map<String, Long> loginTimeMap = new HashMap<String, Long>();
		JSONArray msgs = json.getJSONArray("lastLoginInfo");
		if (msgs != null) {
			for (int i = 0; i < msgs.size(); i++) {
				JSONObject msg = msgs.getJSONObject(i);
				if (msg != null) {
					// If an id repeats, the later entry's time replaces the earlier one.
					loginTimeMap.put(getNotNullString(msg, "id"), msg.getLongValue("lastLoginTime"));
				}
			}
		}
		return loginTimeMap;
	}

}
