/*
 * Carries an authority code for one group and whether it is granted, as a plain value object with
 * no table mapping. isAuthorized is an int rather than a boolean.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

public class GroupAuthority implements Serializable {

    private String            groupId;

    private String            authCode;

    private int               isAuthorized;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

}
