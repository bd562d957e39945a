/*
 * Holds one shared instance of each table DAO in static fields, created when the class is first
 * loaded, and hands them out through static getters. Each getter returns the same object on every
 * call, so all callers share one DAO per table. A new table's DAO is added here as another field
 * and getter.
 */
package com.velvotro.landing.db;

/**
 * 如果新加个表，在这里注册一下就可以了
 *
 */
public class DBManager {

    /** 网站配置表 dao */
    private static WebsiteConfigDaoAdapter websiteConfigDaoAdapter = new WebsiteConfigDaoAdapter();

    /** 登录用户表 dao */
    private static LoginUserDaoAdapter loginUserDaoAdapter = new LoginUserDaoAdapter();

    /** 栏目表 dao */
    private static ChannelDao channelDao = new ChannelDao();

    /** 栏目关联标签表 dao */
    private static ChannelTagDao channelTagDao = new ChannelTagDao();

    /** 标签 dao */
    private static TagDao tagDao = new TagDao();

    private static MsgSessionDao msgSessionDao = new MsgSessionDao();

    private static EtohUserDao etohUserDao = new EtohUserDao();

    private static AddressBookDao addressBookDao = new AddressBookDao();

    private static AuthConfigDao authConfigDao = new AuthConfigDao();

    /**
     * Shared instance: deleteAndAddBatch calls from any caller replace the stored spaces for
     * everyone using this DAO.
     */
    private static CompanySpaceDao companySpaceDao = new CompanySpaceDao();

    private static CompanyOwnerDao companyOwnerDao = new CompanyOwnerDao();

    private static NearDownloadFileDao nearDownloadFileDao = new NearDownloadFileDao();

    /**
     * Shared instance: addBatch replaces a whole unit's rows for every caller that reads through
     * this DAO.
     */
    private static ClazzMemberDao clazzMemberDao = new ClazzMemberDao();

    /**
     * Callers should fetch DAOs through these getters rather than creating their own, so all of
     * them work with the same instance.
     */
    public static WebsiteConfigDaoAdapter getWebsiteConfigDaoAdapter() {
        return websiteConfigDaoAdapter;
    }

    public static LoginUserDaoAdapter getLoginUserDaoAdapter() {
        return loginUserDaoAdapter;
    }

    public static ChannelDao getChannelDao() {
        return channelDao;
    }

    public static ChannelTagDao getChannelTagDao() {
        return channelTagDao;
    }

    public static TagDao getTagDao() {
        return tagDao;
    }

    public static MsgSessionDao getMsgSessionDao() {
        return msgSessionDao;
    }

    public static EtohUserDao getEtohUserDao() {
        return etohUserDao;
    }

    public static AddressBookDao getAddressBookDao() {
        return addressBookDao;
    }

    public static AuthConfigDao getAuthConfigDao() {
        return authConfigDao;
    }

    public static CompanySpaceDao getCompanySpaceDao() {
        return companySpaceDao;
    }

    public static CompanyOwnerDao getCompanyOwnerDao() {
        return companyOwnerDao;
    }

    public static NearDownloadFileDao getNearDownloadFileDao() {
        return nearDownloadFileDao;
    }

    public static ClazzMemberDao getClazzMemberDao() {
        return clazzMemberDao;
    }

}
