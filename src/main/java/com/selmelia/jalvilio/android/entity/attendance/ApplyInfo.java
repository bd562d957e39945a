/*
 * An application linked to a clock record: a numeric state, its display name and a URL.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

/**
 * 打卡记录关联的申请
 */
public class ApplyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * state and stateName are set separately, so they agree only if the caller sets both.
     */
    private int state;
    private String stateName;
    private String url;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
