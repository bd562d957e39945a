/*
 * Lazily prepares the local SQLite schema and hands out daos that are created once and shared.
 * Every public getter first calls the synchronized open(). open() asks DBHelper for its current
 * instance and compares it with the one it last prepared. Only when they differ does it run all
 * CREATE TABLE IF NOT EXISTS statements and seed an empty website configuration table, both in one
 * transaction, and then remember that instance. The dao objects are built during class
 * initialization and never reassigned, so the same objects are returned across threads and after a
 * helper change; only the schema step is repeated.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selmelia.andframe.bigapple.db.DBHelper;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.db.chat.MsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgDetailSubDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupAddedDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupAtDao;
import com.selmelia.jalvilio.android.db.chat.MsgGroupDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.db.sysandappnotice.NoticeCategoryDaoAdapter;
import com.selmelia.jalvilio.android.db.sysandappnotice.NoticeCategoryMsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.sysandappnotice.NoticeCategoryTempleteDaoAdapter;

/**
 * 所有表的dao，各一个共享实例。数据库（DBHelper.init打开）里的表在首次取dao时建好；表website_config
 * 建表时写入一行地址：后台地址取系统属性backend.url，否则R.string.backend_url；聊天服务器取
 * backend.chat（host:port），否则R.string.chat_server。
 */
public class DBManager {

    /**
     * No statement declares a key, NOT NULL or UNIQUE, so the schema itself accepts duplicate
     * rows. Columns with no declared type, such as id and creation_time, get BLOB affinity in
     * SQLite and keep whatever type each value is stored with. Because of IF NOT EXISTS, adding a
     * column to a statement here does not change a table that already exists on a device. No
     * statement references another table, so the order of the array does not affect creation.
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS app_category (display_order INTEGER, id, name TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_circle_message (circle_id TEXT, creation_time, doc_Id TEXT, doc_name TEXT, doc_type INTEGER, headIconUrl TEXT, id, messagecount INTEGER, owner_user_id TEXT, realName TEXT, share_type INTEGER, sounds TEXT, status INTEGER, time_length INTEGER, title TEXT, top_id TEXT, top_pics TEXT, top_shareType INTEGER, top_sounds TEXT, top_words TEXT, user_id TEXT, words TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_circle_share (circle_id TEXT, comment_data TEXT, commentNum INTEGER, creation_time, doc_id TEXT, doc_name TEXT, doc_path TEXT, doc_size TEXT, doc_type INTEGER, headIconUrl TEXT, id, linkUrl TEXT, owner_user_id TEXT, pics TEXT, picsTip TEXT, pictures TEXT, praise INTEGER, praise_data TEXT, praiseNum INTEGER, publicId TEXT, realName TEXT, remark TEXT, share_type INTEGER, shareSource TEXT, signCount INTEGER, signStatus INTEGER, signSwitch INTEGER, sounds TEXT, squarePic TEXT, status INTEGER, time_length INTEGER, title TEXT, user_id TEXT, words TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_config (key_tag, owner_user_id TEXT, val_tag)",
            "CREATE TABLE IF NOT EXISTS appstore_group_isadded (addedTime INTEGER, avatarUrl TEXT, groupId TEXT, groupName TEXT, ownerUserId TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_group_message (creation_time, doc_Id TEXT, doc_name TEXT, doc_type INTEGER, group_id TEXT, headIconUrl TEXT, id, owner_user_id TEXT, realName TEXT, share_type INTEGER, sounds TEXT, status INTEGER, time_length INTEGER, title TEXT, top_id TEXT, top_pics TEXT, top_shareType INTEGER, top_sounds TEXT, top_words TEXT, user_id TEXT, words TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_group_share (creation_time, data TEXT, doc_id TEXT, doc_is_collection INTEGER, doc_name TEXT, doc_path TEXT, doc_size TEXT, doc_type INTEGER, group_id TEXT, headIconUrl TEXT, id, linkUrl TEXT, owner_user_id TEXT, pics TEXT, picsTip TEXT, pictures TEXT, publicId TEXT, realName TEXT, remark TEXT, send_time INTEGER, send_type INTEGER, share_type INTEGER, shareSource TEXT, sounds TEXT, squarePic TEXT, status INTEGER, time_length INTEGER, title TEXT, type INTEGER, urgent TEXT, user_id TEXT, videoUrl TEXT, vote_text TEXT, words TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_learning_circle (comment_data TEXT, creation_time, doc_id TEXT, doc_name TEXT, doc_path TEXT, doc_size TEXT, doc_type INTEGER, head_icon_url TEXT, id, owner_user_id TEXT, pics TEXT, pics_tip TEXT, praise_data TEXT, real_name TEXT, share_source TEXT, share_type INTEGER, sounds TEXT, status INTEGER, time_length INTEGER, user_id TEXT, web_cover_pic TEXT, web_prama TEXT, web_remark TEXT, web_title TEXT, web_url TEXT, words TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_learning_message (creation_time, head_icon_url TEXT, id, owner_user_id TEXT, real_name TEXT, share_type INTEGER, sounds TEXT, status INTEGER, time_length INTEGER, top_doc_name TEXT, top_doc_type INTEGER, top_id TEXT, top_pics TEXT, top_share_type INTEGER, top_sounds TEXT, top_words TEXT, user_id TEXT, web_title TEXT, words TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_learning_user_center (creation_time, doc_id TEXT, doc_name TEXT, doc_path TEXT, doc_size TEXT, doc_type INTEGER, head_icon_url TEXT, id, owner_user_id TEXT, pics TEXT, pics_tip TEXT, real_name TEXT, share_type INTEGER, sounds TEXT, time_length INTEGER, user_id TEXT, web_cover_pic TEXT, web_prama TEXT, web_remark TEXT, web_title TEXT, web_url TEXT, words TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_school_notice (attachment_url TEXT, content TEXT, creation_time, id, is_show_sender INTEGER, is_urgent INTEGER, notice_object_type INTEGER, owner_types TEXT, owner_user_id TEXT, pic_tip TEXT, pic_url TEXT, receiver_objets TEXT, school_id TEXT, school_name TEXT, send_time INTEGER, send_type INTEGER, sender TEXT, show_send_sms INTEGER, sound_url TEXT, time_length INTEGER, type INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS appstore_sub_data (appoint TEXT, menuEnable, publicId TEXT, updatestamp INTEGER)",
            "CREATE TABLE IF NOT EXISTS appstore_sub_menu (content TEXT, creationTime, displayOrder INTEGER, eventType INTEGER, firstMenuId, menuName TEXT, publicId TEXT, secondMenuId TEXT)",
            "CREATE TABLE IF NOT EXISTS attendance_history (att_time TEXT, att_type INTEGER, calorie TEXT, date TEXT, description TEXT, distance TEXT, io_type INTEGER, is_readed INTEGER, pic_url TEXT, step TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS child_list (head_icon_url TEXT, id, name TEXT, owner_user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS circle_info (admin_id TEXT, admin_name TEXT, allowTopic INTEGER, audit_enable INTEGER, brief TEXT, has_in INTEGER, headIcon TEXT, id, member_num INTEGER, name TEXT, owner_user_id TEXT, sequence TEXT, updatestamp INTEGER)",
            "CREATE TABLE IF NOT EXISTS circle_list (allowSendTopic INTEGER, headIcon TEXT, id, is_space INTEGER, name TEXT, owner_user_id TEXT, share_time INTEGER, summary TEXT, unReadStatus INTEGER, updatestamp INTEGER)",
            "CREATE TABLE IF NOT EXISTS circle_member (avatar_url TEXT, canWriteTopic INTEGER, circle_id TEXT, num INTEGER, real_name TEXT, show_name TEXT, updatestamp INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS clazz (class_icon TEXT, id, name TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS clazz_info (brief TEXT, class_head TEXT, class_id TEXT, class_name TEXT, group_create_type INTEGER, group_user_num INTEGER, has_joined INTEGER, head_teacher_id TEXT, head_teacher_name TEXT, invite_code TEXT, is_need_audit INTEGER, my_subject TEXT, owner_user_id TEXT, school_id TEXT, version INTEGER)",
            "CREATE TABLE IF NOT EXISTS clazz_list (class_head TEXT, class_id TEXT, class_name TEXT, owner_user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS clazz_list_version (owner_user_id TEXT, version INTEGER)",
            "CREATE TABLE IF NOT EXISTS collect_share (avatar_url TEXT, content TEXT, create_time, from_type INTEGER, id, pic_tip TEXT, pic_urls TEXT, res_type INTEGER, sound_time_length INTEGER, source_id TEXT, source_name TEXT, title TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS contact_class_member (child_name TEXT, class_id TEXT, has_login INTEGER, has_remark INTEGER, head_icon_url TEXT, is_headmaster INTEGER, owner_type INTEGER, owner_user_id TEXT, real_name TEXT, show_name TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS contact_school_member (dept_id TEXT, has_child INTEGER, has_remark INTEGER, head_url TEXT, item_id TEXT, item_name TEXT, owner_user_id TEXT, school_id TEXT, show_name TEXT)",
            "CREATE TABLE IF NOT EXISTS etoh_user (ext_info TEXT, head_icon_url TEXT, is_friend INTEGER, name TEXT, owner_type INTEGER, update_time TEXT, user_id TEXT, username TEXT)",
            "CREATE TABLE IF NOT EXISTS friend (friend_hash TEXT, friend_user_id TEXT, remark_name TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS friend_request (creation_time, from_user_id TEXT, id, is_read INTEGER, num INTEGER, phone TEXT, state INTEGER, user_id TEXT, verify_message TEXT)",
            "CREATE TABLE IF NOT EXISTS graduated_clazz (graduateYear INTEGER, id, name TEXT, owner_user_id TEXT, section INTEGER)",
            "CREATE TABLE IF NOT EXISTS home_page_msg (content TEXT, content_id TEXT, modify_time TEXT, title TEXT, top_time INTEGER, type INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS login_user (auto_login INTEGER, creation_time, modify_time TEXT, password TEXT, region_id TEXT, username TEXT)",
            "CREATE TABLE IF NOT EXISTS msg_detail (content TEXT, content_ext TEXT, content_ext_five TEXT, content_ext_four TEXT, content_ext_one TEXT, content_ext_three TEXT, content_ext_two TEXT, creation_time, from_user_id TEXT, id, is_click INTEGER, is_out INTEGER, is_readed INTEGER, is_sent INTEGER, msg_type INTEGER, need_back INTEGER, receive_time, to_id TEXT, to_type INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS msg_detail_sub (mark_time TEXT, msg_id TEXT, msg_unget INTEGER, to_id TEXT, to_type INTEGER, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS msg_group (allow_topic INTEGER, avatar_url TEXT, creator_id TEXT, id, is_higher INTEGER, member_hash TEXT, name TEXT, owner_id TEXT, summary TEXT)",
            "CREATE TABLE IF NOT EXISTS msg_group_at_me (content TEXT, group_id TEXT, is_click INTEGER, is_read INTEGER, msg_id TEXT, receive_time, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS msg_group_member (chat_forbidden INTEGER, group_id TEXT, num INTEGER, remark_name TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS my_child_in_class (child_id TEXT, class_id TEXT, class_name TEXT, owner_user_id TEXT, show_name TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS my_child_info (child_head TEXT, child_id TEXT, child_name TEXT, map_type INTEGER, owner_user_id TEXT, relationship TEXT, sequenceId TEXT)",
            "CREATE TABLE IF NOT EXISTS name_remark (marked_id TEXT, remark TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS notice_category (icon_url TEXT, id, is_slient INTEGER, last_msg TEXT, last_msg_time TEXT, msg_count INTEGER, msg_unread INTEGER, msg_unread_notice INTEGER, name TEXT, sumcount INTEGER, super_type INTEGER, user_id TEXT, version INTEGER)",
            "CREATE TABLE IF NOT EXISTS notice_category_msg_detail (content_json TEXT, creation_time, id, notice_category_id TEXT, remark TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS notice_category_templete (templete_content TEXT, templete_params TEXT, templete_type INTEGER)",
            "CREATE TABLE IF NOT EXISTS school_launch (id, launch_url TEXT, version INTEGER)",
            "CREATE TABLE IF NOT EXISTS start_data (endDate INTEGER, id, init_url TEXT, picUrl TEXT, startDate INTEGER)",
            "CREATE TABLE IF NOT EXISTS study_work_recommend (app_code TEXT, app_fixed_value TEXT, app_id TEXT, app_logo TEXT, app_name TEXT, app_package TEXT, app_url TEXT, bar_color TEXT, bar_hidden INTEGER, category_id INTEGER, custom_back INTEGER, display_order INTEGER, download_url TEXT, experience_permit INTEGER, fee_type INTEGER, home_page INTEGER, info_url TEXT, init_type INTEGER, is_oauth INTEGER, login_param TEXT, owner_user_id TEXT, remark TEXT, unsupport_system_version TEXT)",
            "CREATE TABLE IF NOT EXISTS sub_msg_detail (content_url TEXT, create_time, id, is_readed INTEGER, msg_type INTEGER, notice_msg TEXT, num INTEGER, pics_url TEXT, picsTip TEXT, preview INTEGER, public_id TEXT, remark TEXT, report_id TEXT, share INTEGER, squareImgUrl TEXT, sub_sub_msg TEXT, title TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS subscription (content TEXT, icon_url TEXT, id, is_cancelable INTEGER, is_show_attention INTEGER, is_show_info INTEGER, name TEXT, public_code TEXT, public_type INTEGER, type INTEGER, update_time TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS user_info (ext_infos TEXT, icon_url TEXT, jalvilio_id TEXT, name TEXT, owner_type INTEGER, phone TEXT, sex TEXT, sub_infos TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS website_config (etoh_url TEXT, region_id TEXT, region_name TEXT, weixin_server_url TEXT)",
    };

    /** 已建好表的数据库 */
    private static DBHelper opened;

    /**
     * Does its work once per DBHelper instance. Trace: on the first getter call opened is null,
     * getInstance returns H, the tables are built, the seed row is inserted and opened becomes H.
     * Later calls stop at the identity check. If getInstance later returns a different instance
     * H2, the whole step runs again on H2's database. synchronized keeps two threads from running
     * the schema step at the same time and makes the new value of opened visible to the next
     * caller.
     */
    private static synchronized void open() {
        // The helper is looked up on every call instead of being cached, which is how a replaced
        // helper is noticed.
        DBHelper helper = DBHelper.getInstance();
        // A null helper means there is no database to prepare yet: the method returns without
        // setting opened, so the next getter tries again, and that getter still hands out its dao.
        if (helper == null || helper == opened) {
            return;
        }
        // A writable handle is needed because this step creates tables and may insert the seed
        // row.
        SQLiteDatabase db = helper.getWritableDatabase();
        // All statements share one transaction: if any execSQL or the row count throws, the
        // endTransaction in finally rolls everything back and the exception leaves the method.
        db.beginTransaction();
        try {
            // Every statement runs each time this step runs; on an existing database that only
            // creates the tables that are missing, such as one newly added to TABLES.
            for (String sql : TABLES) {
                db.execSQL(sql);
            }
            // Only an empty table is seeded, so an existing row is never overwritten here. A
            // changed backend.url or resource value therefore reaches only databases whose table
            // is still empty.
            if (android.database.DatabaseUtils.queryNumEntries(db, WebsiteConfig.TABLE_NAME) == 0) {
                WebsiteConfig config = new WebsiteConfig();
                // The region id comes from AreaPackageConfig and the region name from string
                // resources; only the two URLs below can be overridden by system properties.
                config.setRegionId(AreaPackageConfig.getDefaultRegion());
                config.setRegionName(AppApplication.getApplication().getString(R.string.region_name));
                // System.getProperty returns the second argument when backend.url is unset; for
                // example, with no such property the etoh URL is exactly R.string.backend_url. The
                // resource string is read even when the property is set, because Java evaluates
                // arguments first.
                config.setEtohUrl(System.getProperty("backend.url", AppApplication.getApplication().getString(R.string.backend_url)));
                // The chat server uses the same fallback; the property value is stored as given,
                // with no check of its form.
                config.setWeixinServerUrl(System.getProperty("backend.chat", AppApplication.getApplication().getString(R.string.chat_server)));
                // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, so
                // the transaction still commits and the table stays empty until open() runs again
                // for another helper.
                ContentValues values = config.toContentValues();
                db.insert(WebsiteConfig.TABLE_NAME, null, values);
            }
            // Marking success before the finally block is what makes endTransaction commit rather
            // than roll back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Recorded only after the commit, so a failure above leaves opened unchanged and the next
        // getter repeats the whole step on the same helper.
        opened = helper;
    }


    /**
     * These initializers run during class initialization, after TABLES and before any open() call,
     * so every dao is constructed before any table has been created; database work belongs in dao
     * methods reached through a getter.
     */
    private static AppCategoryDao appCategoryDao = new AppCategoryDao();
    private static AttendanceHistoryAdapter attendanceHistoryAdapter = new AttendanceHistoryAdapter();
    private static CircleInfoDao circleInfoDao = new CircleInfoDao();
    private static CircleListDao circleListDao = new CircleListDao();
    private static CircleMemberDao circleMemberDao = new CircleMemberDao();
    private static CircleMessageDao circleMessageDao = new CircleMessageDao();
    private static CircleShareDao circleShareDao = new CircleShareDao();
    private static ClazzDaoAdapter clazzDaoAdapter = new ClazzDaoAdapter();
    private static CollectShareDao collectShareDao = new CollectShareDao();
    private static AppstoreConfigDaoAdapter appstoreConfigDaoAdapter = new AppstoreConfigDaoAdapter();
    private static ContactClassMemberDao contactClassMemberDao = new ContactClassMemberDao();
    private static ContactSchoolMemberDao contactSchoolMemberDao = new ContactSchoolMemberDao();
    private static EtohUserDaoAdapter etohUserDaoAdapter = new EtohUserDaoAdapter();
    private static FriendDaoAdapter friendDaoAdapter = new FriendDaoAdapter();
    private static FriendRequestDaoAdapter friendRequestDaoAdapter = new FriendRequestDaoAdapter();
    private static GraduatedClazzDao graduatedClazzDao = new GraduatedClazzDao();
    private static GroupMessageDaoAdapter groupMessageDaoAdapter = new GroupMessageDaoAdapter();
    private static GroupShareDaoAdapter groupShareDaoAdapter = new GroupShareDaoAdapter();
    private static HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = new HomePageMsgListDaoAdapter();
    private static LearningCircleDao learningCircleDao = new LearningCircleDao();
    private static LearningMessageDao learningMessageDao = new LearningMessageDao();
    private static LearningUserCenterDao learningUserCenterDao = new LearningUserCenterDao();
    private static LoginUserDaoAdapter loginUserDaoAdapter = new LoginUserDaoAdapter();
    /**
     * The chat daos come from the db.chat subpackage and the notice daos from db.sysandappnotice,
     * as the imports show; the others share this package and need no import.
     */
    private static MsgDetailDaoAdapter msgDetailDaoAdapter = new MsgDetailDaoAdapter();
    private static MsgDetailSubDaoAdapter msgDetailSubDaoAdapter = new MsgDetailSubDaoAdapter();
    private static MsgGroupAddedDaoAdapter msgGroupAddedDaoAdapter = new MsgGroupAddedDaoAdapter();
    private static MsgGroupAtDao msgGroupAtDao = new MsgGroupAtDao();
    private static MsgGroupDaoAdapter msgGroupDaoAdapter = new MsgGroupDaoAdapter();
    private static MsgGroupMemberDaoAdapter msgGroupMemberDaoAdapter = new MsgGroupMemberDaoAdapter();
    private static MyChildInClassDao myChildInClassDao = new MyChildInClassDao();
    private static MyChildInfoDao myChildInfoDao = new MyChildInfoDao();
    private static MyChildListDao myChildListDao = new MyChildListDao();
    private static MyClazzInfoDao myClazzInfoDao = new MyClazzInfoDao();
    private static MyClazzListDao myClazzListDao = new MyClazzListDao();
    private static MyClazzListVersionDao myClazzListVersionDao = new MyClazzListVersionDao();
    private static NameRemarkDao nameRemarkDao = new NameRemarkDao();
    private static NewFriendDao newFriendDao = new NewFriendDao();
    private static NoticeCategoryDaoAdapter noticeCategoryDaoAdapter = new NoticeCategoryDaoAdapter();
    private static NoticeCategoryMsgDetailDaoAdapter noticeCategoryMsgDetailDaoAdapter = new NoticeCategoryMsgDetailDaoAdapter();
    private static NoticeCategoryTempleteDaoAdapter noticeCategoryTempleteDaoAdapter = new NoticeCategoryTempleteDaoAdapter();
    private static SchoolLaunchDao schoolLaunchDao = new SchoolLaunchDao();
    private static SchoolNoticeDaoAdapter schoolNoticeDaoAdapter = new SchoolNoticeDaoAdapter();
    private static StartDataDaoAdapter startDataDaoAdapter = new StartDataDaoAdapter();
    private static StudyBaoFastDao studyBaoFastDao = new StudyBaoFastDao();
    private static SubMenuDaoAdapter subMenuDaoAdapter = new SubMenuDaoAdapter();
    private static SubMsgDetailDaoAdapter subMsgDetailDaoAdapter = new SubMsgDetailDaoAdapter();
    private static SubscriptionDaoAdapter subscriptionDaoAdapter = new SubscriptionDaoAdapter();
    private static UserInfoDao userInfoDao = new UserInfoDao();
    /**
     * The seed row this dao reads is written by open(), not by this object.
     */
    private static WebsiteConfigDaoAdapter websiteConfigDaoAdapter = new WebsiteConfigDaoAdapter();

    /**
     * Every getter in this class follows this pattern: open() first, then the same shared
     * instance. Once open() has succeeded for the current helper, the extra cost is a synchronized
     * identity check.
     */
    public static AppCategoryDao getAppCategoryDao() {
        open();
        return appCategoryDao;
    }

    public static AttendanceHistoryAdapter getAttendanceHistoryAdapter() {
        open();
        return attendanceHistoryAdapter;
    }

    public static CircleInfoDao getCircleInfoDao() {
        open();
        return circleInfoDao;
    }

    public static CircleListDao getCircleListDao() {
        open();
        return circleListDao;
    }

    public static CircleMemberDao getCircleMemberDao() {
        open();
        return circleMemberDao;
    }

    public static CircleMessageDao getCircleMessageDao() {
        open();
        return circleMessageDao;
    }

    public static CircleShareDao getCircleShareDao() {
        open();
        return circleShareDao;
    }

    public static ClazzDaoAdapter getClazzDaoAdapter() {
        open();
        return clazzDaoAdapter;
    }

    public static CollectShareDao getCollectShareDao() {
        open();
        return collectShareDao;
    }

    /**
     * Returns the field typed AppstoreConfigDaoAdapter; the getter name leaves out the Appstore
     * part, so search by type when tracing callers.
     */
    public static AppstoreConfigDaoAdapter getConfigDaoAdapter() {
        open();
        return appstoreConfigDaoAdapter;
    }

    /**
     * The getter is named ...DaoAdapter but returns a ContactClassMemberDao; likewise
     * getContactSchoolMemberDaoAdapter returns ContactSchoolMemberDao and
     * getGraduatedClazzDaoAdapter returns GraduatedClazzDao.
     */
    public static ContactClassMemberDao getContactClassMemberDaoAdapter() {
        open();
        return contactClassMemberDao;
    }

    public static ContactSchoolMemberDao getContactSchoolMemberDaoAdapter() {
        open();
        return contactSchoolMemberDao;
    }

    public static EtohUserDaoAdapter getEtohUserDaoAdapter() {
        open();
        return etohUserDaoAdapter;
    }

    public static FriendDaoAdapter getFriendDaoAdapter() {
        open();
        return friendDaoAdapter;
    }

    public static FriendRequestDaoAdapter getFriendRequestDaoAdapter() {
        open();
        return friendRequestDaoAdapter;
    }

    public static GraduatedClazzDao getGraduatedClazzDaoAdapter() {
        open();
        return graduatedClazzDao;
    }

    public static GroupMessageDaoAdapter getGroupMessageDaoAdapter() {
        open();
        return groupMessageDaoAdapter;
    }

    public static GroupShareDaoAdapter getGroupShareDaoAdapter() {
        open();
        return groupShareDaoAdapter;
    }

    public static HomePageMsgListDaoAdapter getHomePageMsgListDaoAdapter() {
        open();
        return homePageMsgListDaoAdapter;
    }

    public static LearningCircleDao getLearningCircleDao() {
        open();
        return learningCircleDao;
    }

    public static LearningMessageDao getLearningMessageDao() {
        open();
        return learningMessageDao;
    }

    public static LearningUserCenterDao getLearningUserCenterDao() {
        open();
        return learningUserCenterDao;
    }

    public static LoginUserDaoAdapter getLoginUserDaoAdapter() {
        open();
        return loginUserDaoAdapter;
    }

    public static MsgDetailDaoAdapter getMsgDetailDaoAdapter() {
        open();
        return msgDetailDaoAdapter;
    }

    public static MsgDetailSubDaoAdapter getMsgDetailSubDaoAdapter() {
        open();
        return msgDetailSubDaoAdapter;
    }

    public static MsgGroupAddedDaoAdapter getMsgGroupAddedDaoAdapter() {
        open();
        return msgGroupAddedDaoAdapter;
    }

    public static MsgGroupAtDao getMsgGroupAtDao() {
        open();
        return msgGroupAtDao;
    }

    public static MsgGroupDaoAdapter getMsgGroupDaoAdapter() {
        open();
        return msgGroupDaoAdapter;
    }

    public static MsgGroupMemberDaoAdapter getMsgGroupMemberDaoAdapter() {
        open();
        return msgGroupMemberDaoAdapter;
    }

    public static MyChildInClassDao getMyChildInClassDao() {
        open();
        return myChildInClassDao;
    }

    public static MyChildInfoDao getMyChildInfoDao() {
        open();
        return myChildInfoDao;
    }

    public static MyChildListDao getMyChildListDao() {
        open();
        return myChildListDao;
    }

    public static MyClazzInfoDao getMyClazzInfoDao() {
        open();
        return myClazzInfoDao;
    }

    public static MyClazzListDao getMyClazzListDao() {
        open();
        return myClazzListDao;
    }

    public static MyClazzListVersionDao getMyClazzListVersionDao() {
        open();
        return myClazzListVersionDao;
    }

    public static NameRemarkDao getNameRemarkDao() {
        open();
        return nameRemarkDao;
    }

    public static NewFriendDao getNewFriendDao() {
        open();
        return newFriendDao;
    }

    /**
     * The three notice getters return daos from db.sysandappnotice; like all the others, they run
     * open() before the notice tables are first used.
     */
    public static NoticeCategoryDaoAdapter getNoticeCategoryDaoAdapter() {
        open();
        return noticeCategoryDaoAdapter;
    }

    public static NoticeCategoryMsgDetailDaoAdapter getNoticeCategoryMsgDetailDaoAdapter() {
        open();
        return noticeCategoryMsgDetailDaoAdapter;
    }

    public static NoticeCategoryTempleteDaoAdapter getNoticeCategoryTempleteDaoAdapter() {
        open();
        return noticeCategoryTempleteDaoAdapter;
    }

    public static SchoolLaunchDao getSchoolLaunchDao() {
        open();
        return schoolLaunchDao;
    }

    public static SchoolNoticeDaoAdapter getSchoolNoticeDaoAdapter() {
        open();
        return schoolNoticeDaoAdapter;
    }

    public static StartDataDaoAdapter getStartDataDaoAdapter() {
        open();
        return startDataDaoAdapter;
    }

    public static StudyBaoFastDao getStudyBaoFastDao() {
        open();
        return studyBaoFastDao;
    }

    public static SubMenuDaoAdapter getSubMenuDaoAdapter() {
        open();
        return subMenuDaoAdapter;
    }

    public static SubMsgDetailDaoAdapter getSubMsgDetailDaoAdapter() {
        open();
        return subMsgDetailDaoAdapter;
    }

    public static SubscriptionDaoAdapter getSubscriptionDaoAdapter() {
        open();
        return subscriptionDaoAdapter;
    }

    public static UserInfoDao getUserInfoDao() {
        open();
        return userInfoDao;
    }

    /**
     * Calling this getter runs open() first, so on a fresh database the default config row is
     * already present when this dao is first used, provided the seed insert succeeded.
     */
    public static WebsiteConfigDaoAdapter getWebsiteConfigDaoAdapter() {
        open();
        return websiteConfigDaoAdapter;
    }
}
