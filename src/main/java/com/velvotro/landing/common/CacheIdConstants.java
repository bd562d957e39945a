/*
 * Gathers fixed key strings and one method that builds a key for each class. The constants are
 * compile-time strings, so their values are inlined wherever they are used. Their distinct values
 * keep each stored entry separate.
 */
package com.velvotro.landing.common;

public class CacheIdConstants {

	public static final String NOREAD_NOTICE_BANJIQUAN = "noread_notice_banjiquan";
	public static final String NOREAD_STATUS_BANJIQUAN = "nostatus_banjiquan";

	public static final String TOPIC_NOTICE = "topic_notice";
	public static final String CLASS_ICON = "class.icon";
	public static final String WHITE_LIST = "cache.white.list";

	public static final String MOBILE_PRIVACY = "mobile_privacy";
	public static final String SUBSCRIPTION_LIST = "subscription_list";
	public static final String SUBSCRIPTION_LIST_RE = "subscription_list_re";

	public static final String LEARNING_USER_CENTER_REFRESH = "learning_user_center_refresh";

	/**
	 * This key and UNREAD_NUM are different strings, so a value stored under one is not found
	 * under the other.
	 */
	public static final String NOREAD_NUM = "noread_num"; // 消息中心 未读消息的数量
    public static final String UNREAD_NUM = "unread_num";

	public static final String PROFILE_ACCOUNT_PREKEY = "profile.account";

	public static final String CACHE_IN_HOMEPAGE = "cache.in.homepage";
    public static final String GROUP_USER_REMARK = "group_user_remark";

	public static final String CHILDREN = "children";
    public static final String REPORT_LASTEST_CHILD_ID = "report.lastest.child.id";

	/** 最后一次退出该班级的时间 */
	public static String getTimeContactClassKry(String classId) {
		// Appends the id to a fixed prefix, so class "12" gives "login_time12", and a null id
		// gives "login_timenull".
		return "login_time" + classId;
	}

	public static final String ADDRESSBOOK_SCHOOL = "addressbook.school";

	public static final String SCORE_MAP = "score.map";
	public static final String RANK_DATA = "rank.data";
    public static final String LATESTMSG = "latestmsg";



}
