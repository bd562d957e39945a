/*
 * Bundles a list of MiniProgram entries with an expire time, a file prefix and a ticket string,
 * all set and read through plain accessors.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;
import java.util.List;

public class MiniEntity implements Serializable {
    /**
     * The list is stored and returned as the same reference, so changes made through the getter's
     * result show up here.
     */
    private List<MiniProgram> programList;
    private long expireTime;
    private String filePrefix;
    private String ticket;

    public List<MiniProgram> getProgramList() {
        return programList;
    }

    public void setProgramList(List<MiniProgram> programList) {
        this.programList = programList;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
