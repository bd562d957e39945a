/*
 * Serializable holder pairing a list of MsgGroupAdded entries with a long version number. Both
 * fields are set and read only through plain accessors, and no list is created by default, so
 * groupAddeds stays null until it is set.
 */
package com.selmelia.jalvilio.android.dto;

import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;

import java.io.Serializable;
import java.util.List;

/**
 * 已加入的群组及其版本
 */
public class MsgGroupAddedDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long version;
    private List<MsgGroupAdded> groupAddeds;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public List<MsgGroupAdded> getGroupAddeds() {
        return groupAddeds;
    }

    public void setGroupAddeds(List<MsgGroupAdded> groupAddeds) {
        this.groupAddeds = groupAddeds;
    }
}
