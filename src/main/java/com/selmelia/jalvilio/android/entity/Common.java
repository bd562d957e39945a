/*
 * Serializable pair of an option id and its display name, set through plain setters with no
 * checks, so either field may be null until assigned.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 学段、年级等通用选项
 */
public class Common implements Serializable {

    private static final long serialVersionUID = 1L;

    private String levelId;
    private String levelName;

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
}
