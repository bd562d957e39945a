/*
 * Records files a user has recently downloaded in near_download_file, one row per user and file
 * id. addDownloadFile looks up that pair and either inserts the whole record or refreshes only its
 * download time. The list reader returns records with the newest download first. Both private
 * mappers build a NearDownloadFile from a row, with SSingleRowMapper delegating to
 * MMultiRowMapper, and deletions go by user, by user and type, by one file id or by a list of file
 * ids.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.NearDownloadFile;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NearDownloadFileDao extends BasicDao2{

    private static final String FIND_NEARFILE = "SELECT * FROM near_download_file";

    private static final String DELETE_FILE = "DELETE FROM near_download_file";

    public void addDownloadFile(NearDownloadFile downloadFile){
        if(downloadFile == null){
            return;
        }
        // A repeat download keeps the stored name, path and other fields and moves only
        // download_time forward, which changes the record's place in the newest-first list.
        if(getDownloadFilesByIds(downloadFile.getUserId(), downloadFile.getFileId()) == null){
            insert("near_download_file", null, downloadFile.toContentValues());
        }else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("download_time", downloadFile.getDownloadTime());
            modifyFile(downloadFile.getUserId(), downloadFile.getFileId(), contentValues);
        }
    }

    public void addDownloadFiles(List<NearDownloadFile> downloadFiles){
        // Plain batch insert with no existence check; null entries in the list are skipped.
        if(Validators.isEmpty(downloadFiles)){
            return;
        }
        List<ContentValues> usList = new ArrayList<ContentValues>();
        for(NearDownloadFile downloadFile : downloadFiles){
            if(downloadFile == null){
                continue;
            }
            usList.add(downloadFile.toContentValues());
        }
        insertBatch("near_download_file", null, usList);
    }

    public void deleteDownloadFileByIds(String userId){
        if(Validators.isEmpty(userId)){
            return;
        }
        // Removes every record of the user, across all file types.
        delete("near_download_file", "user_id = ?", new String[]{userId});
    }

    public void deleteDownloadFileByType(String userId, int fileType){
        if(Validators.isEmpty(userId)){
            return;
        }
        delete("near_download_file", "user_id = ? AND file_type = ?",
                new String[]{userId, String.valueOf(fileType)});
    }

    public void deleteSpaceBySpaceId(String userId,String fileId) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(fileId)) {
            return;
        }

        delete("near_download_file", "user_id = ? AND "
                + "file_id = ?", new String[] { userId, fileId });
    }

    /**
     * userId only needs to be non-null; the statement filters on user_id and file_id. Empty ids are
     * skipped, and quotes are doubled as in the other IN lists.
     */
    public void deleteSpaceBySpaceIds(String userId, String... fileIds) {
        // Unlike the single-id delete, a blank userId passes this check; only null returns early.
        if (userId == null || fileIds == null || fileIds.length == 0) {
            return;
        }

        StringBuilder fileIdsBuilder = new StringBuilder("(");
        StringBuilder idsBuilder = new StringBuilder();
        for (String id : fileIds) {
            if(!Validators.isEmpty(id)){
                // Blank ids are left out and quotes are doubled, so ids a and b'c give
                // ('a','b''c').
                idsBuilder.append("'").append(id.replace("'", "''")).append("'").append(",");
            }
        }
        if (idsBuilder.length() > 0) {
            idsBuilder.deleteCharAt(idsBuilder.length() - 1);
            fileIdsBuilder.append(idsBuilder);
            fileIdsBuilder.append(")");
        }else {
            fileIdsBuilder.append(")");
        }

        String w = " WHERE user_id = ? AND file_id IN " + fileIdsBuilder.toString();
        // userId is bound through the placeholder, while the file ids are inlined in the IN list.
        query(DELETE_FILE + w, new String[]{userId}, new MMultiRowMapper());
    }

    public List<BaseMenuDto> getDownloadFilesByIds(String userId, int fileType){
        if(Validators.isEmpty(userId)){
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_NEARFILE, false);
        sqlCreator.and("user_id = ?", userId, true);
        // A fileType of 0 means no type filter, so all of the user's files are returned.
        if(fileType != 0){
            sqlCreator.and("file_type = ?", String.valueOf(fileType), true);
        }
        // Newest download first.
        sqlCreator.orderByDesc("download_time");
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
    }

    /**
     * Overload keyed by file id that returns one record or null; addDownloadFile uses a null
     * result to choose an insert.
     */
    public NearDownloadFile getDownloadFilesByIds(String userId, String fileId){
        if(Validators.isEmpty(userId) || Validators.isEmpty(fileId)){
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_NEARFILE, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("file_id = ?", fileId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
    }

    public void modifyFile(String userId, String fileId, ContentValues contentValues){
        // Skips the write when a key is blank or there are no values; this method is also the
        // update half of addDownloadFile.
        if(Validators.isEmpty(userId) || Validators.isEmpty(fileId) || contentValues == null || contentValues.size() == 0){
            return;
        }
        String whereClause = "user_id = ? AND file_id = ?";
        String[] whereArgs = new String[]{userId, fileId};

        update("near_download_file", contentValues, whereClause, whereArgs);
    }


    private class SSingleRowMapper implements SingleRowMapper<NearDownloadFile>{

        @Override
        public NearDownloadFile mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }
    }

    /**
     * Typed as BaseMenuDto so getDownloadFilesByIds can return List<BaseMenuDto>, while mapRow
     * narrows its return type to the NearDownloadFile it builds.
     */
    private class MMultiRowMapper implements MultiRowMapper<BaseMenuDto>{

        @Override
        public NearDownloadFile mapRow(Cursor cursor, int index) throws SQLException {
            NearDownloadFile nearDownloadFile = new NearDownloadFile();
            nearDownloadFile.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            nearDownloadFile.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
            nearDownloadFile.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
            nearDownloadFile.setDownloadTime(cursor.getLong(cursor.getColumnIndex("download_time")));
            nearDownloadFile.setFileType(cursor.getInt(cursor.getColumnIndex("file_type")));
            nearDownloadFile.setFileUrl(cursor.getString(cursor.getColumnIndex("file_url")));
            nearDownloadFile.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            nearDownloadFile.setFileSuffix(cursor.getString(cursor.getColumnIndex("file_suffix")));
            nearDownloadFile.setFileSizeText(cursor.getString(cursor.getColumnIndex("file_size_text")));
            nearDownloadFile.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
            nearDownloadFile.setFromType(cursor.getInt(cursor.getColumnIndex("from_type")));
            nearDownloadFile.setFromName(cursor.getString(cursor.getColumnIndex("from_name")));
            return nearDownloadFile;
        }
    }
}
