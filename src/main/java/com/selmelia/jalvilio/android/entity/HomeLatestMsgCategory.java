/*
 * Groups the latest home-page messages of one category, holding an int category id, a message-type
 * code and the list of items. It is a plain bean with no logic, and msgList stays null until
 * setMsgList is called.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页最新消息，按类型分类。目前暂定是系统和应用两类消息
 * 
 * 
 */
public class HomeLatestMsgCategory implements Serializable {
    // 当前类别的名称
    private int categoryResId;

    // 当前类别的消息的消息类型，具体是值请参考NewMsgTypeEnum
    private int type;

    // 当前类别消息的列表
    private List<HomeLatestMsgItem> msgList;

    public int getCategoryResId() {
        return categoryResId;
    }

    public void setCategoryResId(int categoryResId) {
        this.categoryResId = categoryResId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<HomeLatestMsgItem> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<HomeLatestMsgItem> msgList) {
        this.msgList = msgList;
    }
}
