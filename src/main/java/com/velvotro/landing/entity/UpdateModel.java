/*
 * Carries an app-update answer (version name, inner version number, download URL, MD5, update
 * flag, content) together with cloud-storage settings (API domain and secret, bucket, file domain,
 * storage mode, region, endpoint). A static initializer fills defaultYunConfigMap with built-in
 * storage settings keyed by area code. loadDefaultYunConfig picks the entry for the current area
 * from AreaPackageConfig, falling back to the "default" entry. It hands that entry to
 * saveYunConfig, which writes the storage fields into a NoticeDB store named "upYun", and the
 * update fields are not written on that path.
 */
package com.velvotro.landing.entity;

import android.content.Context;

import com.velvotro.landing.AppApplication;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.enums.YunModeEnums;
import com.velvotro.landing.utils.AreaPackageConfig;

import java.util.HashMap;
import java.util.Map;

public class UpdateModel {

    public static final String DEFAULT_XIZANG_BUCKET = "xz-wptalk";

    public static final String DEFAULT_XIZANG_FILE_DOMAIN = "https://storage-one.example";

    public static final String DEFAULT_XIZANG_END_POINT = "xzoss.xstore.ctyun.cn";

    public static final String DEFAULT_XIZANG_REGION = "西藏资源池1区";

    public static final String DEFAULT_TONGLIANG_BUCKET = "tjy";

    public static final String DEFAULT_TONGLIANG_FILE_DOMAIN = "https://storage-two.example";

    public static final String DEFAULT_TONGLIANG_END_POINT = "gzoss.xstore.ctyun.cn";

    public static final String DEFAULT_TONGLIANG_REGION = "贵州资源池1区";

    public static final String DEFAULT_QI_NIU_FILE_DOMAIN = "http://static-files.example";

    /**
     * Public and mutable. Its keys "xizang" and "tongliang" are the same strings as the XIZANG and
     * TONGLIANG codes in AreaTypeEnum, and "default" is the fallback key read by
     * loadDefaultYunConfig.
     */
    public static Map<String, UpdateModel> defaultYunConfigMap = new HashMap<>();

    static {
        UpdateModel updateModel = new UpdateModel();
        updateModel.setYunMode(YunModeEnums.TIANYIYUN.getValue());
        updateModel.setFileDomain(DEFAULT_XIZANG_FILE_DOMAIN);
        updateModel.setBucket(DEFAULT_XIZANG_BUCKET);
        updateModel.setEndPoint(DEFAULT_XIZANG_END_POINT);
        updateModel.setRegion(DEFAULT_XIZANG_REGION);
        defaultYunConfigMap.put("xizang", updateModel);

        // A fresh instance is made for each entry, so the map values never share an object even
        // though the local variable is reused.
        updateModel = new UpdateModel();
        updateModel.setYunMode(YunModeEnums.TIANYIYUN.getValue());
        updateModel.setFileDomain(DEFAULT_TONGLIANG_FILE_DOMAIN);
        updateModel.setBucket(DEFAULT_TONGLIANG_BUCKET);
        updateModel.setEndPoint(DEFAULT_TONGLIANG_END_POINT);
        updateModel.setRegion(DEFAULT_TONGLIANG_REGION);
        defaultYunConfigMap.put("tongliang", updateModel);

        // The fallback entry sets only the QINIU mode and the file domain. Bucket, endpoint,
        // region, API domain and secret stay null and are passed as null when this entry is saved.
        updateModel = new UpdateModel();
        updateModel.setYunMode(YunModeEnums.QINIU.getValue());
        updateModel.setFileDomain(DEFAULT_QI_NIU_FILE_DOMAIN);
        defaultYunConfigMap.put("default", updateModel);
    }

    /**
     * Does nothing for a null model. Writes the seven storage keys, the mode as an integer and the
     * other six as strings; version, download URL, MD5, update flag and content are not stored.
     */
    public static void saveYunConfig (Context context, UpdateModel updateModel) {
        if (updateModel != null) {
            // A null context falls back to the application context, so the method can be called
            // without one.
            if (context == null) {
                context = AppApplication.getContext();
            }
            NoticeDB yunDb = new NoticeDB(context, "upYun");
            yunDb.setStringValue("apiSecret", updateModel.getApiSecret());
            yunDb.setStringValue("bucket", updateModel.getBucket());
            yunDb.setStringValue("fileDomain", updateModel.getFileDomain());
            yunDb.setIntegerValue("yunMode", updateModel.getYunMode());
            yunDb.setStringValue("apiDomain", updateModel.getApiDomain());
            yunDb.setStringValue("region", updateModel.getRegion());
            yunDb.setStringValue("endPoint", updateModel.getEndPoint());
        }
    }

    public static void loadDefaultYunConfig(Context context) {
        if (defaultYunConfigMap != null && !defaultYunConfigMap.isEmpty()) {
            // Example: an area type of "wptalk" has no entry, so the lookup yields null and the
            // "default" QINIU entry is saved, while "xizang" saves the TIANYIYUN entry for that
            // area. A null area type also misses, since HashMap.get(null) finds no null key here.
            UpdateModel updateModel = defaultYunConfigMap.get(AreaPackageConfig.getAreaType());
            if (updateModel == null) {
                updateModel = defaultYunConfigMap.get("default");
            }
            saveYunConfig(context, updateModel);
        }
    }

    /**
     * Of these, apiDomain, apiSecret, bucket, fileDomain, yunMode, region and endPoint are the
     * ones saveYunConfig persists; the others describe an update.
     */
    private String  versionNo;
    private int     innerVerNo;
    private String  apiDomain;
    private String  downloadUrl;
    private String  md5;
    private boolean needUpdate;
    private String  content;
    private String  apiSecret;
    private String  bucket;
    private String  fileDomain;
    private int     yunMode;
    private String  region;
    private String  endPoint;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getInnerVerNo() {
        return innerVerNo;
    }

    public void setInnerVerNo(int innerVerNo) {
        this.innerVerNo = innerVerNo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFileDomain() {
        return fileDomain;
    }

    public void setFileDomain(String fileDomain) {
        this.fileDomain = fileDomain;
    }

    public int getYunMode() {
        return yunMode;
    }

    public void setYunMode(int yunMode) {
        this.yunMode = yunMode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
}
