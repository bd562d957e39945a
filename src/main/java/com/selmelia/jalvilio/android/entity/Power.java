/*
 * Extends BaseMenuDto with the data for one item of a pick-people list: a level id and name,
 * avatar and job text, two sorting keys and two flags. All of them are held as plain mutable
 * fields.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 选人时的一项（学段、年级、人员等）
 */
public class Power extends BaseMenuDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String levelId;
    private String levelName;
    private String avatarUrl;
    private String job;
    /**
     * pinYin and firstLetter are set independently, and nothing here derives one from the other,
     * so the caller must keep them consistent.
     */
    private String pinYin;
    private String firstLetter;
    /**
     * Both flags default to false, so an item built without setting them returns false from
     * isHasNext and from isSelectEnable.
     */
    private boolean hasNext;
    private boolean selectEnable;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isSelectEnable() {
        return selectEnable;
    }

    public void setSelectEnable(boolean selectEnable) {
        this.selectEnable = selectEnable;
    }
}
