/*
 * Serializable bean for a class: id, name, user id, icon URL, school id and name, and subject
 * name, all set and read through plain accessors. toContentValues turns it into a database row
 * tied to a user id that the caller supplies.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 班级（表clazz，按登录用户保存）
 */
public class Clazz implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String userId;
    private String clazzIconUrl;
    private String schoolId;
    private String schoolName;
    private String subjectName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClazzIconUrl() {
        return clazzIconUrl;
    }

    public void setClazzIconUrl(String clazzIconUrl) {
        this.clazzIconUrl = clazzIconUrl;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * The userId parameter, not the userId field, is written to user_id, so the caller picks which
     * user the row belongs to. Only id, name and the icon URL are stored, the icon under
     * class_icon, and the school and subject fields are left out.
     */
    public ContentValues toContentValues(String userId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("id", id);
        values.put("name", name);
        values.put("class_icon", clazzIconUrl);
        return values;
    }
}
