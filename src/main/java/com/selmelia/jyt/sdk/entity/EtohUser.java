/*
 * Holds a user record for the etoh_user table and converts it to ContentValues for storage.
 * toContentValues fills in a default update time and passes several text fields through
 * JsonUtils.getStringValue. The contact and department fields are written as given. dept holds
 * department data as a JSON array string, and getUnitId reads the first usable unitId from it.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.io.Serializable;
import java.util.Date;

public class EtohUser implements Serializable {
    public static final String TABLE_NAME = "etoh_user";

    public static final String JYT_USER_ID = "jyt_user_id";
    public static final String NAME = "name";
    public static final String PIN_YIN = "pin_yin";
    public static final String UPDATE_TIME = "update_time";
    public static final String HEAD_ICON = "head_icon";

    public static final String APP_USER_ID = "app_user_id";// 公教通平台userid
    public static final String PHONE = "phone";// 手机号
    public static final String EMAIL = "email";// 邮箱
    public static final String DUTY = "duty";// 职务
    public static final String DEPT = "dept";// 部门, json

    private String jytUserId;
    private String name;
    /**
     * Starts as an empty string, so an object whose pinyin is never set still has a non-null
     * value.
     */
    private String pinyin = "";
    private String headIcon;
    private Date updateTime;

    private String appUserId;// 公教通平台userId
    private String phone;// 手机号
    private String email;// 邮箱
    private String duty;// 职务
    private String dept;// 部门, json

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(JYT_USER_ID, jytUserId);
        values.put(NAME, JsonUtils.getStringValue(name));
        values.put(PIN_YIN, JsonUtils.getStringValue(pinyin));
        // A null updateTime is replaced by the current time at the moment of the call, and the
        // field itself stays null. The date is stored as the text from
        // DateUtils.date2StringBySecond, not as a number.
        values.put(UPDATE_TIME, DateUtils.date2StringBySecond(updateTime == null ? new Date() : updateTime));
        values.put(HEAD_ICON, JsonUtils.getStringValue(headIcon));
        // These five columns are put without JsonUtils.getStringValue, so nulls go in as null
        // values.
        values.put(APP_USER_ID, appUserId);
        values.put(PHONE, phone);
        values.put(EMAIL, email);
        values.put(DUTY, duty);
        values.put(DEPT, dept);
        return values;
    }

    public String getJytUserId() {
        return jytUserId;
    }

    public void setJytUserId(String jytUserId) {
        this.jytUserId = jytUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    /**
     * Parses dept as a JSON array; if parsing throws, the stack trace is printed and the array
     * stays null. Elements are checked in order, null elements are skipped, and the first
     * non-empty "unitId" string is returned; with no match the result is "". For dept
     * [{"name":"a"},{"unitId":"u7"}], the first element has no unitId, so "u7" is returned.
     */
    public String getUnitId() {
        JSONArray unitArray = null;
        try {
            unitArray = JSON.parseArray(dept);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Validators.isEmpty(unitArray)) {
            for (int i = 0; i < unitArray.size(); i++) {
                JSONObject object = unitArray.getJSONObject(i);
                if (object != null) {
                    String result = object.getString("unitId");
                    if (!Validators.isEmpty(result)) {
                        return result;
                    }
                }
            }
        }
        return "";
    }

}
