/*
 * Wraps a set of user ids and an int state from a group-detail reply. The constructor stores the
 * given set as it is, even null. getUserIds then creates and keeps an empty HashSet in that case,
 * so callers never get null from it, and ids they add to the returned set stay in this object.
 */
package com.selmelia.jalvilio.android.entity.chat;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class GroupDetailResponse implements Serializable {

    private Set<String> userIds;
    
    private int state;

    public GroupDetailResponse(Set<String> userIds, int state) {
        this.userIds = userIds;
        this.state = state;
    }

    public Set<String> getUserIds() {
        if (userIds == null) {
            userIds = new HashSet<String>();
        }
        return userIds;
    }

    public void setUserIds(Set<String> userIds) {
        this.userIds = userIds;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    
}
