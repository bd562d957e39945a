/*
 * Stand-in for the old OPPO ColorOS push SDK's alias/tag entry (com.coloros.mcssdk.mode.SubscribeResult).
 */
package com.coloros.mcssdk.mode;

public class SubscribeResult {

    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SubscribeResult{content='" + content + "'}";
    }
}
