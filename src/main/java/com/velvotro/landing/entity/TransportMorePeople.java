/*
 * Bundles an Android Context with a list of user strings and a list of group strings. All three
 * are set once in the constructor and read back through getters, and the lists are kept by
 * reference, not copied.
 */
package com.velvotro.landing.entity;

import android.content.Context;

import java.util.List;

public class TransportMorePeople {

    private Context context;
    private List<String> userList;
    private List<String> groupList;

    public TransportMorePeople(Context context, List<String> userList, List<String> groupList) {
        this.context = context;
        this.userList = userList;
        this.groupList = groupList;
    }

    public Context getContext() {
        return context;
    }

    public List<String> getUserList() {
        return userList;
    }

    public List<String> getGroupList() {
        return groupList;
    }
}
