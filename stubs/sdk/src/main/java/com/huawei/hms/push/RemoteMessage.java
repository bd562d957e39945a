/*
 * Stand-in for Huawei HMS Push Kit's data message (com.huawei.hms.push.RemoteMessage).
 */
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
