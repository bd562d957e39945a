/*
 * Stand-in for the Getui push SDK's set-tag result (com.igexin.sdk.message.SetTagCmdMessage, action 10009).
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
