/*
 * Reads and writes the msg_group table, where each group row is tied to an owner through owner_id,
 * and also updates appstore_group_isadded when a group's name or avatar changes. The single-column
 * setters run fixed UPDATE statements keyed by id alone, except allow_topic, which also matches
 * the owner. updateGroupInfo and addOrModifyGroup pass ContentValues to the helper's update.
 * addOrModifyGroup first reads the owner's row with getGroup to choose between an insert and a
 * partial update that skips empty incoming fields. Reads map rows through GroupMultiRow, which
 * GroupSingleRow and GroupMapRow reuse.
 */
package com.selmelia.jalvilio.android.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MsgGroupDaoAdapter extends BasicDao2 {

    private final static String FIND_MSG_GROUP = "SELECT * FROM msg_group";
    private static final String UPDATE_GROUP_ADMIN = "UPDATE msg_group SET creator_id = ? WHERE id = ?";
    private static final String UPDATE_MEMBER_HASH = "UPDATE msg_group SET member_hash = ? WHERE id = ?";
    private static final String UPDATE_GROUP_AVATAR = "UPDATE msg_group SET avatar_url = ? WHERE id = ?";
    private static final String UPDATE_GROUP_NAME = "UPDATE msg_group SET name = ? WHERE id = ?";
    private static final String UPDATE_GROUP_ALLOW_TOPIC = "UPDATE msg_group SET allow_topic = ? WHERE id = ? AND owner_id = ?";

    /**
     * 获取单个群信息
     * 
     * @param groupId
     * @param ownerUserId
     */
    public MsgGroup getGroup(String groupId, String ownerUserId) {
        // Unlike the other readers, this method does not check its arguments for emptiness before
        // querying.
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_GROUP, false);
        sqlCreator.and("id = ?", groupId, true);
        sqlCreator.and("owner_id = ?", ownerUserId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new GroupSingleRow());
    }

    /**
     * 获取多个群信息
     * 
     * @param groupIds
     * @return map key：groupId
     */
    public Map<String, MsgGroup> getGroups(String... groupIds) {
        // A null or empty input returns an immutable empty map.
        if (groupIds == null || groupIds.length == 0) {
            return Collections.emptyMap();
        }
        // Builds one placeholder per id. For three ids the loop writes "(?,?,?,", the trailing
        // comma is then deleted and ")" closes the list, giving "(?,?,?)".
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        String[] args = new String[groupIds.length];
        for (int i = 0; i < groupIds.length; i++) {
            sb.append("?");
            sb.append(",");
            // String.valueOf turns a null id into the text "null" rather than failing.
            args[i] = String.valueOf(groupIds[i]);
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        String sql = FIND_MSG_GROUP + " WHERE id IN " + sb.toString();
        // No owner_id condition is applied, so rows of every owner with a listed id are read.
        return query(sql, args, new GroupMapRow());
    }

    /**
     * 更新群信息
     * 
     * @param groupId
     * @param ownerUserId
     * @param contentValues
     */
    public void updateGroupInfo(String groupId, String ownerUserId, ContentValues contentValues) {
        // Nothing is written unless both keys and at least one value are present.
        if (Validators.isEmpty(groupId) || Validators.isEmpty(ownerUserId) || contentValues == null || contentValues.size() == 0) {
            return;
        }
        // Only this owner's copy of the group row is changed.
        update("msg_group", contentValues, "id=? AND owner_id=?", new String[] { groupId,
                ownerUserId });
    }

    public void updateMemberHash(String groupId, String memberHash) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(memberHash)) {
            return;
        }

        // Keyed by id alone, so the hash changes on every owner's row for that group; the same
        // holds for the admin, avatar and name setters below.
        update(UPDATE_MEMBER_HASH, new String[] { memberHash, groupId });
    }

    public void updateGroupAdmin(String creatorId, String groupId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(creatorId)) {
            return;
        }

        // creatorId is bound before groupId, matching the order of the placeholders.
        update(UPDATE_GROUP_ADMIN, new String[] { creatorId, groupId });
    }

    public void setUpdateGroupAvatar(String url, String groupId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(url)) {
            return;
        }

        update(UPDATE_GROUP_AVATAR, new String[] { url, groupId });
    }

    public void updateGroupName(String name, String groupId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(name)) {
            return;
        }

        update(UPDATE_GROUP_NAME, new String[] { name, groupId });
    }

    public void updateAllowTopic(int allowTopic, String groupId, String ownerId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(ownerId)) {
            return;
        }

        // allow_topic is bound as text and, unlike the other single-field updates, is limited to
        // one owner's row.
        update(UPDATE_GROUP_ALLOW_TOPIC, new String[] { String.valueOf(allowTopic), groupId, ownerId });
    }

    /**
     * 添加或更新群
     * 
     * @param group
     * @param ownerId
     */
    public void addOrModifyGroup(MsgGroup group, String ownerId) {
        if (group == null || Validators.isEmpty(ownerId)) {
            return;
        }

        boolean isNew = false;
        // Existence is judged for this owner only, so a group already stored for another owner
        // still gets a new row here.
        MsgGroup msgGroup = getGroup(group.getId(), ownerId);

        if (msgGroup == null) {
            isNew = true;
        }

        if (isNew) {
            insert("msg_group", null, group.toContentValues());
        }
        else {
            // On the update path, an incoming group with no name or member hash leaves the stored
            // data untouched, including allow_topic.
            if (StringUtils.isEmpty(group.getName()) || StringUtils.isEmpty(group.getMemberHash())) {
                // 群名称或群成员信息为空时不更新
                return;
            }
            // Three value sets: shared group fields written to every owner's row, allow_topic for
            // this owner only, and name and avatar copied into appstore_group_isadded.
            ContentValues groupValues = new ContentValues();
            ContentValues groupAddedValues = new ContentValues();
            ContentValues clientValues = new ContentValues();
            // allow_topic is written only when it differs from the stored value.
            if (msgGroup.getAllowTopic() != group.getAllowTopic()) {
            	clientValues.put("allow_topic", group.getAllowTopic());
            }
            if (!StringUtils.isEmpty(group.getName())) {
                groupValues.put("name", group.getName());
                groupAddedValues.put("groupName", group.getName());
            }
            if (!StringUtils.isEmpty(group.getAvatarUrl())) {
                groupValues.put("avatar_url", group.getAvatarUrl());
                groupAddedValues.put("avatarUrl", group.getAvatarUrl());
            }
            if (!StringUtils.isEmpty(group.getMemberHash())) {
                groupValues.put("member_hash", group.getMemberHash());
            }
            if (!StringUtils.isEmpty(group.getCreatorId())) {
                groupValues.put("creator_id", group.getCreatorId());
            }
            // is_higher is copied only when it is 0 or 1; any other value keeps the stored flag.
            if (group.getIsHigher() == 0 || group.getIsHigher() == 1) {
                groupValues.put("is_higher", group.getIsHigher());
            }
            // An empty summary clears the stored one to "" instead of keeping it.
            if (StringUtils.isEmpty(group.getSummary())) {
                groupValues.put("summary", "");
            }
            else {
                groupValues.put("summary", group.getSummary());
            }

            // Keyed by id alone, so these fields change on the rows of every owner of the group.
            update("msg_group", groupValues, "id=?", new String[] { group.getId() });
            if (clientValues.size() > 0) {
            	update("msg_group", clientValues, "id=? AND owner_id=?", new String[] { group.getId(), ownerId });
            }
            if (groupAddedValues.size() > 0) {
                // Keeps the added-groups table in step by copying name and avatar to all its rows
                // for this group id, whatever the owner.
                update("appstore_group_isadded", groupAddedValues, "groupId=?", new String[] { group.getId() });
            }
        }
    }

    public String getMasterId(String groupId, String ownerUserId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(ownerUserId)) {
            // Empty input returns "" rather than querying.
            return "";
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_GROUP, false);
        sqlCreator.and("id = ?", groupId, true);
        sqlCreator.and("owner_id = ?", ownerUserId, true);
        // Maps only creator_id from the owner's row.
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<String>() {
            public String mapRow(Cursor cursor) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("creator_id"));
            }
        });
    }

    /**
     * 根据群ID删除群
     * 
     * @param groupId
     */
    public void deleteGroup(String groupId) {
        if (Validators.isEmpty(groupId)) {
            return;
        }

        // owner_id is not part of the condition, so the group is deleted for every owner.
        delete("msg_group", "id = ?", new String[] { groupId });
    }

    private class GroupMultiRow implements MultiRowMapper<MsgGroup> {

        /**
         * Fills every group column, including allow_topic.
         */
        public MsgGroup mapRow(Cursor cursor, int rowNum) throws SQLException {
            MsgGroup group = new MsgGroup();
            group.setId(cursor.getString(cursor.getColumnIndex("id")));
            group.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            group.setName(cursor.getString(cursor.getColumnIndex("name")));
            group.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatar_url")));
            group.setMemberHash(cursor.getString(cursor.getColumnIndex("member_hash")));
            group.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            group.setIsHigher(cursor.getInt(cursor.getColumnIndex("is_higher")));
            group.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
			group.setAllowTopic(cursor.getInt(cursor.getColumnIndex("allow_topic")));
            return group;
        }

    }

    private class GroupSingleRow implements SingleRowMapper<MsgGroup> {

        /**
         * Reuses GroupMultiRow with row 0.
         */
        public MsgGroup mapRow(Cursor cursor) throws SQLException {
            return new GroupMultiRow().mapRow(cursor, 0);
        }

    }

    private class GroupMapRow implements MapRowMapper<String, MsgGroup> {

        /**
         * Keys the map by group id.
         */
        public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
            return cursor.getString(cursor.getColumnIndex("id"));
        }

        public MsgGroup mapRowValue(Cursor cursor, int rowNum) throws SQLException {
            return new GroupSingleRow().mapRow(cursor);
        }

    }
}
