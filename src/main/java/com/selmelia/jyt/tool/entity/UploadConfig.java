/*
 * Keeps one process-wide configuration for the file-upload cloud (mode, region, end point, file
 * domain and bucket) and persists it as JSON in preferences under "upload_config". init stores the
 * Application and reloads the saved JSON into the shared instance. setConfigs copies a given
 * config into that instance and then calls FileUploadManager.initConfig and resetToken;
 * setDefaultConfig does the same with a preset picked by key. A static block builds the presets
 * "xizang" and "tongliang" (TIANYIYUN) and "default" (QINIU). Every setter saves the whole object,
 * but the save reaches preferences only after init has supplied the Application.
 */
package com.selmelia.jyt.tool.entity;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.tool.enums.YunModeEnums;
import com.selmelia.jyt.tool.model.FileUploadManager;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 云信息相关的配置项。可通过{@link #setConfigs} 进行设置。
 * 默认使用七牛
 * 按地区使用默认配置 参考： {@link #setDefaultConfig(String)}
 */
public class UploadConfig {

    public static final String REGION = "region";
    // 对应上传的域名或终域，根据不同的模式而定
    public static final String END_POINT = "endPoint";
    // 用于，生成访问图片的地址
    public static final String FILE_DOMAIN = "fileDomain";
    public static final String BUCKET_NAME = "bucket";
    public static final String YUN_MODE = "yunMode";

    // 默认使用七牛
    public static final String DEFAULT_QI_NIU_FILE_DOMAIN = "http://files.example";

    // 西藏，天翼云配置
    public static final String DEFAULT_XIZANG_FILE_DOMAIN = "https://xz-wptalk.xzoss.xstore.ctyun.cn";
    public static final String DEFAULT_XIZANG_BUCKET = "xz-wptalk";
    public static final String DEFAULT_XIZANG_END_POINT = "xzoss.xstore.ctyun.cn";
    public static final String DEFAULT_XIZANG_REGION = "西藏资源池1区";

    // 铜梁，天翼云配置
    public static final String DEFAULT_TONGLIANG_FILE_DOMAIN = "https://tjy.gzoss.xstore.ctyun.cn";
    public static final String DEFAULT_TONGLIANG_BUCKET = "tjy";
    public static final String DEFAULT_TONGLIANG_END_POINT = "gzoss.xstore.ctyun.cn";
    public static final String DEFAULT_TONGLIANG_REGION = "贵州资源池1区";

    private static UploadConfig sUploadConfig;

    /**
     * Needed for preference access. Until init sets it, loading returns early and saveConfig
     * writes nothing.
     */
    private static Application sApplication;
    private int yunMode;

    private String region;

    private String endPoint;

    private String fileDomain;

    private String bucketName;

    public static Map<String, UploadConfig> defaultConfigMap = new HashMap<>();

    static {
        // While the class is being initialized, sApplication is still null, so the setters below
        // only fill these preset objects and write nothing to preferences.
        UploadConfig xiZangConfig = new UploadConfig();
        xiZangConfig.setYunMode(YunModeEnums.TIANYIYUN.getValue());
        xiZangConfig.setFileDomain(DEFAULT_XIZANG_FILE_DOMAIN);
        xiZangConfig.setBucketName(DEFAULT_XIZANG_BUCKET);
        xiZangConfig.setEndPoint(DEFAULT_XIZANG_END_POINT);
        xiZangConfig.setRegion(DEFAULT_XIZANG_REGION);
        defaultConfigMap.put("xizang", xiZangConfig);

        UploadConfig tongLiangConfig = new UploadConfig();
        tongLiangConfig.setYunMode(YunModeEnums.TIANYIYUN.getValue());
        tongLiangConfig.setFileDomain(DEFAULT_TONGLIANG_FILE_DOMAIN);
        tongLiangConfig.setBucketName(DEFAULT_TONGLIANG_BUCKET);
        tongLiangConfig.setEndPoint(DEFAULT_TONGLIANG_END_POINT);
        tongLiangConfig.setRegion(DEFAULT_TONGLIANG_REGION);
        defaultConfigMap.put("tongliang", tongLiangConfig);

        // The fallback preset sets only mode and file domain; region, end point and bucket stay
        // null.
        UploadConfig defaultConfig = new UploadConfig();
        defaultConfig.setYunMode(YunModeEnums.QINIU.getValue());
        defaultConfig.setFileDomain(DEFAULT_QI_NIU_FILE_DOMAIN);
        defaultConfigMap.put("default", defaultConfig);
    }

    /**
     * Creates the shared instance on first call under a class lock. Its fields stay at 0 and null
     * until init or setConfigs fills them.
     */
    public static UploadConfig getInstance() {
        if (sUploadConfig == null) {
            synchronized(UploadConfig.class) {
                if (sUploadConfig == null) {
                    sUploadConfig = new UploadConfig();
                }
            }
        }

        return sUploadConfig;
    }

    public static void setDefaultConfig(String config) {
        if (UploadConfig.defaultConfigMap != null && !UploadConfig.defaultConfigMap.isEmpty()) {
            // E.g. setDefaultConfig("beijing") finds no entry and takes the "default" preset. It
            // therefore copies QINIU mode, with null region, end point and bucket, over the
            // current values.
            UploadConfig uploadConfig = UploadConfig.defaultConfigMap.get(config);
            if (uploadConfig == null) {
                uploadConfig = UploadConfig.defaultConfigMap.get("default");
            }
            setConfigs(uploadConfig);
        }
    }

    public static void setConfigs(UploadConfig config) {
        if (sUploadConfig == null) {
            sUploadConfig = new UploadConfig();
        }
        if(config!=null) {
            // Each setter call saves the whole object, so five writes happen here and only the
            // last holds the full new set. Until then, the stored JSON mixes new and old values.
            sUploadConfig.setYunMode(config.getYunMode());
            sUploadConfig.setFileDomain(config.getFileDomain());
            sUploadConfig.setRegion(config.getRegion());
            sUploadConfig.setEndPoint(config.getEndPoint());
            sUploadConfig.setBucketName(config.getBucketName());
        }

        // These run even when config is null, so setConfigs(null) re-runs the manager's setup and
        // token reset with the values unchanged.
        FileUploadManager.initConfig();
        FileUploadManager.resetToken();
    }

    /**
     * Must run before setters can persist anything. It keeps the Application, then overwrites the
     * shared instance with any saved JSON.
     */
    public static void init(Application application) {
        sApplication = application;
        if (sUploadConfig == null) {
            sUploadConfig = new UploadConfig();
        }
        loadConfig();
    }

    private static void loadConfig() {
        String configResult = "";
        if(sApplication != null) {
            configResult = PreferenceModel.instance(sApplication).getString("upload_config", "");
        }
        // With no Application or nothing saved, the instance is left as it is.
        if(Validators.isEmpty(configResult)) {
            return;
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(configResult);
            // Fields are assigned directly, not through setters, so loading does not save the same
            // JSON back. A parse error midway leaves the fields assigned before it already set.
            sUploadConfig.yunMode = jsonObject.getIntValue(YUN_MODE);
            sUploadConfig.region = JsonUtils.getNotNullString(jsonObject, REGION);
            sUploadConfig.endPoint = JsonUtils.getNotNullString(jsonObject, END_POINT);
            sUploadConfig.fileDomain = JsonUtils.getNotNullString(jsonObject, FILE_DOMAIN);
            sUploadConfig.bucketName = JsonUtils.getNotNullString(jsonObject, BUCKET_NAME);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes this instance's fields under the single "upload_config" key. A setter called on any
     * instance, including a preset after init, therefore replaces the stored configuration.
     */
    private void saveConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(YUN_MODE, yunMode);
            jsonObject.put(FILE_DOMAIN, fileDomain);
            jsonObject.put(REGION, region);
            jsonObject.put(END_POINT, endPoint);
            jsonObject.put(BUCKET_NAME, bucketName);
        }catch (Exception e) {
            e.printStackTrace();
        }
        if(sApplication != null) {
            PreferenceModel.instance(sApplication).putString("upload_config", jsonObject.toJSONString());
        }
    }

    public int getYunMode() {
        return yunMode;
    }

    public void setYunMode(int yunMode) {
        this.yunMode = yunMode;
        saveConfig();
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
        saveConfig();
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
        saveConfig();
    }

    public String getFileDomain() {
        return fileDomain;
    }

    public void setFileDomain(String fileDomain) {
        this.fileDomain = fileDomain;
        saveConfig();
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
        saveConfig();
    }
}
