/*
 * Holds the current user's profile in memory as one lazily loaded instance and mirrors it into
 * PreferencesManager as a single JSON string. init must supply a Context before the first
 * getInstance, because loading, saving and the studentId fallback all pass sContext to
 * PreferencesManager.getInstance. getInstance parses the stored JSON into a new object through the
 * setters. Every setter afterwards rewrites the whole JSON via saveUserInfo, so the stored copy
 * follows each change. cleaner resets every field through the same setters.
 */
package com.galnerex.mrouter.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoConfigs {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * volatile, paired with the double check in getInstance, so a thread that reads it outside the
     * lock sees either null or a fully loaded object.
     */
    private static volatile UserInfoConfigs sUserInfoConfigs;

    public static UserInfoConfigs getInstance() {
        if (sUserInfoConfigs == null) {
            synchronized (UserInfoConfigs.class) {
                if (sUserInfoConfigs == null) {
                    // Load into a local first and publish only afterwards, so a concurrent caller
                    // that skips the lock never gets a partly filled instance.
                    UserInfoConfigs configs = new UserInfoConfigs();
                    loadUserInfo(configs);
                    sUserInfoConfigs = configs;
                }
            }
        }
        return sUserInfoConfigs;
    }

    /**
     * Each setter also saves, so the stored JSON is rewritten once per field while loading.
     * Interim writes leave out fields not yet applied, studentId included, until its own setter
     * runs.
     */
    private static void loadUserInfo(UserInfoConfigs userInfoConfigs) {
        String userInfoJson = PreferencesManager.getInstance(sContext).readUserInfoJson();
        // An empty or missing stored string leaves every field at its Java default: null for
        // strings and 0 for ints.
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                JSONObject jsonObj = new JSONObject(userInfoJson);
                // optString gives "" and optInt gives 0 for absent keys, so a field missing from
                // the stored JSON loads as empty rather than null.
                userInfoConfigs.setId(jsonObj.optString("id"));
                userInfoConfigs.setMobile(jsonObj.optString("mobile"));
                userInfoConfigs.setUserName(jsonObj.optString("userName"));
                userInfoConfigs.setTrueName(jsonObj.optString("trueName"));
                userInfoConfigs.setSex(jsonObj.optInt("sex"));
                // setAvatar adds its host prefix unless the value already starts with it, which is
                // what keeps a reloaded avatar from being prefixed again.
                userInfoConfigs.setAvatar(jsonObj.optString("avatar"));
                userInfoConfigs.setRole(jsonObj.optString("role"));
                userInfoConfigs.setIsVip(jsonObj.optInt("isVip"));
                userInfoConfigs.setVipEndtime(jsonObj.optString("vipEndtime"));
                userInfoConfigs.setStudentId(jsonObj.optString("studentId"));
                userInfoConfigs.setStudentState(jsonObj.optString("studentState"));
                userInfoConfigs.setSchoolId(jsonObj.optString("schoolId"));
                userInfoConfigs.setSchoolName(jsonObj.optString("schoolName"));
                userInfoConfigs.setClassId(jsonObj.optString("classId"));
                userInfoConfigs.setClassName(jsonObj.optString("className"));
                userInfoConfigs.setGradeId(jsonObj.optInt("gradeId"));
                userInfoConfigs.setGradeName(jsonObj.optString("gradeName"));
                userInfoConfigs.setVersionId(jsonObj.optInt("versionId"));
                userInfoConfigs.setPeriod(jsonObj.optInt("period"));
                userInfoConfigs.setPeriodName(jsonObj.optString("periodName"));
                userInfoConfigs.setUserId(jsonObj.optString("userId"));
            } catch (JSONException e) {
                // Only the JSONObject constructor above can throw; the opt* getters do not, so
                // malformed JSON leaves all fields unset.
                e.printStackTrace();
            }
        }
    }

    private String id;
    private String mobile;
    private String userName;
    private String trueName;
    private int sex;
    private String avatar;
    private String role;
    private int isVip;
    private String vipEndtime;
    private String studentId;
    private String studentState;
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    private int gradeId;
    private String gradeName;
    private int versionId;
    private int period;
    private String periodName;
    private String userId;


    private UserInfoConfigs() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        saveUserInfo();
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        saveUserInfo();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        saveUserInfo();
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
        saveUserInfo();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
        saveUserInfo();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        // Prefix put in front of avatar paths that don't already carry it.
        String avatarHost = "http://avatar-images.example";
        // the stored value already carries the host, so don't prefix it twice
        if (avatar != null && avatar.startsWith(avatarHost)) {
            this.avatar = avatar;
        } else {
            // Every other value gets the prefix: "/a.png" is stored as the host followed by
            // "/a.png", and the empty string cleaner passes becomes the host alone.
            this.avatar = avatarHost + avatar;
        }
        saveUserInfo();
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
        saveUserInfo();
    }

    public boolean isVip() {
        // Only the value 1 counts as VIP; 0, 2 or any other number reads as false.
        return isVip == 1;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
        saveUserInfo();
    }

    public String getVipEndtime() {
        return vipEndtime;
    }

    public void setVipEndtime(String vipEndtime) {
        this.vipEndtime = vipEndtime;
        saveUserInfo();
    }

    public String getStudentId() {
        // When the field is null or empty it is re-read from the stored JSON and cached. With no
        // stored JSON it stays as it was, and with JSON lacking the key optString makes it "".
        if (TextUtils.isEmpty(studentId)) {
            String userInfoJson = PreferencesManager.getInstance(sContext).readUserInfoJson();
            if (!TextUtils.isEmpty(userInfoJson)) {
                try {
                    JSONObject jsonObj = new JSONObject(userInfoJson);
                    studentId = jsonObj.optString("studentId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
        saveUserInfo();
    }

    public String getStudentState() {
        return studentState;
    }

    public void setStudentState(String studentState) {
        this.studentState = studentState;
        saveUserInfo();
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
        saveUserInfo();
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        saveUserInfo();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
        saveUserInfo();
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
        saveUserInfo();
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
        saveUserInfo();
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
        saveUserInfo();
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
        saveUserInfo();
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
        saveUserInfo();
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
        saveUserInfo();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        saveUserInfo();
    }

    /**
     * Builds the full record from the in-memory fields and overwrites the stored JSON on every
     * call. org.json drops a key when its value is null, so unset string fields are left out.
     */
    private void saveUserInfo() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", getId());
            jsonObj.put("mobile", getMobile());
            jsonObj.put("userName", getUserName());
            jsonObj.put("trueName", getTrueName());
            jsonObj.put("sex", getSex());
            jsonObj.put("avatar", getAvatar());
            jsonObj.put("role", getRole());
            jsonObj.put("isVip", getIsVip());
            jsonObj.put("vipEndtime", getVipEndtime());
            // Reads the field rather than getStudentId. After setStudentId("") the getter would
            // pull the old id back from the not-yet-rewritten stored JSON and save it again.
            jsonObj.put("studentId", studentId);
            jsonObj.put("studentState", getStudentState());
            jsonObj.put("schoolId", getSchoolId());
            jsonObj.put("schoolName", getSchoolName());
            jsonObj.put("classId", getClassId());
            jsonObj.put("className", getClassName());
            jsonObj.put("gradeId", getGradeId());
            jsonObj.put("gradeName", getGradeName());
            jsonObj.put("versionId", getVersionId());
            jsonObj.put("period", getPeriod());
            jsonObj.put("periodName", getPeriodName());
            jsonObj.put("userId", getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so whatever was put before the failure is still saved.
        PreferencesManager.getInstance(sContext).writeUserInfoJson(jsonObj.toString());
    }

    /**
     * Works on the getInstance singleton, not on this. Each setter saves, so the stored JSON is
     * rewritten 21 times and the last write holds the cleared state: empty strings, zeros, and the
     * bare host prefix as avatar.
     */
    public void cleaner() {
        getInstance().setId("");
        getInstance().setMobile("");
        getInstance().setUserName("");
        getInstance().setTrueName("");
        getInstance().setSex(0);
        getInstance().setAvatar("");
        getInstance().setRole("");
        getInstance().setIsVip(0);
        getInstance().setVipEndtime("");
        getInstance().setStudentId("");
        getInstance().setStudentState("");
        getInstance().setSchoolId("");
        getInstance().setSchoolName("");
        getInstance().setClassId("");
        getInstance().setClassName("");
        getInstance().setGradeId(0);
        getInstance().setGradeName("");
        getInstance().setVersionId(0);
        getInstance().setPeriod(0);
        getInstance().setPeriodName("");
        getInstance().setUserId("");
    }
}
