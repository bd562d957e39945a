/*
 * Lists the string keys under which objects are kept in the app's cache. Most are used as they
 * stand, while some serve as prefixes that the caller joins to an id, as the remark-name receiver
 * does with the group member key. One method builds such a per-id key itself. Every field is a
 * static final constant.
 */
package com.selmelia.jalvilio.android.common;

/**
 * <p>
 * Title: CacheIdConstants.java
 * </p>
 * <p>
 * Description: Cache缓存id明细
 * </p>
 */
public class CacheIdConstants {

	/**
	 * 当前登录用户，聚族账号
	 */
	public static final String PROFILE_ACCOUNT_PREKEY = "profile.account";

	/**
	 * 宝宝列表
	 */
	public static final String CHILDREN = "children";

	/**
	 * 获取积分排行榜数据
	 */
	public static final String RANK_DATA = "rank.data";

	/**
	 * 获取孩子积分等级列表
	 */
	public static final String SCORE_MAP = "score.map";
	
	/**
	 * 获取当前用户上次上报选择的用户id
	 */
	public static final String REPORT_LASTEST_CHILD_ID = "report.lastest.child.id";

	/**
	 * 在首页中缓存消息
	 */
	public static final String CACHE_IN_HOMEPAGE = "cache.in.homepage";
	
	/**
	 * 班级未读通知,若收的是推送的消息，因为无法给badge赋值，所以需要case一个值出来
	 */
	public static final String NOREAD_NOTICE_BANJIQUAN = "noread_notice_banjiquan";

	/**
	 * 班级未读状态,若收的是推送的消息，因为无法给更新消息提醒，所以需要case一个值出来
	 */
	public static final String NOREAD_STATUS_BANJIQUAN = "nostatus_banjiquan";

	/**
	 * 未读数
	 */
	public static final String NOREAD_NUM = "noread_num";

	/**
	 * 未读数
	 */
	public static final String UNREAD_NUM = "unread_num";

	/**
	 * 公众号列表
	 */
	public static final String SUBSCRIPTION_LIST = "subscription_list";

	/**
	 * 班群公众号在首页的列表
	 */
	public static final String SUBSCRIPTION_LIST_RE = "subscription_list_re";

	/**
	 * 根据用户最新消息排序的联系人信息（用于头像，名字显示）
	 */
	public static final String LATESTMSG = "latestmsg";
	
	/**
	 * 白名单
	 */
	public static final String WHITE_LIST = "cache.white.list";
	
	/**
     * 专题缓存
     */
    public final static String TOPIC_NOTICE = "topic_notice";
    
	/**
	 * 手机隐私权限信息
	 */
	public static final String MOBILE_PRIVACY = "mobile_privacy";

	/**
	 * 群成员备注
	 */
	public static final String GROUP_USER_REMARK = "group_user_remark";

	/**
	 * 通讯录联系人信息缓存的时间key，由login_time与传入id拼接
	 * @param autoId
	 * @return
	 */
	public static String getTimeContactClassKry(String autoId){
		// Plain concatenation with no separator: autoId "7" gives "login_time7", and a null autoId
		// gives "login_timenull".
		return "login_time"+autoId; 
	}
	/**
	 * 学校
	 */
	public static final String ADDRESSBOOK_SCHOOL = "addressbook.school";

	public static final String LEARNING_USER_CENTER_REFRESH = "learning_user_center_refresh";
}
