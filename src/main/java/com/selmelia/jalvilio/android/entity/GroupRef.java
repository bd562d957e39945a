/*
 * Serializable bean for one class a homework was assigned to, holding the class id and name and
 * two counts, all set through setters.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 作业布置到的班级及完成情况
 */
public class GroupRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    /**
     * finishedNum and totalNum are independent ints with no check between them. Both read 0 when
     * unset, so a caller computing a ratio must guard against a zero totalNum.
     */
    private int finishedNum;
    private int totalNum;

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

    public int getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
