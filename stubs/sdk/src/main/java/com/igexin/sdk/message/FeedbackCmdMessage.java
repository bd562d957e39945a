/*
 * Stand-in for the Getui push SDK's receipt result (com.igexin.sdk.message.FeedbackCmdMessage, action 10006).
 */
package com.igexin.sdk.message;

/**
 * This stub gives null or 0 from each getter; Getui fills these fields.
 */
public class FeedbackCmdMessage extends GTCmdMessage {

    private String taskId;
    private String actionId;
    private String result;
    private long timeStamp;

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
