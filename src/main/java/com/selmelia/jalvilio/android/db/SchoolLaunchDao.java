/*
 * Keeps launch entries in the school_launch table, one row per id, each holding a version number
 * and a launch URL. addLaunch replaces any row with the same id before inserting. findUrl and
 * findVersion read through findLaunch and turn an empty id or a missing row into "" or 0.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.SchoolLaunch;

import java.sql.SQLException;

/**
 * 启动页面
 * 
 */
public class SchoolLaunchDao extends BasicDao2
{
    /**
     * 添加
     */
    public boolean addLaunch(SchoolLaunch launch)
    {
        if (launch == null)
        {
            return false;
        }
        // Deleting before inserting keeps ids unique along this path. When the id is empty,
        // deleteLaunch skips the delete but the insert still runs.
        deleteLaunch(launch.getId());
        insert("school_launch", null, launch.toContentValues());
        return true;
    }

    public void deleteLaunch(String id)
    {
        if (Validators.isEmpty(id))
        {
            return;
        }
        String whereClause = "id = ?";
        delete("school_launch", whereClause, new String[]{id});
    }

    public void updateVersion(String id, long version)
    {
        if (Validators.isEmpty(id))
        {
            return;
        }
        String sql = "UPDATE school_launch SET version = ? " + "WHERE id = ?";

        update(sql, new Object[]{version, id});
    }

    public SchoolLaunch findLaunch(String id)
    {
        String sql = "SELECT * FROM school_launch WHERE id = ?";
        
        // Unlike findUrl and findVersion, this runs with any id, including an empty one; those
        // callers treat a null result as no row.
        return query(sql, new String[] { id },

        new SingleRowMapper<SchoolLaunch>() {

            @Override
            public SchoolLaunch mapRow(Cursor cursor) throws SQLException
            {
                SchoolLaunch launch = new SchoolLaunch();

                launch.setId(cursor.getString(cursor.getColumnIndex("id")));

                launch.setVersion(cursor.getLong(cursor.getColumnIndex("version")));

                launch.setLaunchUrl(cursor.getString(cursor.getColumnIndex("launch_url")));

                return launch;
            }

        });
    }

    public String findUrl(String id)
    {
        if (Validators.isEmpty(id))
        {
            return "";
        }

        SchoolLaunch launch = findLaunch(id);
        // An existing row with an empty launch_url is reported the same way as a missing row.
        if (launch == null || Validators.isEmpty(launch.getLaunchUrl()))
        {
            return "";
        }

        return launch.getLaunchUrl();
    }

    public long findVersion(String id)
    {
        if (Validators.isEmpty(id))
        {
            return 0l;
        }
        
        SchoolLaunch launch = findLaunch(id);
        if (launch == null)
        {
            // 0 also stands for an unknown id, so a stored version of 0 looks the same as no row.
            return 0l;
        }
        return launch.getVersion();
    }
}
