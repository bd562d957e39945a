/*
 * Settings for the upload notification: icon, title, message texts, clear behaviour, sound and
 * click intent. Each setter returns this, so calls can be chained, and any setting left unset
 * keeps the default shown in its field. The fields are package-private, so only code in this
 * package reads them.
 */
package com.evtania.app.uploadservice;

import android.content.Intent;

/**
 * What the upload notification shows.
 */
public class UploadNotificationConfig {

    /**
     * The default is the platform's built-in upload menu icon.
     */
    int icon = android.R.drawable.ic_menu_upload;
    String title = "File Upload";
    String inProgressMessage = "Uploading";
    String completedMessage = "Upload completed";
    String errorMessage = "Error during upload";
    /**
     * This and clearOnAction are false unless set, so the notification stays until the user
     * dismisses it.
     */
    boolean autoClearOnSuccess;
    boolean clearOnAction;
    /**
     * Sound is enabled by default and is turned off only through setRingToneEnabled(false).
     */
    boolean ringToneEnabled = true;
    /**
     * Null until setClickIntent is called, which leaves the notification without a click action.
     */
    Intent clickIntent;

    public UploadNotificationConfig setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public UploadNotificationConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public UploadNotificationConfig setInProgressMessage(String message) {
        this.inProgressMessage = message;
        return this;
    }

    public UploadNotificationConfig setCompletedMessage(String message) {
        this.completedMessage = message;
        return this;
    }

    public UploadNotificationConfig setErrorMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public UploadNotificationConfig setAutoClearOnSuccess(boolean autoClearOnSuccess) {
        this.autoClearOnSuccess = autoClearOnSuccess;
        return this;
    }

    public UploadNotificationConfig setClearOnAction(boolean clearOnAction) {
        this.clearOnAction = clearOnAction;
        return this;
    }

    public UploadNotificationConfig setRingToneEnabled(boolean ringToneEnabled) {
        this.ringToneEnabled = ringToneEnabled;
        return this;
    }

    public UploadNotificationConfig setClickIntent(Intent clickIntent) {
        this.clickIntent = clickIntent;
        return this;
    }
}
