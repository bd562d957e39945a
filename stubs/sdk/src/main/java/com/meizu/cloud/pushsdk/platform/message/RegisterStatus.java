/*
 * Stand-in for the Meizu push SDK's register result (com.meizu.cloud.pushsdk.platform.message.RegisterStatus).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {

    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return super.toString() + "{pushId='" + pushId + "'}";
    }
}
