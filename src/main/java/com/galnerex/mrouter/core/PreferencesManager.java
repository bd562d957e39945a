/*
 * Reads and writes app-wide values (user and system info JSON strings, base-info arrays and VIP
 * dialog flags) through one SharedPreferencesManager. Callers reach it through a single lazily
 * created instance from getInstance. Its constructor builds the backing manager from the
 * application context rather than the caller's context. Most keys live in the group named by
 * SHARE_PRE_NAME, while the two city methods write to a separate "mold_test_module" group. Readers
 * pass an empty string or false as the default to getParam and cast the result.
 */
package com.galnerex.mrouter.core;

import android.content.Context;

/**
 * <pre>
 *   desc    : 参数管理
 *  </pre>
 */

public class PreferencesManager {


    /**
     * Group name passed as the first argument of every getParam/setParam call here except the city
     * methods.
     */
    private static final String SHARE_PRE_NAME = "module_router";
    /**
     * Passed to SharedPreferencesManager.getInstance together with the application context when
     * the backing manager is created.
     */
    private static final String SHAREPRE_PASSWORD = "module_router_ps";
    private static final String KEY_ATS_BASE_INFO_JSON_ARRAY = "base_info_ats_json_array";
    private static final String TAG = "SharedPreferencesUtilsManager";
    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static PreferencesManager sPManager;
    /**
     * Backing store for every read and write below; assigned in the constructor and used only
     * through the singleton.
     */
    protected SharedPreferencesManager sPreferencesManager;

    protected PreferencesManager(Context context) {
        if (sPreferencesManager == null) {
            sPreferencesManager = SharedPreferencesManager.getInstance(context.getApplicationContext(), SHAREPRE_PASSWORD);
        }
    }


    /**
     * The first call creates the instance from its context; later calls ignore their context
     * argument and return the same object.
     */
    public static PreferencesManager getInstance(Context context) {
        if (sPManager == null) {
            sPManager = new PreferencesManager(context);
        }
        return sPManager;
    }

    /**
     * Clears by writing empty strings to both city keys in the "mold_test_module" group rather
     * than removing them.
     */
    public void clearCityData() {
        sPreferencesManager.setParam("mold_test_module", "current_city_id", "");
        sPreferencesManager.setParam("mold_test_module", "current_city", "");
    }

    /**
     * Updates only the city name; "current_city_id" is left as it was.
     */
    public void setCurrentCityData(String s) {
        sPreferencesManager.setParam("mold_test_module", "current_city", s);
    }

    /**
     * 读取本地的user数据json
     *
     * @return json string
     */
    public String readUserInfoJson() {
        // UserInfoConfigs reads and rewrites this whole string, so its content is one JSON object
        // holding all profile fields.
        return (String) sPreferencesManager.getParam(SHARE_PRE_NAME, "user_info_json", "");
    }

    /**
     * 保存本地的user数据json
     */
    public void writeUserInfoJson(String json) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "user_info_json", json);
    }

    public String readSystemInfoJson() {
        return (String) sPreferencesManager.getParam(SHARE_PRE_NAME, "system_info_json", "");
    }

    public void writeSystemInfoJson(String json) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "system_info_json", json);
    }

    public String readSystemInfoArrayJson() {
        return (String) sPreferencesManager.getParam(SHARE_PRE_NAME, "base_info_json_array", "");
    }

    /**
     * Asks isExist about the "base_info_json_array" key without reading its value.
     */
    public boolean hasBaseInfo() {
        return sPreferencesManager.isExist(SHARE_PRE_NAME, "base_info_json_array");
    }

    public void writeSystemInfoArrayJson(String json) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "base_info_json_array", json);
    }

    /**
     * The ATS array has its own key, separate from the array that readSystemInfoArrayJson and
     * hasBaseInfo use.
     */
    public void writeAtsSystemInfoArrayJson(String json) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, KEY_ATS_BASE_INFO_JSON_ARRAY, json);
    }

    public String readAtsSystemInfoArrayJson() {
        return (String) sPreferencesManager.getParam(SHARE_PRE_NAME, KEY_ATS_BASE_INFO_JSON_ARRAY, "");
    }

    public boolean readVipState() {
        // The cast to boolean expects "is_vip" to have been written as a boolean, as writeVipState
        // does.
        return (boolean) sPreferencesManager.getParam(SHARE_PRE_NAME, "is_vip", false);
    }


    public void writeVipState(boolean isVip) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "is_vip", isVip);
    }

    /**
     * Independent of the "is_show_vip2" flag; each dialog flag has its own key and defaults to
     * false.
     */
    public boolean readIsShowVipDig() {
        return (boolean) sPreferencesManager.getParam(SHARE_PRE_NAME, "is_show_vip", false);
    }

    public void writeIsShowVipDig(boolean isShowVip) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "is_show_vip", isShowVip);
    }

    public boolean readIsShowVipDig2() {
        return (boolean) sPreferencesManager.getParam(SHARE_PRE_NAME, "is_show_vip2", false);
    }

    public void writeIsShowVipDig2(boolean isShowVip) {
        sPreferencesManager.setParam(SHARE_PRE_NAME, "is_show_vip2", isShowVip);
    }
}
