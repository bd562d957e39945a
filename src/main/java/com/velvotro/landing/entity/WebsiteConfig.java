/*
 * Describes one area's region and the server addresses the app uses there: portal, open, open-API,
 * weixin-server, weixin and voip URLs. The constants give a table name and one column name per
 * field. toContentValues maps every field to its column, so a row can be written to the
 * website_config table. toString returns the region name, so anything that renders the object
 * through toString, such as an Android ArrayAdapter, shows that name.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class WebsiteConfig implements Serializable {

    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6177177961125538848L;

    /**
     * 区域标识
     */
    private String areaType;

    /**
     * 区划Id
     */
    private String regionId;

    /**
     * 区划名
     */
    private String regionName;

    /**
     * 门户地址
     */
    private String mpUrl;

    private String openUrl;

    private String openApiUrl;
    /**
     * weixin-server
     */
    private String weixinServerUrl;
    /**
     * weixinIP
     */
    private String weixinUrl;
    /**
     * voip-server
     */
    private String voipUrl;



    public static final String TABLE_NAME = "website_config";

    public static final String AREA_TYPE = "area_type";

    public static final String REGION_ID = "region_id";

    public static final String REGION_NAME = "region_name";

    public static final String MP_URL = "mp_url";

    public static final String OPEN_URL = "open_url";

    public static final String OPEN_API_URL = "open_api_url";

    public static final String WEIXIN_SERVER_URL = "weixin_server_url";

    public static final String WEIXIN_URL = "weixin_url";

    /**
     * Column that toContentValues fills from the voipUrl field.
     */
    public static final String VOIP_SERVER_URL = "voip_server_url";



    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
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

    public String getMpUrl() {
        return mpUrl;
    }

    public void setMpUrl(String mpUrl) {
        this.mpUrl = mpUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getOpenApiUrl() {
        return openApiUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public String getWeixinServerUrl() {
        return weixinServerUrl;
    }

    public void setWeixinServerUrl(String weixinServerUrl) {
        this.weixinServerUrl = weixinServerUrl;
    }

    public String getWeixinUrl() {
        return weixinUrl;
    }

    public void setWeixinUrl(String weixinUrl) {
        this.weixinUrl = weixinUrl;
    }

    public String getVoipUrl() {
        return voipUrl;
    }

    public void setVoipUrl(String voipUrl) {
        this.voipUrl = voipUrl;
    }

    /**
     * Builds one ContentValues with all nine fields under their column constants. Unset fields go
     * in as null values rather than being left out, so an insert or update with this object writes
     * nulls to those columns.
     */
    public ContentValues toContentValues(){
        ContentValues values = new ContentValues();
        values.put(AREA_TYPE, areaType);
        values.put(REGION_ID, regionId);
        values.put(REGION_NAME, regionName);
        values.put(MP_URL, mpUrl);
        values.put(OPEN_URL, openUrl);
        values.put(OPEN_API_URL, openApiUrl);
        values.put(WEIXIN_SERVER_URL, weixinServerUrl);
        values.put(WEIXIN_URL, weixinUrl);
        values.put(VOIP_SERVER_URL, voipUrl);
        return values;
    }

    /**
     * Returns regionName as is, so it is null until setRegionName is called.
     */
    @Override
    public String toString() {
        return regionName;
    }
}
