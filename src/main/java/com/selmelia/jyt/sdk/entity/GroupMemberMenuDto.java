/*
 * Adds one GroupMember reference to the menu data inherited from BaseMenuDto, with a plain getter
 * and setter and no checks.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

public class GroupMemberMenuDto extends BaseMenuDto implements Serializable
{
    private GroupMember groupMember;

    public GroupMember getGroupMember()
    {
        return groupMember;
    }

    public void setGroupMember(GroupMember groupMember)
    {
        this.groupMember = groupMember;
    }

}
