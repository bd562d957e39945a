/*
 * Holds one region's server settings: region id and name plus two server URLs. It converts them to
 * and from a website_config table row. getAllColumns lists the columns in the same order in which
 * the String[] constructor reads them, and toContentValues writes them. getAuthUrl picks an auth
 * server from a static table keyed by region id and falls back to a default when there is no
 * entry.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WebsiteConfig implements Serializable {

    /**
     * Static, so one map is shared by every instance. It is filled once, when the class loads, by
     * the block below.
     */
    private static Map<String, String> authUrlMap = new HashMap<String, String>();

    static {
        authUrlMap.put("000000", "http://oauth.app.example/");
        authUrlMap.put("newtest", "http://192.168.22.156:8081/");
        authUrlMap.put("yufabu", "http://oauth188.app.example/");
    }

    private static final long serialVersionUID = -6177177961125538848L;

    private String regionId;

    private String regionName;

    private String etohUrl;

    private String weixinServerUrl;

    private String authUrl;

    public WebsiteConfig() {

    }

    /**
     * Index i must hold the value of column i from getAllColumns. An array shorter than four
     * throws ArrayIndexOutOfBoundsException, and extra elements are ignored.
     */
    public WebsiteConfig(String[] columns) {
        this.regionId = columns[0];
        this.regionName = columns[1];
        this.etohUrl = columns[2];
        this.weixinServerUrl = columns[3];
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getEtohUrl() {
        return etohUrl;
    }

    public void setEtohUrl(String etohUrl) {
        this.etohUrl = etohUrl;
    }

    public static final String TABLE_NAME = "website_config";

    public static final String REGION_ID = "region_id";

    public static final String REGION_NAME = "region_name";

    public static final String ETOH_URL = "etoh_url";

    public static final String WEIXIN_SERVER_URL = "weixin_server_url";

    /**
     * Writes the same four columns as getAllColumns. Null fields are stored as NULL.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(REGION_ID, regionId);
        contentValues.put(REGION_NAME, regionName);
        contentValues.put(ETOH_URL, etohUrl);
        contentValues.put(WEIXIN_SERVER_URL, weixinServerUrl);
        return contentValues;
    }

    public String getAuthUrl() {
        // Looks up the region id in the static map. An unknown id, a null id, or an empty mapped
        // value all return the default URL below. The authUrl field plays no part in the result.
        String result = authUrlMap.get(regionId);
        if(TextUtils.isEmpty(result))
            return "http://oauth.app.example/";
        return result;
    }

    public String getWeixinServerUrl() {
        return weixinServerUrl;
    }

    public void setWeixinServerUrl(String weixinServerUrl) {
        this.weixinServerUrl = weixinServerUrl;
    }

    /**
     * Returns a new array on each call, so callers may modify it. A query using this projection
     * gives its row values in the order the String[] constructor expects.
     */
    public static String[] getAllColumns() {
        String[] columns = new String[4];
        columns[0] = REGION_ID;
        columns[1] = REGION_NAME;
        columns[2] = ETOH_URL;
        columns[3] = WEIXIN_SERVER_URL;
        return columns;
    }

    @Override
    public String toString() {
        // Anything that shows this object through toString displays the region name. It returns
        // null when no name is set.
        return this.regionName;
    }
}
