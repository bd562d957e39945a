/*
 * Caches service-center detail rows in circle_info, keyed by circle id and owner user id.
 * addCircleInfo replaces an existing row for the same owner and id by deleting it before
 * inserting. Reads and the joined flag are scoped to one owner. The name, brief, admin, audit and
 * member-count updates and removeDetailById match on id alone, so they touch that circle's row
 * under every owner. Methods return silently when their required ids are empty.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.CircleInfo;

import java.sql.SQLException;

/**
 * 服务中心详情
 */
public class CircleInfoDao extends BasicDao2 {

    private static final String FIND_CIRLCE_DETAIL = "SELECT * FROM circle_info WHERE id=? AND owner_user_id=?";
    private static final String UPDATE_CIRCLE_MEMBER_NUM = "UPDATE circle_info SET member_num=? WHERE id=?";
    private static final String UPDATE_CIRCLE_AUDIT_ENABLE = "UPDATE circle_info SET audit_enable=? WHERE id=?";
    private static final String UPDATE_CIRCLE_ADMIN = "UPDATE circle_info SET admin_id=?,admin_name=? WHERE id=?";
    private static final String UPDATE_CIRCLE_NAME = "UPDATE circle_info SET name=? WHERE id=?";
    private static final String UPDATE_CIRCLE_BRIEF = "UPDATE circle_info SET brief=? WHERE id=?";
    private static final String UPDATE_CIRCLE_IN = "UPDATE circle_info SET has_in=? WHERE id=? AND owner_user_id=?";

    /**
     * 新增
     * @param cicrleInfo
     */
    public void addCircleInfo (CircleInfo cicrleInfo) {

        if (cicrleInfo == null || Validators.isEmpty(cicrleInfo.getId())) {
            return;
        }

        // When the owner id is empty, removeDetailByOwnerId's own guard skips this delete, yet the
        // insert below still runs.
        removeDetailByOwnerId(cicrleInfo.getOwnerId(), cicrleInfo.getId());

        insert("circle_info", null, cicrleInfo.toContentValues());
    }

    /**
     * 根据id查询
     * @param id
     */
    public CircleInfo findCircleDetailById(final String id, final String ownerUserId) {
        if (Validators.isEmpty(id) || Validators.isEmpty(ownerUserId)) {
            return null;
        }
        // Both id and owner must match. The mapper reads every column, including headIcon and
        // allowTopic as they are spelled in the table.
        return query(FIND_CIRLCE_DETAIL, new String[] { id, ownerUserId }, new SingleRowMapper<CircleInfo>() {
            public CircleInfo mapRow(Cursor rs) throws SQLException {
                CircleInfo circle = new CircleInfo();
                circle.setId(rs.getString(rs.getColumnIndex("id")));
                circle.setOwnerId(rs.getString(rs.getColumnIndex("owner_user_id")));
                circle.setName(rs.getString(rs.getColumnIndex("name")));
                circle.setHeadIcon(rs.getString(rs.getColumnIndex("headIcon")));
                circle.setAdminId(rs.getString(rs.getColumnIndex("admin_id")));
                circle.setAdminName(rs.getString(rs.getColumnIndex("admin_name")));
                circle.setAuditEnable(rs.getInt(rs.getColumnIndex("audit_enable")));
                circle.setBrief(rs.getString(rs.getColumnIndex("brief")));
                circle.setMemberNum(rs.getInt(rs.getColumnIndex("member_num")));
                circle.setSequence(rs.getString(rs.getColumnIndex("sequence")));
                circle.setUpdatestamp(rs.getLong(rs.getColumnIndex("updatestamp")));
                // has_in is read as an int; modifyIn writes it for a single owner.
                circle.setIn(rs.getInt(rs.getColumnIndex("has_in")));
                circle.setAllowTopic(rs.getInt(rs.getColumnIndex("allowTopic")));
                return circle;
            }
        });
    }

    /**
     * 根据id更新name
     * @param name
     * @param id
     */
    public void modifyCircleNameById(String name, String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        // A null or empty name is still written; only the id is checked.
        update(UPDATE_CIRCLE_NAME, new String[] { name, id });
    }

    /**
     * 根据id更新brief
     * @param brief
     * @param id
     */
    public void modifyCircleBriefById(String brief, String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        update(UPDATE_CIRCLE_BRIEF, new String[] { brief, id });
    }

    /**
     * 根据id更新AdminId, AdminName
     * @param adminId
     * @param adminName
     * @param id
     */
    public void modifyAdmin(String adminId, String adminName, String id) {
        // All three values must be non-empty, unlike the name and brief updates, which accept
        // empty text.
        if (Validators.isEmpty(adminId) || Validators.isEmpty(adminName) || Validators.isEmpty(id)) {
            return;
        }
        update(UPDATE_CIRCLE_ADMIN, new String[] { adminId, adminName, id });
    }

    /**
     * 根据id更新Audit_enable
     * @param auditEnable
     * @param id
     */
    public void modifyAuditEnable(int auditEnable, String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        // The int is bound as a string because this update call takes String arguments.
        update(UPDATE_CIRCLE_AUDIT_ENABLE, new String[] { String.valueOf(auditEnable), id });
    }

    /**
     * 服务中心设置是否加入
     * @param hasIn 
     * @param id
     * @param ownerUserId
     */
    public void modifyIn(int hasIn, String id, String ownerUserId) {
        if (Validators.isEmpty(id) || Validators.isEmpty(ownerUserId)) {
            return;
        }
        // Scoped to one owner, since joining is per user, while the other updates apply to the
        // circle under every owner.
        update(UPDATE_CIRCLE_IN, new String[] { String.valueOf(hasIn), id, ownerUserId });
    }

    /**
     * 根据id删除详情
     * @param id
     */
    public void removeDetailById(String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        // Deletes the id under every owner; removeDetailByOwnerId limits the delete to one owner.
        delete("circle_info", "id=?", new String[] { id });
    }

    /**
     * 根据ownerId，id删除
     * @param ownerUserId
     * @param id
     */
    public void removeDetailByOwnerId(String ownerUserId, String id) {
        if (Validators.isEmpty(ownerUserId) || Validators.isEmpty(id)) {
            return;
        }
        delete("circle_info", "owner_user_id=? AND id=?", new String[] { ownerUserId, id });
    }

    /**
     * 根据id更新memberNum
     * @param memberNum
     * @param id
     */
    public void updateMemberNum(int memberNum, String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        // member_num is changed in every owner's copy of the circle, since only the id is matched.
        update(UPDATE_CIRCLE_MEMBER_NUM, new String[] { String.valueOf(memberNum), id });
    }

}
