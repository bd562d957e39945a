/*
 * Caches the graduated classes of an owner user in the local graduated_clazz table. Reads use one
 * shared row mapper and return all of an owner's classes sorted by year, section and name; writes
 * are a batch insert of positional rows and a delete of every row for an owner. A typical refresh
 * is removeGraduatedClazzByUserId followed by batchAddGraduatedClazz for the same owner.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.GraduatedClazz;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GraduatedClazzDao extends BasicDao2 {

    /**
     * Newest graduation year first, then section ascending, then name ascending within a section.
     */
    private static final String FIND_ALL_CLASS_BY_ID = "SELECT * FROM graduated_clazz WHERE owner_user_id=? "
                                                       + "order by graduateYear desc,section asc,name asc";

    private static final String DELETE_GRADUATED_CLAZZ = "DELETE FROM graduated_clazz WHERE owner_user_id=?";

    /**
     * Placeholder order is graduateYear, owner_user_id, id, section, name; each Object[] built in
     * batchAddGraduatedClazz must match it.
     */
    private static final String INSERT_GRADUATED_CLAZZ = "INSERT INTO graduated_clazz(graduateYear,owner_user_id,id,section,name)"
                                                         + " VALUES(?,?,?,?,?)";

    public List<GraduatedClazz> getAllGraduatedClassList(String ownerUserId) {
        // ownerUserId is bound as-is with no null or empty check.
        return query(FIND_ALL_CLASS_BY_ID, new String[] {ownerUserId}, multiRowMapper);
    }

    public void batchAddGraduatedClazz(List<GraduatedClazz> classList) {
        // A null or empty list returns before any batch is built.
        if (Validators.isEmpty(classList)) {
            return;
        }
        List<Object[]> updateList = new ArrayList<Object[]>();
        for (GraduatedClazz clazz : classList) {
            // One argument row per class, in the same order as the INSERT column list.
            updateList.add(new Object[]{clazz.getGraduateYear(), clazz.getOwnerUserId(), clazz.getId(), clazz.getSection(), clazz.getName()});
        }
        updateBatch(INSERT_GRADUATED_CLAZZ, updateList);
    }

    public void removeGraduatedClazzByUserId(String ownerUserId) {
        // Removes every class owned by the user, used before a fresh batch so stale rows do not
        // remain.
        update(DELETE_GRADUATED_CLAZZ, new Object[] {ownerUserId});
    }

    /**
     * One mapper instance is shared by all queries of this DAO; it reads columns by name from
     * SELECT *, so extra columns in the table are ignored.
     */
    private MultiRowMapper<GraduatedClazz> multiRowMapper = new MultiRowMapper<GraduatedClazz>() {
        @Override
        public GraduatedClazz mapRow(Cursor rs, int rowNum) throws SQLException {
            GraduatedClazz clazz = new GraduatedClazz();
            clazz.setOwnerUserId(rs.getString(rs.getColumnIndex("owner_user_id")));
            clazz.setId(rs.getString(rs.getColumnIndex("id")));
            clazz.setName(rs.getString(rs.getColumnIndex("name")));
            clazz.setSection(rs.getInt(rs.getColumnIndex("section")));
            clazz.setGraduateYear(rs.getInt(rs.getColumnIndex("graduateYear")));
            return clazz;
        }
    };
}
