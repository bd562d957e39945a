/*
 * Integer codes for group actions (create, add member, user info) plus string keys used as
 * parameter names for users, groups, members and roles.
 */
package com.selmelia.jyt.sdk.common;

/***
 * 群操作常量
 *
 */
public class GroupActionConstant
{
    /**
     * The codes 1–3 are distinct, so a single int can tell the actions apart.
     */
    public static final int CREATE_GROUP = 1;
    
    public static final int GROUP_ADD_MEMBER = 2;
    
    public static final int USER_INFO = 3;
    
    /**
     * Ids come in app and jyt pairs, with TO_ variants for the target side.
     */
    public static final String APP_USER_ID = "appUserId";
    
    public static final String JYT_USER_ID = "jytUserId";
    
    public static final String AP_GROUP_TYPE = "apGroupType";
    
    public static final String AP_GROUP_ID = "apGroupId";
    
    public static final String GROUP_ID = "groupId";
    
    public static final String MEMBERS = "members";
    
    public static final String TO_APP_USER_ID = "toAppUserId";
    
    public static final String TO_JYT_USER_ID = "toJytUserId";
    
    public static final String TO_USER_ROLE_ID = "toUserRoleId";
    
    public static final String USER_ROLE_ID = "userRoleId";
}
