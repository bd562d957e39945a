/*
 * Holds the settings that the Excel and presentation parameter subclasses share.
 */
package com.evtania.app.office.support.wps.params;

/**
 * WPS 文档打开参数的公共部分.
 */
public abstract class WPSDocumentParameters {

    /**
     * 文档标识；为 null 时使用标题的 MD5
     */
    protected String uniqueIdentifier;

    /**
     * Defaults to false until setAlertOnUploadFailed(true) is called.
     */
    private boolean alertOnUploadFailed;

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    public boolean shouldAlertOnUploadFailed() {
        return alertOnUploadFailed;
    }

    public void setAlertOnUploadFailed(boolean alertOnUploadFailed) {
        this.alertOnUploadFailed = alertOnUploadFailed;
    }
}
