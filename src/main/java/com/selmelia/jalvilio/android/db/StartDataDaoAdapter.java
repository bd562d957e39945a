/*
 * Holds the startup screen entries in the start_data table, each with a picture URL, an init URL
 * and start and end bounds. addBatchData replaces the whole table with a new list, and
 * getStartData returns an entry whose period contains the given time.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.StartData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页开机动画信息
 *
 */
public class StartDataDaoAdapter extends BasicDao2
{

    private static final String FIND_START_DATA = "SELECT * FROM start_data where ? between startDate and endDate";

    public boolean addBatchData(List<StartData> data)
    {
        // The table is cleared before the empty check, so passing an empty list wipes all entries
        // and still returns false.
        deleteStartData();

        if (Validators.isEmpty(data))
        {
            return false;
        }

        List<ContentValues> values = new ArrayList<ContentValues>();
        for (StartData dt : data)
        {
            values.add(dt.toContentValues());
        }
        insertBatch("start_data", null, values);
        return true;
    }

    public void deleteStartData()
    {
        delete("start_data", null, null);
    }

    public StartData getStartData(String nowDate)
    {
        if (Validators.isEmpty(nowDate))
        {
            return null;
        }

        // BETWEEN is inclusive at both ends. With no ORDER BY, the query does not fix which of
        // several overlapping entries is returned.
        return query(FIND_START_DATA, new String[] { nowDate }, new SingleRowMapper<StartData>()
        {
            @Override
            public StartData mapRow(Cursor cursor) throws SQLException
            {
                StartData dt = new StartData();
                dt.setId(cursor.getString(cursor.getColumnIndex("id")));

                dt.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));

                dt.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));

                dt.setEndDate(cursor.getLong(cursor.getColumnIndex("endDate")));

                dt.setInitUrl(cursor.getString(cursor.getColumnIndex("init_url")));
                return dt;
            }
        });

    }

}
