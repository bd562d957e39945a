/*
 * Names the SharedPreferences keys the app reads and writes. Fixed keys are plain strings. The
 * methods build keys scoped to a user, school, class, type or other id by joining a fixed prefix
 * with their arguments, mostly with no separator, so callers must pass the same arguments in the
 * same order to reach a stored value. Int arguments such as userType are written in decimal.
 */
package com.selmelia.jalvilio.android.common;

/**
 * @Description: SharedPreferences key
 */
public class PreferenceConstants {

	/*
	 * 用户信息json数据preference
	 */
	public static final String LAST_LOGIN_USER_INFO = "jalvilio.last.login.user.info";
	
	/*
	 * 用户id，用于保存下当前登录用户
	 */
	public static final String LAST_LOGIN_USER_ID = "jalvilio.last.login.user.id";
	
	/*
	 * 其他学校用户列表数据preference
	 */
	public static final String USERDTO_LIST_INFO = "jalvilio.userDto.list.info";
	
	/*
	 * 学校公告保存信息json数据preference
	 */
	public static final String LAST_NOTICE_INFO = "jalvilio.last.notice.info";
	/*
	 * 专题学校Id
	 */
	public static final String SELECTED_REGION ="jalvilio.selectedRegion";
	/*
	 * 选择的我的汇总身份
	 */
	public static final String SELECTED_IDENTITY ="jalvilio.selectedIdentity";
	/**
	 * 次版本号
	 */
	public static final String SECONDARY_VERSION_CODE = "jalvilio.secondaryVersionCode";
	
	/**
	 * Key under which each user's home-page module list is stored as JSON;
	 * IndexCodeConstants.getModuleList reads it through NoticeDB.
	 */
	public static final String INDEX_FAST_MODULE = "index_fast_module";
	
	public static final String INDEX_BANNER = "index_banner";
	
	/**
	 * sp中旧设备id键名
	 */
	public static final String SP_DEVICES_ID = "sp.device.id";
	
	/*
	 * 最后一次签到时间
	 */
	public static final String LAST_SIGN_DATE = "last_sign_date";
	/*
	 * 班级/学校 圈子权限设置
	 */
	public static final String CIRCLE_MEMBER_LIMITED = "circle.member.limited";
	
	public static final String BADGE_COUNT = "badge_count";
	
	/**
	 * The trailing underscore lets getBadgeCount append a user id; the prefix is used bare when no
	 * user id is given.
	 */
	public static final String MIUI_BADGE_COUNT = "miui_badge_count_";
	
	/**
	 * 网络日志最后上传时间
	 */
	public static final String LOG_UPLOAD_TIME = "log.upload.time";
	
	/*
	 * 个推推送id
	 */
	public static final String GETUIPUSH_ID = "getuipush_id";
	/**
	 * 获取网络日常缓存使用的唯一的key值
	 */
	public static final String UNIQUE_KEY = "unique_key";
	
	/*
	 * 选择相机拍照之后，会将拍照之后的图片存储的位置记录在这里
	 */
	public static final String TAKE_PIC_TEMP_URL = "take.pic.temp.url";
	/*
	 * 区域码
	 */
	public static final String SSID_AREAKEY = "ssid.area:";
	/*
	 * 区域码生成的时间戳
	 */
	public static final String SSID_TIMESTAMP = "ssid_timestamp";
	/*
	 * 用户数量已添加
	 */
	public static final String USER_NUM_ADDED = "user.num.added";
	
	public static final String UNKNOW_SHARE_TYPE_TIP = "unknow.share.type.tip";
	
	public static final String UNKNOW_SHARE_TYPE_URL = "unknow.share.type.url";
	
	public static final String ATTENDANCE_UNREADNUM = "attendance_unreadnum";
	
	/*
	 * 新消息提示
	 */
	public final static String NEW_MSG_SPEED = "new_msg_speed";
	/**
	 * Default paired with NEW_MSG_SPEED, and the only non-String constant in this class.
	 */
	public final static int DEFAULT_MSG_SPEED = 1;

	public static final String FIRST_LOGIN_CLASS_CIRCLE = "first.login.class.circle";
	public static final String GET_SCHOOL_COUNT_TIME = "get_school_count_time";
	public static final String AD_NEED_UPDATE = "ad_need_update";
	public static final String ADVERTISE_URL = "advertise_url";

	public static String EYE_INTERVAL = "eye_interval";
	public static String EYE_INTERVAL_LAST_UPDATE_TIME = "eye_interval_last_update_time";
	public static final String SCHOOL_COUNT = "school_count";
	public static final String FORWORD_URI = "forword_uri";
	public static final String CACHE_CLEAN = "cache_clean";
	/*
	 * 七牛token
	 */
	public static final String QI_NIU_TOKEN = "qi_niu_token";
	/*
	 * 华为推送
	 */
	public static final String HUAWEI_TOKEN = "huawei_token";//华为token
	public static final String YUNPUSH_ID = "yunpush_id";//云推送
	
	public static final String XSYY_USER_ID = "xsyyUserId";//selfThink校园用户id
	public static final String XSYY_OWNER_TYPE = "xsyyOwnerTyp";//selfThink校园用户类型
	
	public static String SHOW_PROTOCOL_DIALOG = "show_protocol_dialog";//首次启动，显示隐私协议框
	public static String PROTOCOL_DIALOG_AGREE = "protocol_dialog_agreee";//隐私协议，同意还是拒绝
	
	public static final String getLastSchoolListType(String userId ,
			String schoolId) {
		// No separator is used: userId "u1" and schoolId "s2" give "load.schoollist.typeu1s2".
		return "load.schoollist.type"+userId+schoolId;
	}

	/**
	 * 距离最后一次加载班级通讯录联系人的时间
	 * @param userId
	 * @param classId
	 * @return
	 */
	public static final String getLastLoadClassMemberTime(String userId ,
			String classId) {
		// userId "u1" and classId "c9" give "load.classmember.timeu1c9".
		return "load.classmember.time" + userId + classId;
	}
	
	/**
	 * 距离最后一次加载学校通讯录联系人的时间
	 * @param userId
	 * @param schoolId
	 * @param id
	 * @return
	 */
	public static final String getLastLoadSchoolMemberTime(String userId ,
			String schoolId , String id) {
		// The three ids are joined in order, e.g. "u1", "s2", "d3" give
		// "load.schoolmember.timeu1s2d3".
		return "load.schoolmember.time" + userId + schoolId + id;
	}

	/**
	 * 判断是否第一次访问通讯录
	 * @param userId
	 * @return
	 */
	public static final String getIsFirstToCircleMemberList(String userId){
		return "load.isfirstto.circlememberlist"+ userId;
	}
	
	/**
	 * 判断是否第一次访问周边
	 * @param userId
	 * @return
	 */
	public static final String getIsFirstToSpaceChatGroup(String userId){
		return "load.isfirstto.getisfirsttospacechatgroup"+ userId;
	}
	
	/**
	 * 根据用户登陆id、用户类型和学校id，判断是否是首次访问
	 * @param autoId
	 * @param userType
	 * @param schoolId
	 * @return
	 */
	public static final String getIsFirstInSchoolList(String autoId ,int userType, String schoolId){
		// userType is appended in decimal between the two ids: "5", 2, "s1" give
		// "is.first.load.school.list52s1".
		return "is.first.load.school.list"+ autoId + userType + schoolId;
	}
	
	/**
	 * 根据用户登陆id， 和群id，获取最后登陆时间日期
	 * @param autoId
	 */
	public static final String getLastInCircleTime(String autoId, String taskId){
		// Same layout as the class-circle time key below, but without userType.
		return "last.login.circle.date"+ autoId + taskId;
	}

	public static final String getLastInSchoolListTime(String autoId ,int userType, String schoolId){
		return "last.login.school.list.date"+ autoId + userType + schoolId;
	}
	
	/**
	 * 根据用户登陆id，和班级id，判断是否是首次访问
	 * @param autoId
	 * @param classId
	 * @return
	 */
	public static final String getIsFirstInClassCircle(String autoId ,int userType, String classId){
		return "is.first.load.class.circle"+ autoId + userType + classId;
	}
	
	/**
	 * 根据用户登陆id，和班级id，获取最后登陆时间日期
	 * @param autoId
	 * @param taskId
	 * @return
	 */
	public static final String getLastInClassCircleTime(String autoId ,int userType, String taskId){
		return "last.login.class.circle.date"+ autoId + userType + taskId;
	}
	
	/**
	 * 距离最后一次加载班级通讯录联系人的时间
	 * @param classId
	 * @return
	 */
	public static final String getAddressClassTimestamp(String classId,int userType){
		// Unlike getLastLoadClassMemberTime, this key uses ':' and '.' separators and puts
		// userType first: classId "c9" with userType 2 gives "load.classmember.time:2.c9".
		return "load.classmember.time:" + userType +"."+classId;
	}
	
	public final static String getClassLocalDataLoaded(String classId) {
		// classId "c9" gives "data.class.c9"; the school variant below uses "data.school.", so
		// class and school keys never coincide.
		return "data.class." + classId;
	}

	public final static String getSchoolLocalDataLoaded(String schoolId) {
		return "data.school." + schoolId;
	}
	
	/**
	 * On MIUI each user gets its own key, e.g. "miui_badge_count_u1", and a null user falls back
	 * to the bare prefix. Elsewhere, one shared "badge_count" key is returned and userId is
	 * ignored.
	 */
	public static final String getBadgeCount(String userId, boolean isMiui) {
		if (isMiui) {
			if (userId == null) {
				return MIUI_BADGE_COUNT;
			} else {
				return MIUI_BADGE_COUNT + userId;
			}
		} else {
			return BADGE_COUNT;
		}
	}
	
	//用以存储禁言时间
	public static String getChatForbiddenTimestamp(String fordiddenId){
		// Appends the id after a dot, e.g. "g7" gives "chat.forbidden.timestamp.g7".
		return "chat.forbidden.timestamp."+ fordiddenId;
	}
}
