/*
 * Holds three visibility switches for the phone number, one each for friends, parents and
 * teachers.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 手机号隐私设置
 */
public class MobilePrivacy implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All three default to false, so a fresh instance reports every group as not visible until the
     * setters turn them on.
     */
    private boolean friendVisible;
    private boolean parentVisible;
    private boolean teacherVisible;

    public boolean isFriendVisible() {
        return friendVisible;
    }

    public void setFriendVisible(boolean friendVisible) {
        this.friendVisible = friendVisible;
    }

    public boolean isParentVisible() {
        return parentVisible;
    }

    public void setParentVisible(boolean parentVisible) {
        this.parentVisible = parentVisible;
    }

    public boolean isTeacherVisible() {
        return teacherVisible;
    }

    public void setTeacherVisible(boolean teacherVisible) {
        this.teacherVisible = teacherVisible;
    }
}
