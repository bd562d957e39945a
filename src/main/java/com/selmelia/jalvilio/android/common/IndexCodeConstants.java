/*
 * Defines the codes of the home-page shortcut modules and picks which of them to show.
 * getModuleList reads the module list JSON stored per user under the index-fast-module preference
 * key, parses it, and drops entries that hasModule rejects for this user. It then sorts the rest
 * by display order, ascending, and returns at most eight. hasModule rejects class notices only
 * when the user has no classes in either the user object or the home-page message store. It
 * rejects the timetable when the class list is empty, and the bjjnc module for a parent with no
 * children. Every other code is kept.
 */
package com.selmelia.jalvilio.android.common;

import android.content.Context;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.IndexFast;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**  
 * @Description: 首页模块code
 */
public class IndexCodeConstants {

	/*
	 * 班级通知
	 */
	public static final String BJTZ = "bjtz";
	
	/*
	 * 单位通知
	 */
	public static final String DWTZ = "dwtz";
	
	/*
	 * 学校通知
	 */
	public static final String XXTZ = "xxtz";
	
	/*
	 * 云度云约
	 */
	public static final String YDYY = "ydyy";
	
	/*
	 * 我的班级
	 */
	public static final String WDBJ = "wdbj";
	
	/*
	 * 我的汇总
	 */
	public static final String WDHZ = "wdhz";
	
	/*
	 * 通讯录
	 */
	public static final String TXL = "txl";
	
	/*
	 * 成绩单
	 */
	public static final String CJD = "cjd";
	
	/*
	 * 饭餐old
	 */
	public static final String FCJ = "fcj";
	
	/*
	 * 课程表
	 */
	public static final String KCB = "kcb";
	
	/*
	 * 班级即农村
	 */
	public static final String BJJNC = "bjjnc";
	
	/**
	 * 获取开启的模块列表
	 * @param context
	 * @return
	 */
	public static List<IndexFast> getModuleList(Context context, LoginedUser user) {
		// A null user yields an immutable empty list, so callers must not add to the result.
		if(user == null) {
			return Collections.emptyList();
		}
		
		String jsonData = new NoticeDB(context, user.getUserId()).getStringValue(PreferenceConstants.INDEX_FAST_MODULE);
		List<IndexFast> list = JsonEntityUtils.getIndexModuleList(jsonData);
		if(Validators.isEmpty(list)) {
			return Collections.emptyList();
		}
		// Filtering works on a copy because removing from the list being iterated would throw
		// ConcurrentModificationException.
		List<IndexFast> handleList = new ArrayList<>(list);
		
		for(IndexFast item : list) {
			if(!hasModule(user, item.getCode())) {
				handleList.remove(item);
			}
		}
		
		sortList(handleList);
		
		// The cap keeps the eight lowest display orders: with eleven allowed modules the last
		// three are dropped. The returned subList is a view over handleList.
		return handleList.size() > 8 ? handleList.subList(0, 8) : handleList;
	}

	private static boolean hasModule(LoginedUser user, String modelCode) {
		if(BJTZ.equals(modelCode)) {
			ArrayList<Clazz> msgClazzList = user.getClassList();
			// Class notices show if classes come from either the user object or the home-page
			// message store, so both sources must be empty to hide them.
			List<Clazz> contactsClazzList = DBManager.getHomePageMsgListDaoAdapter().getAllClazzLists(user.getUserId(), user.isJxhdEnable());
			return !Validators.isEmpty(msgClazzList) || !Validators.isEmpty(contactsClazzList);
		} else if(DWTZ.equals(modelCode) || XXTZ.equals(modelCode)) {
			return true;
		} else if(FCJ.equals(modelCode) || CJD.equals(modelCode)) {
			return true;
		} else if(WDBJ.equals(modelCode)) {
			return true;
		} else if(WDHZ.equals(modelCode)) {
			return true;
		} else if(TXL.equals(modelCode)) {
			return true;
		} else if(KCB.equals(modelCode)) {
			return !Validators.isEmpty(user.getClassList());
		} else if(BJJNC.equals(modelCode)) {
			if(user.getUserType() != UserType.PARENT) {
				return true;
			}else {
				return !Validators.isEmpty(user.getChildList());
			}
		}else if(YDYY.equals(modelCode)) {
			return true;
		}

		// Codes not matched above, including unknown ones, are shown.
		return true;
	}
	
	private static void sortList(List<IndexFast> list ) {
		Collections.sort(list, new Comparator<IndexFast>() {

			@Override
			public int compare(IndexFast o1, IndexFast o2) {
				// Compares with explicit branches, not subtraction, so large values cannot
				// overflow. Collections.sort is stable, so equal orders keep their JSON order.
				if(o1.getDisplayOrder() > o2.getDisplayOrder()) {
					return 1;
				}else if(o1.getDisplayOrder() < o2.getDisplayOrder()) {
					return -1;
				}else {
					return 0;
				}
			}
		});
	}
}
