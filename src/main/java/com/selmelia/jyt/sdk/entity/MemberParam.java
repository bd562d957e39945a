/*
 * Carries a member's user ids, nickname, tag and two integer role values as a serializable bean
 * with plain getters and setters. Nothing is validated or derived, and it has no ContentValues
 * mapping.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

public class MemberParam implements Serializable
{
    private String jytUserId;
    private String appUserId;
    private String nickName;
    /**
     * Both role fields are primitive ints, so an unset role reads as 0 rather than null and cannot
     * be told apart from an explicit 0.
     */
    private int roleId;
    private int basicRoleId;
    private String userTag;

    public String getJytUserId()
    {
        return jytUserId;
    }

    public void setJytUserId(String jytUserId)
    {
        this.jytUserId = jytUserId;
    }

    public String getAppUserId()
    {
        return appUserId;
    }

    public void setAppUserId(String appUserId)
    {
        this.appUserId = appUserId;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public int getRoleId()
    {
        return roleId;
    }

    public void setRoleId(int roleId)
    {
        this.roleId = roleId;
    }

    public int getBasicRoleId()
    {
        return basicRoleId;
    }

    public void setBasicRoleId(int basicRoleId)
    {
        this.basicRoleId = basicRoleId;
    }

    public String getUserTag()
    {
        return userTag;
    }

    public void setUserTag(String userTag)
    {
        this.userTag = userTag;
    }
}
