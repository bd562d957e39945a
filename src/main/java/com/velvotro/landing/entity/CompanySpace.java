/*
 * Models one company cloud space as a row of the company_space table. The setters fill the fields,
 * toContentValues turns them into column/value pairs for a database write, and the column
 * constants give the keys a reader must use. The permission list is kept as raw JSON text. The
 * static getAuthTypeList turns such text into a list of integers on demand, so callers pass it
 * getAuthTypeListJson() rather than reading a parsed field.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu type comes from the app's BaseMenuDto, but it has no column here and toContentValues
 * does not write it.
 */
public class CompanySpace extends BaseMenuDto implements Serializable {

    public static final String TABLE_NAME = "company_space";
    public static final String USER_ID = "user_id";//用户id
    public static final String COMPANY_ID = "company_id";//对应企业id
    public static final String SPACE_ID = "space_id";// 企业云id
    public static final String SPACE_NAME = "space_name";// 企业云名称
    public static final String AUTH_TYPE_LIST = "auth_type_list";// 权限类型 json 列表 格式 [{"authType":1}]
    public static final String MANAGE_NAME = "manage_name";// 管理权昵称
    public static final String CREATION_TIME = "creation_time";// 创建时间
    public static final String IS_INIT = "is_init";// 是否初始化，0，未初始化，1，已初始化
    public static final String SPACE_VALID_TOKEN = "space_valid_token";// 访问该云空间所需的验证 TOKEN，每次访问时必须携带
    public static final String SPACE_VALID_TOKEN_EXPIRE = "space_valid_token_expire";// 空间 token 过期时间
    public static final String SPACE_UPLOAD_TOKEN = "space_upload_token";// 空间上传 Token，每次访问上传接口时需携带
    public static final String SPACE_UPLOAD_TOKEN_EXPIRE = "space_upload_token_expire";// 上传 TOKEN 过期时间
    public static final String FILE_DOMAIN = "file_domain";// 附件下载域名
    public static final String HAVE_SUB_FOLDER = "have_sub_folder";// 该空级下是否有子文 件夹 0 没有，1 有

    private String userId;

    private String companyId;

    private String spaceId;

    private String spaceName;

    private String authTypeListJson;

    private String manageName;

    private long creationTime;

    private int isInit;

    private String spaceValidToken;

    private long spaceValidTokenExpire;

    private String spaceUploadToken;

    private long spaceUploadTokenExpire;

    private String fileDomain;

    private int haveSubfolders;

    /**
     * Copies all fourteen fields under their column constants. A null string goes in as a null
     * value, and numeric fields never set go in as 0.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, userId);
        cv.put(COMPANY_ID, companyId);
        cv.put(SPACE_ID, spaceId);
        cv.put(SPACE_NAME, spaceName);
        cv.put(AUTH_TYPE_LIST, authTypeListJson);
        cv.put(MANAGE_NAME, manageName);
        cv.put(CREATION_TIME, creationTime);
        cv.put(IS_INIT, isInit);
        cv.put(SPACE_VALID_TOKEN, spaceValidToken);
        cv.put(SPACE_VALID_TOKEN_EXPIRE, spaceValidTokenExpire);
        cv.put(SPACE_UPLOAD_TOKEN, spaceUploadToken);
        cv.put(SPACE_UPLOAD_TOKEN_EXPIRE, spaceUploadTokenExpire);
        cv.put(FILE_DOMAIN, fileDomain);
        // The field haveSubfolders is written under the HAVE_SUB_FOLDER key, so renaming either
        // one must keep this pairing.
        cv.put(HAVE_SUB_FOLDER, haveSubfolders);
        return cv;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getAuthTypeListJson() {
        return authTypeListJson;
    }

    public void setAuthTypeListJson(String authTypeListJson) {
        this.authTypeListJson = authTypeListJson;
    }

    public String getManageName() {
        return manageName;
    }

    public void setManageName(String manageName) {
        this.manageName = manageName;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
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

    public String getSpaceUploadToken() {
        return spaceUploadToken;
    }

    public void setSpaceUploadToken(String spaceUploadToken) {
        this.spaceUploadToken = spaceUploadToken;
    }

    public long getSpaceUploadTokenExpire() {
        return spaceUploadTokenExpire;
    }

    public void setSpaceUploadTokenExpire(long spaceUploadTokenExpire) {
        this.spaceUploadTokenExpire = spaceUploadTokenExpire;
    }

    public String getFileDomain() {
        return fileDomain;
    }

    public void setFileDomain(String fileDomain) {
        this.fileDomain = fileDomain;
    }

    public int getHaveSubfolders() {
        return haveSubfolders;
    }

    public void setHaveSubfolders(int haveSubfolders) {
        this.haveSubfolders = haveSubfolders;
    }

    /**
     * Turns a JSON array such as [{"authType":1},{"authType":3}] into [1, 3], one entry per object
     * element in array order. Input that Validators.isEmpty rejects, or text that fails to parse,
     * gives null, while "[]" gives an empty list, so callers must handle both results.
     */
    public static List<Integer> getAuthTypeList(String authTypeListJson) {
        if (Validators.isEmpty(authTypeListJson)) {
            return null;
        }
        JSONArray jsonArray = null;
        // Parse failures are caught and printed, leaving jsonArray null so the next check returns
        // null instead of throwing.
        try {
            jsonArray = JSONArray.parseArray(authTypeListJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return null;
        }
        // The list starts empty, so an array whose elements are all null yields an empty list, not
        // null.
        List<Integer> authTypeList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // A null element, as in [null, {"authType":2}], is skipped, so that input yields [2].
            if (jsonObject == null) {
                continue;
            }
            // getIntValue yields 0 when the key is missing, so {"other":5} adds 0 rather than
            // being skipped.
            authTypeList.add(jsonObject.getIntValue("authType"));

        }
        return authTypeList;
    }
}
