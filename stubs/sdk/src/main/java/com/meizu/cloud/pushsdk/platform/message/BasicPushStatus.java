/*
 * Stand-in for the Meizu push SDK's status base (com.meizu.cloud.pushsdk.platform.message.BasicPushStatus).
 */
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class BasicPushStatus implements Serializable {

    public static final String SUCCESS_CODE = "200";

    /**
     * Fixed here; the Meizu SDK sets the server's code.
     */
    private String code = SUCCESS_CODE;
    private String message = "";

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
