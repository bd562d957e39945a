/*
 * Pairs a user id with a second user id and a remark text, all plain strings. Nothing here checks
 * that the two ids differ or that the remark is non-empty.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 备注名（表name_remark）
 */
public class NameRemark implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String remarkedId;
    private String remark;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemarkedId() {
        return remarkedId;
    }

    public void setRemarkedId(String remarkedId) {
        this.remarkedId = remarkedId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
