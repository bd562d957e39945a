/*
 * Stand-in for the vivo push SDK's notification message (com.vivo.push.model.UPSNotificationMessage).
 */
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String msgId;
    private String content;

    public String getMsgId() {
        return msgId;
    }

    public String getContent() {
        return content;
    }
}
