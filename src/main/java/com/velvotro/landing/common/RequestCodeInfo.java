/*
 * Holds shared constants of two kinds: string keys, whose exact text is what a writer and a reader
 * of a keyed value must agree on, and int codes for requests, refresh messages and operation
 * types. Many int codes reuse the same small numbers across groups, so a code only identifies
 * something within the context that checks it. Every member is public static final with a literal
 * value, so Java inlines these compile-time constants into the classes that read them, and
 * changing a value requires recompiling those classes.
 */
package com.velvotro.landing.common;

/**
 * Has no instance state and no methods, so all use goes through static access on the class name.
 */
public class RequestCodeInfo {
    /**
     * Forms a 0/1 pair with CHANGE_USER; CREATE_GROUP_TYPE also holds 0, so a bare 0 means
     * something only where these two are the options.
     */
    public static final int SELECT_USER = 0;

    public static final int CHANGE_USER = 1;

    /**
     * For each string key, the value is what must match between writer and reader, not the
     * constant name.
     */
    public static final String SELECTED_USER_LIST = "selectedUserList";
    public static final String SELECTED_GROUP_LIST = "selectedGroupList";
    public static final String SELECTED_DEPT_LIST = "selectedDeptList";
    public static final String INIT_DEPT_ID_LIST = "initDeptIdList";
    public static final String INIT_MEMBER_ID_LIST = "initMemberIdList";
    /**
     * The stored key text is "canChooseMemberDeptIdList", which does not match the constant's
     * name, so any code that builds the key by hand must use that exact text.
     */
    public static final String CAN_CHOOSE_DEPT_ID_LIST = "canChooseMemberDeptIdList";
    public static final String CAN_CHOOSE_MEMBER_ID_LIST = "canChooseMemberIdList";
    public static final String CAN_CHOOSE_DEPT = "canChooseDept";
    public static final String EXTERNAL_PROCESSING = "externalProcessing";
    public static final String SELECTED_USER_ID = "selectedUserId";
    public static final String SELECTED_MODE = "selectedMode";
    public static final String IS_SELECT_MODE = "isSelectMode";
    public static final String BUNDLE_URL = "bundleUrl";
    public static final String MULTIPLE_SELECT = "multipleSelect";

    /**
     * REFRESH_USER_STATE and REFRESH_USER_ICON both equal 1, so a handler switching on the value
     * alone cannot tell them apart.
     */
    public static final int REFRESH_USER_STATE = 1;
    public static final int REFRESH_USER_ICON = 1;

    public static final String CHAT_TYPE = "chatType";
    public static final String CHAT_NAME = "chatName";
    public static final String CHAT_ICON = "chatIcon";
    public static final String CHAT_ID = "chatId";
    public static final String ERROR = "error";  //错误或者网络断开
    public static final String LOG_DIR = "logDir";

    public static final String WEEX_PROGRAM = "weexProgram";

    public static final int REFRESH_UPLOAD_NUM = 1;

    public static final String MD5 = "md5";

    /**
     * REFRESH_FLOAT_VIEW 4, SHOW_FLOAT_VIEW 2, HIDE_FLOAT_VIEW 3 and REFRESH_SELECTED_MEMBER 1 are
     * all different, so a single switch can dispatch all four.
     */
    public static final int REFRESH_FLOAT_VIEW = 4;
    public static final int REFRESH_SELECTED_MEMBER = 1;

    public static final int SHOW_FLOAT_VIEW = 2;
    public static final int HIDE_FLOAT_VIEW = 3;

    public static final String IS_ADD = "isAdd";

    /**
     * Key values mix snake_case (file_list, from_folder_id, class_id) with camelCase (fileId,
     * folderId), so the spelling of each value must be copied exactly.
     */
    public static final String FILE_LIST = "file_list";

    public static final String FOLDER_LIST = "folder_list";

    public static final String FROM_FOLDER_ID = "from_folder_id";
    public static final String FROM_SPACE_ID = "from_space_id";
    public static final String FOLDER_PARENT_FOLDER_ID = "folderParentFolderId";
    public static final String FOLDER_LEVEL = "folderLevel";

    public static final String CLASS = "class";
    public static final String FILE_ID = "fileId";
    public static final String MEETING = "meeting";
    public static final String PASSWORD = "password";
    public static final String P_TYPE = "pType";
    public static final String QR_LOGIN_URL = "qrLoginUrl";
    public static final String QR_TOKEN = "qrToken";
    public static final String RESULT_QR_URL = "resultQrUrl";
    public static final String SCHOOL_ID = "schoolId";
    public static final String TO_USER_ID = "toUserId";
    public static final String UNIT_ID = "unitId";
    public static final String CLASS_ID ="class_id" ;
    public static final String STU_ID ="stu_id" ;

    public static final String SHOW_GROUP = "showGroup";
    public static final String SHOW_CONTACT = "showContact";
    public static final String SHOW_FILE = "showFile";
    public static final String SHOW_CHAT_MSG = "showChatMsg";

    public static final int ADD_AUTH_MEMBER_TYPE = 3;
    public static final int ADD_MEMBER_TYPE = 1;

    //REQUEST_CODE
    public static final int REQUEST_WEEX_SAOYISAO = 21;
    /**
     * The request-style codes across this class (17, 18, 21 to 25, 32 to 41, 48, 49, 51, 52, 80,
     * 100, 101) are pairwise distinct, so a new one should take a number outside that set.
     */
    public static final int REQUEST_WEEX_ALBUM = 22;
    public static final int REQUEST_USER_INFO = 23;
    /**
     * Declared before REQUEST_CHANGE_NAME but holds the higher value, 25 against 24.
     */
    public static final int REQUEST_SAOYISAO = 25;
    public static final int REQUEST_CHANGE_NAME = 24;
    public static final int REQUEST_LOGIN_OUT = 33;
    public static final int REQUEST_RENAME_SPACE = 34;
    public static final int REQUEST_ADD_SPACE = 35;
    public static final int TRANSPORT_MSG = 52;  //传输一条转发信息的request

    //云盘加载文件的类型
    public static final String REFRESH_FOLDER_FILE_TYPE = "refresh_folder_file_type";

    public static final String IS_FROM_WEBVIEW = "is_from_webview";
    public static final String SPACE_NAME = "spaceName";
    public static final String TITLE = "title";
    public static final String SPACE_ID = "spaceId";
    /**
     * The value spells "haveSubfolders" with a lowercase f, unlike the constant name's word split.
     */
    public static final String HAVE_SUB_FOLDERS = "haveSubfolders";
    public static final String PARENT_FOLDER_ID = "parentFolderId";
    public static final String IS_FROM_WEEX = "is_from_weex";
    public static final String TYPE = "type";
    public static final int MOVE = 2;  //浏览文件夹的移动类型
    public static final int COPY = 1;   //浏览文件夹的复制类型
    public static final int SELECT_FILE = 36;   //选择文件
    public static final int SELECT_PIC = 38;  //选择图片
    public static final String IS_OTHER_ORG = "isOtherOrg";
    public static final String TOP_SPACE = "top_space";
    public static final String NEED_CASCADE = "need_cascade";  //编辑部门是否需要串级修改的标识
    public static final String PARENT_ADDRESS = "parentAddress";
    public static final String PARENT_DEPT_ID = "parentDeptId";
    public static final String IS_DARK_LIGHT = "is_dark_light";
    public static final String IS_LOG_OUT = "isLogOut";   // 标识退出登录的extra
    public static final String IS_REDIRECT = "isRedirect";  // 测试环境与正式环境的切换
    public static final String OLD_VALUE = "oldValue";
    public static final String NEW_VALUE = "newValue";

    public static final String HAS_MINI_PROGRAM = "hasMiniProgram";
    public static final String CAN_SEARCH_CLAZZ = "canSearchClazz";
    public static final String LOGINED_USER = "loginedUser";
    public static final String AUTH_TYPE_LIST_JSON = "authTypeListJson";
    public static final String EVENT_MSG = "eventMsg";
    public static final String COMMAND_CODE = "commandCode";
    public static final int RENAME_SPACE = 1;  //重命名云盘空间
    public static final int REFRESH_FOLDER_FILE_LIST = 2;  //刷新文件夹空间的列表
    /**
     * RENAME_SPACE and CHANGE are both 1, and REFRESH_FOLDER_FILE_LIST and DELETE_SPACE are both
     * 2, so each pair must be read in separate contexts.
     */
    public static final int CHANGE = 1;   //改变空间列表
    public static final int DELETE_SPACE = 2;  //删除空间
    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String CHANGE_TITLE = "change_title";  //修改标题
    /**
     * REFRESH_FILE_LIST and REFRESH_SPACE_AUTH share the value 3.
     */
    public static final int REFRESH_ACTIVITY_TITLE = 2;
    public static final int REFRESH_FILE_LIST = 3;

    public static final int REFRESH_SPACE_AUTH = 3;
    public static final String PARENT_FOLDER = "parentFolder";
    public static final String FILE_UPLOAD = "fileUpload";
    public static final String PROGRESS = "progress";   //展示文件上传的进度
    public static final String FILE_PATH = "filePath";
    public static final String FILE_SUFFIX = "file_suffix";

    // 重命名云盘空间
    public static final int TYPE_RENAME_SPACE = 1;
    // 新建云盘空间
    public static final int TYPE_NEW_SPACE = 2;
    // 新建文件夹
    public static final int TYPE_NEW_FOLDER = 3;
    // 重命名 文件夹
    public static final int TYPE_RENAME_FOLDER = 4;
    // 重命名文件
    public static final int TYPE_RENAME_FILE = 5;

    public static final int REQUEST_LOOK_CREATE_GROUP_DETAIL = 32;
    public static final int REQUEST_ADD_FOLDER = 40;
    public static final int REQUEST_RENAME_FOLDER = 39;
    public static final int REQUEST_MOVE_FOLDER = 49;
    public static final int REQUEST_RENAME_FILE = 48;
    public static final int REQUEST_COPY_FILE = 51;
    public static final int SHOW_AUTH = 1;
    public static final int SET_AUTH = 2;
    public static final int REQUEST_AUTH_MANAGE = 41;

    /**
     * The group-type codes CREATE_GROUP_TYPE 0, SINGLE_CREATE_GROUP_TYPE 2, TRANSFER_MSG_TYPE 4,
     * TRANSFER_CREATE_GROUP_TYPE 5 and TRANSFER_GROUP_MEET_TYPE 6 are all different from one
     * another.
     */
    public static final int CREATE_GROUP_TYPE = 0;

    public static final int TRANSFER_GROUP_MEET_TYPE = 6;
    // IM里面会话详情页面转发文件
    public static final int TRANSFER_CREATE_GROUP_TYPE = 5;
    /**
     * Sits among the group-type values, but 80 appears nowhere else in the class.
     */
    public static final int REQUEST_SELECT_MUL_USER = 80;
    // 会话转发文件
    public static final int TRANSFER_MSG_TYPE = 4;

    public static final int CHANGE_FOLDER_TITLE = 37;
    // 第二次创建群（可以进行选择人）
    public static final int SINGLE_CREATE_GROUP_TYPE = 2;

    public static final int SET_AUTH_MEMBER_COMPLETE = 1;

    public static final String FOLDER_ID = "folderId";
    public static final String GROUP_ID = "groupId";
    // 拍照的请求处理
    public static final int LOAD_IMAGE_FROM_CAMERA = 18;
    // 相册的请求处理
    public static final int LOAD_IMAGE_FROM_ALBUM = 17;

    /**
     * CREATE_MEET and JOIN_MEET are consecutive (100 and 101).
     */
    public static final int CREATE_MEET = 100;
    public static final int JOIN_MEET = 101;
    /**
     * At 9988 it is far above every other int here, the next highest being 101, so it collides
     * with none of them.
     */
    public static final int DRAWERLAYOUT_SHOW = 9988;
}
