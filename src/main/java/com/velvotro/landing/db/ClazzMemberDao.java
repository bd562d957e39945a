/*
 * Reads and replaces rows of the clazz_member table, where each row links one user to one class
 * with a role type and a tag, and turns keyword matches into contact search results. Every query
 * fills ClazzMember objects through memberMulti, and memberSingle reuses it for single rows.
 * addBatch deletes all rows of a unit before inserting the new ones, so the table holds one full
 * snapshot per unit. searchContact runs a LIKE query and passes the rows to getClazzMemberList,
 * which groups them by user and then by class. It then formats each group into an AddressBook
 * wrapped in a SearchContactDto.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;

import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzMember;
import com.velvotro.landing.entity.ClazzMemberAndClazz;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.entity.SearchContactDto;
import com.velvotro.landing.enums.AddressBookTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.enums.UserType;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * 校际通讯录dao
 *
 */
public class ClazzMemberDao extends BasicDao2 {

    /**
     * 查询全部
     */
    private static final String FIND_MEMBER = "SELECT * FROM clazz_member";

    /**
     * 班级成员的数据映射器
     */
    private final MultiRowMapper<ClazzMember> memberMulti = (cursor, index) -> {
        // Columns are looked up by name on every row, so the mapper depends on these exact column
        // names, including pin_yin and stu_pin_yin; user_type and type are read as ints.
        ClazzMember clazzMember = new ClazzMember();
        clazzMember.setUnitId(cursor.getString(cursor.getColumnIndex("unit_id")));
        clazzMember.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
        clazzMember.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
        clazzMember.setClassTeacherId(cursor.getString(cursor.getColumnIndex("class_teacher_id")));
        clazzMember.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
        clazzMember.setAppUserId(cursor.getString(cursor.getColumnIndex("app_user_id")));
        clazzMember.setUserType(cursor.getInt(cursor.getColumnIndex("user_type")));
        clazzMember.setType(cursor.getInt(cursor.getColumnIndex("type")));
        clazzMember.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        clazzMember.setHeadIcon(cursor.getString(cursor.getColumnIndex("head_icon")));
        clazzMember.setPinyin(cursor.getString(cursor.getColumnIndex("pin_yin")));
        clazzMember.setStudentId(cursor.getString(cursor.getColumnIndex("student_id")));
        clazzMember.setName(cursor.getString(cursor.getColumnIndex("name")));
        clazzMember.setStuName(cursor.getString(cursor.getColumnIndex("stu_name")));
        clazzMember.setStuPinyin(cursor.getString(cursor.getColumnIndex("stu_pin_yin")));
        return clazzMember;
    };

    /**
     * 班级成员的单行数据映射器
     */
    private final SingleRowMapper<ClazzMember> memberSingle = cursor -> memberMulti.mapRow(cursor, 0);

    /**
     * 按条件查询
     * 
     * @param classId 班级id
     * @param type 用户类型
     * @return 成员列表
     */
    public List<ClazzMember> getMemberlistByType(String classId, int type) {
        // A blank class id or a negative type returns a new empty list without querying.
        if (Validators.isEmpty(classId) || type < 0) {
            return new ArrayList<>();
        }

        String sql = FIND_MEMBER + " WHERE class_id = ? AND user_type = ?";
        // The int type is bound as a string argument and compared with user_type.
        String[] args = new String[] { classId, String.valueOf(type) };
        List<ClazzMember> result = query(sql, args, memberMulti);
        // An empty query result is replaced by a fresh ArrayList, so this path also returns a list
        // the caller can add to.
        if (Validators.isEmpty(result)) {
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * 按条件查询
     * 
     * @param userIds 用户id列表
     * @return 成员列表
     */
    public List<ClazzMember> getMembers(List<String> userIds) {
        // Empty input returns Collections.emptyList(), which cannot be modified, unlike the new
        // ArrayList returned by getMemberlistByType.
        if (Validators.isEmpty(userIds)) {
            return Collections.emptyList();
        }
        // The ids are written into an IN list literal rather than bound arguments; each id is
        // quoted and its single quotes doubled, so ["u1", "o'k"] becomes ('u1','o''k'). A null id
        // becomes the text 'null' through String.valueOf.
        StringBuilder userIdsBuilder = new StringBuilder("(");
        for (String userId : userIds) {
            userIdsBuilder.append("'");
            // 转义单引号，避免拼接的SQL被篡改
            userIdsBuilder.append(String.valueOf(userId).replace("'", "''"));
            userIdsBuilder.append("'");
            userIdsBuilder.append(",");
        }

        // Drops the trailing comma; userIds is non-empty here, so there is always exactly one to
        // remove.
        userIdsBuilder.deleteCharAt(userIdsBuilder.length() - 1);
        userIdsBuilder.append(")");
        SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
        // The condition already carries its values inline, so it is passed with a null argument.
        sqlCreator.and("user_id IN " + userIdsBuilder.toString(), (String) null, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberMulti);
    }

    /**
     * 新增更新全部
     * 
     * @param unitId 单位id
     * @param unitIds 机构id列表
     * @param resultList 成员列表
     */
    public void addBatch(String unitId, List<String> unitIds, List<ClazzMember> resultList) {
        // Without a unit id nothing is deleted or inserted.
        if (Validators.isEmpty(unitId)) {
            return;
        }
        // 删除已有数据
        deleteBatch(unitId);

        // 机构为空也不保存
        if (Validators.isEmpty(unitIds)) {
            // Because the delete has already run, an empty unitIds or resultList leaves the unit
            // with no rows rather than keeping the old ones.
            return;
        }
        if (Validators.isEmpty(resultList)) {
            return;
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        // Null entries are skipped; each remaining member converts itself through toContentValues.
        for (ClazzMember book : resultList) {
            if (book == null) {
                continue;
            }
            contentValuesList.add(book.toContentValues());
        }
        insertBatch("clazz_member", null, contentValuesList);
    }

    /**
     * 删除
     * 
     * @param unitId 单位id
     */
    private void deleteBatch(String unitId) {
        if (Validators.isEmpty(unitId)) {
            return;
        }
        // The base-class deleteBatch takes a list of argument arrays; this single array removes
        // every row whose unit_id matches.
        List<String[]> argsList = new ArrayList<>();
        argsList.add(new String[] { unitId });
        deleteBatch("clazz_member", "unit_id = ?", argsList);
    }

    /**
     * 查询通讯录
     * 
     * @param queryWord 查询关键字
     * @param unitId 单位id
     * @param showNum 为false时老师只展示科目标签
     * @return 返回联系人列表
     */
    public List<SearchContactDto> searchContact(String queryWord, String unitId, boolean showNum) {

        // Unlike the other list methods, a blank keyword or a null unit id returns null instead of
        // an empty list; an empty unitId string still runs the query.
        if (Validators.isEmpty(queryWord) || unitId == null) {
            return null;
        }
        // 转义单引号，避免拼接的SQL被篡改
        String escapedWord = queryWord.replace("'", "''");
        SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
        sqlCreator.and("unit_id = ?", unitId, true);
        // Matches the keyword as a substring of the parent name, its pinyin, the student name or
        // its pinyin. The keyword is inlined with its single quotes doubled, while unitId is bound
        // as an argument.
        sqlCreator.and("(name like '%" + escapedWord + "%' OR pin_yin like '%" + escapedWord + "%' OR stu_name like '%" + escapedWord + "%' OR stu_pin_yin like '%" + escapedWord
                + "%')", true);
        List<ClazzMember> members = query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberMulti);

        // Groups the matching rows into one entry per user, each holding that user's classes.
        List<ClazzMemberAndClazz> clazzMemberAndClazzes = getClazzMemberList(members);
        List<SearchContactDto> resultList = new ArrayList<>();
        for (ClazzMemberAndClazz member : clazzMemberAndClazzes) {
            if (member == null) {
                continue;
            }
            // builder collects one line per class in the form className>tag1/tag2, and
            // branchsBuilder collects the subjects taken from type 2 entries.
            StringBuilder builder = new StringBuilder();
            StringBuilder branchsBuilder = new StringBuilder();

            List<Clazz> clazzList = member.getClazzList();
            boolean admin = false;
            // Kept as a set, so a subject repeated across classes appears once; the order in which
            // it is joined is not fixed.
            Set<String> sb = new HashSet<>();
            for (Clazz clazz : clazzList) {
                if (clazz == null) {
                    continue;
                }

                builder.append(clazz.getClazzName());
                builder.append(">");
                for (ClazzType clazzType : clazz.getClazzTypeList()) {
                    // For type 2 entries the text 老师 is removed from the tag before display, so
                    // "Math老师" shows as "Math". Other types show the tag unchanged.
                    if (clazzType.getType() == 2) {
                        builder.append(clazzType.getTag().replace("老师", ""));
                        builder.append("/");
                    } else {
                        builder.append(clazzType.getTag());
                        builder.append("/");
                    }

                    // Only types 1 and 2 mark the user as a teacher (admin). Other types still
                    // appear in the class line but set nothing else.
                    if (clazzType.getType() != 1 && clazzType.getType() != 2) {
                        continue;
                    }
                    admin = true;
                    if (clazzType.getType() == 2) {
                        sb.add(clazzType.getTag().replace("老师", ""));
                    }
                }
                // Removes the separator after the last tag. If the class had no types, this
                // removes the '>' instead. The length check measures the whole builder, including
                // earlier classes.
                if (builder.length() > 1) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                builder.append("\n");
            }
            for (String s : sb) {
                branchsBuilder.append(s);
                branchsBuilder.append("/");
            }
            if (branchsBuilder.length() > 0) {
                branchsBuilder.deleteCharAt(branchsBuilder.length() - 1);
            }
            // Drops the final newline. Example: class A1 with a type 2 tag "Math老师" and a type 3
            // tag "Mom", then class B2 with a type 1 tag "Head", gives "A1>Math/Mom\nB2>Head".
            if (builder.length() > 1) {
                builder.deleteCharAt(builder.length() - 1);
            }
            String tag;
            // Parents, and teachers when showNum is true, get the full class lines. Teachers with
            // showNum false get only the joined subjects, which is empty when their only teacher
            // type is 1.
            if (showNum || !admin) {
                tag = builder.toString();
            } else {
                tag = branchsBuilder.toString();
            }

            AddressBook addressBook = new AddressBook();
            // The role shown in the contact comes only from the admin flag set above.
            addressBook.setUserType(admin ? UserType.TEACHER.getValue() : UserType.PARENT.getValue());
            addressBook.setBookId(member.getUserId());
            addressBook.setBookName(member.getName());
            addressBook.setBookType(BookTypeEnum.USER.getValue());
            addressBook.setAddressType(AddressBookTypeEnum.ORGANIZATION.getValue());
            addressBook.setHeadUrl(member.getHeadIcon());
            addressBook.setUserTage(tag);
            addressBook.setAppUserId(member.getAppUserId());
            addressBook.setUnitId(unitId);
            addressBook.setOpenState(0);

            SearchContactDto searchContactDto = new SearchContactDto();
            // The unescaped query word is stored for highlighting, not the quoted form used in the
            // SQL.
            searchContactDto.setHighLightWord(queryWord);
            searchContactDto.setAddressBook(addressBook);
            resultList.add(searchContactDto);
        }

        return resultList;
    }

    /**
     * clazzMember转clazz
     * 
     * @param members 全部成员
     * @return 按用户聚合班级后的成员列表
     */
    private List<ClazzMemberAndClazz> getClazzMemberList(List<ClazzMember> members) {
        // Groups in two levels: first rows by user_id, then each user's rows by class_id. The
        // result has one ClazzMemberAndClazz per user, with one Clazz per class and one ClazzType
        // per row. Both levels iterate HashSets, so neither users nor classes keep query order.
        List<ClazzMemberAndClazz> clazzMemberAndClazzList = new ArrayList<>();
        Map<String, List<ClazzMember>> memberMap = new HashMap<>();

        Map<String, ClazzMemberAndClazz> templates = new HashMap<>();
        Set<String> uindex = new HashSet<>();
        for (ClazzMember member : members) {
            // memberMap.get returns null for a user not seen yet; this counts as empty and starts
            // a new group.
            if (Validators.isEmpty(memberMap.get(member.getUserId()))) {
                // 不存在
                List<ClazzMember> clazzMembers = new ArrayList<>();
                clazzMembers.add(member);

                memberMap.put(member.getUserId(), clazzMembers);

                // The user's unit, app user id, head icon and name come from the first row seen
                // for that user; later rows only add class data.
                ClazzMemberAndClazz clazzMemberAndClazz = new ClazzMemberAndClazz(member.getUnitId(), member.getUserId(), member.getAppUserId(), member.getHeadIcon(), member.getName());
                templates.put(member.getUserId(), clazzMemberAndClazz);
                uindex.add(member.getUserId());
            } else {
                memberMap.get(member.getUserId()).add(member);
            }
        }

        for (String s : uindex) {
            List<ClazzMember> members2 = memberMap.get(s);

            Map<String, List<ClazzType>> clazzTypeMap = new HashMap<>();

            Map<String, Clazz> clazzMap = new HashMap<>();
            Set<String> index = new HashSet<>();
            for (ClazzMember member : members2) {
                // Each row becomes one ClazzType carrying its type, tag and student name.
                ClazzType clazzType = new ClazzType(member.getType(), member.getTag(), member.getStuName());
                Clazz clazz = new Clazz(member.getClassId(), member.getClassName());
                if (Validators.isEmpty(clazzTypeMap.get(member.getClassId()))) {
                    List<ClazzType> clazzTypes = new ArrayList<>();
                    clazzTypes.add(clazzType);
                    clazzTypeMap.put(member.getClassId(), clazzTypes);
                    index.add(member.getClassId());
                    // The class name is taken from the first row seen for that class id.
                    clazzMap.put(member.getClassId(), clazz);
                } else {
                    clazzTypeMap.get(member.getClassId()).add(clazzType);
                }
            }
            List<Clazz> clazzList = new ArrayList<>();
            for (String i : index) {
                Clazz clazz = clazzMap.get(i);
                // Attaches all the types collected for this class before the class is added to the
                // user's list.
                clazz.setClazzTypeList(clazzTypeMap.get(i));
                clazzList.add(clazz);
            }

            ClazzMemberAndClazz clazzMemberAndClazz = templates.get(s);
            clazzMemberAndClazz.setClazzList(clazzList);
            clazzMemberAndClazzList.add(clazzMemberAndClazz);
        }

        return clazzMemberAndClazzList;
    }

}
