/*
 * Serializable settings for a cloud storage service: a mode number, an API domain, an API secret,
 * a bucket name and a file domain.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 云存储配置
 */
public class UpYunOption implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * yunMode is an int whose values are given meaning by the code that reads it.
     */
    private int yunMode;
    private String apiDomain;
    /**
     * The secret is held in memory and in any serialized copy of this object.
     */
    private String apiSecret;
    private String bucket;
    private String fileDomain;

    public int getYunMode() {
        return yunMode;
    }

    public void setYunMode(int yunMode) {
        this.yunMode = yunMode;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public void setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFileDomain() {
        return fileDomain;
    }

    public void setFileDomain(String fileDomain) {
        this.fileDomain = fileDomain;
    }
}
