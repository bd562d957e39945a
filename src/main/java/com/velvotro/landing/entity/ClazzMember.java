/*
 * Class member record that is Serializable and can turn itself into ContentValues for the
 * clazz_member table. Column names are written out by hand and some differ from the field names:
 * pinyin is stored as pin_yin and stuPinyin as stu_pin_yin. Renaming a field or a column therefore
 * means editing toContentValues to match.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 班级成员（表 clazz_member）
 */
public class ClazzMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String appUserId;
    private String classId;
    private String className;
    private String classTeacherId;
    private String headIcon;
    private String name;
    private String pinyin;
    private String stuName;
    private String stuPinyin;
    private String studentId;
    private String tag;
    private int type;
    private String unitId;
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassTeacherId() {
        return classTeacherId;
    }

    public void setClassTeacherId(String classTeacherId) {
        this.classTeacherId = classTeacherId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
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

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuPinyin() {
        return stuPinyin;
    }

    public void setStuPinyin(String stuPinyin) {
        this.stuPinyin = stuPinyin;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Builds a new ContentValues holding all 15 fields on every call. Null String fields go in as
     * SQL NULL.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Keys must match the clazz_member column names exactly. A misspelled key names a column
        // the table lacks, and the insert or update using it fails.
        values.put("user_id", userId);
        values.put("app_user_id", appUserId);
        values.put("class_id", classId);
        values.put("class_name", className);
        values.put("class_teacher_id", classTeacherId);
        values.put("head_icon", headIcon);
        values.put("name", name);
        values.put("pin_yin", pinyin);
        values.put("stu_name", stuName);
        values.put("stu_pin_yin", stuPinyin);
        values.put("student_id", studentId);
        values.put("tag", tag);
        // type and userType are ints, so a value that was never set is stored as 0, not NULL.
        values.put("type", type);
        values.put("unit_id", unitId);
        values.put("user_type", userType);
        return values;
    }

}
