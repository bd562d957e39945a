/*
 * Stand-in for the Getui push SDK's command result (com.igexin.sdk.message.GTCmdMessage).
 */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {

    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
