/*
 * Models one folder inside a company cloud space, with its own id, name, level and modify details.
 * It also keeps the permission JSON, access token, token expiry and manager name that CompanySpace
 * keeps. Unlike CompanySpace, it declares no table or column constants and no toContentValues, so
 * this class gives no database mapping of its own. It only gets and sets fields and inherits the
 * menu type from the app's BaseMenuDto.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 企业云的文件夹
 *
 */
public class Folder extends BaseMenuDto implements Serializable {

    private String folderId;// 文件夹 id
    private String folderName;// 文件夹名称
    /**
     * A long whose unit this class does not fix; it is stored and returned unchanged.
     */
    private long modifyTime;// 修改时间
    private String modifyUsername;// 修改用户姓名
    private int folderLevel;// 文件夹级别
    private int haveSubfolders;// 是否含有子文件夹 0-否 1-是
    /**
     * CompanySpace.getAuthTypeList accepts this string and gives a list of authType values, or
     * null when the string is empty or unparseable.
     */
    private String authTypeListJson;// 权限说明，同空间
    private String spaceValidToken;// 同空间
    private long spaceValidTokenExpire;// 同空间
    private String manageName;// 同空间

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyUsername() {
        return modifyUsername;
    }

    public void setModifyUsername(String modifyUsername) {
        this.modifyUsername = modifyUsername;
    }

    public int getFolderLevel() {
        return folderLevel;
    }

    public void setFolderLevel(int folderLevel) {
        this.folderLevel = folderLevel;
    }

    public int getHaveSubfolders() {
        return haveSubfolders;
    }

    public void setHaveSubfolders(int haveSubfolders) {
        this.haveSubfolders = haveSubfolders;
    }

    public String getAuthTypeListJson() {
        return authTypeListJson;
    }

    public void setAuthTypeListJson(String authTypeListJson) {
        this.authTypeListJson = authTypeListJson;
    }

    public String getSpaceValidToken() {
        return spaceValidToken;
    }

    public void setSpaceValidToken(String spaceValidToken) {
        this.spaceValidToken = spaceValidToken;
    }

    public long getSpaceValidTokenExpire() {
        return spaceValidTokenExpire;
    }

    public void setSpaceValidTokenExpire(long spaceValidTokenExpire) {
        this.spaceValidTokenExpire = spaceValidTokenExpire;
    }

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }
}
