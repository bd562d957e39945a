/*
 * Builds address-book menu entries for contact search and converts server lists into rows for the
 * local school-member table. The two search methods walk the logged-in user's schools or classes.
 * Where the local-data flag in NoticeDB is set, they query matching members from the database and
 * append a SplitMenuDto header plus one entry per member to result. Otherwise they add that school
 * or class to a second list so the caller can load it and search again. The convert methods build
 * SelectionMenuDto entries when picking users, or ActivityMenuDto entries that open
 * UserInfoActivity with the user in a Bundle under "userinfo".
 */
package com.selmelia.jalvilio.android.util;

import android.os.Bundle;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.activity.AddressBookClassActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.ActivityClazzMenuDto;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.ContactClassMember;
import com.selmelia.jalvilio.android.entity.ContactSchoolMember;
import com.selmelia.jalvilio.android.entity.Department;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressBookUtils {

	/**
	 * True when data is null, when its department list is null, or when departments plus users
	 * total zero, e.g. 0 departments and 0 users gives true, 2 and 0 gives false.
	 */
	public static Boolean isNoData(SchoolContactElement data) {
		return data == null || data.getDeptList() == null
				|| (data.getDeptList() == null ? 0 : data.getDeptList().size()) + data.getUserList().size() <= 0;
	}

	public static void doSchoolSearch(List<BaseMenuDto> result, List<BaseMenuDto> prepareLoadSchoolData, String keyword,
			boolean isForSelect, NoticeDB noticeDB, LoginedUser loginedUser) {
		// With no school contacts, neither output list is touched.
		List<SchoolContactElement> contactSchoolList = loginedUser.getSchoolContactList();
		if (Validators.isEmpty(contactSchoolList)) {
			return;
		}

		for (SchoolContactElement ele : contactSchoolList) {
			// 未加载的需要先加载数据，在进行搜索
			if (noticeDB.getBooleanValue(PreferenceConstants.getSchoolLocalDataLoaded(ele.getSchoolId()))) {
				// Searches members of this school owned by the logged-in user that match keyword;
				// results are appended in school order.
				List<ContactSchoolMember> schoolMembers = DBManager.getContactSchoolMemberDaoAdapter().findSchoolMemberByKey(
						loginedUser.getUserId(), ele.getSchoolId(), keyword);
				// Schools with no match add nothing, not even a header, so result holds only
				// non-empty groups.
				if (schoolMembers.size() > 0) {
					List<BaseMenuDto> itemDtos = convertSchoolItem(schoolMembers, isForSelect);
					// The header carries the school's display name so the following items are
					// grouped under it, e.g. 3 matches add 4 entries.
					BaseMenuDto menuDto = new SplitMenuDto(ele.getViewName());
					result.add(menuDto);// 添加标题项
					result.addAll(itemDtos);
				}
			} else {
				// 本地数据未加载，需要联网加载数据，进行二次搜索
				prepareLoadSchoolData.add(ele);
			}
		}
		
	}

	/**
	 * Same flow as doSchoolSearch for the user's classes, with the class name as header.
	 */
	public static void doClassSearch(List<BaseMenuDto> result, List<BaseMenuDto> prepareLoadData, String keyword,
			boolean isForSelect, NoticeDB noticeDB, LoginedUser loginedUser) {
		List<Clazz> classList = loginedUser.getClassList();
		if (Validators.isEmpty(classList)) {
			return;
		}

		for (Clazz clazz : classList) {
			// 未加载的需要先加载数据，在进行搜索
			if (noticeDB.getBooleanValue(PreferenceConstants.getClassLocalDataLoaded(clazz.getId()))) {
				List<ContactClassMember> classMembers = DBManager.getContactClassMemberDaoAdapter().findClassMemberByKey(
						loginedUser.getUserId(), clazz.getId(), keyword);
				if (classMembers.size() > 0) {
					List<BaseMenuDto> itemDtos = convertClassItem(classMembers, isForSelect);
					BaseMenuDto menuDto = new SplitMenuDto(clazz.getName());
					result.add(menuDto);// 添加标题项
					result.addAll(itemDtos);
				}
			} else {
				// 本地数据未加载，需要联网加载数据，进行二次搜索
				Bundle bundle = new Bundle();
				// An unloaded class is queued as an entry that opens AddressBookClassActivity with
				// the class stored under "txl.clazz".
				bundle.putSerializable("txl.clazz", clazz);
				prepareLoadData.add(new ActivityClazzMenuDto(clazz, AddressBookClassActivity.class, bundle));
			}
		}
	}

	/**
	 * Each member becomes exactly one entry, in input order; an empty input gives an empty list.
	 */
	public static List<BaseMenuDto> convertSchoolItem(List<ContactSchoolMember> schoolMembers, boolean isForSelect) {
		List<BaseMenuDto> itemDtos = new ArrayList<BaseMenuDto>();

		for (ContactSchoolMember schoolMember : schoolMembers) {
			if (isForSelect) {
				// In selection mode entries carry only the user and no Bundle or target activity.
				itemDtos.add(new SelectionMenuDto(schoolMember.toEtohUser()));
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("userinfo", schoolMember.toEtohUser());
				itemDtos.add(new ActivityMenuDto(schoolMember.toEtohUser(), UserInfoActivity.class, bundle));
			}
		}

		return itemDtos;
		}

	/**
	 * Same output shape as convertSchoolItem, but built from class members.
	 */
	public static List<BaseMenuDto> convertClassItem(List<ContactClassMember> classMembers, boolean isForSelect) {
		List<BaseMenuDto> itemDtos = new ArrayList<BaseMenuDto>();

		for (ContactClassMember classMember : classMembers) {
			Bundle bundle = new Bundle();
			EtohUser user = classMember.toEtohUser();
			if (isForSelect) {
				itemDtos.add(new SelectionMenuDto(user));
			} else {
				bundle.putSerializable("userinfo", user);
				itemDtos.add(new ActivityMenuDto(user, UserInfoActivity.class, bundle));
			}
		}

		return itemDtos;
	}

	/**
	 * Turns each department into a school-member row marked hasChild, with the department's id and
	 * name as item and deptId recorded as its parent, all owned by userId in schoolId.
	 */
	public static List<ContactSchoolMember> departmentToContactSchoolMemberList(List<Department> departmentList,
			String deptId, String userId, String schoolId) {
		List<ContactSchoolMember> contactSchoolMemberList = new ArrayList<ContactSchoolMember>();
		int departmentSize = departmentList.size();
		for (int i = 0; i < departmentSize; i++) {
			Department department = departmentList.get(i);
			ContactSchoolMember contactSchoolMember = new ContactSchoolMember();
			contactSchoolMember.setOwnerUserId(userId);
			contactSchoolMember.setSchoolId(schoolId);
			contactSchoolMember.setDeptId(deptId);
			contactSchoolMember.setItemId(department.getDeptId());
			contactSchoolMember.setItemName(department.getDeptName());
			contactSchoolMember.setHasChild(true);
			contactSchoolMemberList.add(contactSchoolMember);
		}
		return contactSchoolMemberList;
	}

	/**
	 * Turns each user into a leaf school-member row under deptId, owned by userId, with the user's
	 * own id, name and head icon URL, plus a display name.
	 */
	public static List<ContactSchoolMember> etohUserListToContactSchoolMemberList(List<EtohUser> etohUserList,
			String deptId, String userId, String schoolId) {
		List<ContactSchoolMember> contactSchoolMemberList = new ArrayList<ContactSchoolMember>();
		int etohUserSize = etohUserList.size();
		for (int i = 0; i < etohUserSize; i++) {
			EtohUser etohUser = etohUserList.get(i);
			ContactSchoolMember contactSchoolMember = new ContactSchoolMember();
			contactSchoolMember.setOwnerUserId(userId);
			contactSchoolMember.setSchoolId(schoolId);
			contactSchoolMember.setDeptId(deptId);
			contactSchoolMember.setItemId(etohUser.getUserId());
			contactSchoolMember.setItemName(etohUser.getName());
			contactSchoolMember.setHeadUrl(etohUser.getHeadIconUrl());
			contactSchoolMember.setHasChild(false);
			String remarkName = RemarkNameUtil.getShowName(userId, etohUser.getUserId(), etohUser.getName());
			// A null or empty remark name falls back to the real name, e.g. a user named Lin with
			// no remark shows as Lin.
			String showName = null == remarkName || "".equals(remarkName) ? etohUser.getName() : remarkName;
			contactSchoolMember.setShowName(showName);
			contactSchoolMemberList.add(contactSchoolMember);
		}
		return contactSchoolMemberList;
	}
}
