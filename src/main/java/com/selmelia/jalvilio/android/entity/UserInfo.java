/*
 * Describes one user for display: identity, avatar, sex and phone, joined school and class names,
 * and score data. One constructor copies the fields of a signed-in user, and another builds school
 * and class name strings from a student's classes. An instance made with the no-argument
 * constructor starts empty and is filled through the setters. None of the constructors set
 * classId, schoolId, subject, the score fields or coverImageUrl.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes. A different value
     * makes old serialized data fail to load.
     */
    private static final long serialVersionUID = 2243675680449535006L;

    /** 用户id */
    private String userId;

    private String classId;

    private String name;

    private String userName;

    /** 威客id */
    private String jalvilioId;

    private String nickName;

    private String sex;

    private String phone;

    private String schoolNames;

    private String classNames;

    private String schoolId;

    private String headIconUrl;

    /**
     * 是否共同在一个班
     */
    private boolean inMyGroup;

    /***
     * 所教课程
     */
    private String subject;

    /**
     * Holds the numeric value of a user type, as copied by the LoginedUser constructor.
     */
    private int ownerType;

    private String subInfos;

    /*** 积分相关*/
    private int totalScore;
    private int rank;
    /**
     * The list is stored as given, by reference, and is not copied by the setter.
     */
    private List<Integral> integrallList;
    private String extInfos;

    private String coverImageUrl;

    public List<Integral> getIntegrallList() {
        return integrallList;
    }

    public void setIntegrallList(List<Integral> integrallList) {
        this.integrallList = integrallList;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getExtInfos() {
        return extInfos;
    }

    public void setExtInfos(String extInfos) {
        this.extInfos = extInfos;
    }

    /**
     * Leaves every reference null, every int 0 and inMyGroup false until the setters are called.
     */
    public UserInfo() {
    }

    /**
     * The signed-in user's nickname goes into name, and the nickName field stays null. jalvilioId
     * comes from the user's sequence, and ownerType is the numeric value of the user type, which
     * must not be null.
     */
    public UserInfo(LoginedUser user) {
        userId = user.getUserId();
        name = user.getNickName();
        jalvilioId = user.getSequence();
        headIconUrl = user.getHeadIcon();
        sex = user.getSexName();
        phone = user.getPhone();
        ownerType = user.getUserType().getValue();
    }

    /**
     * Only name, schoolNames and classNames are set from a student. userId, jalvilioId and the other
     * fields stay null.
     */
    public UserInfo(Student student) {
        name = student.getName();

        // If the student has no classes, or a null list, both name strings end up empty rather
        // than null.
        List<Clazz> clazzs = student.getClazzs();
        // The set drops duplicate school names, so two classes in the same school give one name.
        // HashSet iteration order is not defined, so the order of school names in the result can
        // vary.
        Set<String> schoolNameSet = new HashSet<String>();
        StringBuilder clazzNames = new StringBuilder();
        if (clazzs != null && clazzs.size() != 0) {
            for (Clazz c : clazzs) {
                schoolNameSet.add(c.getSchoolName());
                clazzNames.append(c.getName());
                // Each class name is followed by a slash, and the extra slash at the end is
                // removed after the loop.
                clazzNames.append("/");
            }

            // Runs only when the loop ran at least once, so the builder is never empty here. For
            // example, classes A and B give "A/B/", which becomes "A/B".
            clazzNames.deleteCharAt(clazzNames.length() - 1);
        }

        if (schoolNameSet.size() != 0) {
            // Set.toString joins the elements with ", ", so schools S1 and S2 give "[S1, S2]" and
            // then "S1, S2", while class names are joined with "/". A null school name appears as
            // the text "null".
            StringBuilder schoolNames = new StringBuilder(schoolNameSet.toString());

            // 去掉 Set.toString() 两端的方括号
            schoolNames.deleteCharAt(0);
            schoolNames.deleteCharAt(schoolNames.length() - 1);

            this.schoolNames = schoolNames.toString();
        } else {
            // This assigns the field, because the StringBuilder with the same name exists only
            // inside the if block.
            schoolNames = "";
        }

        // Empty when there were no classes, because the builder was never appended to.
        this.classNames = clazzNames.toString();
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJalvilioId() {
        return jalvilioId;
    }

    public void setJalvilioId(String jalvilioId) {
        this.jalvilioId = jalvilioId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSchoolNames() {
        return schoolNames;
    }

    public void setSchoolNames(String schoolNames) {
        this.schoolNames = schoolNames;
    }

    public String getClassNames() {
        return classNames;
    }

    public void setClassNames(String classNames) {
        this.classNames = classNames;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public boolean isInMyGroup() {
        return inMyGroup;
    }

    public void setInMyGroup(boolean inMyGroup) {
        this.inMyGroup = inMyGroup;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSubInfos() {
        return subInfos;
    }

    public void setSubInfos(String subInfos) {
        this.subInfos = subInfos;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }
}
