/*
 * Serializable summary that bundles a count, a last message text with its long timestamp, a
 * version, a list of NoticeCategory entries and an int update flag. Only isNeedUpdate has both a
 * getter and a setter here, while the other fields have setters only.
 */
package com.selmelia.jalvilio.android.dto;

import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 系统和应用消息的汇总
 */
public class SysAndAppNoticeBigDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;
    /**
     * Int flag with no range check; it reads 0 until setIsNeedUpdate is called.
     */
    private int isNeedUpdate;
    private String lastMsg;
    private long lastMsgTime;
    private long version;
    private List<NoticeCategory> categories;

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setCategories(List<NoticeCategory> categories) {
        this.categories = categories;
    }

    public int getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public void setIsNeedUpdate(int isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }
}
