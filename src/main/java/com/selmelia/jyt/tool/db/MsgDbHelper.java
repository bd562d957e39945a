/*
 * Holds one process-wide SQLiteOpenHelper for the message database and creates its nineteen
 * tables. init builds the helper from a name and version and must run before getInstance, which
 * returns null until then; each later init call replaces the helper that is held. The platform
 * calls onCreate the first time the database is opened and onUpgrade when the stored version is
 * lower than the one passed to init. Both run the same CREATE TABLE IF NOT EXISTS statements, so a
 * table that already exists keeps its columns and rows.
 */
package com.selmelia.jyt.tool.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The msg database of the SDK, opened by name and version in init. Its tables are the ones the
 * DAOs of com.selmelia.jyt.sdk.db read and write.
 */
public class MsgDbHelper extends SQLiteOpenHelper {
    /**
     * Set only by init and null before it has run, so nothing may call getInstance earlier.
     */
    private static MsgDbHelper instance;

    /**
     * onCreate runs these in order. None declares a primary key or unique constraint, so the
     * schema alone does not stop duplicate rows. Adding a column to a table that is already listed
     * does not change databases that already have that table, because IF NOT EXISTS skips the
     * whole statement.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS chat_category (jyt_id TEXT, id TEXT, category_type INTEGER, channel_code TEXT, channel_id TEXT, tag_code TEXT, avatar TEXT, title TEXT, content TEXT, creation_time TEXT, top_time INTEGER, send_status INTEGER, unread_num INTEGER, unread_state INTEGER, at_msg_ids TEXT, is_delete INTEGER, conferencing_id TEXT, conferencing_state INTEGER, group_type INTEGER, msg_type INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_msg (owner_id TEXT, msg_id TEXT, external_msg_id TEXT, send_obj_id TEXT, send_obj_type INTEGER, receive_id TEXT, send_name TEXT, send_time INTEGER, audit_type INTEGER, audit_status INTEGER, chat_id TEXT, is_out INTEGER, ext_json TEXT, chat_type INTEGER, special_type INTEGER, special_text TEXT, msg_text TEXT, msg_type INTEGER, conferencing_id TEXT, conferencing_state INTEGER, link_title TEXT, link_remark TEXT, link_img TEXT, link_status INTEGER, is_strong_remind INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_channel (owner_id TEXT, channel_id TEXT, channel_code TEXT, channel_name TEXT, channel_icon TEXT, display_order INTEGER, channel_type INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_channel_tag (owner_id TEXT, channel_id TEXT, tag_code TEXT)",
            "CREATE TABLE IF NOT EXISTS content_tag (owner_id TEXT, tag_code TEXT, tag_value TEXT, tag_logo TEXT, display_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_second_tag (owner_id TEXT, tag_code TEXT, tag_value TEXT, tag_color TEXT, tag_logo TEXT, display_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_msg_tag (owner_id TEXT, msg_id TEXT, tag_code TEXT)",
            "CREATE TABLE IF NOT EXISTS content_msg_second_tag (owner_id TEXT, msg_id TEXT, tag_code TEXT)",
            "CREATE TABLE IF NOT EXISTS jyt_group_info (owner_id TEXT, creator_id TEXT, group_id TEXT, group_type INTEGER, group_name TEXT, group_icon TEXT, group_brief TEXT, member_num INTEGER, member_hash TEXT, creation_time TEXT, top_time INTEGER, ap_group_type INTEGER, ap_group_id TEXT, map_type INTEGER, history_msg INTEGER, qr_code TEXT)",
            "CREATE TABLE IF NOT EXISTS jyt_my_group (owner_id TEXT, group_id TEXT, group_type INTEGER, group_name TEXT, group_icon TEXT, creator_id TEXT, group_brief TEXT, member_num INTEGER, member_hash TEXT, creation_time TEXT, top_time INTEGER, ap_group_type INTEGER, history_msg INTEGER)",
            "CREATE TABLE IF NOT EXISTS jyt_group_member (group_id TEXT, user_id TEXT, app_user_id TEXT, name TEXT, pin_yin TEXT, role_id INTEGER, role_type INTEGER, user_icon TEXT, user_tag TEXT, group_tag TEXT, creation_time TEXT)",
            "CREATE TABLE IF NOT EXISTS jyt_chat_forbidden (user_id TEXT, chat_id TEXT, chat_type INTEGER)",
            "CREATE TABLE IF NOT EXISTS jyt_chat_top_time (user_id TEXT, chat_id TEXT, chat_type INTEGER, top_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS jyt_reply_msg (msg_id TEXT, chat_id TEXT, sender_id TEXT, sender_name TEXT, send_time INTEGER, ext_json TEXT)",
            "CREATE TABLE IF NOT EXISTS msg_detail_sub (user_id TEXT, to_type INTEGER, to_id TEXT, mark_time INTEGER, msg_unget INTEGER)",
            "CREATE TABLE IF NOT EXISTS link_preview (link_url TEXT, link_title TEXT, link_remark TEXT, link_img TEXT, link_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS etoh_user (jyt_user_id TEXT, name TEXT, pin_yin TEXT, update_time TEXT, head_icon TEXT, app_user_id TEXT, phone TEXT, email TEXT, duty TEXT, dept TEXT)",
            "CREATE TABLE IF NOT EXISTS ding_unread (owner_id TEXT, msg_id TEXT)",
            "CREATE TABLE IF NOT EXISTS chat_unread_task (user_id TEXT, chat_id TEXT, unread_type INTEGER, update_time TEXT)"
    };

    private MsgDbHelper(Application application, String name, int version) {
        // The null cursor factory gives queries the default cursor. Nothing is opened here; the
        // platform opens or creates the file on the first getReadableDatabase or
        // getWritableDatabase call.
        super(application, name, null, version);
    }

    /**
     * Synchronized, so two concurrent init calls build their helpers one after the other, and the
     * later one stays in instance.
     */
    public static synchronized void init(int version, String name, Application application) {
        instance = new MsgDbHelper(application, name, version);
    }

    public static MsgDbHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The platform runs onCreate inside a transaction, so one failing statement rolls back
        // every table created before it.
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running the creation statements only adds tables the old database lacks. Example: a
        // version 1 database without chat_unread_task, opened with version 2, gains that table and
        // leaves the other eighteen and their data untouched.
        onCreate(db);
    }
}
