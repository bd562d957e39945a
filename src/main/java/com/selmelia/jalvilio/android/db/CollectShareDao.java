/*
 * Stores and reads collected share records in the collect_share table, keyed by user id and record
 * id. Every insert goes through one 13-placeholder statement whose argument arrays must list
 * values in its column order, and the row mapper rebuilds a CollectShare from each cursor row by
 * column name. batchAddCollectShare first reads the user's stored rows, deletes each stored row
 * whose id matches an incoming one, then inserts the whole incoming list in one batch. The full
 * list for a user comes back newest first by create_time.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.CollectShare;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CollectShareDao extends BasicDao2
{
    /**
     * The 13 placeholders map one-to-one onto the column list; both insert methods build their
     * arrays in this same order, so adding a column means changing the statement and both arrays
     * together.
     */
    private static final String INSERT_ONE_COLLECT_SHARE = "INSERT INTO collect_share(id,user_id,avatar_url,content,from_type,pic_tip,pic_urls,res_type,sound_time_length,source_id,source_name,title,create_time) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private static final String DELETE_ONE_COLLECT_SHARE = "DELETE FROM collect_share WHERE user_id=? AND id=?";
    private static final String DELETE_ALL_COLLECT_SHARE = "Delete from collect_share WHERE user_id=?";
    private static final String FIND_ONE_COLLECT_SHARE = "SELECT * FROM collect_share WHERE user_id=? AND id=?";
    /**
     * Sorting by create_time descending puts the newest record first, e.g. times 300, 100, 200
     * come back as 300, 200, 100.
     */
    private static final String FIND_ALL_COLLECT_SHARE = "SELECT * FROM collect_share WHERE user_id=? order by create_time desc";
    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter; from_type
     * and res_type are read as ints, sound_time_length and create_time as longs.
     */
    private MultiRowMapper<CollectShare> multiRowMapper = new MultiRowMapper<CollectShare>()
    {

        @Override
        public CollectShare mapRow(Cursor cursor, int rowNum) throws SQLException
        {
            CollectShare collectShare = new CollectShare();
            collectShare.setId(cursor.getString(cursor.getColumnIndex("id")));
            collectShare.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            collectShare.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatar_url")));
            collectShare.setContent(cursor.getString(cursor.getColumnIndex("content")));
            collectShare.setFromType(cursor.getInt(cursor.getColumnIndex("from_type")));
            collectShare.setPicTip(cursor.getString(cursor.getColumnIndex("pic_tip")));
            collectShare.setPicUrls(cursor.getString(cursor.getColumnIndex("pic_urls")));
            collectShare.setResType(cursor.getInt(cursor.getColumnIndex("res_type")));
            collectShare.setSoundTimeLength(cursor.getLong(cursor.getColumnIndex("sound_time_length")));
            collectShare.setSourceId(cursor.getString(cursor.getColumnIndex("source_id")));
            collectShare.setSourceName((cursor.getString(cursor.getColumnIndex("source_name"))));
            collectShare.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            collectShare.setCreationTime(cursor.getLong(cursor.getColumnIndex("create_time")));
            return collectShare;
        }

    };

    /**
     * A null record is ignored; unlike the batch method, nothing already stored under the same id
     * is removed first.
     */
    public void addOneCollectShare(CollectShare collectShare)
    {
        if (collectShare == null)
        {
            return;
        }
        update(INSERT_ONE_COLLECT_SHARE, new Object[] { collectShare.getId(), collectShare.getUserId(), collectShare.getAvatarUrl(),
                collectShare.getContent(), collectShare.getFromType(), collectShare.getPicTip(), collectShare.getPicUrls(),
                collectShare.getResType(), collectShare.getSoundTimeLength(), collectShare.getSourceId(), collectShare.getSourceName(),
                collectShare.getTitle(), collectShare.getCreationTime() });
    }

    /**
     * userId picks which stored rows are checked and deleted, while each inserted row takes its
     * user id from the entity itself.
     */
    public void batchAddCollectShare(List<CollectShare> collectShareList, String userId)
    {
        // A null or empty list returns before any stored rows are read.
        if (Validators.isEmpty(collectShareList))
        {
            return;
        }
        List<Object[]> list = new ArrayList<Object[]>();
        // Stored rows are loaded once before the loop; for stored ids A and B and incoming B and
        // C, B is deleted and then B and C are inserted, leaving A, B and C.
        List<CollectShare> oldDmList = getAllCollectShareList(userId);

        for (CollectShare collectShare : collectShareList)
        {
            if (oldDmList != null && oldDmList.size() > 0)
            {
                for (CollectShare oldCollectShare : oldDmList)
                {
                    // 如果重复则替换
                    if (collectShare.getId().equals(oldCollectShare.getId()))
                    {
                        // Deleting the old row before the insert keeps one row per id, so the
                        // incoming record replaces the stored one.
                        removeOneCollectShare(userId, oldCollectShare.getId());
                    }
                }
            }
            list.add(new Object[] { collectShare.getId(), collectShare.getUserId(), collectShare.getAvatarUrl(), collectShare.getContent(),
                    collectShare.getFromType(), collectShare.getPicTip(), collectShare.getPicUrls(), collectShare.getResType(),
                    collectShare.getSoundTimeLength(), collectShare.getSourceId(), collectShare.getSourceName(), collectShare.getTitle(),
                    collectShare.getCreationTime() });
        }
        // All rows go to the database in a single batch, after every matching delete has run.
        updateBatch(INSERT_ONE_COLLECT_SHARE, list);
    }

    /**
     * If either id is empty the call does nothing.
     */
    public void removeOneCollectShare(String userId, String collectShareId)
    {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(collectShareId))
        {
            return;
        }
        update(DELETE_ONE_COLLECT_SHARE, new Object[] { userId, collectShareId });
    }

    /**
     * Deletes every record of the given user; an empty id does nothing.
     */
    public void removeUserCollectShare(String userId)
    {
        if (TextUtils.isEmpty(userId))
        {
            return;
        }

        update(DELETE_ALL_COLLECT_SHARE, new Object[] { userId });
    }

    /**
     * userId is bound as given, with no empty check.
     */
    public List<CollectShare> getAllCollectShareList(String userId)
    {
        return query(FIND_ALL_COLLECT_SHARE, new String[] { userId }, multiRowMapper);
    }
}
