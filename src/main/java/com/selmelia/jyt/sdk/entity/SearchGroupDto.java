/*
 * One group hit in search results. As a BaseMenuDto it can share a list with the chat and file
 * results. It carries the group's identity, type, icon and member count, along with memberName and
 * the word to highlight.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 搜索结果：群组
 */
public class SearchGroupDto extends BaseMenuDto implements Serializable {

    private String groupId;
    private String groupName;
    private int groupType;
    private String icon;
    private String memberName;
    /**
     * memberNum is an int, so a result that never set it reads as 0 members.
     */
    private int memberNum;
    private String highLightWord;

    public SearchGroupDto() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getHighLightWord() {
        return highLightWord;
    }

    public void setHighLightWord(String highLightWord) {
        this.highLightWord = highLightWord;
    }
}
