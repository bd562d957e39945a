/*
 * Holds one entry of the home page's latest messages as four independent fields behind getters and
 * setters, serializable as a whole.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 首页最新消息中的一条
 */
public class HomeLatestMsgItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    /**
     * The read state is an int rather than a boolean; this class does not restrict its values, and
     * it defaults to 0.
     */
    private int read;
    private Date receiveTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    /**
     * Stores the caller's Date reference as is, so later changes made to that Date object also
     * show up here.
     */
    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }
}
