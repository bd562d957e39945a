/*
 * Collects server API endpoints as string constants in an abstract class that declares only static
 * final fields, so the values are read through the class name. Every value except GET_WEIXIN_TOKEN
 * and GET_WEIXIN_INFO is a host-less path that begins with "/" and ends in ".htm", so a caller
 * must put a server base address in front of it. Those two are absolute HTTPS addresses that end
 * in "?", so query parameters are appended directly with no extra separator. Paths are grouped by
 * their first segment, such as login, netdisk, sys, addressbook and externalUser.
 */
package com.velvotro.landing.common;

/**
 * 服务器Api接口的地址
 */
public abstract class UrlConstants {
    /**
     * 登录的地址
     */
    public static final String LOGIN_URL = "/login/loginV2.htm";
    /**
     * 获取验证码
     */
    public static final String GET_VERIFY_CODE = "/login/getVerifyCode.htm";
    /**
     * 获取崩溃上传地址
     */
    public static final String APP_FEEDBACK = "/report/feedback.htm";

    /**
     * 获取空间的列表，含个人和单位空间
     */
    public static final String LIST_COMPANY_SPACE = "/netdisk/listCompanySpace.htm";
    /**
     * 添加单位空间
     */
    public static final String ADD_COMPANY_SPACE = "/netdisk/addCompanySpace.htm";
    /**
     * 编辑，删除单位空间
     */
    public static final String MODIFY_COMPANY_SPACE = "/netdisk/modifyCompanySpace.htm";
    /**
     * Deletion uses its own endpoint, separate from MODIFY_COMPANY_SPACE, even though the doc
     * comment above covers both edit and delete.
     */
    public static final String REMOVE_COMPANY_SPACE = "/netdisk/removeCompanySpace.htm";
    /**
     * 查看此目录的子目录列表
     */
    public static final String LIST_FOLDER_FILE = "/netdisk/listFolderFile.htm";
    /**
     * 编辑文件，文件夹
     */
    public static final String MODIFY_FOLDER = "/netdisk/modifyFolder.htm";
    /**
     * Files and folders are edited through separate endpoints.
     */
    public static final String MODIFY_FILE = "/netdisk/modifyFile.htm";

    /**
     * 添加文件夹
     */
    public static final String ADD_FOLDER = "/netdisk/addFolder.htm";
    /**
     * 添加文件
     */
    public static final String ADD_FILE = "/netdisk/addFile.htm";
    /**
     * 转移文件/文件夹到目标空间的文件夹下
     */
    public static final String MOVE_FOLDER_FILE = "/netdisk/moveFolderFile.htm";
    /**
     * 删除文件/文件夹
     */
    public static final String DELETE_FOLDER_FILE = "/netdisk/removeFolderFile.htm";

    /**
     * 移除文件/文件夹得自定义权限
     */
    public static final String REMOVE_AUTH = "/netdisk/removeAuth.htm";
    /**
     * 添加文件/文件夹的自定义权限
     */
    public static final String ADD_AUTH = "/netdisk/addAuth.htm";
    /**
     * 获取文件夹的权限列表
     */
    public static final String LIST_AUTH = "/netdisk/listAuth.htm";

    /**
     * 更新自定义权限
     */
    public static final String MODIFY_AUTH = "/netdisk/modifyAuth.htm";
    /**
     * 获取基本权限
     */
    public static final String GET_AUTHCONFIG = "/netdisk/getAuthConfig.htm";
    /**
     * 文件下载
     */
    public static final String DOWNLOAD_FILE = "/netdisk/downloadFile.htm";
    /**
     * 关联微信
     */
    public static final String BIND_WEIXIN = "/login/bindWeixin.htm";
    /**
     * 获取系统配置
     */
    public static final String  GET_CONFIG = "/sys/getSysConfig.htm";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD ="/login/modifyPwd.htm" ;
    /**
     * 获取七牛第三方token
     */
    public static final String GET_QINIU_TOKEN = "/api/getQiNiuToken.htm";
    /**
     * 刷新七牛token
     */
    public static final String GET_QINIU_REFRESH_TOKEN = "/api/getQiNiuRefreshToken.htm";
    // login/getLoginToken.htm登录页面生成二维码的接口
    public static final String GET_LOGIN_TOKEN = "/login/getLoginToken.htm";
    // login/getSmsCode.htm 获取短信验证码的地址
    public static final String GET_SMS_CODE = "/login/getSmsCode.htm";
    // login/modifyInfoByPhone手机验证码的方式修改账号信息
    public static final String MODIFY_INFO_BY_PHONE = "/login/modifyInfoByPhone.htm";

    /**
     * 获取图片验证码的url
     */
    public static final String GET_IMG_VALIDITY = "/sys/getImgValidity.htm";

    //获取首页的tab展示
    public static final String GET_APP_TAB_LIST = "/tab/getAppTabList.htm";

    /**
     * user/phoneOpenModify.htm   发送手机验证码到目标手机号码
     */
    public static final String PHONE_OPEN_MODIFY = "/user/phoneOpenModify.htm";
    /**
     * mini/applist.htm   小程序列表
     */
    public static final String MINI_APPLIST = "/mini/applist.htm";
    /**
     * 获取微信用户的token地址
     */
    public static final String   GET_WEIXIN_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    /**
     * 获取微信用户信息的地址
     */
    public static final String   GET_WEIXIN_INFO = "https://api.weixin.qq.com/sns/userinfo?";
    //微信帐号登录的地址
    public static final String MOCK_DATA = "/weixin/login.htm";

    /**
     *    sys/getAppInfo.htm   /获取最新app版本号
     */
    public static final String UPDATE_REQUEST = "/sys/getAppInfo.htm";
    //微信登陆配置的地址
    public static final String WX_CONFIG = "/login/getWeiXinConfig.htm";
    /**
     * The path points to addUser under externalUser; callers get whatever that path does, whatever
     * the constant's name says.
     */
    public static final String USER_USERINFOMODIFY = "/externalUser/addUser.htm";
    /**
     * Shares the externalUser prefix with the neighbouring user and video conference paths.
     */
    public static final String MODIFY_USER_PROPERTIE = "/externalUser/modifyUserPropertie.htm";

    public static final String GET_VIDEO_CONFEREN_URL = "/externalUser/getVideoConferenUrl.htm";
    /**
     * Shares the /api prefix with the two Qiniu token paths.
     */
    public static final String GET_LD_TICKET = "/api/getLdTicket.htm";


    //通过单位获取地址簿
    public static final String GET_ADDRESS_BY_UNIT = "/addressbook/getAddressByUnit.htm";
    //通过多个单位获取地址簿
    public static final String GET_ADDRESS_BY_UNITS = "/addressbook/getAddressByUnits.htm";
    //通过班级id,学校id获取班级好友
    public static final String GET_CLASS_BY_CLASSIDS = "/addressbook/getClassByClassIds.htm";
    //获取单位的地址簿
    public static final String GET_SZXY_ADDRESS = "/addressbook/getAll.htm";
    //获取好友信息
    public static final String GET_USER_DETAIL = "/addressbook/getFriendAddressbook.htm";

    //分页获取用户发送/收到的消息
    public static final String GET_CHANNEL_LIST = "/channel/getChannelList.htm";


    /**
     * The only path under the /class prefix.
     */
    public static final String CLASS_USER = "/class/classUser.htm";

    //get user current class
    public  static final  String GET_USER_CLAZZ= "/externalUser/getUserClass.htm";

    //获取云盘空间的token接口
    public static final String CREATE_TOKEN = "/netdisk/createToken.htm";

    /**
     * The only path under the /landingPay prefix.
     */
    public static final String PRE_ORDER = "/landingPay/preOrder.htm";

    /**
     * The only path with two directory segments, /school/leave, before the file name; every other
     * path has one.
     */
    public static final String LEAVE_LIST = "/school/leave/leaveList.htm";

}
